/*
 * Runnable that hides the soft keyboard for the window holding the given view on an LOFjjrg page.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.weituo.component.lof.LOFjjrg;

public class LofHideKeyboardTask implements Runnable {

    final LOFjjrg page;
    final View view;

    public LofHideKeyboardTask(LOFjjrg page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) page.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps a keyboard open if it was shown with SHOW_FORCED. A view that is
        // not attached has no window token, and then nothing is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
