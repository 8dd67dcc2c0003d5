/*
 * Calculates a combined repayment schedule for two loans entered in a list header, and shows the
 * merged monthly rows and totals. The first loan's monthly rate is its rate times a multiplier.
 * The second loan's rate comes either from the same formula or from a base rate plus or minus a
 * float in hundredths of a percent. Every text edit and toggle click goes to inputTextChanged,
 * which rebuilds both schedules with calculateGjj and calculateSy, adds them month by month and
 * refills monthList behind the shared adapter. Each toggle pair marks the chosen option by
 * disabling the clicked button, so the calculations treat a disabled button as selected. A banner
 * ad is requested once the view exists and is attached only while a view is present.
 */
package com.draleto.mortgage.ui.home

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.seldenix.union.ad.adinfo.AdError
import com.seldenix.union.ad.api.SAAdSize
import com.seldenix.union.ad.api.SABaseAd
import com.seldenix.union.ad.api.banner.SABannerAd
import com.lanvatro.mortgage.R
import com.lanvatro.mortgage.databinding.FragmentZhBinding
import com.lanvatro.mortgage.databinding.HeaderZhBinding
import com.draleto.mortgage.model.MonthAmountModel
import com.draleto.mortgage.utils.DisplayUtils
import com.draleto.mortgage.utils.format
import com.draleto.mortgage.utils.formatStr
import kotlin.math.pow

class ZhFragment : Fragment() {

    /**
     * Backing field for the view binding; the binding getter throws if it is read while this is
     * null, that is, before onCreateView.
     */
    private var _binding: FragmentZhBinding? = null
    private val binding get() = _binding!!

    /**
     * Header that holds every input and toggle. It is created once per fragment instance on first
     * access and attached to the list in onCreateView.
     */
    private val headerBinding by lazy { HeaderZhBinding.inflate(layoutInflater) }

    /**
     * Rows shown by the list. They are cleared and refilled in place, so the adapter, which holds
     * this same list, picks up changes after notifyDataSetChanged.
     */
    private val monthList = ArrayList<MonthAmountModel>()
    private val adapter by lazy { MonthAdapter(monthList) }

    /**
     * Looked up on the fragment's current view each time it is read, so it can only be read while
     * the fragment has a view.
     */
    private val adContainer get() = requireView().findViewById<ViewGroup>(R.id.ad_container)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentZhBinding.inflate(inflater, container, false)
        binding.listView.adapter = adapter
        // The header scrolls together with the month rows, so the inputs and results sit above the
        // schedule.
        binding.listView.addHeaderView(headerBinding.root)
        // Each input gets a watcher that recalculates after every edit; the calculation re-reads
        // all fields rather than the edited text.
        headerBinding.gjjAmountInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        headerBinding.gjjTimeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        headerBinding.gjjInterestRateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        headerBinding.gjjInterestRateOffInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        headerBinding.amountInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        headerBinding.timeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        headerBinding.interestRateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        headerBinding.interestRateOffInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        headerBinding.lprInterestRateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        headerBinding.floatRateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }
        })
        // Each button pair works as a two-way switch: the handler disables the clicked button,
        // enables the other one and recalculates.
        headerBinding.benxiBtn.setOnClickListener { payTypeClick(it) }
        headerBinding.benjinBtn.setOnClickListener { payTypeClick(it) }
        headerBinding.lprRateBtn.setOnClickListener { lprTypeClick(it) }
        headerBinding.baseRateBtn.setOnClickListener { lprTypeClick(it) }
        headerBinding.floatAddBtn.setOnClickListener { lprFloatClick(it) }
        headerBinding.floatMinusBtn.setOnClickListener { lprFloatClick(it) }
        return binding.root
    }

    /**
     * Builds the first loan's schedule, or returns null when any of its four inputs is missing,
     * unparsable or not positive. Amount is entered in units of ten thousand and the term in
     * years. The percent rate times its multiplier, divided by 1200, gives the monthly rate, e.g.
     * 3.25 × 1 / 1200 ≈ 0.002708. As a side effect it empties the shown list.
     */
    private fun calculateGjj(): ArrayList<MonthAmountModel>? {
        val amount = (headerBinding.gjjAmountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000
        val month = headerBinding.gjjTimeInput.text.toString().toIntOrNull() ?: 0
        val mRate = headerBinding.gjjInterestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        val mOffRate = headerBinding.gjjInterestRateOffInput.text.toString().toDoubleOrNull() ?: 0.0
        // Clearing before validation means a failed calculation leaves an empty list instead of a
        // stale schedule.
        monthList.clear()
        adapter.notifyDataSetChanged()
        if (amount <= 0 || month <= 0 || mRate <= 0 || mOffRate <= 0) {
            return null
        }
        val months = month * 12
        val rate = mOffRate * mRate / 1200
        val models = ArrayList<MonthAmountModel>()
        // A disabled benxiBtn means equal installments are chosen; otherwise every month repays
        // the same principal.
        if (!headerBinding.benxiBtn.isEnabled) {
            // 等额本息
            val monthMoney = amount * rate * (1 + rate).pow(months) / ((1 + rate).pow(months) - 1)
            // The annuity payment P·r·(1+r)^n / ((1+r)^n − 1) is passed through format(2) and
            // parsed back, so every month uses one fixed figure; for example, 100000 at r = 0.005
            // over 12 months gives about 8606.64.
            val monthMoneyFormat = monthMoney.format(2).toDouble()
            for (i in 0 until months) {
                val model = MonthAmountModel(i + 1)
                // Each month starts from the previous row's rounded balance, so rounding in one
                // month carries into the next.
                val lastPrincipal = if (models.isEmpty()) amount else models.last().lastPrincipal
                model.interest = (lastPrincipal * rate).formatStr(2).toDouble()
                // Interest is charged on the opening balance, and the principal is whatever
                // remains of the fixed payment.
                model.principal = monthMoneyFormat - model.interest.formatStr(2).toDouble()
                model.lastPrincipal = (lastPrincipal - model.principal).formatStr(2).toDouble()
                models.add(model)
            }
        } else {
            // 等额本金
            val monthMoney = (amount / months).formatStr().toDouble()
            // Equal principal means the loan divided by the month count, e.g. 120000 over 12
            // months is 10000 a month, while interest falls with the balance.
            for (i in 0 until months) {
                val model = MonthAmountModel(i + 1)
                val lastPrincipal = if (models.isEmpty()) amount else models.last().lastPrincipal
                model.interest = (lastPrincipal * rate).formatStr(2).toDouble()
                model.principal = monthMoney
                model.lastPrincipal = (lastPrincipal - model.principal).formatStr(2).toDouble()
                models.add(model)
            }
        }
        // the last period absorbs this loan's rounding remainder
        models.last().principal += models.last().lastPrincipal
        // Rounding every row to two places can leave the closing balance a few cents off zero;
        // moving that into the last principal keeps total principal equal to the loan.
        models.last().lastPrincipal = 0.0
        return models
    }

    /**
     * Uses the same schedule logic for the second loan, but picks its monthly rate from one of two
     * sources. With lprRateBtn enabled, the rate is rate × multiplier / 1200. With it disabled,
     * the rate is LPR plus or minus the float in hundredths of a percent, e.g. LPR 4.65 with float
     * 30 added gives (4.65 + 0.30) / 1200.
     */
    private fun calculateSy(): ArrayList<MonthAmountModel>? {
        val amount = (headerBinding.amountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000
        val month = headerBinding.timeInput.text.toString().toIntOrNull() ?: 0
        val mRate = headerBinding.interestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        val mOffRate = headerBinding.interestRateOffInput.text.toString().toDoubleOrNull() ?: 0.0
        val lpRate = headerBinding.lprInterestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        // The float is parsed as a whole number, so a decimal entry becomes null and counts as 0.
        val floatRate = headerBinding.floatRateInput.text.toString().toIntOrNull() ?: 0
        monthList.clear()
        adapter.notifyDataSetChanged()
        // Only amount and term are checked here, since each rate source has its own required
        // fields.
        if (amount <= 0 || month <= 0) {
            return null
        }
        val rate: Double
        if (headerBinding.lprRateBtn.isEnabled) {
            if (mRate <= 0 || mOffRate <= 0) {
                return null
            }
            rate = mOffRate * mRate / 1200
        } else {
            // A zero float is accepted and leaves the bare LPR.
            if (lpRate <= 0 || floatRate < 0) {
                return null
            }
            // A disabled floatAddBtn means adding is chosen and gives +1; otherwise the float is
            // subtracted.
            rate = (lpRate + (if (!headerBinding.floatAddBtn.isEnabled) 1 else -1) * (floatRate / 100.toDouble())) / 1200
        }
        val months = month * 12
        val models = ArrayList<MonthAmountModel>()
        if (!headerBinding.benxiBtn.isEnabled) {
            // 等额本息
            val monthMoney = amount * rate * (1 + rate).pow(months) / ((1 + rate).pow(months) - 1)
            val monthMoneyFormat = monthMoney.format(2).toDouble()
            for (i in 0 until months) {
                val model = MonthAmountModel(i + 1)
                val lastPrincipal = if (models.isEmpty()) amount else models.last().lastPrincipal
                model.interest = (lastPrincipal * rate).formatStr(2).toDouble()
                model.principal = monthMoneyFormat - model.interest.formatStr(2).toDouble()
                model.lastPrincipal = (lastPrincipal - model.principal).formatStr(2).toDouble()
                models.add(model)
            }
        } else {
            // 等额本金
            val monthMoney = (amount / months).formatStr().toDouble()
            for (i in 0 until months) {
                val model = MonthAmountModel(i + 1)
                val lastPrincipal = if (models.isEmpty()) amount else models.last().lastPrincipal
                model.interest = (lastPrincipal * rate).formatStr(2).toDouble()
                model.principal = monthMoney
                model.lastPrincipal = (lastPrincipal - model.principal).formatStr(2).toDouble()
                models.add(model)
            }
        }
        // the last period absorbs this loan's rounding remainder
        models.last().principal += models.last().lastPrincipal
        models.last().lastPrincipal = 0.0
        return models
    }

    /**
     * Recomputes both loans and shows their sum. If either loan cannot be calculated, the month
     * group is hidden and the list stays empty, since both calculations have already cleared it.
     * Every watcher and every toggle calls this.
     */
    private fun inputTextChanged(s: Editable?) {
        val gJjModels = calculateGjj()
        val syModels = calculateSy()
        headerBinding.monthGroup.visibility = View.GONE
        if (gJjModels == null || gJjModels.isEmpty() || syModels == null || syModels.isEmpty()) {
            return
        }
        headerBinding.monthGroup.visibility = View.VISIBLE
        val gjjInterestRateInput = headerBinding.gjjInterestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        val gjjInterestRateOffInput = headerBinding.gjjInterestRateOffInput.text.toString().toDoubleOrNull() ?: 0.0
        val interestRateInput = headerBinding.interestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        val interestRateOffInput = headerBinding.interestRateOffInput.text.toString().toDoubleOrNull() ?: 0.0
        val lpRate = headerBinding.lprInterestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        val floatRate = headerBinding.floatRateInput.text.toString().toIntOrNull() ?: 0
        // Uses the same sign rule as calculateSy, so the displayed rate matches the rate actually
        // applied.
        val floatAdd = if (!headerBinding.floatAddBtn.isEnabled) 1 else -1
        // The shown rates are the gjj rate and the sy rate joined with "/".
        headerBinding.interestTotalRateTv.text = "${(gjjInterestRateInput * gjjInterestRateOffInput).formatStr()}/" +
                "${if (headerBinding.lprRateBtn.isEnabled) (interestRateInput * interestRateOffInput).formatStr() else (lpRate + floatAdd * floatRate / 100.toDouble()).formatStr()}"
        // The loans may have different terms, so the merge runs over the longer one and a missing
        // row counts as zero.
        val max = if (gJjModels.size > syModels.size) gJjModels.size else syModels.size
        val totalModels = ArrayList<MonthAmountModel>()
        var totalInterest = 0.0
        for (i in 0 until max) {
            // The row object is reused from the first loan's list when it has one at this index,
            // otherwise from the second's, and it keeps its month number. The right-hand sides are
            // read before each assignment, so reusing the first loan's row does not double its
            // figures.
            val model = if (gJjModels.size > i) gJjModels[i] else syModels[i]
            model.interest = (if (gJjModels.size > i) gJjModels[i].interest else 0.0) +
                    (if (syModels.size > i) syModels[i].interest else 0.0)
            model.principal = (if (gJjModels.size > i) gJjModels[i].principal else 0.0) +
                    (if (syModels.size > i) syModels[i].principal else 0.0)
            model.lastPrincipal = (if (gJjModels.size > i) gJjModels[i].lastPrincipal else 0.0) +
                    (if (syModels.size > i) syModels[i].lastPrincipal else 0.0)
            totalInterest += model.interest
            totalModels.add(model)
        }
        totalModels.last().principal += totalModels.last().lastPrincipal
        totalModels.last().lastPrincipal = 0.0
        // Total paid is all merged interest plus both principals, each entered in units of ten
        // thousand.
        val amount = (headerBinding.amountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000 +
                (headerBinding.gjjAmountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000
        headerBinding.interestTotalTv.text = totalInterest.formatStr(isTf = true)
        headerBinding.totalPayTv.text = (totalInterest + amount).formatStr(isTf = true)
        // Swapping the contents in place keeps the adapter pointed at the same list.
        monthList.clear()
        monthList.addAll(totalModels)
        adapter.notifyDataSetChanged()

    }

    /**
     * Picks the repayment method: the clicked button becomes disabled (selected), the other
     * becomes enabled, and the schedule is rebuilt.
     */
    private fun payTypeClick(view: View) {
        headerBinding.benxiBtn.isEnabled = headerBinding.benxiBtn != view
        headerBinding.benjinBtn.isEnabled = headerBinding.benjinBtn != view
        inputTextChanged(null)
    }

    /**
     * Picks the second loan's rate source. The rate and multiplier fields show only when
     * baseRateBtn is the selected (disabled) one, and the LPR and float fields only when
     * lprRateBtn is.
     */
    private fun lprTypeClick(view: View) {
        headerBinding.lprRateBtn.isEnabled = headerBinding.lprRateBtn != view
        headerBinding.baseRateBtn.isEnabled = headerBinding.baseRateBtn != view
        headerBinding.interestRateItem.isVisible = !headerBinding.baseRateBtn.isEnabled
        headerBinding.interestRateOffItem.isVisible = !headerBinding.baseRateBtn.isEnabled
        headerBinding.lprRateItem.isVisible = !headerBinding.lprRateBtn.isEnabled
        headerBinding.floatRateItem.isVisible = !headerBinding.lprRateBtn.isEnabled
        inputTextChanged(null)
    }

    /**
     * Picks whether the float is added to or subtracted from the LPR, then recalculates.
     */
    private fun lprFloatClick(view: View) {
        headerBinding.floatAddBtn.isEnabled = headerBinding.floatAddBtn != view
        headerBinding.floatMinusBtn.isEnabled = headerBinding.floatMinusBtn != view
        inputTextChanged(null)
    }

    /**
     * 初始化广告
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadBannerView()
    }

    /**
     * Requests a banner as wide as the screen. Once its data loads it is rendered, and only a
     * successful render puts its view into the container. The error callbacks do nothing, so the
     * container keeps whatever it already held.
     */
    private fun loadBannerView() {
        val bannerAd = SABannerAd("40000014", requireActivity())
        bannerAd.setLoadListener(object : SABaseAd.LoadListener {
            override fun onLoaded() {
                bannerAd.render()
            }

            override fun onError(adError: AdError?) {
                // 请求广告数据失败
            }
        })
        bannerAd.setInteractionListener(object : SABannerAd.InteractionListener {
            override fun sa_bannerRenderSuccess() {
                // Ad callbacks can arrive after the view is destroyed, and adContainer calls
                // requireView, which would throw at that point.
                if (this@ZhFragment.view == null) return
                adContainer.removeAllViews()
                adContainer.addView(bannerAd.adView)
            }

            override fun sa_bannerRenderFailure(adError: AdError?) {
                // banner渲染失败
            }

            override fun sa_bannerDidShow() {
            }

            override fun sa_bannerShowFailure(adError: AdError?) {
                // banner展示失败
            }

            override fun sa_bannerDidClick() {
                // 点击
            }

            override fun sa_bannerDidClose() {
                // Closing the ad empties the container, with the same view check.
                if (this@ZhFragment.view == null) return
                adContainer.removeAllViews()
                // 点击关闭广告
            }

            override fun sa_bannerDidExposure() {
                // 展示
            }

        })
        bannerAd.setAdSize(SAAdSize(DisplayUtils.getScreenWidth(requireActivity()), -2))
        bannerAd.load()
    }
}
