/*
 * Wraps an array of locales in an Android LocaleList through one static factory method.
 */
package com.prisario.camerapro.activity;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListHelper {
    public static LocaleList newLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }
}
