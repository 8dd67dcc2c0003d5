// Stand-in of a CSJ/GroMore ad (plain ad-service stand-in): the shared placeholder marked 广告, whose own controls drive the callbacks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

import standin.adsdk.PlaceholderAds;

class StandInAd implements TTNativeExpressAd, TTFeedAd, TTSplashAd, TTFullScreenVideoAd, TTRewardVideoAd {
    static final int SPLASH = 0, STRIP = 1, VIDEO = 2;

    private final int kind;
    private final Context context;
    private final int width;
    private final int height;
    private FrameLayout view;
    private TTNativeExpressAd.AdInteractionListener expressListener;
    private MediationExpressRenderListener renderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTSplashAd.AdInteractionListener splashListener;
    private FullScreenVideoAdInteractionListener videoListener;
    private RewardAdInteractionListener rewardListener;
    private boolean shown;

    StandInAd(int kind, Context context, AdSlot slot) {
        this.kind = kind;
        this.context = context;
        this.width = slot.width;
        this.height = slot.height;
    }

    /** Banner/feed: a strip of the accepted size with 关闭; splash: the full area with 跳过. */
    private View placeholder() {
        if (view == null) {
            view = PlaceholderAds.placeholder(context, this::onClick);
            view.setMinimumHeight(120);
            view.setLayoutParams(kind == SPLASH ? new ViewGroup.LayoutParams(-1, -1)
                    : new ViewGroup.LayoutParams(width > 0 ? width : -1, height > 0 ? height : -2));
            PlaceholderAds.control(view, kind == SPLASH ? "跳过" : "关闭", Gravity.TOP | Gravity.END,
                    kind == SPLASH ? this::onSkip : this::onDislike);
            PlaceholderAds.whenShown(view, () -> PlaceholderAds.answer(this::onShown));
        }
        return view;
    }

    /** The show callback goes out once the view is on screen and a listener is there to hear it. */
    private void onShown() {
        if (shown || view == null || !view.isAttachedToWindow()) {
            return;
        }
        shown = true;
        if (expressListener != null) {
            expressListener.onAdShow(view, kind);
        } else if (renderListener != null) {
            renderListener.onAdShow();
        } else if (splashListener != null) {
            splashListener.onAdShow(view, kind);
        } else if (videoListener != null) {
            videoListener.onAdShow();
        } else if (rewardListener != null) {
            rewardListener.onAdShow();
        } else {
            shown = false;
        }
    }

    private void onClick() {
        if (expressListener != null) {
            expressListener.onAdClicked(view, kind);
        } else if (renderListener != null) {
            renderListener.onAdClick();
        } else if (splashListener != null) {
            splashListener.onAdClicked(view, kind);
        } else if (videoListener != null) {
            videoListener.onAdVideoBarClick();
        } else if (rewardListener != null) {
            rewardListener.onAdVideoBarClick();
        }
    }

    /**
     * Only this skip control ends a splash here; onAdTimeOver is never called, unlike the real
     * splash, which counts down and calls it when the time runs out.
     */
    private void onSkip() {
        if (splashListener != null) {
            splashListener.onAdSkip();
        }
    }

    private void onDislike() {
        if (dislikeCallback != null) {
            // The close control picks at once with position 0 and no dialog, unlike the real SDK,
            // which first shows a dislike dialog and reports the reason the user picked.
            dislikeCallback.onSelected(0, "关闭", false);
        }
        if (expressListener != null) {
            expressListener.onAdDismiss();
        }
    }

    @Override
    public void render() {
        placeholder();
        PlaceholderAds.answer(() -> {
            if (expressListener != null) {
                expressListener.onRenderSuccess(view, width, height);
            } else if (renderListener != null) {
                renderListener.onRenderSuccess(view, width, height, true);
            }
        });
    }

    @Override
    public void setExpressInteractionListener(TTNativeExpressAd.AdInteractionListener listener) {
        expressListener = listener;
        PlaceholderAds.answer(this::onShown);
    }

    @Override
    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
        PlaceholderAds.answer(this::onShown);
    }

    @Override
    public void setSplashInteractionListener(TTSplashAd.AdInteractionListener listener) {
        splashListener = listener;
        PlaceholderAds.answer(this::onShown);
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        videoListener = listener;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    @Override
    public View getExpressAdView() {
        return placeholder();
    }

    @Override
    public View getAdView() {
        return placeholder();
    }

    @Override
    public View getSplashView() {
        return placeholder();
    }

    @Override
    public void destroy() {
        expressListener = null;
        dislikeCallback = null;
    }

    /** The partner's video page over the activity: 跳过, 播放完成 (play-through; 领取奖励 on a reward video: play-through and reward) and 关闭 are the user's. */
    private void showVideo(Activity activity) {
        view = PlaceholderAds.showPage(activity, () -> PlaceholderAds.answer(this::onShown), this::onClick);
        if (view == null) {
            return;
        }
        PlaceholderAds.control(view, "跳过", Gravity.TOP | Gravity.START, () -> {
            if (videoListener != null) {
                videoListener.onSkippedVideo();
            } else {
                rewardListener.onSkippedVideo();
            }
        });
        PlaceholderAds.control(view, videoListener != null ? "播放完成" : "领取奖励", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, () -> {
            if (videoListener != null) {
                videoListener.onVideoComplete();
            } else {
                rewardListener.onVideoComplete();
                // The reward always comes with amount 0 and an empty name, unlike the real SDK,
                // which reports the reward set for the ad unit.
                rewardListener.onRewardVerify(true, 0, "", 0, "");
                rewardListener.onRewardArrived(true, 0, new Bundle());
            }
        });
        PlaceholderAds.closeControl(view, "关闭", () -> {
            if (videoListener != null) {
                videoListener.onAdClose();
            } else {
                rewardListener.onAdClose();
            }
        });
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        showVideo(activity);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        showVideo(activity);
    }
}
