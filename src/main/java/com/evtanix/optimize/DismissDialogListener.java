/*
 * Click listener that only dismisses its dialog; LofConfirmDialogTask puts it on the cancel button
 * of its confirm dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final LofConfirmDialogTask task;
    final Dialog dialog;

    DismissDialogListener(LofConfirmDialogTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
