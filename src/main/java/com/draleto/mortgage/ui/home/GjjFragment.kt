/*
 * Builds a month-by-month loan repayment schedule from four header inputs and shows it in a
 * ListView, with a banner ad below. Every edit to any input, and every switch of repayment type,
 * runs inputTextChanged. That method parses all four fields, builds the rows in a temporary list,
 * then copies them into monthList, which MonthAdapter reads directly, and fills the summary text
 * views. The selected repayment type is stored only in the enabled flags of the two type buttons:
 * the disabled button is the active one. The banner is loaded shortly after the view is created
 * and is placed in the layout only once it has rendered.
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
import com.lanvatro.mortgage.databinding.FragmentGjjBinding
import com.lanvatro.mortgage.databinding.HeaderGjjBinding
import com.draleto.mortgage.model.MonthAmountModel
import com.draleto.mortgage.utils.DisplayUtils
import com.draleto.mortgage.utils.format
import com.draleto.mortgage.utils.formatStr
import kotlin.math.pow

class GjjFragment : Fragment() {

    private var _binding: FragmentGjjBinding? = null
    /**
     * Inflated once per fragment instance and added to the ListView as a header, so the input
     * fields scroll with the schedule.
     */
    private val headerBinding by lazy { HeaderGjjBinding.inflate(layoutInflater) }

    /**
     * Throws if used before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    /**
     * Looked up on each use, so it always points at the current view's container.
     */
    private val adContainer get() = requireView().findViewById<ViewGroup>(R.id.ad_container)

    /**
     * The same list object is handed to MonthAdapter, so clearing or filling it and then calling
     * notifyDataSetChanged is what refreshes the rows.
     */
    private val monthList = ArrayList<MonthAmountModel>()
    private val adapter by lazy { MonthAdapter(monthList) }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGjjBinding.inflate(inflater, container, false)

        binding.listView.adapter = adapter
        binding.listView.addHeaderView(headerBinding.root)

        // All four inputs share the same handler, so a change to any field recomputes the whole
        // schedule from all current field values.
        headerBinding.amountInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })
        headerBinding.timeInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })
        headerBinding.interestRateInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })
        headerBinding.interestRateOffInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                inputTextChanged(s)
            }

        })
        // Both type buttons share one handler, which works out from the clicked view which type
        // was chosen.
        headerBinding.benxiBtn.setOnClickListener(this::payTypeClick)
        headerBinding.benjinBtn.setOnClickListener(this::payTypeClick)

        return binding.root
    }

    /**
     * The argument is not read. Every value comes straight from the header fields, which is why
     * payTypeClick can pass null.
     */
    private fun inputTextChanged(s: Editable?) {
        val amountStr = headerBinding.amountInput.text.toString()
        // The amount is entered in units of ten thousand, so an entry of 10 gives 100000.
        var amount = (amountStr.toDoubleOrNull() ?: 0.0) * 10000
        val timeStr = headerBinding.timeInput.text.toString()
        val time = timeStr.toIntOrNull() ?: 0
        val interestRateStr = headerBinding.interestRateInput.text.toString()
        val interestRate = interestRateStr.toDoubleOrNull() ?: 0.0
        val interestRateOffStr = headerBinding.interestRateOffInput.text.toString()
        val interestRateOff = interestRateOffStr.toDoubleOrNull() ?: 0.0
        // The old rows are cleared before validation, so invalid input leaves an empty table
        // rather than a stale one.
        monthList.clear()
        adapter.notifyDataSetChanged()

        // An empty, unparsable, zero or negative value in any field hides the results and stops.
        // This also guarantees month is at least 12, so tempList is never empty when last() is
        // called below.
        if (amount <= 0 || time <= 0 || interestRate <= 0 || interestRateOff <= 0) {
            headerBinding.monthGroup.visibility = View.GONE
            return
        }
        headerBinding.monthGroup.visibility = View.VISIBLE
        // The base rate is multiplied by the factor from the second rate field. For example, 4.9 ×
        // 1.1 gives 5.39.
        val interestTotalRate = interestRate * interestRateOff
        headerBinding.interestTotalRateTv.text = interestTotalRate.formatStr()
        val month = time * 12
        // yearly percentage to monthly fraction
        val rate = interestTotalRate / 1200

        var tempList = ArrayList<MonthAmountModel>()
        var benxiTotal = 0.0
        // A disabled benxiBtn means equal total payments are selected. Otherwise each period
        // repays the same principal.
        if (!headerBinding.benxiBtn.isEnabled) {
            // 等额本息
            val benxi =
                (amount * rate * (1 + rate).pow(month) / (((1 + rate).pow(month)) - 1)).format(2).toDouble()
            for (i in 0 .. month -1) {
                val item = MonthAmountModel(i+1)
                // Each month's interest is charged on the balance left by the previous row, or on
                // the full amount for the first row.
                var lastPri = if (tempList.isEmpty()) amount
                else tempList.last().lastPrincipal
                item.interest = (lastPri * rate).formatStr(2).toDouble()
                item.principal = benxi - item.interest.formatStr(2).toDouble()
                item.lastPrincipal = (lastPri - item.principal).formatStr(2).toDouble()
                benxiTotal += item.interest
                tempList.add(item)
            }
            headerBinding.monthPayTv.text = benxi.formatStr(isTf = true)
        } else {
            // 等额本金
            val benjin = (amount / month).formatStr().toDouble()
            for (i in 0 .. month -1) {
                val item = MonthAmountModel(i+1)
                var lastPri = if (tempList.isEmpty()) amount
                else tempList.last().lastPrincipal
                item.interest = (lastPri * rate).formatStr(2).toDouble()
                item.principal = benjin
                item.lastPrincipal = (lastPri - item.principal).formatStr(2).toDouble()
                // Only interest is summed here. The total payment below adds the original amount
                // back on.
                benxiTotal += item.interest
                tempList.add(item)
            }
            headerBinding.monthPayTv.text = benjin.formatStr(isTf = true)
        }
        // the last period absorbs the rounding remainder
        tempList.last().principal += tempList.last().lastPrincipal
        tempList.last().lastPrincipal = 0.0
        headerBinding.interestTotalTv.text = benxiTotal.formatStr(isTf = true)
        headerBinding.totalPayTv.text = (benxiTotal + amount).formatStr(isTf = true)
        // Rows are built in tempList and swapped in at the end, so the adapter never sees a partly
        // built schedule.
        monthList.clear()
        monthList.addAll(tempList)
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Deferred by 100 ms, and skipped if the fragment or its view is gone before it runs.
        binding.root.postDelayed(
            {
                if (isAdded && view != null) loadBannerView()
            }, 100
        )

    }
    /**
     * The ad callbacks can arrive after the view is destroyed. The view checks below keep them
     * from calling requireView on a missing view.
     */
    private fun loadBannerView() {
        val bannerAd = SABannerAd("40000012", requireActivity())
        bannerAd.setLoadListener(object : SABaseAd.LoadListener {
            override fun onLoaded() {
                // Rendering is requested only after a successful load. The ad view is attached
                // only once rendering reports success.
                bannerAd.render()
            }

            override fun onError(adError: AdError?) {

            }
        })
        bannerAd.setInteractionListener(object : SABannerAd.InteractionListener {
            override fun sa_bannerDidShow() {

            }

            override fun sa_bannerDidClick() {

            }

            override fun sa_bannerDidClose() {
                if (this@GjjFragment.view == null) return
                adContainer.removeAllViews()
            }

            override fun sa_bannerDidExposure() {

            }

            override fun sa_bannerRenderSuccess() {
                if (this@GjjFragment.view == null) return
                // Existing children are cleared so that repeated renders never stack several ad
                // views.
                adContainer.removeAllViews()
                adContainer.addView(bannerAd.adView)
            }

            override fun sa_bannerRenderFailure(adError: AdError?) {

            }

            override fun sa_bannerShowFailure(adError: AdError?) {

            }
        })
        bannerAd.setAdSize(SAAdSize(DisplayUtils.getScreenWidth(requireActivity()), -2))
        bannerAd.load()
    }
    /**
     * The clicked button is disabled to mark it as selected, and the other button is re-enabled.
     * The label is updated to match, and the schedule is recomputed in the new mode.
     */
    private fun payTypeClick(view: View) {
        headerBinding.benxiBtn.isEnabled = headerBinding.benxiBtn != view
        headerBinding.benjinBtn.isEnabled = headerBinding.benjinBtn != view
        headerBinding.monthPayTTv.text = if (!headerBinding.benxiBtn.isEnabled) "每期还款（元）" else "每期本金（元）"
        inputTextChanged(null)
    }
}
