/*
 * OK listener for LofOrderConfirmDialogTask that sends a fixed request for the page's instance and
 * then closes the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjsh;

class LofOrderSubmitListener implements View.OnClickListener {

    final LofOrderConfirmDialogTask task;
    final Dialog dialog;

    LofOrderSubmitListener(LofOrderConfirmDialogTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The page comes from the owning task, and null sends no extra parameters.
        AppCore.request(2633, 22240, LOFjjsh.getInstanceId(task.page), null);
        dialog.dismiss();
    }
}
