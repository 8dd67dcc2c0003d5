/*
 * Mortgage prepayment calculator screen: a list whose header holds the loan inputs and toggle
 * buttons, and whose rows show a month-by-month repayment schedule. Every text change, toggle
 * click or picked month goes to inputTextChanged. That method first recomputes the no-prepayment
 * interest into oriTotalInterest, then runs one of three schedule builders: full payoff, partial
 * payoff keeping the end month, or partial payoff keeping the regular payment. Each builder reads
 * the header fields and builds MonthAmountModel rows in either the constant-principal or the
 * annuity style. It then writes totals into the header and refills monthList, which the adapter
 * shares. A banner ad is loaded once the view exists and is placed in the ad container only while
 * that view is still alive.
 */
package com.draleto.mortgage.ui.prepay

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment

import com.seldenix.union.ad.adinfo.AdError
import com.seldenix.union.ad.api.SAAdSize
import com.seldenix.union.ad.api.SABaseAd
import com.seldenix.union.ad.api.banner.SABannerAd
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.lanvatro.mortgage.R
import com.lanvatro.mortgage.databinding.FragmentPrepayBinding
import com.lanvatro.mortgage.databinding.HeaderPrepayBinding
import com.draleto.mortgage.model.MonthAmountModel
import com.draleto.mortgage.ui.home.MonthAdapter
import com.draleto.mortgage.utils.DisplayUtils
import com.draleto.mortgage.utils.TimeUtil
import com.draleto.mortgage.utils.format
import com.draleto.mortgage.utils.formatStr

import java.util.ArrayList
import java.util.Calendar
import kotlin.math.pow

/**
 * Each of the three button pairs marks its chosen option by disabling that button, so the code
 * reads isEnabled inverted: benxiBtn being enabled means its partner benjinBtn is the chosen one.
 */
class PrepayFragment : Fragment() {


    /**
     * Backing field for the view binding; non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentPrepayBinding? = null

    /**
     * The !! throws NullPointerException if this is read outside that window, for example from a
     * late callback.
     */
    private val binding get() = _binding!!

    /**
     * Inflated once on first use and kept for the fragment's lifetime, unlike binding; all input
     * fields, toggles and result text views live here, so the calculators read and write only
     * through headerBinding.
     */
    private val headerBinding by lazy { HeaderPrepayBinding.inflate(layoutInflater) }

    /**
     * Looked up from the current root view, so it must only be used while the view exists.
     */
    private val adContainer: ViewGroup
        get() = requireView().findViewById<ViewGroup>(R.id.ad_container)


    /**
     * Row storage shared by reference with the adapter; calculators clear and refill it in place
     * and then call notifyDataSetChanged, so it must never be swapped for a new list.
     */
    private val monthList = ArrayList<MonthAmountModel>()
    private val adapter by lazy { MonthAdapter(monthList) }

    /**
     * First-payment month as "yyyy-MM", empty until picked in beginDateClick; endMonth is the
     * prepay month set by endDateClick. Both must be set before any schedule is shown.
     */
    private var startMonth = ""
    private var endMonth = ""

    /**
     * Interest over the full term with no prepayment, refreshed by inputTextChanged before each
     * calculation and used to derive the saved-interest figure.
     */
    private var oriTotalInterest = 0.0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPrepayBinding.inflate(inflater, container, false)
        binding.listView.adapter = adapter
        // Added as a ListView header, so the input form scrolls together with the schedule rows.
        binding.listView.addHeaderView(headerBinding.root)
        // All four text inputs route through inputTextChanged on afterTextChanged, so every
        // keystroke rebuilds the schedule from the current field values.
        headerBinding.amountInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })

        headerBinding.timeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })

        headerBinding.interestRateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })
        headerBinding.prePayAmountInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })

        // Method references let both buttons of a pair share one handler, which receives the
        // clicked view to decide which button of the pair becomes the chosen one.
        headerBinding.benxiBtn.setOnClickListener(::payTypeClick)
        headerBinding.benjinBtn.setOnClickListener(::payTypeClick)
        headerBinding.allPrePayBtn.setOnClickListener(::preTypeClick)
        headerBinding.partPrePayBtn.setOnClickListener(::preTypeClick)
        headerBinding.timeLockBtn.setOnClickListener(::preHandleTypeClick)
        headerBinding.moneyLockBtn.setOnClickListener(::preHandleTypeClick)
        headerBinding.firstPayTimeItem.setOnClickListener(::beginDateClick)
        headerBinding.prePayTimeItem.setOnClickListener(::endDateClick)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is no longer held; headerBinding is
        // not cleared here.
        _binding = null
    }


    /**
     * Full-payoff schedule: regular rows for the months paid normally, then one row in the prepay
     * month that pays that month's interest plus the whole balance left after the previous month.
     * Example: with start 2020-01 and prepay 2020-04, prePayMonth is 3. Rows for months 1 to 3
     * come from the regular schedule and month 4 is the payoff row.
     */
    private fun allPreCalculate() {
        // The amount input is in units of ten thousand, so 100 becomes 1,000,000; blank or
        // unparsable fields fall back to zero and fail the check below.
        val loan = (headerBinding.amountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000
        val time = headerBinding.timeInput.text.toString().toIntOrNull() ?: 0
        val rate = headerBinding.interestRateInput.text.toString().toDoubleOrNull() ?: 0.0

        // A zero rate is rejected too; the annuity formula would otherwise divide by (1 + 0)^n − 1
        // = 0.
        if (loan <= 0 || time <= 0 || rate <= 0) {
            headerBinding.monthGroup.visibility = View.GONE
            return
        }

        if (startMonth.isEmpty() || endMonth.isEmpty()) {
            headerBinding.monthGroup.visibility = View.GONE
            return
        }
        // Compares the two months as first-of-month times, and nothing is computed unless the
        // prepay month is later. Passing this check makes prePayMonth at least 1, which the payoff
        // row relies on when it reads totalList[index - 1].
        if (TimeUtil.getTimeInterval("$startMonth-01", "yyyy-MM-dd") >= TimeUtil.getTimeInterval(
                "$endMonth-01",
                "yyyy-MM-dd"
            )
        ) {
            return
        }

        // months elapsed, counted in calendar months
        val prePayMonth = monthsBetween(startMonth, endMonth)
        // A prepay month past the term leaves nothing to repay, so no result is shown.
        if (prePayMonth >= time * 12) {
            headerBinding.monthGroup.visibility = View.GONE
            return
        }

        headerBinding.monthGroup.visibility = View.VISIBLE
        headerBinding.interestTotalRateTv.text = rate.formatStr()

        // Term in months; 30 years gives 360.
        val totalCount = time * 12
        // Annual percentage to a monthly fraction: 4.9 becomes 4.9 / 1200 ≈ 0.0040833.
        val monthRate = rate / 1200

        val totalList = ArrayList<MonthAmountModel>()
        // Constant-principal schedule: the principal part of every row is fixed and the interest
        // shrinks with the balance.
        if (headerBinding.benxiBtn.isEnabled) {    //等额本金
            // Fixed monthly principal, the loan over the month count, rounded once so every row
            // uses the same value.
            val benjin =
                (loan / totalCount).formatStr().toDouble()
            var principal: Double

            var i = 0
            while (i < totalCount) {
                val month = MonthAmountModel(i + 1)
                // Each row starts from the balance left by the previous row, so rows must be
                // appended in order; the first row starts from the full loan.
                principal = if (totalList.isEmpty()) loan else totalList.last().lastPrincipal

                // With 1,000,000 at 4.9%, month 1 interest is about 4083.33.
                month.interest =
                    (principal * monthRate).formatStr(2).toDouble()
                month.principal = benjin
                // The remaining balance is rounded every month, so small rounding drift builds up
                // toward the final row.
                month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble()
                totalList.add(month)
                i++
            }

            // For this mode the header shows the fixed monthly principal.
            headerBinding.monthPayTv.text = benjin.formatStr()

        } else {
            //等额本息
            val benxi =
                (loan * monthRate * (1 + monthRate).pow(totalCount) / ((1 + monthRate).pow(totalCount) - 1)).format(
                    2
                )
                    .toDouble()
            // The payment above is the annuity amount P·r·(1+r)^n / ((1+r)^n − 1). For 1,000,000
            // at 4.9% over 360 months it is about 5307.27. Each row splits that fixed payment into
            // interest on the current balance and principal.
            var principal: Double
            var i = 0

            while (i < totalCount) {
                val month = MonthAmountModel(i + 1)
                principal = if (totalList.isEmpty()) loan else totalList.last().lastPrincipal
                month.interest =
                    (principal * monthRate).formatStr(2).toDouble()
                // Principal is whatever the fixed payment leaves after interest, so it grows as
                // the balance falls.
                month.principal =
                    benxi.minus(month.interest.formatStr(2).toDouble())
                month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble()
                totalList.add(month)
                i++
            }

            headerBinding.monthPayTv.text = benxi.formatStr()
        }

        //提前还款分析
        val prePayList = ArrayList<MonthAmountModel>()
        // Interest actually charged up to and including the payoff month; later months of the
        // regular schedule are never charged.
        var prePayInterest = 0.0
        // Payoff row, numbered one past prePayMonth because MonthAmountModel numbers are 1-based
        // while list indexes are 0-based.
        val monthGroup = MonthAmountModel(prePayMonth + 1)

        // prePayMonth lies within the term (checked above), so prePayList always gets rows here.
        if (totalList.size > prePayMonth && prePayMonth >= 0) {
            // Inclusive range: indexes before prePayMonth copy regular rows, and the last index
            // becomes the payoff row.
            for (index in 0..prePayMonth) {
                val month = totalList[index]
                if (index < prePayMonth) {
                    prePayList.add(month)
                } else {
                    // The payoff month still carries its scheduled interest, but its principal is
                    // the entire balance left after the previous month, so nothing remains.
                    monthGroup.interest = month.interest
                    monthGroup.principal = totalList[index - 1].lastPrincipal
                    monthGroup.lastPrincipal = 0.0
                    prePayList.add(monthGroup)
                }

                prePayInterest += month.interest
            }
        }
        // Folds any leftover balance of the last row into its principal so the list ends at zero;
        // here the last row is the payoff row, whose leftover was set to zero above.
        prePayList.last().principal += prePayList.last().lastPrincipal
        prePayList.last().lastPrincipal = 0.0

        headerBinding.interestTotalTv.text = prePayInterest.formatStr(isTf = true)
        // Saved interest is the full-term baseline minus what is charged with the payoff; it reads
        // oriTotalInterest, so inputTextChanged must refresh that first.
        headerBinding.saveInterestTv.text = (oriTotalInterest.minus(prePayInterest)).formatStr(isTf = true)
        // Total paid is the whole loan plus the interest actually charged.
        headerBinding.totalPayTv.text = (prePayInterest.plus(loan)).formatStr(isTf = true)

        // Contents are replaced in place because the adapter holds this same list.
        monthList.clear()
        monthList.addAll(prePayList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Partial prepayment that keeps the original end month. Rows are built up to and including the
     * prepay month, where the extra amount is added to principal. The remaining balance is then
     * spread over the months left, so the regular payment falls.
     */
    private fun partPreCalculate() {
        val loan = (headerBinding.amountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000
        val time = headerBinding.timeInput.text.toString().toIntOrNull() ?: 0
        val rate = headerBinding.interestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        // The prepay amount uses the same ten-thousand units as the loan.
        val partLoan = (headerBinding.prePayAmountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000

        // Besides the loan fields and both months, the prepay amount must also be positive here.
        if (loan <= 0 || time <= 0 || rate <= 0 || partLoan <= 0 || startMonth.isEmpty() || endMonth.isEmpty()) {
            headerBinding.monthGroup.visibility = View.GONE
            return
        }
        if (TimeUtil.getTimeInterval("$startMonth-01", "yyyy-MM-dd") >= TimeUtil.getTimeInterval(
                "$endMonth-01",
                "yyyy-MM-dd"
            )
        ) {
            return
        }

        // months elapsed, counted in calendar months
        val prePayMonth = monthsBetween(startMonth, endMonth)
        // A prepay month past the term leaves nothing to repay, so no result is shown.
        if (prePayMonth >= time * 12) {
            headerBinding.monthGroup.visibility = View.GONE
            return
        }

        headerBinding.monthGroup.visibility = View.VISIBLE
        headerBinding.interestTotalRateTv.text = rate.formatStr(isTf = true)

        val totalCount = time * 12
        val monthRate = rate / 1200

        val totalList = ArrayList<MonthAmountModel>()
        // Sums interest over both phases, before and after the prepayment.
        var totalInterest = 0.0
        if (headerBinding.benxiBtn.isEnabled) {    //等额本金
            val benxi =
                (loan / totalCount).formatStr().toDouble()
            var principal: Double

            var i = 0
            // Inclusive bound: the loop also builds the prepay month itself, so afterwards
            // totalList holds prePayMonth + 1 rows.
            while (i <= prePayMonth) {
                val month = MonthAmountModel(i + 1)
                principal = if (totalList.isEmpty()) loan else totalList.last().lastPrincipal

                month.interest =
                    (principal * monthRate).formatStr(2).toDouble()
                // Only the prepay month adds partLoan, so that row's principal is the regular part
                // plus the lump sum, and the balance drops by both.
                month.principal = benxi.plus(if (i == prePayMonth) partLoan else 0.0)
                month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble()
                totalInterest += month.interest
                totalList.add(month)
                i++
            }

            // The months remaining after the prepay month. None are left when it is the last
            // period; the header then keeps the regular payment.
            val payMonth = (totalCount - prePayMonth - 1)

            // Balance left after the prepay month; the rest of the schedule is rebuilt from it.
            val refractPayLoan = totalList.last().lastPrincipal
            // New fixed principal for the remaining months; for example, 600,000 left over 108
            // months gives about 5555.56 per month.
            val refractBenjin = if (payMonth > 0) (refractPayLoan / payMonth).formatStr().toDouble() else benxi
            i = 0
            while (i < payMonth) {
                // Continues the 1-based numbering: the first row after prepay index p is month p +
                // 2, so a 120-month term with p = 11 yields months 13 to 120.
                val month = MonthAmountModel(prePayMonth + i + 2)
                // The first rebuilt row starts from the post-prepay balance; later rows chain from
                // the previous row as before.
                principal = if (i == 0) refractPayLoan else totalList.last().lastPrincipal
                month.interest =
                    (principal * monthRate).formatStr(2).toDouble()
                month.principal = refractBenjin
                month.lastPrincipal = (principal - refractBenjin).formatStr(2).toDouble()
                totalInterest += month.interest
                totalList.add(month)
                i++
            }

            // The header shows the new monthly principal, not the original one.
            headerBinding.monthPayTv.text = refractBenjin.formatStr(isTf = true)

        } else {
            //等额本息
            val benxi =
                (loan * monthRate * (1 + monthRate).pow(totalCount) / ((1 + monthRate).pow(totalCount) - 1)).format(2)
                    .toDouble()
            var principal: Double
            var i = 0

            while (i <= prePayMonth) {
                val month = MonthAmountModel(i + 1)
                principal = if (totalList.isEmpty()) loan else totalList.last().lastPrincipal
                month.interest =
                    (principal * monthRate).formatStr(2).toDouble()
                month.principal =
                    benxi.minus(month.interest.formatStr(2).toDouble()).plus(if (i == prePayMonth) partLoan else 0.0)
                month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble()
                totalInterest += month.interest
                totalList.add(month)
                i++
            }

            val payMonth = (totalCount - prePayMonth - 1)
            val refractPayLoan = totalList.last().lastPrincipal
            // The payment is recomputed with the same annuity formula on the remaining balance and
            // remaining month count; with no months left, the old payment is kept.
            val refractBenxi = if (payMonth > 0) ((refractPayLoan * monthRate * (1 + monthRate).pow(payMonth) / ((1 + monthRate).pow(payMonth) - 1)).format(2).toDouble()) else benxi
            i = 0
            while (i < payMonth) {
                val month = MonthAmountModel(prePayMonth + i + 2)
                principal = if (i == 0) refractPayLoan else totalList.last().lastPrincipal
                month.interest =
                    (principal * monthRate).formatStr(2).toDouble()
                // Principal of each rebuilt row is the new payment minus that month's interest.
                month.principal = refractBenxi - month.interest.formatStr(2).toDouble()
                month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble()
                totalInterest += month.interest
                totalList.add(month)
                i++
            }

            headerBinding.monthPayTv.text = refractBenxi.formatStr(isTf = true)
        }

        // Per-row rounding of the balance leaves a small remainder. Adding it to the last row's
        // principal and zeroing that row's balance makes the schedule end at exactly zero.
        totalList.last().principal += totalList.last().lastPrincipal
        totalList.last().lastPrincipal = 0.0



        // Interest and total figures cover the whole rebuilt schedule, both before and after the
        // prepayment.
        headerBinding.interestTotalTv.text = totalInterest.formatStr(isTf = true)
        headerBinding.saveInterestTv.text = (oriTotalInterest.minus(totalInterest)).formatStr(isTf = true)
        headerBinding.totalPayTv.text = (totalInterest.plus(loan)).formatStr(isTf = true)

        monthList.clear()
        monthList.addAll(totalList)
        adapter.notifyDataSetChanged()
    }


    /**
     * Partial prepayment that keeps the regular payment. The full-term schedule runs as usual, and
     * the lump sum comes off the balance in the prepay month. The loop stops at the first row
     * whose balance reaches zero or below, so the schedule ends early.
     */
    private fun part1PreCalculate() {
        val loan = (headerBinding.amountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000
        val time = headerBinding.timeInput.text.toString().toIntOrNull() ?: 0
        val rate = headerBinding.interestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        val partLoan = (headerBinding.prePayAmountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000

        if (loan <= 0 || time <= 0 || rate <= 0 || partLoan <= 0 || startMonth.isEmpty() || endMonth.isEmpty()) {
            headerBinding.monthGroup.visibility = View.GONE
            return
        }

        if (TimeUtil.getTimeInterval("$startMonth-01", "yyyy-MM-dd") >= TimeUtil.getTimeInterval(
                "$endMonth-01",
                "yyyy-MM-dd"
            )
        ) {
            return
        }

        // months elapsed, counted in calendar months
        val prePayMonth = monthsBetween(startMonth, endMonth)

        headerBinding.monthGroup.visibility = View.VISIBLE
        headerBinding.interestTotalRateTv.text = rate.formatStr(isTf = true)

        val totalCount = time * 12
        val monthRate = rate / 1200

        val totalList = ArrayList<MonthAmountModel>()
        var totalInterest = 0.0
        if (headerBinding.benxiBtn.isEnabled) {    //等额本金
            val benxi =
                (loan / totalCount).formatStr().toDouble()
            var principal: Double

            var i = 0
            while (i < totalCount) {
                val month = MonthAmountModel(i + 1)
                principal = if (totalList.isEmpty()) loan else totalList.last().lastPrincipal

                month.interest =
                    (principal * monthRate).formatStr(2).toDouble()
                month.principal = benxi

                // Only the prepay row subtracts partLoan from its rounded remaining balance and
                // adds it to its principal.
                if (i == prePayMonth){
                    month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble() - partLoan
                    month.principal = month.principal.plus(partLoan)
                }else{
                    month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble()
                }

                totalInterest += month.interest
                totalList.add(month)
                // Stops as soon as the balance is paid off, and the row that overshoots stays in
                // the list to be corrected after the loop; otherwise the loop runs all totalCount
                // rows.
                if (month.lastPrincipal <= 0){
                    break
                }
                i++
            }
            // The header keeps the original fixed principal, since the payment amount does not
            // change in this mode.
            headerBinding.monthPayTv.text = benxi.formatStr(isTf = true)

        } else {
            //等额本息
            val benxi =
                (loan * monthRate * (1 + monthRate).pow(totalCount) / ((1 + monthRate).pow(totalCount) - 1)).format(2)
                    .toDouble()
            var principal: Double
            var i = 0

            while (i < totalCount) {
                val month = MonthAmountModel(i + 1)
                principal = if (totalList.isEmpty()) loan else totalList.last().lastPrincipal
                month.interest =
                    (principal * monthRate).formatStr(2).toDouble()
                month.principal =
                    benxi.minus(month.interest.formatStr(2).toDouble())

                if (i == prePayMonth){
                    month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble() - partLoan
                    month.principal = month.principal.plus(partLoan)
                }else{
                    month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble()
                }

                totalInterest += month.interest
                totalList.add(month)
                if (month.lastPrincipal <= 0){
                    break
                }
                i++
            }

            headerBinding.monthPayTv.text = benxi.formatStr(isTf = true)
        }

        // When the last row overshoots, its balance is negative, and adding it trims the principal
        // to what was owed. With 5000 owed and 8333.33 scheduled, the balance is −3333.33 and the
        // principal becomes 5000.
        totalList.last().principal += totalList.last().lastPrincipal
        totalList.last().lastPrincipal = 0.0

        headerBinding.interestTotalTv.text = totalInterest.formatStr(isTf = true)
        headerBinding.saveInterestTv.text = (oriTotalInterest.minus(totalInterest)).formatStr(isTf = true)
        headerBinding.totalPayTv.text = (totalInterest.plus(loan)).formatStr(isTf = true)

        monthList.clear()
        monthList.addAll(totalList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Calendar months from the first-payment month to the prepay month, both "yyyy-MM"; 2020-01 to
     * 2026-01 gives 72.
     */
    private fun monthsBetween(start: String, end: String): Int {
        val from = Calendar.getInstance().apply { timeInMillis = TimeUtil.getTimeInterval(start, "yyyy-MM") }
        val to = Calendar.getInstance().apply { timeInMillis = TimeUtil.getTimeInterval(end, "yyyy-MM") }
        // Only the year and month fields count, so days and times of day cannot shift the result;
        // 2020-11 to 2021-02 gives 1·12 + 1 − 10 = 3.
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH)
    }

    /**
     * Interest over the full term with no prepayment, built with the same row formulas as the
     * calculators so the saved-interest difference compares like with like. Non-positive loan,
     * term or rate yields 0.0. It reads benxiBtn the same way, so the chosen pay type also changes
     * this baseline.
     */
    private fun calculateOriTotalInterest(): Double {
        val loan = (headerBinding.amountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000
        val time = headerBinding.timeInput.text.toString().toIntOrNull() ?: 0
        val rate = headerBinding.interestRateInput.text.toString().toDoubleOrNull() ?: 0.0

        if (loan <= 0 || time <= 0 || rate <= 0) {
            return 0.0
        }

        val totalCount = time * 12
        val rate12 = rate / 1200

        // Rows are kept only so each month can chain from the previous month's balance.
        val totalList = ArrayList<MonthAmountModel>()
        var totalInterest = 0.0
        if (headerBinding.benxiBtn.isEnabled) {    //等额本金
            val benxi =
                (loan / totalCount).formatStr().toDouble()
            var principal: Double

            var i = 0
            while (i < totalCount) {

                val month = MonthAmountModel(i + 1)
                principal = if (totalList.isEmpty()) loan else totalList.last().lastPrincipal

                month.interest =
                    (principal * rate12).formatStr(2).toDouble()
                month.principal = benxi

                month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble()

                totalInterest += month.interest
                totalList.add(month)
                i++
            }


        } else {
            //等额本息
            val benxi =
                (loan * rate12 * (1 + rate12).pow(totalCount) / ((1 + rate12).pow(totalCount) - 1)).format(2)
                    .toDouble()
            var principal: Double
            var i = 0

            while (i < totalCount) {
                val month = MonthAmountModel(i + 1)
                principal = if (totalList.isEmpty()) loan else totalList.last().lastPrincipal
                month.interest =
                    (principal * rate12).formatStr(2).toDouble()
                month.principal =
                    benxi.minus(month.interest.formatStr(2).toDouble())
                month.lastPrincipal = (principal - month.principal).formatStr(2).toDouble()

                totalInterest += month.interest
                totalList.add(month)
                i++
            }

        }

        return totalInterest

    }


    /**
     * Single entry point for recalculation. The list is emptied first, so a calculator that
     * returns early leaves no stale rows. The baseline interest is refreshed before the chosen
     * calculator reads it. The argument is not used, and clicks and pickers pass null.
     */
    private fun inputTextChanged(s: Editable?) {
        monthList.clear()
        adapter.notifyDataSetChanged()
        oriTotalInterest = calculateOriTotalInterest()
        // Full payoff when allPrePayBtn is disabled; otherwise the partial mode follows the second
        // pair, with timeLockBtn disabled choosing the keep-end-month calculation and anything
        // else the keep-payment one.
        if (!headerBinding.allPrePayBtn.isEnabled) {
            allPreCalculate()
        } else if (!headerBinding.timeLockBtn.isEnabled) {
            partPreCalculate()
        } else {
            part1PreCalculate()
        }


    }

    /**
     * Disables the clicked button and enables its partner, sets the monthly-figure caption to
     * match the chosen mode, then recalculates.
     */
    private fun payTypeClick(view: View) {
        headerBinding.benxiBtn.isEnabled = headerBinding.benxiBtn != view
        headerBinding.benjinBtn.isEnabled = headerBinding.benjinBtn != view
        headerBinding.monthPayTTv.text =
            if (headerBinding.benxiBtn.isEnabled) "每期本金（元）" else "每期还款（元）"
        inputTextChanged(null)
    }

    /**
     * The prepay amount row and the second choice pair are shown only when the partial option is
     * chosen, that is while allPrePayBtn stays enabled.
     */
    private fun preTypeClick(view: View) {
        headerBinding.allPrePayBtn.isEnabled = headerBinding.allPrePayBtn != view
        headerBinding.partPrePayBtn.isEnabled = headerBinding.partPrePayBtn != view
        headerBinding.prePayAmountItem.visibility =
            if (headerBinding.allPrePayBtn.isEnabled) View.VISIBLE else View.GONE
        headerBinding.preHandleTypeItem.visibility =
            if (headerBinding.allPrePayBtn.isEnabled) View.VISIBLE else View.GONE
        inputTextChanged(null)
    }

    /**
     * Chooses between keeping the end month and keeping the payment, then recalculates.
     */
    private fun preHandleTypeClick(view: View) {
        headerBinding.timeLockBtn.isEnabled = headerBinding.timeLockBtn != view
        headerBinding.moneyLockBtn.isEnabled = headerBinding.moneyLockBtn != view
        inputTextChanged(null)
    }

    /**
     * Picks the first-payment month. When endMonth is set (length 7 matches "yyyy-MM"), the latest
     * selectable month is one month before it, so the first payment always precedes the prepay
     * month. Otherwise the range runs to January 2200.
     */
    fun beginDateClick(view: View) {
        hideKeyboard()
        //时间选择器
        val startCalendar = Calendar.getInstance()
        // Calendar months are 0-based, so 0 is January.
        startCalendar.set(1900, 0, 1)

        val endCalendar = Calendar.getInstance()

        if (endMonth.length == 7) {
            endCalendar.timeInMillis = TimeUtil.getTimeInterval(endMonth, "yyyy-MM")
            endCalendar.add(Calendar.MONTH, -1)
        } else {
            endCalendar.set(2200, 0, 1)
        }

        // The picker shows only year and month columns; its callback stores the choice as
        // "yyyy-MM", displays it and recalculates.
        TimePickerBuilder(requireContext()) { date, v ->
            startMonth = TimeUtil.timeFormat(date.time, "yyyy-MM")
            headerBinding.firstPayTimeTv.text = startMonth
            inputTextChanged(null)
        }
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setRangDate(startCalendar, endCalendar)
            .setDate(if (endMonth.length != 7) Calendar.getInstance() else endCalendar)
            .build().show()
    }

    /**
     * Mirror of beginDateClick: when startMonth is set, the earliest selectable prepay month is
     * one month after it, and the picker opens on that month; otherwise it opens on the current
     * date.
     */
    fun endDateClick(view: View) {
        hideKeyboard()
        //时间选择器
        val startCalendar = Calendar.getInstance()
        if (startMonth.length == 7) {
            startCalendar.timeInMillis =
                TimeUtil.getTimeInterval(startMonth, "yyyy-MM")
            startCalendar.add(Calendar.MONTH, 1)
        } else {
            startCalendar.set(1900, 0, 1)
        }

        val endCalendar = Calendar.getInstance()
        endCalendar.set(2200, 0, 1)

        TimePickerBuilder(requireContext()) { date, v ->
            endMonth = TimeUtil.timeFormat(date.time, "yyyy-MM")
            headerBinding.prePayTimeTv.text = endMonth
            inputTextChanged(null)
        }
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setRangDate(startCalendar, endCalendar)
            .setDate(if (startMonth.length != 7) Calendar.getInstance() else startCalendar)
            .build().show()
    }

    /**
     * Hides the soft keyboard for the given field, or for the activity's focused view when that is
     * an EditText; with neither it returns quietly. Any exception, including requireActivity
     * failing while detached, is caught and discarded.
     */
    fun hideKeyboard(editText: EditText? = null) {
        try {
            val focusView = editText ?: (requireActivity().currentFocus as? EditText) ?: return
            val imm: InputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focusView.windowToken, 0)
        } catch (ex: Exception) {

        }

    }

    /**
     * The banner is loaded only after the view exists, because its render callback places the ad
     * into adContainer, which reads requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadBannerView()
    }

    /**
     * Builds the banner, renders it once loaded, and puts its view into adContainer when rendering
     * succeeds; closing the banner empties the container. Both listeners are attached before
     * load() is called at the end.
     */
    private fun loadBannerView(){
        val bannerAd = SABannerAd("40000012", requireActivity())
        bannerAd.setLoadListener(object : SABaseAd.LoadListener {

            override fun onLoaded() {

                bannerAd.render()

            }


            override fun onError(error: AdError?) {
            }
        })
        bannerAd.setInteractionListener(object : SABannerAd.InteractionListener {

            override fun sa_bannerDidShow() {

            }


            override fun sa_bannerDidExposure() {

            }


            override fun sa_bannerDidClick() {

            }


            override fun sa_bannerDidClose() {
                // Callbacks can arrive after the view is destroyed, and adContainer would throw
                // there through requireView(), so nothing is done without a view.
                this@PrepayFragment.view ?: return
                adContainer.removeAllViews()
            }


            override fun sa_bannerRenderSuccess() {
                this@PrepayFragment.view ?: return
                // Clearing first keeps at most one ad view in the container.
                adContainer.removeAllViews()
                adContainer.addView(bannerAd.adView)
            }


            override fun sa_bannerRenderFailure(error: AdError?) {

            }


            override fun sa_bannerShowFailure(error: AdError?) {

            }

        })
        // The ad width is the screen width reported by DisplayUtils.
        val screenWidth = DisplayUtils.getScreenWidth(requireActivity())
        bannerAd.setAdSize(SAAdSize(
            screenWidth,
            -2))
        bannerAd.load()
    }

}
