/*
 * Keeps at most one non-cancellable progress dialog in a static field. show dismisses the previous
 * dialog before creating a new one, and dismiss closes the dialog if it is showing and always
 * clears the field.
 */
package com.elronor.rpapp.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的对话框，同一时间只显示一个
 */
public class LoadDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String text) {
        dismiss(context);
        dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
