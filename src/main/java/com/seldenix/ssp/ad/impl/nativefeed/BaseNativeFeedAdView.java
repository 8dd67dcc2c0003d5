/*
 * Base native feed ad object that stores what the app hands it: an interaction listener, a video
 * listener, and the container, click views and binder from registerView. Subclasses read these
 * back through the protected getters and set the ad mode and interaction type. Nothing here
 * renders the ad or attaches click handling to the registered views.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdVideoListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAd;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdInteractionListener;
import com.seldenix.ssp.ad.base.AbstractAd;

import java.util.List;

public class BaseNativeFeedAdView extends AbstractAd implements SANativeFeedAd {
    private SANativeFeedAdInteractionListener mNativeFeedAdLoadListener = null;
    private SAExpressFeedAdVideoListener mExpressFeedAdVideoListener = null;
    private LMViewBinder mlmViewBinder;
    private ViewGroup viewGroup;
    private List<View> clickViewList;

    /**
     * Mode and interaction type stay -1 until a subclass calls setAdMode or setAdInteractionType.
     */
    private int mAdMode = -1;
    private int mAdInteractionType = -1;
    public int getAdMode() {
        return mAdMode;
    }
    public int getAdInteractionType() {
        return mAdInteractionType;
    }

    @Override
    public void setNativeFeedInteractionListener(View view, SANativeFeedAdInteractionListener listener) {
        mNativeFeedAdLoadListener = listener;
    }



    @Override
    protected String currentAdPlatformType() {
        return null;
    }

    @Override
    public void setExpressFeedAdVideoListener(SAExpressFeedAdVideoListener lis) {
        this.mExpressFeedAdVideoListener = lis;
    }


    @Override
    public void registerView(Activity activity, ViewGroup container, List<View> clickViews , LMViewBinder binder){
        setMlmViewBinder(binder);
        setViewGroup(container);
        setClickViewList(clickViews);
    }

    protected void setAdMode(int adMode) {
        this.mAdMode = adMode;
    }
    protected void setAdInteractionType(int inter) {
        this.mAdInteractionType = inter;
    }

    protected SANativeFeedAdInteractionListener getNativeFeedAdInteractionListener() {
        return mNativeFeedAdLoadListener;
    }

    protected SAExpressFeedAdVideoListener getExpressFeedAdVideoListener() {
        return mExpressFeedAdVideoListener;
    }
    protected LMViewBinder getMlmViewBinder() { return mlmViewBinder;}

    protected void setMlmViewBinder(LMViewBinder binder){ mlmViewBinder = binder;}

    public ViewGroup getViewGroup() { return viewGroup; }

    public void setViewGroup(ViewGroup viewGroup) { this.viewGroup = viewGroup; }

    public List<View> getClickViewList() { return clickViewList; }

    public void setClickViewList(List<View> clickViewList) { this.clickViewList = clickViewList; }
}
