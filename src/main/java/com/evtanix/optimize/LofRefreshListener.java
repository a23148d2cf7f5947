/*
 * On click, asks the LOFjjsh page to request its data again, turns on the app's waiting state and
 * closes the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjsh;

public class LofRefreshListener implements View.OnClickListener {

    final LOFjjsh page;
    final Dialog dialog;

    public LofRefreshListener(LOFjjsh page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        page.request();
        // Waiting is switched on right after the request is issued and before the dialog goes
        // away.
        AppCore.setWaiting(true);
        dialog.dismiss();
    }
}
