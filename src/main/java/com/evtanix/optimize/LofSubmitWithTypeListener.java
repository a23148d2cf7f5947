/*
 * On click, sends the LOFjjrg page's commit request with an extra reqtype parameter, then
 * dismisses the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjrg;

public class LofSubmitWithTypeListener implements View.OnClickListener {

    final LOFjjrg page;
    final Dialog dialog;

    public LofSubmitWithTypeListener(LOFjjrg page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The commit page id is read at click time, so it follows any mode switch the page made
        // before the click.
        AppCore.request(2633, LOFjjrg.getCommitPageId(page), LOFjjrg.getInstanceId(page), "reqtype=262144");
        dialog.dismiss();
    }
}
