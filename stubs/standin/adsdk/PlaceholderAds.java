// Stand-in helper shared by the GDT, Baidu and KS stand-in ad SDKs: placeholder ad views, their user controls, test-set prices.
package standin.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlaceholderAds {
    /** Fill of every placeholder ad and of its controls: light text on a solid shape. */
    public static final int AD_COLOR = 0xFF3F51B5, CONTROL_COLOR = 0xFF212121;
    /** A one-pixel PNG in the ad colour: the image a stand-in native ad names (decoded locally, never fetched). */
    public static final String IMAGE_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOwD9wKAAIYAUbjA7okAAAAAElFTkSuQmCC";

    private static final Map<String, Integer> PRICES = new ConcurrentHashMap<>();
    private static WeakReference<Activity> resumed = new WeakReference<>(null);
    private static Application watched;

    private PlaceholderAds() {
    }

    /** The eCPM (cents) a test sets for a code id; stand-in ads report it as their price. */
    public static void setPrice(String codeId, int cents) {
        PRICES.put(codeId, cents);
    }

    public static void clearPrices() {
        PRICES.clear();
    }

    /** The price set for the code id, or -1 (no price). */
    public static int price(String codeId) {
        Integer p = codeId == null ? null : PRICES.get(codeId);
        return p == null ? -1 : p;
    }

    /** The price as the text some partners report, "" when none is set. */
    public static String priceText(String codeId) {
        int p = price(codeId);
        return p < 0 ? "" : String.valueOf(p);
    }

    public static boolean invalid(String codeId) {
        return codeId == null || codeId.trim().isEmpty();
    }

    /** Answers a request later on the main thread, as an SDK answers from its network thread. */
    public static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Follows the resumed activity, for ads whose show() gets none. */
    public static synchronized void watchActivities(Context context) {
        // Each new Application (a new test) is followed anew.
        if (watched == context.getApplicationContext() || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        watched = (Application) context.getApplicationContext();
        watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { resumed = new WeakReference<>(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    public static Activity resumedActivity() {
        return resumed.get();
    }

    /** Makes the group a placeholder ad: one solid shape with the word 广告; a click on it runs onClick. */
    public static <T extends ViewGroup> T dress(T ad, Runnable onClick) {
        ad.setBackgroundColor(AD_COLOR);
        TextView word = new TextView(ad.getContext());
        word.setText("广告");
        word.setTextColor(Color.WHITE);
        word.setTextSize(18);
        ad.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (onClick != null) {
            ad.setOnClickListener(v -> onClick.run());
        }
        return ad;
    }

    public static FrameLayout placeholder(Context context, Runnable onClick) {
        return dress(new FrameLayout(context), onClick);
    }

    /** Adds a small labelled control (跳过, 关闭, 播放完成 ...) to the ad; the user's tap on it runs the action. */
    public static TextView control(ViewGroup ad, String label, int gravity, Runnable action) {
        TextView c = new TextView(ad.getContext());
        c.setText(label);
        c.setTextColor(Color.WHITE);
        c.setBackgroundColor(CONTROL_COLOR);
        c.setPadding(16, 8, 16, 8);
        c.setOnClickListener(v -> action.run());
        ad.addView(c, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return c;
    }

    /** Runs onShown once, soon after the view is (or next gets) on screen in a window. */
    public static void whenShown(View view, Runnable onShown) {
        if (view.isAttachedToWindow()) {
            answer(onShown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                // Reported after the current frame's work, as an SDK reports an exposure it has measured.
                answer(onShown);
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows a full-screen placeholder over the activity (the partner's own ad page); returns it, or null without an activity. */
    public static FrameLayout showPage(Activity activity, Runnable onShown, Runnable onClick) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FrameLayout page = placeholder(activity, onClick);
        whenShown(page, onShown);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(page,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    /** The control closes the page and then runs the action. */
    public static void closeControl(FrameLayout page, String label, Runnable action) {
        control(page, label, Gravity.TOP | Gravity.END, () -> {
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            action.run();
        });
    }
}
