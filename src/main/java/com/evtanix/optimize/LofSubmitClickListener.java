/*
 * OK listener for LofConfirmDialogTask that sends the commit request for the LOFjjrg page with no
 * extra parameters and then closes the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjrg;

class LofSubmitClickListener implements View.OnClickListener {

    final LofConfirmDialogTask task;
    final Dialog dialog;

    LofSubmitClickListener(LofConfirmDialogTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The commit page id is read at click time, so a switch made by LofMessageHandler case 8
        // while the dialog is open changes the target.
        AppCore.request(2633, LOFjjrg.getCommitPageId(task.page), LOFjjrg.getInstanceId(task.page), null);
        dialog.dismiss();
    }
}
