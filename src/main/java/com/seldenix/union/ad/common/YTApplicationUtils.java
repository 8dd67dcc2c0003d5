/*
 * Singleton holding the Application; getApplication and getContext return the same object, which
 * is null before setApplication runs.
 */
package com.seldenix.union.ad.common;

import android.app.Application;
import android.content.Context;

/**
 * Holds the host Application, set once by init.
 */
public class YTApplicationUtils {
    private static final YTApplicationUtils INSTANCE = new YTApplicationUtils();

    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile Application application;

    private YTApplicationUtils() {}

    public static YTApplicationUtils getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }
}
