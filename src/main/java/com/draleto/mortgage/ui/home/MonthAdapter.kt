/*
 * Supplies repayment rows to a ListView straight from the list passed in, so its owner must call
 * notifyDataSetChanged after changing that list.
 */
package com.draleto.mortgage.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.lanvatro.mortgage.R
import com.lanvatro.mortgage.databinding.ItemMonthBinding
import com.draleto.mortgage.model.MonthAmountModel
import com.draleto.mortgage.utils.formatStr

class MonthAdapter(private var list: ArrayList<MonthAmountModel>) : BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): MonthAmountModel {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // The item id is just the row position.
        return position.toLong()
    }

    /**
     * Reuses convertView when the ListView offers one and inflates a new row otherwise. It rebinds
     * every field each time, so recycled rows never keep old values.
     */
    override fun getView(index: Int, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        val view = convertView ?: View.inflate(context, R.layout.item_month, null)
        val item = list[index]
        val binding = ItemMonthBinding.bind(view)
        binding.numberTv.text = "第${item.index}期"
        binding.principalTv.text = item.principal.formatStr(isTf = true)
        binding.interestTv.text = item.interest.formatStr(isTf = true)
        binding.lastPrincipalTv.text = item.lastPrincipal.formatStr(isTf = true)
        // Rows alternate colours by period number: even periods are white, odd periods use
        // colorBg.
        binding.root.setBackgroundColor(context.getColor(if (item.index %2 == 0) R.color.white else R.color.colorBg))
        return view
    }
}
