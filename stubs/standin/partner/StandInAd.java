// Stand-in helper of the partner ad services (MTG, Sigmob, Oneway, Beizi): one ad's load, show and user events.
package standin.partner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import standin.adsdk.PlaceholderAds;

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

    public final String codeId;
    private final Events events;
    private boolean ready, completed, destroyed;

    public StandInAd(String codeId, Events events) {
        this.codeId = codeId;
        this.events = events;
    }

    /** The price (cents, as text) a test set for the code id (PlaceholderAds.setPrice), null when none. */
    public String price() {
        String p = PlaceholderAds.priceText(codeId);
        return p.isEmpty() ? null : p;
    }

    public void load() {
        load(null);
    }

    /** A bid load: the token the bid gave must be there. */
    public void load(String token) {
        PlaceholderAds.answer(() -> {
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
