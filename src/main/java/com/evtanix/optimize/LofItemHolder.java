/*
 * Row holder for an LOFjjrg list that keeps a row's position, data and view together.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.lof.LOFjjrg;

public class LofItemHolder {

    public int position;
    public ListItemData data;
    public View view;
    final LOFjjrg page;

    private LofItemHolder(LOFjjrg page) {
        this.page = page;
    }

    /**
     * The marker is not stored; this constructor only delegates to the private one.
     */
    public LofItemHolder(LOFjjrg page, LofItemHolderMarker marker) {
        this(page);
    }
}
