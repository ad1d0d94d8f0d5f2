package com.mirezo.library;

import android.app.Activity;

public abstract class DateParser {

    /**
     * Loads and shows an ad in place of another one, over the given activity.
     */
    public interface AdLoader {
        void load(Activity activity);
    }
}
