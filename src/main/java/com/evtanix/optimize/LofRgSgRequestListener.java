/*
 * On click, runs a page action with ids 1 and 3630 that carries the parameter "RG_SG" through the
 * app core.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjrg;

public class LofRgSgRequestListener implements View.OnClickListener {

    final LOFjjrg page;

    public LofRgSgRequestListener(LOFjjrg page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        PageAction action = new PageAction(1, 3630);
        action.setParam(new ActionParam(0, "RG_SG"));
        AppCore.executeAction(action);
    }
}
