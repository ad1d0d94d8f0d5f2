package com.mirezo.library;

import android.util.Log;

/**
 * Text forms of exceptions for logs.
 */
public abstract class ExceptionUtils {

    /**
     * The throwable's stack trace with its causes, as printStackTrace writes it.
     */
    public static String stackTraceToString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
