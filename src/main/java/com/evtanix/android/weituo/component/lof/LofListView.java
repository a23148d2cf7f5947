package com.evtanix.android.weituo.component.lof;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list with one header line, replaced whenever a new table comes.
 */
public class LofListView extends ListView {

    private View header;

    public LofListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListHeader(View view) {
        if (header != null) {
            removeHeaderView(header);
        }
        header = view;
        addHeaderView(view, null, false);
    }
}
