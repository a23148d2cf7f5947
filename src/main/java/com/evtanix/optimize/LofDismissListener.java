/*
 * Click listener that dismisses the dialog it was built with, whichever view was clicked, and does
 * nothing else.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjrg;

public class LofDismissListener implements View.OnClickListener {

    final LOFjjrg page;
    final Dialog dialog;

    public LofDismissListener(LOFjjrg page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
