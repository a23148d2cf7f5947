/*
 * Click listener that only dismisses its dialog; LofOrderConfirmDialogTask puts it on the cancel
 * button.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

class LofOrderCancelListener implements View.OnClickListener {

    final LofOrderConfirmDialogTask task;
    final Dialog dialog;

    LofOrderCancelListener(LofOrderConfirmDialogTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
