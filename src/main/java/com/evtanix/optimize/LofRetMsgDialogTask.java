/*
 * Runnable that shows the LOFjjsh page's return message and message id in a dialog; both are read
 * when it runs.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.lof.LOFjjsh;

public class LofRetMsgDialogTask implements Runnable {

    final LOFjjsh page;

    public LofRetMsgDialogTask(LOFjjsh page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.showRetMsgDialog(LOFjjsh.getRetMsg(page), LOFjjsh.getRetMsgId(page));
    }
}
