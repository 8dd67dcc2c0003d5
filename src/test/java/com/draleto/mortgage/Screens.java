/*
 * Static helpers shared by the Robolectric tests. They open HomeActivity with its posted work run
 * and find a fragment at any nesting depth. Each calculator screen is a ListView whose row 0 is
 * the input header and whose later rows are the schedule. header, rows and row read that list
 * through its adapter, counting the schedule rows after the header.
 */
package com.draleto.mortgage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.draleto.mortgage.ui.HomeActivity;
import com.lanvatro.mortgage.R;
import org.robolectric.Robolectric;

/** Test helpers: opens HomeActivity and reads a calculator screen's header and schedule rows. */
final class Screens {
  private Screens() {}

  static HomeActivity home() {
    HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
    idle();
    return a;
  }

  static void idle() {
    // Runs all work queued on the main looper, such as fragment transactions, but does not advance
    // the clock.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The added fragment of that class, searched through all nested fragment managers. */
  static <T extends Fragment> T fragment(FragmentManager fm, Class<T> c) {
    // Depth-first in the manager's order, checking each fragment before its children, so the first
    // match wins.
    for (Fragment f : fm.getFragments()) {
      if (c.isInstance(f)) return c.cast(f);
      T found = fragment(f.getChildFragmentManager(), c);
      if (found != null) return found;
    }
    return null;
  }

  private static ListView list(Fragment f) {
    return f.requireView().findViewById(R.id.listView);
  }

  /** The input header, which the fragment adds as the list's first row. */
  static View header(Fragment f) {
    ListView lv = list(f);
    // Asks the adapter for a new view of position 0, so reads and writes go to that instance, not
    // necessarily the one on screen.
    return lv.getAdapter().getView(0, null, lv);
  }

  static void type(View header, int id, String text) {
    ((TextView) header.findViewById(id)).setText(text);
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static int rows(Fragment f) {
    ListView lv = list(f);
    // Schedule rows only: the count minus the list's header views.
    return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
  }

  /** "第N期 | principal | interest | remaining" of schedule row i (0-based). */
  static String row(Fragment f, int i) {
    ListView lv = list(f);
    View v = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    return text(v, R.id.numberTv) + " | " + text(v, R.id.principalTv) + " | "
        + text(v, R.id.interestTv) + " | " + text(v, R.id.lastPrincipalTv);
  }
}
