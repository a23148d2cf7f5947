/*
 * Touch listener for the product list in the loan confirmation dialog; it lets the list handle its
 * own scroll gestures.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evtanix.plat.android.ShanxiSecurity.R;

class MicroLoanTouchListener implements View.OnTouchListener {

    final MicroLoanConfirmDialogTask task;
    final Dialog dialog;

    MicroLoanTouchListener(MicroLoanConfirmDialogTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 列表滑动时不让外层ScrollView拦截触摸事件
        ((ScrollView) dialog.findViewById(R.id.sv)).requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event to the list's own handling, so it still scrolls and
        // takes clicks.
        return false;
    }
}
