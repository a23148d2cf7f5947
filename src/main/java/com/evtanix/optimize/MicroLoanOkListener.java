package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

/**
 * OK of the loan confirmation: closes the dialog and sends the loan request.
 */
class MicroLoanOkListener implements View.OnClickListener {

    final MicroLoanConfirmDialogTask task;
    final Dialog dialog;

    MicroLoanOkListener(MicroLoanConfirmDialogTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        task.loan.sendLoanRequest();
    }
}
