/*
 * Touch listener that hides the LOFjjsh page's soft keyboard on every touch event it receives.
 */
package com.evtanix.optimize;

import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjsh;

public class LofHideKeyboardTouchListener implements View.OnTouchListener {

    final LOFjjsh page;

    public LofHideKeyboardTouchListener(LOFjjsh page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LOFjjsh.hideSoftKeyboard(page);
        // Returning false leaves the event unconsumed, so the view still gets its normal click and
        // scroll handling.
        return false;
    }
}
