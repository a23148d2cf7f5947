package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqPrepay;

/**
 * OK of the prepay send dialog: closes it and sends the selected orders' entrusts.
 */
public class PrepayDialogOkListener implements View.OnClickListener {

    final RzrqPrepay page;
    final Dialog dialog;

    public PrepayDialogOkListener(RzrqPrepay page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        RzrqPrepay.callSubmitEntrust(page);
    }
}
