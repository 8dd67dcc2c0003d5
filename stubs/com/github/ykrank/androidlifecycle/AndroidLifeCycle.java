// Stand-in for the androidlifecycle library (not served by Maven Central): entry that hands out a manager following an activity.
package com.github.ykrank.androidlifecycle;

import android.app.Activity;

import com.github.ykrank.androidlifecycle.manager.ActivityLifeCycleManager;

public class AndroidLifeCycle {
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Null when the activity is gone or has no application to report its lifecycle. */
    public static ActivityLifeCycleManager with(Activity activity) {
        if (isDestroy(activity) || activity.getApplication() == null) {
            return null;
        }
        return new ActivityLifeCycleManager(activity);
    }
}
