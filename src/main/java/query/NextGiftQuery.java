package query;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The available gift that follows the given one in the list; with wrapAround the search goes on
 * from the top and may end on the given gift itself.
 */
public class NextGiftQuery extends GiftQuery {

    private final GiftEntity current;
    private final boolean wrapAround;

    public NextGiftQuery(GiftEntity current, boolean wrapAround) {
        this.current = current;
        this.wrapAround = wrapAround;
    }

    @Override
    public Object apply(List<GiftEntity> entities) {
        List<GiftEntity> result = new ArrayList<>(1);
        int size = entities.size();
        if (size == 0) {
            return result;
        }
        int start = current == null ? -1 : entities.indexOf(current);
        int steps = wrapAround ? size : size - start - 1;
        for (int i = 1; i <= steps; i++) {
            GiftEntity entity = entities.get((start + i) % size);
            if (entity.isAvailable()) {
                result.add(entity);
                break;
            }
        }
        return result;
    }
}
