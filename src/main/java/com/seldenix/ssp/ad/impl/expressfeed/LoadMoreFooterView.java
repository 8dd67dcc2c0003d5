/*
 * A centred text row with equal padding on every side, which a list can use as its footer and
 * switch to a loading message.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Footer of LoadMoreListView; shows that more items are loading.
 */
public class LoadMoreFooterView extends TextView {

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels, truncating toward zero; at density 2.75 this gives 33 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void showLoading() {
        setText("加载中…");
    }
}
