/*
 * Row holder for an LOFjjsh list that keeps a row's position, data and view together.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjsh;

public class LofSearchItemHolder {
    public int position;
    public ListItemData data;
    public View view;

    private LofSearchItemHolder(LOFjjsh page) {
        this.page = page;
    }

    final LOFjjsh page;

    /**
     * The watcher argument is not stored; this constructor only delegates to the private one.
     */
    public LofSearchItemHolder(LOFjjsh page, LofSixDigitTextWatcher lofSixDigitTextWatcher) {
        this(page);
    }
}
