/*
 * Extends the single-ad lifecycle to a source that bids for or loads several ads at once and
 * judges them as a group. fatBid and fatLoad start only from None and hand off to the subclass's
 * doFatBidAd or doFatLoadAd. doHandleLoaderSuccess then reads the ads from doGetAds, averages
 * their prices against the strategy floor and reports through the inherited callbacks.
 * setupWrappedAd copies this ad's bidding flag, uuid, item and stage timer into a child ad and
 * marks it Loaded.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SASDKStage;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTObjectUtils;
import com.seldenix.union.ad.core.SAAdStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FatAd extends AdBase {
    /**
     * Requested number of ads, logged as adnum in the ad request stage.
     */
    private int          loadCount;

    /** 多个竞价成功的block */
    private SAJavaBiConsumer<List<Object>, List<Float>>  fatBidSuccessBlock;

    /**
     * 多个广告加载成功的block
     */
    private SAJavaConsumer<List<ReportingAd>>            fatLoadSuccessBlock;

    public SAJavaBiConsumer<List<Object>, List<Float>> getFatBidSuccessBlock() {
        return fatBidSuccessBlock;
    }

    public void setFatBidSuccessBlock(SAJavaBiConsumer<List<Object>, List<Float>> fatBidSuccessBlock) {
        this.fatBidSuccessBlock = fatBidSuccessBlock;
    }

    public SAJavaConsumer<List<ReportingAd>> getFatLoadSuccessBlock() {
        return fatLoadSuccessBlock;
    }

    public void setFatLoadSuccessBlock(SAJavaConsumer<List<ReportingAd>> fatLoadSuccessBlock) {
        this.fatLoadSuccessBlock = fatLoadSuccessBlock;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public abstract void doFatBidAd();

    public abstract void doFatLoadAd();

    public abstract List<ReportingAd> doGetAds();

    public void fatBid() {
        if (getStatus() == SAAdStatus.None) {
            setStatus(SAAdStatus.Bidding);
            stageTimerStart();
            reportBidRequestStage();
            doFatBidAd();
        }
    }

    public void fatLoad() {
        // Unlike AdBase.load, loading here is allowed only from None, even after a bid.
        if (getStatus() == SAAdStatus.None) {
            setStatus(SAAdStatus.Loading);
            stageTimerStart();
            reportAdRequestStage();
            doFatLoadAd();
        }
    }

    /**
     * Same branch structure as AdBase.doHandleAdSuccess, but the price check uses averages over
     * every ad from doGetAds. The running sum uses getBidPrice and the default sum uses
     * getBidEcpm.
     */
    public void doHandleLoaderSuccess(boolean updateStatus) {
        if (getStatus() == SAAdStatus.Bidded) {
            if (updateStatus) {
                setStatus(SAAdStatus.Loaded);
            }
            List<ReportingAd> rawAds = doGetAds();
            List<ReportingAd> filterAd = new ArrayList<>(); // 存竞价成功大于0的ad
            List<Float> filterAdPrice = new ArrayList<>(); // 存竞价成功大于0的ad的price
            float sumEcpm = 0.0f;  // 总eCpm
            float sumDefaultEcpm = 0.0f; // 总defaultEcpm
            for (ReportingAd ad : rawAds) {
                // Ads with a null price or an eCPM of zero or less are left out of both sums and
                // the count.
                AdPrice price = ad.doGetPrice();
                // 只保留竞价大于0的价格
                if (price != null && price.getBidEcpm() > 0.0f) {
                    filterAd.add(ad);
                    filterAdPrice.add(price.getBidEcpm());
                    sumEcpm += price.getBidPrice();
                    sumDefaultEcpm += price.getBidEcpm();
                }
            }
            // The failure block runs here with the same null and timeout check as the floor-price
            // branch below.
            if(YTObjectUtils.emptyArray(filterAd)){
                //没广告返回
                SAError error = SAError.NO_AVAILABLE_AD;
                reportBidResponseFailureStage(error);
                if (getBidFailureBlock() != null && !isTimeout()) {
                    getBidFailureBlock().accept(error);
                }
                return;
            }
            // With ads priced 4.0 (eCPM 2.0) and 6.0 (eCPM 3.0) plus one at eCPM 0, maxPrice is
            // 10/2 = 5.0. Against a floor of 4.0 the group passes, and the success callback gets
            // finalPrice 5.0/2 = 2.5.
            float maxPrice = sumEcpm / filterAd.size(); // 网络广告竞价均值
            float ecpm = getItem().getMaxPrice();       // 设置的竞价底价
            if (maxPrice >= ecpm) {
                float finalPrice = sumDefaultEcpm / filterAd.size();
                reportBidResponseSuccessStage(maxPrice, finalPrice);
                if (getBidSuccessBlock() != null && !isTimeout()) {
                    getBidSuccessBlock().accept(finalPrice, this);
                } else if (isTimeout() && getRecycleBlock() != null && updateStatus) {
                    getRecycleBlock().accept(this);
                }
            } else {
                SAError error = SAError.BIDDING_FLOOR_PRICE_FILTER;
                reportBidResponseFailureStage(error);
                reportAdResponseFailureStage(error);
                if (getBidFailureBlock() != null && !isTimeout()) {
                    getBidFailureBlock().accept(error);
                }
            }
        } else if (getStatus() == SAAdStatus.Loaded) {
            reportAdResponseSuccessStage();
            if (getLoadSuccessBlock() != null && !isTimeout()) {
                getLoadSuccessBlock().accept(this);
            } else if (isTimeout() && getRecycleBlock() != null) {
                getRecycleBlock().accept(this);
            }
        } else {
            if (getStatus() != SAAdStatus.Played) {
            }
        }

    }

    public void doHandleLoaderSuccess(){
        doHandleLoaderSuccess(true);
    }

    public void setupWrappedAd(AdBase ad) {
        ad.setBidding( isBidding());
        // The child starts as Loaded, so its ready() already returns true.
        ad.setStatus(SAAdStatus.Loaded);

        ad.setUuid(getUuid());
        ad.setItem(getItem());
        ad.updateTimerStart(getStageTimer());
    }

    @Override
    public void reportAdRequestStage() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("adnum", loadCount);
        SASDKManager.getInstance().pushLogData(SASDKStage.AdRequest, getUuid(), getItem(), extra);
    }

    public void reportLoaderAdResponseSuccessStage(List<ReportingAd> ads) {
        reportAdResponseSuccessStage();
    }

    @Override
    public void reportAdResponseSuccessStage() {
        // adnum is the size of whatever doGetAds returns at this moment, so doGetAds must not
        // return null here.
        List<ReportingAd> ads = doGetAds();
        Map<String, Object> extra = extraDataWithCost();
        extra.put("adnum", ads.size());
        SASDKManager.getInstance().pushLogData(SASDKStage.AdResponseHasAd, getUuid(), getItem(), extra);
    }

}
