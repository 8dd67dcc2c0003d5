// Stand-in for the androidlifecycle library (not served by Maven Central): the activity events a listener can wait for.
package com.github.ykrank.androidlifecycle.event;

public enum ActivityEvent {
    START, RESUME, PAUSE, STOP, DESTROY
}
