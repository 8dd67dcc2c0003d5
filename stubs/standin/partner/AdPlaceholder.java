// Stand-in helper of the partner ad services (MTG, Sigmob, Oneway, Beizi): the plain placeholder view an ad shows.
package standin.partner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One solid shape with the word 广告 on it. Its click is the ad click; the optional small controls
 * are the close/skip control and the play-through control of a video. Shown once it is on screen.
 */
public class AdPlaceholder extends FrameLayout {
    public Runnable onShown, onClick, onClose, onComplete;
    private boolean shown;
    public final TextView closeControl, completeControl;

    public AdPlaceholder(Context context, String closeWord, String completeWord) {
        super(context);
        setBackgroundColor(Color.rgb(25, 118, 210));
        setMinimumHeight(120);
        addView(word(context, "广告", Color.TRANSPARENT, 28), new LayoutParams(-2, -2, Gravity.CENTER));
        setOnClickListener(v -> run(onClick));
        closeControl = closeWord == null ? null : control(closeWord, Gravity.TOP | Gravity.END, () -> onClose);
        completeControl = completeWord == null ? null : control(completeWord, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, () -> onComplete);
    }

    /** The word on a solid shape, also used alone where an ad only shows media. */
    public static TextView word(Context context, String text, int background, int sizeSp) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setTextSize(sizeSp);
        t.setGravity(Gravity.CENTER);
        t.setBackgroundColor(background);
        t.setPadding(16, 8, 16, 8);
        return t;
    }

    private TextView control(String text, int gravity, java.util.function.Supplier<Runnable> action) {
        TextView t = word(getContext(), text, Color.rgb(33, 33, 33), 14);
        t.setOnClickListener(v -> run(action.get()));
        addView(t, new LayoutParams(-2, -2, gravity));
        return t;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            run(onShown);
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
