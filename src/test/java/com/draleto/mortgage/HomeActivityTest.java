/*
 * Robolectric tests of HomeActivity's navigation and recreation. The first test selects each
 * bottom navigation item in turn, runs the posted transactions, and checks both the hosted
 * fragment and the action bar title. The second switches to the 商贷 tab and recreates the activity.
 * It then inspects HomeFragment's child fragments, expecting the restored tabs to be reused rather
 * than added a second time.
 */
package com.draleto.mortgage;

import static com.draleto.mortgage.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.draleto.mortgage.ui.HomeActivity;
import com.draleto.mortgage.ui.home.HomeFragment;
import com.draleto.mortgage.ui.prepay.PrepayFragment;
import com.draleto.mortgage.ui.settings.SettingsFragment;
import androidx.fragment.app.Fragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvatro.mortgage.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The bottom navigation switches between Home, Prepay and Settings; the title follows. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  @Test
  public void bottomNavigationReachesTheThreeScreens() {
    HomeActivity a = home();
    BottomNavigationView nav = a.findViewById(R.id.nav_view);
    assertNotNull(fragment(a.getSupportFragmentManager(), HomeFragment.class));
    assertEquals("房贷计算器", a.getSupportActionBar().getTitle().toString());
    nav.setSelectedItemId(R.id.navigation_prepay);
    // The navigation change is posted, so the main looper must run before the fragment can be
    // found.
    idle();
    assertNotNull(fragment(a.getSupportFragmentManager(), PrepayFragment.class));
    assertEquals("提前还款", a.getSupportActionBar().getTitle().toString());
    nav.setSelectedItemId(R.id.navigation_settings);
    idle();
    assertNotNull(fragment(a.getSupportFragmentManager(), SettingsFragment.class));
    assertEquals("设置", a.getSupportActionBar().getTitle().toString());
    nav.setSelectedItemId(R.id.navigation_home);
    idle();
    // Going back to Home both selects its item and restores the Home title.
    assertEquals(R.id.navigation_home, nav.getSelectedItemId());
    assertEquals("房贷计算器", a.getSupportActionBar().getTitle().toString());
  }

  /** Recreated (as on rotation) on the 商贷 tab: Home reuses the restored tabs, and one shows. */
  @Test
  public void recreatingTheActivityKeepsOneTabOnScreen() {
    ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
    idle();
    c.get().findViewById(R.id.syBtn).performClick();
    idle();
    // Recreation restores the fragments from saved state, where duplicates would appear if Home
    // added fresh tabs.
    c.recreate();
    idle();
    List<Fragment> tabs = fragment(c.get().getSupportFragmentManager(), HomeFragment.class).getChildFragmentManager().getFragments();
    // The GJJ tab and the 商贷 tab opened before recreation, and no more.
    assertEquals(2, tabs.size());
    assertEquals(1, tabs.stream().filter(f -> !f.isHidden()).count());
  }
}
