package com.draleto.mortgage.utils

import android.view.View

object Utils {

    fun <T : View> getViewHolder(view: View, resId: Int): T? {
        var viewHolder = view.getTag(resId)
        // Caches the found view in the tag keyed by resId; a missing view stores null and is
        // looked up again next call.
        if (viewHolder !is View) {
            viewHolder = view.findViewById(resId)
            view.setTag(resId, viewHolder)
        }
        return viewHolder as? T
    }
}
