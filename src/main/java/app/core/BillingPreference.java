/*
 * Gives one lazily created BasePrefs instance named billing_preference, created in getInstance
 * under a class lock checked twice; AdsBillingHelper keeps billing_open_count there.
 */
package app.core;

import app.prefs.BasePrefs;

public class BillingPreference extends BasePrefs {

    private static BillingPreference instance;

    public BillingPreference() {
        super("billing_preference");
    }

    public static BillingPreference getInstance() {
        if (instance == null) {
            synchronized (BillingPreference.class) {
                if (instance == null) {
                    instance = new BillingPreference();
                }
            }
        }
        return instance;
    }
}
