/*
 * Robolectric tests of Home's three calculator tabs. Each test types into a tab's list header and
 * reads the results, and the schedule rows that follow the header, back through Screens. The
 * expected strings fix the formatting: thousands separators and up to two decimals with trailing
 * zeros dropped, as in "466,291.3". An amount of "100" means a principal of 1,000,000: the first
 * GJJ row's principal 1,686.83 plus its remaining 998,313.17 is 1,000,000. Terms are in years, so
 * "30" yields 360 rows.
 */
package com.draleto.mortgage;

import static com.draleto.mortgage.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.draleto.mortgage.ui.HomeActivity;
import com.draleto.mortgage.ui.home.GjjFragment;
import com.draleto.mortgage.ui.home.SyFragment;
import com.draleto.mortgage.ui.home.ZhFragment;
import com.lanvatro.mortgage.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three calculator tabs of Home, fed through their header inputs. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
  private HomeActivity activity;

  @Before
  public void openHome() {
    activity = home();
  }

  /**
   * Taps a tab button and runs the fragment transaction it posts, then returns that tab's header.
   */
  private View tab(int button, Class<? extends androidx.fragment.app.Fragment> c) {
    activity.findViewById(button).performClick();
    idle();
    return header(fragment(activity.getSupportFragmentManager(), c));
  }

  @Test
  public void homeShowsGjjFirstAndSwitchesTabsKeepingInput() {
    // The selected tab's button is disabled; the others stay enabled.
    assertFalse(activity.findViewById(R.id.gjjBtn).isEnabled());
    GjjFragment gjj = fragment(activity.getSupportFragmentManager(), GjjFragment.class);
    type(header(gjj), R.id.amountInput, "100");
    tab(R.id.syBtn, SyFragment.class);
    assertFalse(activity.findViewById(R.id.syBtn).isEnabled());
    assertTrue(activity.findViewById(R.id.gjjBtn).isEnabled());
    // Switching tabs hides the old fragment instead of removing it, which is why the typed amount
    // survives.
    assertTrue(gjj.isHidden());
    tab(R.id.gjjBtn, GjjFragment.class);
    assertFalse(gjj.isHidden());
    assertEquals("100", text(header(gjj), R.id.amountInput));
  }

  @Test
  public void gjjComputesBothRepaymentTypes() {
    GjjFragment gjj = fragment(activity.getSupportFragmentManager(), GjjFragment.class);
    View h = header(gjj);
    type(h, R.id.amountInput, "100");
    type(h, R.id.timeInput, "30");
    type(h, R.id.interestRateInput, "3.1");
    type(h, R.id.interestRateOffInput, "1");
    assertEquals(View.VISIBLE, h.findViewById(R.id.monthPayItem).getVisibility());
    // Shown rate = entered rate × the factor in interestRateOffInput, here 3.1 × 1.
    assertEquals("3.1", text(h, R.id.interestTotalRateTv));
    // Equal payment: first row 1,686.83 principal + 2,583.33 interest, where 1,000,000 × 3.1% / 12
    // = 2,583.33.
    assertEquals("4,270.16", text(h, R.id.monthPayTv));
    assertEquals("537,260.03", text(h, R.id.interestTotalTv));
    // Total = principal 1,000,000 + interest 537,260.03.
    assertEquals("1,537,260.03", text(h, R.id.totalPayTv));
    assertEquals(360, rows(gjj));
    assertEquals("第1期 | 1,686.83 | 2,583.33 | 998,313.17", row(gjj, 0));
    // The last period pays off whatever remains, so the balance ends at exactly 0.
    assertEquals("第360期 | 4,261.58 | 11.01 | 0", row(gjj, 359));

    h.findViewById(R.id.benjinBtn).performClick();
    assertEquals("每期本金（元）", text(h, R.id.monthPayTTv));
    // Equal principal: 1,000,000 / 360 = 2,777.78 per period.
    assertEquals("2,777.78", text(h, R.id.monthPayTv));
    assertEquals("466,291.3", text(h, R.id.interestTotalTv));
    // Rounding leaves 2,776.98 for the last period instead of 2,777.78, and its interest is
    // 2,776.98 × 3.1% / 12 ≈ 7.17.
    assertEquals("第360期 | 2,776.98 | 7.17 | 0", row(gjj, 359));
  }

  @Test
  public void blankOrZeroInputHidesTheResults() {
    GjjFragment gjj = fragment(activity.getSupportFragmentManager(), GjjFragment.class);
    View h = header(gjj);
    // Results are hidden until every input is filled.
    assertEquals(View.GONE, h.findViewById(R.id.monthPayItem).getVisibility());
    type(h, R.id.amountInput, "100");
    type(h, R.id.timeInput, "30");
    type(h, R.id.interestRateInput, "3.1");
    type(h, R.id.interestRateOffInput, "1");
    type(h, R.id.timeInput, "0");
    assertEquals(View.GONE, h.findViewById(R.id.monthPayItem).getVisibility());
    // A zero term clears the schedule as well as the result rows.
    assertEquals(0, rows(gjj));
    type(h, R.id.timeInput, "30");
    type(h, R.id.interestRateInput, "");
    assertEquals(View.GONE, h.findViewById(R.id.totalPayItem).getVisibility());
    assertEquals(0, rows(gjj));
  }

  @Test
  public void syComputesLprAndBaseRateModes() {
    View h = tab(R.id.syBtn, SyFragment.class);
    SyFragment sy = fragment(activity.getSupportFragmentManager(), SyFragment.class);
    type(h, R.id.amountInput, "100");
    type(h, R.id.timeInput, "30");
    type(h, R.id.lprInterestRateInput, "4.2");
    type(h, R.id.floatRateInput, "20");
    // The float is in basis points and the minus button subtracts it: 4.2 − 0.20 = 4.
    h.findViewById(R.id.floatMinusBtn).performClick();
    assertEquals("4", text(h, R.id.interestTotalRateTv));
    assertEquals("4,774.15", text(h, R.id.monthPayTv));
    assertEquals("718,696.05", text(h, R.id.interestTotalTv));
    assertEquals("1,718,696.05", text(h, R.id.totalPayTv));

    h.findViewById(R.id.baseRateBtn).performClick();
    // Base-rate mode swaps the LPR row for the rate row and hides the results until the new inputs
    // are filled.
    assertEquals(View.GONE, h.findViewById(R.id.lprRateItem).getVisibility());
    assertEquals(View.VISIBLE, h.findViewById(R.id.interestRateItem).getVisibility());
    assertEquals(View.GONE, h.findViewById(R.id.monthPayItem).getVisibility());
    type(h, R.id.interestRateInput, "4.9");
    type(h, R.id.interestRateOffInput, "1");
    assertEquals("5,307.27", text(h, R.id.monthPayTv));
    assertEquals("910,615.12", text(h, R.id.interestTotalTv));
    assertEquals("1,910,615.12", text(h, R.id.totalPayTv));
    // First interest = 1,000,000 × 4.9% / 12 = 4,083.33.
    assertEquals("第1期 | 1,223.94 | 4,083.33 | 998,776.06", row(sy, 0));
  }

  @Test
  public void zhAddsTheTwoLoansPeriodByPeriod() {
    View h = tab(R.id.zhBtn, ZhFragment.class);
    ZhFragment zh = fragment(activity.getSupportFragmentManager(), ZhFragment.class);
    type(h, R.id.gjjAmountInput, "50");
    type(h, R.id.gjjTimeInput, "30");
    type(h, R.id.gjjInterestRateInput, "3.1");
    type(h, R.id.gjjInterestRateOffInput, "1");
    h.findViewById(R.id.baseRateBtn).performClick();
    type(h, R.id.amountInput, "50");
    type(h, R.id.timeInput, "30");
    type(h, R.id.interestRateInput, "4.9");
    type(h, R.id.interestRateOffInput, "1");
    // The combined loan shows both rates, GJJ first.
    assertEquals("3.1/4.9", text(h, R.id.interestTotalRateTv));
    assertEquals("723,939.8", text(h, R.id.interestTotalTv));
    assertEquals("1,723,939.8", text(h, R.id.totalPayTv));
    assertEquals(360, rows(zh));
    // Interest is rounded per loan before adding: 1,291.67 + 2,041.67 = 3,333.34, not 3,333.33.
    assertEquals("第1期 | 1,455.37 | 3,333.34 | 998,544.63", row(zh, 0));
  }

  @Test
  public void zhRunsOnPastTheShorterLoan() {
    View h = tab(R.id.zhBtn, ZhFragment.class);
    ZhFragment zh = fragment(activity.getSupportFragmentManager(), ZhFragment.class);
    h.findViewById(R.id.benjinBtn).performClick();
    type(h, R.id.gjjAmountInput, "50");
    type(h, R.id.gjjTimeInput, "20");
    type(h, R.id.gjjInterestRateInput, "3.1");
    type(h, R.id.gjjInterestRateOffInput, "1");
    type(h, R.id.amountInput, "70");
    type(h, R.id.timeInput, "30");
    type(h, R.id.lprInterestRateInput, "4.35");
    type(h, R.id.floatRateInput, "15");
    h.findViewById(R.id.floatMinusBtn).performClick();
    // 4.35 − 0.15 = 4.2 for the commercial part.
    assertEquals("3.1/4.2", text(h, R.id.interestTotalRateTv));
    // The schedule is as long as the longer loan: 30 years gives 360 rows, against 240 for the
    // 20-year GJJ loan.
    assertEquals(360, rows(zh));
    assertEquals("597,872.1", text(h, R.id.interestTotalTv));
    assertEquals("1,797,872.1", text(h, R.id.totalPayTv));
    assertEquals("第240期 | 4,028.57 | 828.86 | 233,334.4", row(zh, 239)); // the GJJ loan ends here, to the cent
    assertEquals("第360期", row(zh, 359).split(" ")[0]);
  }
}
