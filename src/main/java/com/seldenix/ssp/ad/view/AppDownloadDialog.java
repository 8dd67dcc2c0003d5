/*
 * Wraps an AlertDialog.Builder: the setters configure the builder, and show builds and displays
 * the dialog, so every setter must run before show.
 */
package com.seldenix.ssp.ad.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.seldenix.ssp.ad.R;

/**
 * Asks whether to download an ad's app. The dialog closes itself after either button, then runs
 * that button's listener.
 */
public class AppDownloadDialog {
    private final Activity activity;
    private final AlertDialog.Builder builder;

    public AppDownloadDialog(Activity activity) {
        this.activity = activity;
        this.builder = new AlertDialog.Builder(activity);
    }

    /** The name of the app offered for download: asks "下载 <name>？". */
    public void setTitle(String title) {
        // The title is built here in one go, so a second call replaces the first.
        builder.setTitle(activity.getString(R.string.nm_download) + " " + title + "？");
    }

    /**
     * textRes is a string resource id; with a null listener the button only closes the dialog.
     */
    public void setNegativeButton(int textRes, final View.OnClickListener listener) {
        builder.setNegativeButton(textRes, wrap(listener));
    }

    public void setPositiveButton(int textRes, final View.OnClickListener listener) {
        builder.setPositiveButton(textRes, wrap(listener));
    }

    private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Hands the app the view of the clicked button, looked up by its which code.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }

    public void show() {
        // A dialog needs a live activity window, so nothing is shown while the activity is
        // finishing.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }
}
