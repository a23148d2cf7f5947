package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

/**
 * OK of the loan confirmation: closes the dialog and sends the loan request.
 */
class MicroLoanOkListener implements View.OnClickListener {

    final MicroLoanConfirmDialogTask task1;
    final Dialog dialog;

    MicroLoanOkListener(MicroLoanConfirmDialogTask clz, Dialog dialog) {
        this.task1 = clz;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        task1.loan.sendLoanRequest();
    }
}
