/*
 * Runs on the decor view's UI queue to add one red 12sp line of text to the tracker's shared popup
 * and show it at the top of the screen. Lines accumulate in the layout until the popup is
 * dismissed; PopupDismissListener then drops the popup, so the next run starts empty.
 */
package com.lp.lpsdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

class PopupTextTask implements Runnable {

    final LPEventTracker tracker;
    final Activity activity;
    final String message;
    final View anchor;

    PopupTextTask(LPEventTracker tracker, Activity activity, String message, View anchor) {
        this.tracker = tracker;
        this.activity = activity;
        this.message = message;
        this.anchor = anchor;
    }

    @Override
    public void run() {

        PopupWindow pop = tracker.getPopup();

        TextView text = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(layoutParams);
        text.setTextSize(12);
        text.setTextColor(Color.RED);
        text.setText(message);
        // The cast holds because getPopup always sets a LinearLayout as the content view.
        LinearLayout layout = (LinearLayout) pop.getContentView();
        layout.addView(text);

        pop.showAtLocation(anchor, Gravity.TOP, 0, 0);
        pop.setOnDismissListener(new PopupDismissListener(this));
    }
}
