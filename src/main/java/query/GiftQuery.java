package query;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A question put to the gift list. By default it answers the available gifts in list order; built
 * with {@code true} it answers only the first of them, built with a gift it answers that gift's
 * current entry (same package), or null.
 */
public class GiftQuery {

    private final boolean single;
    private final GiftEntity match;

    public GiftQuery() {
        this(false);
    }

    public GiftQuery(boolean single) {
        this.single = single;
        this.match = null;
    }

    public GiftQuery(GiftEntity match) {
        this.single = true;
        this.match = match;
    }

    public Object apply(List<GiftEntity> entities) {
        if (match != null) {
            for (GiftEntity entity : entities) {
                if (entity.getPackageName() != null && entity.getPackageName().equals(match.getPackageName())) {
                    return entity;
                }
            }
            return null;
        }
        List<GiftEntity> available = new ArrayList<>();
        for (GiftEntity entity : entities) {
            if (entity.isAvailable()) {
                if (single) {
                    return entity;
                }
                available.add(entity);
            }
        }
        return single ? null : available;
    }
}
