/*
 * Computes and shows a loan repayment schedule from a form that sits in the list's header, and
 * loads a banner ad below it. Every text edit or toggle click leads to inputTextChanged, which
 * re-reads all six inputs, rebuilds the monthly rows into monthList and notifies the adapter that
 * wraps that same list. Three pairs of buttons work as toggles in which the chosen button is the
 * disabled one, so the code reads a selection as !isEnabled. The banner is requested once the view
 * exists and is placed in the ad container only while that view is still alive.
 */
package com.draleto.mortgage.ui.home

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seldenix.union.ad.adinfo.AdError
import com.seldenix.union.ad.api.SAAdSize
import com.seldenix.union.ad.api.SABaseAd
import com.seldenix.union.ad.api.banner.SABannerAd
import com.lanvatro.mortgage.R
import com.lanvatro.mortgage.databinding.FragmentSyBinding
import com.lanvatro.mortgage.databinding.HeaderSyBinding
import com.draleto.mortgage.model.MonthAmountModel
import com.draleto.mortgage.utils.DisplayUtils
import com.draleto.mortgage.utils.format
import com.draleto.mortgage.utils.formatStr
import kotlin.math.pow

class SyFragment : Fragment() {

    private var _binding: FragmentSyBinding? = null
    private val binding get() = _binding!!

    /**
     * Created from the fragment's inflater on first access in onCreateView; it holds every input
     * and toggle and is added as the list header, so the form scrolls with the schedule.
     */
    private val headerBinding: HeaderSyBinding by lazy { HeaderSyBinding.inflate(layoutInflater) }
    /**
     * Resolved from the fragment's current view on every read, so it can only be read while
     * that view exists. The ad callbacks are the only users.
     */
    private val adContainer: ViewGroup get() = requireView().findViewById(R.id.ad_container)

    /**
     * The adapter holds this same list, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val monthList: ArrayList<MonthAmountModel> = arrayListOf()
    private val adapter: MonthAdapter by lazy { MonthAdapter(monthList) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSyBinding.inflate(inflater, container, false)

        binding.listView.adapter = adapter
        binding.listView.addHeaderView(headerBinding.root)
        // The six watchers differ only in the field they watch, and each one recomputes from the
        // whole form after any edit.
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
        headerBinding.interestRateOffInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })
        headerBinding.lprInterestRateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })
        headerBinding.floatRateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })
        // Each pair of buttons shares one handler, which disables the tapped button and enables
        // its partner.
        headerBinding.benxiBtn.setOnClickListener(this::payTypeClick)
        headerBinding.benjinBtn.setOnClickListener(this::payTypeClick)
        headerBinding.lprRateBtn.setOnClickListener(this::lprTypeClick)
        headerBinding.baseRateBtn.setOnClickListener(this::lprTypeClick)
        headerBinding.floatAddBtn.setOnClickListener(this::lprFloatClick)
        headerBinding.floatMinusBtn.setOnClickListener(this::lprFloatClick)
        return binding.root
    }

    /*
     * 等额本息每期还款额：m = PV*i*(1+i)^n / ((1+i)^n - 1)
     * PV 贷款本金，i 月利率，n 期数
     */
    private fun inputTextChanged(s: Editable?) {
        // The argument is ignored, so the click handlers pass null. The amount is entered in
        // ten-thousands, so 100 becomes 1,000,000, and blank or unparsable fields become zero.
        val amount = (headerBinding.amountInput.text.toString().toDoubleOrNull() ?: 0.0) * 10000
        val mouthCount = headerBinding.timeInput.text.toString().toIntOrNull() ?: 0
        val interestRate = headerBinding.interestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        val interestRateOff = headerBinding.interestRateOffInput.text.toString().toDoubleOrNull() ?: 0.0
        val lprInterestRate = headerBinding.lprInterestRateInput.text.toString().toDoubleOrNull() ?: 0.0
        val floatRate = headerBinding.floatRateInput.text.toString().toIntOrNull() ?: 0

        // The old schedule is cleared and the results hidden before validation, so an invalid form
        // shows nothing rather than stale figures.
        monthList.clear()
        adapter.notifyDataSetChanged()
        headerBinding.monthGroup.visibility = View.GONE
        if (amount <= 0 || mouthCount <= 0) return
        // If lprRateBtn is still enabled, the base-rate option is the chosen one and needs a
        // positive rate and a positive multiplier; otherwise the LPR path needs a positive LPR and
        // a non-negative float.
        if (headerBinding.lprRateBtn.isEnabled) {
            if (interestRate <= 0 || interestRateOff <= 0) return //商贷利率
        } else {
            if (lprInterestRate <= 0 || floatRate < 0) return //LPR利率
        }
        headerBinding.monthGroup.visibility = View.VISIBLE
        // Shows the effective annual rate in percent. Base mode multiplies, for example 4.9 × 0.85
        // = 4.165. LPR mode adds floatRate/100 when floatAddBtn is the chosen one and subtracts it
        // otherwise, for example 4.2 + 30/100 = 4.5.
        headerBinding.interestTotalRateTv.text = (
            if (headerBinding.lprRateBtn.isEnabled) interestRate * interestRateOff
            else lprInterestRate + (if (!headerBinding.floatAddBtn.isEnabled) 1 else -1) * (floatRate.toDouble() / 100)
        ).formatStr()
        // The time field is in years, so 30 gives 360 rows; because mouthCount is at least 1 here,
        // l.last() below always has a row to return.
        val totalCount = mouthCount * 12 //总期数
        //月利率
        val mchk =
            if (!headerBinding.lprRateBtn.isEnabled) (lprInterestRate + (if (!headerBinding.floatAddBtn.isEnabled) 1 else -1) * (floatRate.toDouble() / 100)) / 1200
            else interestRate * interestRateOff / 1200
        val l = mutableListOf<MonthAmountModel>()
        var interestTotal = 0.0
        if (!headerBinding.benxiBtn.isEnabled) {
            // For 1,000,000 at 0.004083 over 360 months this gives about 5307.27 a month, which is
            // rounded to two decimals so that every row uses the same fixed payment.
            val mqyhk = amount * mchk * (1 + mchk).pow(totalCount) / ((1 + mchk).pow(totalCount) - 1)
            val mhkm = mqyhk.format(2).toDouble()
            for (i in 1..totalCount) {
                val model = MonthAmountModel(i)
                // Each row starts from the previous row's rounded remaining principal, so rounding
                // carries forward instead of being recomputed from the original amount.
                val old = if (l.isEmpty()) amount else l.last().lastPrincipal
                model.interest = (old * mchk).formatStr(2).toDouble()
                // Principal is whatever remains of the fixed payment after interest, so it grows
                // as the balance falls.
                model.principal = (mhkm - model.interest.formatStr(2).toDouble())
                model.lastPrincipal =
                    (old - model.principal).formatStr(2).toDouble() //剩余本金
                interestTotal += model.interest
                l.add(model)
            }
            headerBinding.monthPayTv.text = mhkm.formatStr(isTf = true)
        } else {
            // Equal-principal mode repays a fixed share each month while interest shrinks with the
            // balance; monthPayTv then shows this principal, which matches the label set in
            // payTypeClick.
            val mcyhk = (amount / totalCount).formatStr().toDouble()
            for (i in 1..totalCount) {
                val model = MonthAmountModel(i)
                val old = if (l.isEmpty()) amount else l.last().lastPrincipal
                model.interest = (old * mchk).formatStr(2).toDouble()
                model.principal = mcyhk
                model.lastPrincipal =
                    (old - model.principal).formatStr(2).toDouble() //剩余本金
                interestTotal += model.interest
                l.add(model)
            }
            headerBinding.monthPayTv.text = mcyhk.formatStr(isTf = true)
        }
        // Rounding leaves a small remainder in the last balance, and folding it into the final
        // principal brings that balance to exactly zero.
        l.last().principal += l.last().lastPrincipal
        l.last().lastPrincipal = 0.0
        // The totals add up the rounded monthly interests, so they agree with the rows shown.
        headerBinding.interestTotalTv.text = interestTotal.formatStr(isTf = true)
        headerBinding.totalPayTv.text = (interestTotal + amount).formatStr(isTf = true)
        // monthList was already emptied above, but the new rows go in only here, followed by a
        // single notify.
        monthList.clear()
        monthList.addAll(l)
        adapter.notifyDataSetChanged()
    }

    private fun payTypeClick(v: View) {
        // Comparing each button with v marks the tapped one as chosen by disabling it and
        // re-enables its partner.
        headerBinding.benxiBtn.isEnabled = headerBinding.benxiBtn != v
        headerBinding.benjinBtn.isEnabled = headerBinding.benjinBtn != v
        headerBinding.monthPayTTv.text = if (!headerBinding.benxiBtn.isEnabled) "每期还款（元）" else "每期本金（元）"
        inputTextChanged(null)
    }

    private fun lprTypeClick(v: View) {
        // Choosing base rate shows the rate and multiplier rows, and choosing LPR shows the LPR
        // and float rows, so only the inputs the calculation reads are visible.
        headerBinding.lprRateBtn.isEnabled = headerBinding.lprRateBtn != v
        headerBinding.baseRateBtn.isEnabled = headerBinding.baseRateBtn != v
        headerBinding.interestRateItem.visibility =
            if (!headerBinding.baseRateBtn.isEnabled) View.VISIBLE else View.GONE
        headerBinding.interestRateOffItem.visibility =
            if (!headerBinding.baseRateBtn.isEnabled) View.VISIBLE else View.GONE
        headerBinding.lprRateItem.visibility =
            if (!headerBinding.lprRateBtn.isEnabled) View.VISIBLE else View.GONE
        headerBinding.floatRateItem.visibility =
            if (headerBinding.lprRateBtn.isEnabled) View.GONE else View.VISIBLE
        inputTextChanged(null)
    }

    private fun lprFloatClick(v: View) {
        // inputTextChanged adds the float when floatAddBtn is the disabled, chosen button and
        // subtracts it when floatMinusBtn is.
        headerBinding.floatAddBtn.isEnabled = headerBinding.floatAddBtn != v
        headerBinding.floatMinusBtn.isEnabled = headerBinding.floatMinusBtn != v
        inputTextChanged(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loaded here rather than in onCreateView because adContainer resolves through
        // requireView, which needs the created view.
        loadBannerView()
    }

    private fun loadBannerView() {
        // A new banner is created each time the view is created; the listeners chain load, then
        // render in onLoaded, then insertion in the render-success callback.
        val bannerAD = SABannerAd("40000013", requireActivity())
        bannerAD.setLoadListener(object : SABaseAd.LoadListener {
            override fun onLoaded() {
                bannerAD.render()
            }

            override fun onError(adError: AdError?) {
            }
        })
        bannerAD.interactionListener = object : SABannerAd.InteractionListener {
            override fun sa_bannerRenderSuccess() {
                // Callbacks can arrive after the view is destroyed, when requireView would throw,
                // so they return early instead.
                if (view == null) return
                // Clearing first keeps at most one banner in the container.
                adContainer.removeAllViews()
                adContainer.addView(bannerAD.adView)
            }

            override fun sa_bannerRenderFailure(adError: AdError?) {
            }

            override fun sa_bannerDidShow() {
            }

            override fun sa_bannerDidExposure() {
            }

            override fun sa_bannerDidClose() {
                if (view == null) return
                adContainer.removeAllViews()
            }

            override fun sa_bannerDidClick() {
            }

            override fun sa_bannerShowFailure(adError: AdError?) {
            }

        }
        // The banner is as wide as the screen and takes its height from its content.
        bannerAD.setAdSize(SAAdSize(DisplayUtils.getScreenWidth(requireActivity()), ViewGroup.LayoutParams.WRAP_CONTENT))
        bannerAD.load()

    }
}
