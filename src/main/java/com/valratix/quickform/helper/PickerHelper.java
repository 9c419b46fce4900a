package com.valratix.quickform.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 弹出选择框
 */
public class PickerHelper {

    /**
     * 选择框的回调
     */
    public interface OnAlertSelectId {
        /**
         * @param requestCode the code given to showAlert
         * @param which       index of the chosen item; the exit row, when shown, is items.length
         */
        void onClick(int requestCode, int which);
    }

    /**
     * Shows the items as a list; an exit text adds one last row after them. Title and exit may
     * be empty. Back or a touch outside cancels.
     */
    public static Dialog showAlert(final Context context, final String title, final String[] items, final int requestCode,
                                   final String exit, final OnAlertSelectId alertDo, DialogInterface.OnCancelListener cancelListener) {
        final String[] rows;
        if (TextUtils.isEmpty(exit)) {
            rows = items;
        } else {
            rows = new String[items.length + 1];
            System.arraycopy(items, 0, rows, 0, items.length);
            rows[items.length] = exit;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(rows, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDo != null) {
                    alertDo.onClick(requestCode, which);
                }
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(cancelListener);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Shows view (e.g. a wheel) with OK and cancel buttons. OK hands view itself to listener;
     * cancel, back and a touch outside go to cancelListener.
     */
    public static Dialog showAlert(final Context context, final View view, final View.OnClickListener listener,
                                   DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(cancelListener);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
