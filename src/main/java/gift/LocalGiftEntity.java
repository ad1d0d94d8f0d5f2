package gift;

import com.prisario.appwall.GiftEntity;

/**
 * A gift that ships with the app instead of coming from the gift list.
 */
public class LocalGiftEntity extends GiftEntity {
}
