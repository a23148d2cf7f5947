/*
 * Runnable that builds and shows a two-button confirm dialog on an LOFjjrg page with the given
 * title and message. Cancel only dismisses it, while OK sends the commit request through
 * LofSubmitClickListener and then dismisses. It creates and shows views, so it has to run on the
 * UI thread.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.android.weituo.component.lof.LOFjjrg;
import com.evtanix.plat.android.ShanxiSecurity.R;

public class LofConfirmDialogTask implements Runnable {

    final LOFjjrg page;
    final String title;
    final String message;

    public LofConfirmDialogTask(LOFjjrg page, String title, String message) {
        this.page = page;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        String ok = page.getResources().getString(R.string.label_ok_key);
        String cancel = page.getResources().getString(R.string.button_cancel);
        // The layout the factory returns must contain cancel_btn and ok_btn Buttons, or the
        // lookups and casts below fail.
        Dialog dialog = DialogFactory.createMessageDialog(page.getContext(), title, message, cancel, ok);
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new DismissDialogListener(this, dialog));
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new LofSubmitClickListener(this, dialog));
        dialog.show();
    }
}
