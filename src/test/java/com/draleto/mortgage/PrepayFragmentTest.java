/*
 * Robolectric tests of the Prepay tab. Setup enters a 1,000,000 loan at 4.9% over 30 years. The
 * tests choose first-payment and prepay months through the NumberPicker dialog, then read the
 * results and schedule. In every case, interest paid plus interest saved equals the full-term
 * interest of the loan without prepayment: 910,615.12 for equal payment.
 */
package com.draleto.mortgage;

import static com.draleto.mortgage.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import com.draleto.mortgage.ui.HomeActivity;
import com.draleto.mortgage.ui.prepay.PrepayFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvatro.mortgage.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Prepay tab: both month pickers and the three prepay modes. */
@RunWith(RobolectricTestRunner.class)
public class PrepayFragmentTest {
  private PrepayFragment prepay;
  private View h;

  @Before
  public void openPrepay() {
    HomeActivity activity = home();
    ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_prepay);
    idle();
    prepay = fragment(activity.getSupportFragmentManager(), PrepayFragment.class);
    h = header(prepay);
    type(h, R.id.amountInput, "100");
    type(h, R.id.timeInput, "30");
    type(h, R.id.interestRateInput, "4.9");
  }

  /**
   * Collects every NumberPicker in the tree in view order; the dialog's first is the year and its
   * second the month.
   */
  private static void pickers(View v, List<NumberPicker> out) {
    if (v instanceof NumberPicker) out.add((NumberPicker) v);
    else if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
  }

  /** Taps the date row, picks year and month in the dialog and confirms. */
  private void pick(int item, int year, int month) {
    h.findViewById(item).performClick();
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    List<NumberPicker> p = new ArrayList<>();
    pickers(d.getWindow().getDecorView(), p);
    // Values are set directly on the pickers; then the positive button applies them.
    p.get(0).setValue(year);
    p.get(1).setValue(month);
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test
  public void allAtOncePaysOffInThePrepayMonth() {
    pick(R.id.firstPayTimeItem, 2020, 1);
    pick(R.id.prePayTimeItem, 2025, 1);
    assertEquals("2020-01", text(h, R.id.firstPayTimeTv));
    assertEquals("2025-01", text(h, R.id.prePayTimeTv));
    // The payment here is shown without a thousands separator, unlike the other figures.
    assertEquals("5307.27", text(h, R.id.monthPayTv));
    assertEquals("239,157.43", text(h, R.id.interestTotalTv));
    // 239,157.43 paid + 671,457.69 saved = 910,615.12.
    assertEquals("671,457.69", text(h, R.id.saveInterestTv));
    assertEquals("1,239,157.43", text(h, R.id.totalPayTv));
    // January 2020 to December 2024 is 60 paid months, then the payoff month as row 61.
    assertEquals(61, rows(prepay));
    assertEquals("第61期 | 916,976.91 | 3,744.32 | 0", row(prepay, 60));
  }

  @Test
  public void prepayMonthCountsCalendarMonths() {
    pick(R.id.firstPayTimeItem, 2020, 1);
    pick(R.id.prePayTimeItem, 2026, 1);
    assertEquals(73, rows(prepay)); // 72 months paid, then the prepay month
    pick(R.id.firstPayTimeItem, 2023, 2);
    pick(R.id.prePayTimeItem, 2023, 3);
    // February then March: one paid month and the prepay month.
    assertEquals(2, rows(prepay));
    // The term's last period is December 2049, 359 months after January 2020.
    pick(R.id.prePayTimeItem, 2055, 1); // past the 30-year term
    assertEquals(View.GONE, h.findViewById(R.id.totalPayItem).getVisibility());
    assertEquals(0, rows(prepay));
  }

  @Test
  public void partialPrepayKeepsTermOrPayment() {
    pick(R.id.prePayTimeItem, 2025, 1);
    h.findViewById(R.id.partPrePayBtn).performClick();
    assertEquals(View.VISIBLE, h.findViewById(R.id.prePayAmountItem).getVisibility());
    type(h, R.id.prePayAmountInput, "10");
    // Results stay hidden until a first month is picked as well.
    assertEquals(View.GONE, h.findViewById(R.id.totalPayItem).getVisibility()); // no first month yet
    assertEquals(0, rows(prepay));
    pick(R.id.firstPayTimeItem, 2020, 1);
    // Prepaying 100,000 with the term kept lowers the payment for the months left.
    assertEquals("4,727.5", text(h, R.id.monthPayTv)); // the payment after the prepayment
    assertEquals("837,265.68", text(h, R.id.interestTotalTv));
    assertEquals("73,349.44", text(h, R.id.saveInterestTv));
    assertEquals("1,837,265.68", text(h, R.id.totalPayTv));
    assertEquals(360, rows(prepay));
    // Row numbers continue past the prepay month; the remaining rows are not renumbered from 1.
    assertEquals("第62期", row(prepay, 61).split(" ")[0]);
    assertEquals("第360期", row(prepay, 359).split(" ")[0]);

    h.findViewById(R.id.moneyLockBtn).performClick();
    assertEquals("709,416.43", text(h, R.id.interestTotalTv));
    assertEquals("201,198.69", text(h, R.id.saveInterestTv));
    assertEquals("1,709,416.43", text(h, R.id.totalPayTv));
    // Keeping the payment shortens the loan to 304 periods.
    assertEquals(304, rows(prepay));
  }

  @Test
  public void partialPrepayOfEqualPrincipalLoan() {
    h.findViewById(R.id.benjinBtn).performClick();
    pick(R.id.firstPayTimeItem, 2020, 1);
    pick(R.id.prePayTimeItem, 2025, 1);
    h.findViewById(R.id.partPrePayBtn).performClick();
    type(h, R.id.prePayAmountInput, "10");
    // Balance after 61 periods is 1,000,000 − 61 × 2,777.78 ≈ 830,555.6. Prepaying 100,000 leaves
    // 730,555.6, and 730,555.6 / 299 months = 2,443.33.
    assertEquals("2,443.33", text(h, R.id.monthPayTv)); // the principal part after the prepayment
    assertEquals("675,791.42", text(h, R.id.interestTotalTv));
    assertEquals("61,249.66", text(h, R.id.saveInterestTv));
    assertEquals(360, rows(prepay));

    h.findViewById(R.id.moneyLockBtn).performClick();
    assertEquals("2,777.78", text(h, R.id.monthPayTv));
    assertEquals("622,095.37", text(h, R.id.interestTotalTv));
    assertEquals("114,945.71", text(h, R.id.saveInterestTv));
    // 730,555.6 at 2,777.78 a period lasts 263 more periods; 61 + 263 = 324.
    assertEquals(324, rows(prepay));

    h.findViewById(R.id.timeLockBtn).performClick();
    pick(R.id.prePayTimeItem, 2049, 12); // the last period: no months left after it
    assertEquals(360, rows(prepay));
    pick(R.id.prePayTimeItem, 2050, 1); // past the term: no result, as when paying all at once
    assertEquals(0, rows(prepay));
  }
}
