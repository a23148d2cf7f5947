/*
 * On click, sends a fixed request for the LOFjjsh page's instance with an extra reqtype parameter,
 * then dismisses the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjsh;

public class LofOrderRequestListener implements View.OnClickListener {

    final LOFjjsh page;
    final Dialog dialog;

    public LofOrderRequestListener(LOFjjsh page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // This is the same call as in LofOrderSubmitListener, except that it passes this parameter
        // string instead of null.
        AppCore.request(2633, 22240, LOFjjsh.getInstanceId(page), "reqtype=262144");
        dialog.dismiss();
    }
}
