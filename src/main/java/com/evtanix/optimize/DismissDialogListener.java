package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel handler for LofConfirmDialogTask. It only dismisses and sends no request.
 */
class DismissDialogListener implements View.OnClickListener {

    final LofConfirmDialogTask params1;
    final Dialog dialog1;

    DismissDialogListener(LofConfirmDialogTask clz, Dialog dialog) {
        this.params1 = clz;
        this.dialog1 = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog1.dismiss();
    }
}
