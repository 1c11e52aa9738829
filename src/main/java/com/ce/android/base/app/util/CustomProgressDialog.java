package com.ce.android.base.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.ce.android.base.app.R;

/**
 * A small modal "please wait" dialog: a spinner and a title (the default wait message when the
 * title is null).
 */
public class CustomProgressDialog {

    private Dialog dialog;
    private Context owner;

    public CustomProgressDialog() {
    }

    public void showProgress(Context context, String title) {
        // A finishing activity can't show a window, so the call is dropped.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // A dialog belongs to the context that built it. A different context gets a new dialog,
        // and the old one is hidden first.
        if (dialog == null || owner != context) {
            hideProgress();
            owner = context;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.loading);
            // Not cancelable, so only hideProgress closes it.
            dialog.setCancelable(false);
        }
        TextView text = dialog.findViewById(R.id.tv_loading_text);
        text.setText(title != null ? title : context.getString(R.string.progress_dialog_default_message));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
