package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of the loan confirmation: only closes the dialog.
 */
class MicroLoanCancelListener implements View.OnClickListener {

    final MicroLoanConfirmDialogTask task1;
    final Dialog dialog;

    MicroLoanCancelListener(MicroLoanConfirmDialogTask clz, Dialog dialog) {
        this.task1 = clz;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
