// Stand-in helper of the partner ad services (MTG, Sigmob, Oneway, Beizi): one ad's load, show and user events.
package standin.partner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A load answers on the main thread (an empty code id or bid token answers the error); show puts
 * the placeholder up, and its events come only from what the user does on it.
 */
public class StandInAd {
    /** What the partner SDK tells its listener; each stand-in maps these to its own callbacks. */
    public interface Events {
        default void loaded() {}
        default void failed(String msg) {}
        default void shown() {}
        default void clicked() {}
        default void completed() {}
        default void closed(boolean completed) {}
        default void showFailed(String msg) {}
    }

    private static final Map<String, String> PRICES = new ConcurrentHashMap<>();
    private static Application watched;
    private static WeakReference<Activity> top = new WeakReference<>(null);

    public final String codeId;
    private final Events events;
    private boolean ready, completed, destroyed;

    public StandInAd(String codeId, Events events) {
        this.codeId = codeId;
        this.events = events;
    }

    /** The price the partner's server reports for a code id, as a test sets it (null: no price). */
    public static void setPrice(String codeId, String price) {
        if (price == null) PRICES.remove(codeId); else PRICES.put(codeId, price);
    }

    public static String priceOf(String codeId) {
        return codeId == null ? null : PRICES.get(codeId);
    }

    public String price() {
        return priceOf(codeId);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Follows the app's resumed activity, where full-screen ads whose show takes none go up. */
    public static synchronized void watch(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (!(app instanceof Application) || app == watched) return;
        watched = (Application) app;
        watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) { setTopActivity(a); }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) { if (top.get() == a) setTopActivity(null); }
        });
    }

    public static void setTopActivity(Activity a) {
        top = new WeakReference<>(a);
    }

    public static Activity topActivity() {
        return top.get();
    }

    /** Runs once the view is on screen (at once if it already is): an impression. */
    public static void whenShown(View view, Runnable impression) {
        if (view.isAttachedToWindow()) {
            impression.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impression.run();
            }
            @Override public void onViewDetachedFromWindow(View v) {}
        });
    }

    public void load() {
        load(null);
    }

    /** A bid load: the token the bid gave must be there. */
    public void load(String token) {
        post(() -> {
            if (destroyed) return;
            if (codeId == null || codeId.isEmpty()) events.failed("empty code id");
            else if (token != null && token.isEmpty()) events.failed("empty bid token");
            else {
                ready = true;
                events.loaded();
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    /** The ad's view, its controls wired to the events. */
    public AdPlaceholder view(Context context, String closeWord, String completeWord) {
        AdPlaceholder v = new AdPlaceholder(context, closeWord, completeWord);
        v.onShown = events::shown;
        v.onClick = events::clicked;
        v.onComplete = () -> {
            completed = true;
            events.completed();
        };
        v.onClose = () -> events.closed(completed);
        return v;
    }

    /** A full-screen ad: up over the activity until its close control takes it down. */
    public void show(Activity activity, String closeWord, String completeWord) {
        if (!isReady() || activity == null) {
            events.showFailed(activity == null ? "no activity to show in" : "ad not ready");
            return;
        }
        ready = false;
        AdPlaceholder v = view(activity, closeWord, completeWord);
        Runnable close = v.onClose;
        v.onClose = () -> {
            v.dismiss();
            close.run();
        };
        activity.addContentView(v, new ViewGroup.LayoutParams(-1, -1));
    }

    /** An ad shown in the code's own container (splash). */
    public void show(ViewGroup container, String closeWord) {
        if (!isReady() || container == null) {
            events.showFailed(container == null ? "no container" : "ad not ready");
            return;
        }
        ready = false;
        container.addView(view(container.getContext(), closeWord, null), new ViewGroup.LayoutParams(-1, -1));
    }

    public void destroy() {
        destroyed = true;
    }
}
