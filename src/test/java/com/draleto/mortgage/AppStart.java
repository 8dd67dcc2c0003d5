/*
 * A runnable launch rather than a check. Before the test it starts both servers, then builds
 * LoadingActivity through its full lifecycle and runs pending main-thread work. It walks the
 * window's view tree depth-first and prints every non-empty text that is shown.
 */
package com.draleto.mortgage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.platform.PlatformServer;
import standin.ssp.SspServer;

/**
 * The start: Robolectric as the app's host. Starts the stand-in servers on loopback, lets Robolectric
 * create the Application from the manifest, launches the launcher activity and prints the texts the
 * screen then shows. Run with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @BeforeClass
  public static void startStandIns() {
    // get() is called only so that each server is running before any activity launches.
    PlatformServer.get();
    SspServer.get();
  }

  @Test
  public void launch() {
    LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
    // Runs whatever the activity posted during setup, so the printed texts are the settled screen.
    shadowOf(Looper.getMainLooper()).idle();
    StringBuilder out = new StringBuilder("=== The screen shows (" + activity.getClass().getSimpleName() + ") ===\n");
    collect(activity.getWindow().getDecorView(), out);
    System.out.println(out);
  }

  private static void collect(View v, StringBuilder out) {
    // A hidden view is skipped together with all its children, so only text the screen actually
    // shows is printed.
    if (!v.isShown()) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      out.append(((TextView) v).getText()).append('\n');
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }
  }
}
