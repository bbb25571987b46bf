/*
 * Builds and shows a non-cancelable AlertDialog from values collected by chained setters. With a
 * DialogCallback it shows confirm and cancel buttons; with only a DialogAction it shows a single
 * confirm button. Button texts left null fall back to the lp_confirm and lp_cancel string
 * resources. show must come after the setters, since it reads the fields only then, and dismiss
 * acts on the dialog it made last.
 */
package com.lp.lpsdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lp.lpsdk.util.ResourceUtils;

/**
 * SDK 提示对话框：确认/取消两个按钮（DialogCallback），或只有一个确认按钮（DialogAction）
 */
public class AlertBuilder {

    /**
     * 确认与取消的回调
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * 唯一按钮的动作
     */
    public interface DialogAction {
        void onConfirm();
    }

    private final Activity activity;
    private String message;
    private View view;
    private String positiveText;
    private String negativeText;
    private DialogCallback callback;
    private DialogAction action;
    /**
     * Set by show and null until then, so dismiss before show does nothing.
     */
    private AlertDialog dialog;

    public AlertBuilder(Activity activity) {
        this.activity = activity;
    }

    public AlertBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public AlertBuilder setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置按钮文字：先取消，后确认
     */
    public AlertBuilder setButtons(String negativeText, String positiveText, DialogCallback callback) {
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        return setCallback(callback);
    }

    public AlertBuilder setPositiveAction(String positiveText, DialogAction action) {
        this.positiveText = positiveText;
        this.action = action;
        return this;
    }

    public AlertBuilder setPositiveAction(DialogAction action) {
        // A null text makes show use the lp_confirm resource.
        return setPositiveAction(null, action);
    }

    public AlertBuilder setAction(DialogAction action) {
        return setPositiveAction(action);
    }

    public AlertBuilder show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(positiveText != null ? positiveText : ResourceUtils.getStringByName(activity, "lp_confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // When both a callback and an action are set, only the callback's
                                // onConfirm runs.
                                if (callback != null) {
                                    callback.onConfirm();
                                } else if (action != null) {
                                    action.onConfirm();
                                }
                            }
                        });
        // The cancel button exists only with a callback, so an action-only dialog has one button.
        if (callback != null) {
            builder.setNegativeButton(negativeText != null ? negativeText : ResourceUtils.getStringByName(activity, "lp_cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            callback.onCancel();
                        }
                    });
        }
        // Each call builds a new dialog, and only the latest is kept for dismiss.
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
