/*
 * FrameLayout whose factory takes width and height in dp and converts them to pixels using the
 * screen density.
 */
package com.seldenix.union.ad.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerLayout extends FrameLayout {
    public static BannerLayout create(Context context, int width, int height) {
        BannerLayout layout = new BannerLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout.dpToPx(width), layout.dpToPx(height));
        layout.setLayoutParams(params);
        return layout;
    }

    public BannerLayout(Context context) {
        super(context);
    }

    /**
     * Adds 0.5 before truncating, so positive values round to nearest: 50 dp at density 2.75 gives
     * 137.5 + 0.5, which becomes 138 px.
     */
    public final int dpToPx(int dp) {
        float density = this.getContext().getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5F);
    }
}
