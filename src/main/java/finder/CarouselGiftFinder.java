package finder;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import query.GiftQuery;

/**
 * Picks the gift a carousel shows from the gift list: the available gifts of its type, the current
 * one kept until a switch asks for the next (in list order, or at random in carousel mode 1).
 */
public class CarouselGiftFinder extends GiftQuery {
    private final String giftAppType;
    private final int carouselMode;
    private final Random random = new Random();
    private boolean switchToNext;
    private GiftEntity currentGift;

    public CarouselGiftFinder(String giftAppType, int carouselMode) {
        this.giftAppType = giftAppType;
        this.carouselMode = carouselMode;
    }

    public void setSwitchToNext(boolean switchToNext) {
        this.switchToNext = switchToNext;
    }

    public GiftEntity getCurrentGift() {
        return currentGift;
    }

    /**
     * The next search starts from the top of the list.
     */
    public void reset() {
        currentGift = null;
    }

    @Override
    public Object apply(List<GiftEntity> entities) {
        List<GiftEntity> candidates = new ArrayList<>();
        int index = -1;
        for (GiftEntity entity : entities) {
            if (entity.isAvailable() && (giftAppType == null || giftAppType.equals(entity.getType()))) {
                if (currentGift != null && entity.getPackageName() != null
                        && entity.getPackageName().equals(currentGift.getPackageName())) {
                    index = candidates.size();
                }
                candidates.add(entity);
            }
        }
        if (candidates.isEmpty()) {
            currentGift = null;
        } else if (!switchToNext && index >= 0) {
            currentGift = candidates.get(index);
        } else if (carouselMode == 1 && candidates.size() > 1) {
            int next = random.nextInt(index >= 0 ? candidates.size() - 1 : candidates.size());
            currentGift = candidates.get(index >= 0 && next >= index ? next + 1 : next);
        } else {
            currentGift = candidates.get((index + 1) % candidates.size());
        }
        return new Result(currentGift);
    }

    public static class Result {
        private final GiftEntity gift;

        Result(GiftEntity gift) {
            this.gift = gift;
        }

        public boolean isFound() {
            return gift != null;
        }

        public GiftEntity getGift() {
            return gift;
        }
    }
}
