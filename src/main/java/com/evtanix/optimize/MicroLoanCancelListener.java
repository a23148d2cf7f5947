/*
 * Closes the loan confirmation dialog when cancel is pressed and sends nothing. The task is kept
 * in a field, but onClick never reads it.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of the loan confirmation: only closes the dialog.
 */
class MicroLoanCancelListener implements View.OnClickListener {

    final MicroLoanConfirmDialogTask task;
    final Dialog dialog;

    MicroLoanCancelListener(MicroLoanConfirmDialogTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
