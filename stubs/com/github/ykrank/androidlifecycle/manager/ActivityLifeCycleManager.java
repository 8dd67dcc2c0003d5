// Stand-in for the androidlifecycle library (not served by Maven Central): follows one activity through Application.ActivityLifecycleCallbacks.
package com.github.ykrank.androidlifecycle.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.github.ykrank.androidlifecycle.event.ActivityEvent;
import com.github.ykrank.androidlifecycle.lifecycle.LifeCycleListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Registers with the application when it is built. It then runs the listeners queued by listen,
 * but only for events of its own activity, and it iterates over a copy of each list. On destroy it
 * unregisters and drops every listener. Create and save-state events are ignored.
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final Map<ActivityEvent, List<LifeCycleListener>> listeners = new EnumMap<>(ActivityEvent.class);

    public ActivityLifeCycleManager(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public ActivityLifeCycleManager listen(ActivityEvent event, LifeCycleListener listener) {
        List<LifeCycleListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
        return this;
    }

    private void dispatch(Activity a, ActivityEvent event) {
        if (a != activity) {
            return;
        }
        List<LifeCycleListener> list = listeners.get(event);
        if (list != null) {
            for (LifeCycleListener l : new ArrayList<>(list)) {
                l.accept();
            }
        }
        if (event == ActivityEvent.DESTROY) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            listeners.clear();
        }
    }

    @Override public void onActivityCreated(Activity a, Bundle b) { }
    @Override public void onActivityStarted(Activity a) { dispatch(a, ActivityEvent.START); }
    @Override public void onActivityResumed(Activity a) { dispatch(a, ActivityEvent.RESUME); }
    @Override public void onActivityPaused(Activity a) { dispatch(a, ActivityEvent.PAUSE); }
    @Override public void onActivityStopped(Activity a) { dispatch(a, ActivityEvent.STOP); }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    @Override public void onActivityDestroyed(Activity a) { dispatch(a, ActivityEvent.DESTROY); }
}
