package loader;

import gift.GiftResult;

/**
 * Told when a load of the gift list begins and ends; type 0 is the local table, 1 the server.
 */
public interface GiftLoadListener {

    void onGiftLoadBegin(int type);

    void onGiftLoadEnd(int type, GiftResult gifts);
}
