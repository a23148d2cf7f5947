package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel handler for LofOrderConfirmDialogTask. It only dismisses and sends no request.
 */
class LofOrderCancelListener implements View.OnClickListener {

    final LofOrderConfirmDialogTask lofOrderConfirmDialog;
    final Dialog dialog1;

    LofOrderCancelListener(LofOrderConfirmDialogTask clz, Dialog dialog) {
        this.lofOrderConfirmDialog = clz;
        this.dialog1 = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog1.dismiss();
    }
}
