/*
 * Native feed ad: registerView attaches it to the caller's container with the given click views
 * and an LMViewBinder. Its interaction listener is set together with a view.
 */
package com.seldenix.ssp.ad.api.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdVideoListener;
import com.seldenix.ssp.ad.impl.nativefeed.LMViewBinder;

import java.util.List;

import com.seldenix.ssp.ad.api.BaseAllianceAd;

public interface SANativeFeedAd extends BaseAllianceAd {
    void setNativeFeedInteractionListener(View view, SANativeFeedAdInteractionListener listener);

    void setExpressFeedAdVideoListener(SAExpressFeedAdVideoListener listener);

    void registerView(Activity activity, ViewGroup container, List<View> clickViews, LMViewBinder binder);
}
