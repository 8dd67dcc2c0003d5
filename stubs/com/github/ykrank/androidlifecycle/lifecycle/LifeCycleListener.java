// Stand-in for the androidlifecycle library (not served by Maven Central): called when the awaited activity event happens.
package com.github.ykrank.androidlifecycle.lifecycle;

public interface LifeCycleListener {
    void accept();
}
