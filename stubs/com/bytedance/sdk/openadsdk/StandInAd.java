// Stand-in of a CSJ/GroMore ad (plain ad-service stand-in): a solid placeholder view marked 广告 whose own controls drive the callbacks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

class StandInAd implements TTNativeExpressAd, TTFeedAd, TTSplashAd, TTFullScreenVideoAd, TTRewardVideoAd {
    static final int SPLASH = 0, BANNER = 1, FEED = 2, INTERSTITIAL = 3, REWARD = 4;
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A, 0xFFC62828, 0xFFEF6C00};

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

    /** One solid shape with the word 广告; a tap on it is an ad click, the small controls are the ad's own buttons. */
    private FrameLayout build(Context context, String... controls) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(COLORS[kind]);
        layout.setMinimumHeight(120);
        boolean strip = kind == BANNER || kind == FEED;
        int h = !strip ? ViewGroup.LayoutParams.MATCH_PARENT : height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(new ViewGroup.LayoutParams(strip && width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, h));
        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextColor(Color.WHITE);
        word.setTextSize(24);
        layout.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        for (String name : controls) {
            TextView control = new TextView(context);
            control.setText(name);
            control.setTextColor(Color.WHITE);
            control.setBackgroundColor(0xFF212121);
            control.setPadding(16, 8, 16, 8);
            control.setOnClickListener(v -> onControl(name));
            bar.addView(control);
        }
        layout.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        layout.setOnClickListener(v -> onClick());
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                StandInAdNative.MAIN.post(StandInAd.this::onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return layout;
    }

    private View placeholder() {
        if (view == null) {
            view = kind == SPLASH ? build(context, "跳过") : build(context, "关闭");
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

    private void onControl(String name) {
        switch (name) {
            case "跳过":
                if (splashListener != null) {
                    splashListener.onAdSkip();
                } else if (videoListener != null) {
                    videoListener.onSkippedVideo();
                } else if (rewardListener != null) {
                    rewardListener.onSkippedVideo();
                }
                break;
            case "播放完成":
                if (videoListener != null) {
                    videoListener.onVideoComplete();
                } else if (rewardListener != null) {
                    rewardListener.onVideoComplete();
                    rewardListener.onRewardVerify(true, 0, "", 0, "");
                    rewardListener.onRewardArrived(true, 0, new Bundle());
                }
                break;
            default: // 关闭
                if (kind == INTERSTITIAL || kind == REWARD) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    if (videoListener != null) {
                        videoListener.onAdClose();
                    } else if (rewardListener != null) {
                        rewardListener.onAdClose();
                    }
                    return;
                }
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, name, false);
                }
                if (expressListener != null) {
                    expressListener.onAdDismiss();
                }
        }
    }

    private void render(Runnable success) {
        placeholder();
        StandInAdNative.MAIN.post(success);
    }

    @Override
    public void render() {
        render(() -> {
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
        StandInAdNative.MAIN.post(this::onShown);
    }

    @Override
    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
        StandInAdNative.MAIN.post(this::onShown);
    }

    @Override
    public void setSplashInteractionListener(TTSplashAd.AdInteractionListener listener) {
        splashListener = listener;
        StandInAdNative.MAIN.post(this::onShown);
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

    private void showFullScreen(Activity activity) {
        view = build(activity, "跳过", "播放完成", "关闭");
        activity.addContentView(view, view.getLayoutParams());
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        showFullScreen(activity);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        showFullScreen(activity);
    }
}
