// Stand-in helper of the partner ad services (MTG, Sigmob, Oneway, Beizi): the plain placeholder view an ad shows.
package standin.partner;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import standin.adsdk.PlaceholderAds;

/**
 * The placeholder ad (PlaceholderAds' look). Its click is the ad click; the optional small controls
 * are the close/skip control and the play-through control of a video. Shown once it is on screen.
 */
public class AdPlaceholder extends FrameLayout {
    public Runnable onShown, onClick, onClose, onComplete;
    private boolean shown;

    public AdPlaceholder(Context context, String closeWord, String completeWord) {
        super(context);
        setMinimumHeight(120);
        PlaceholderAds.dress(this, () -> run(onClick));
        if (closeWord != null) PlaceholderAds.control(this, closeWord, Gravity.TOP | Gravity.END, () -> run(onClose));
        if (completeWord != null) PlaceholderAds.control(this, completeWord, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, () -> run(onComplete));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            // Told once the view is up, after the code that put it there has returned.
            PlaceholderAds.answer(() -> run(onShown));
        }
    }

    private static void run(Runnable r) {
        if (r != null) r.run();
    }

    /** Takes the view off its parent (an overlay the stand-in put up itself). */
    public void dismiss() {
        if (getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) getParent()).removeView(this);
    }
}
