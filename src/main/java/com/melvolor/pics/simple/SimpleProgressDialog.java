package com.melvolor.pics.simple;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import android.support.annotation.NonNull;

/**
 * An indeterminate, cancelable progress dialog without title or message.
 */
public final class SimpleProgressDialog {

    private SimpleProgressDialog() {
    }

    /**
     * Shows the dialog and returns it. Cancelling it (back key) calls the given listener.
     */
    @NonNull
    public static Dialog show(@NonNull final Context context, final DialogInterface.OnCancelListener onCancelListener) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
        return dialog;
    }
}
