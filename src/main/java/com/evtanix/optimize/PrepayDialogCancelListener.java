package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqPrepay;

/**
 * Cancel of the prepay send dialog: closes it and sends nothing.
 */
public class PrepayDialogCancelListener implements View.OnClickListener {

    final RzrqPrepay page;
    final Dialog dialog;

    public PrepayDialogCancelListener(RzrqPrepay page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
