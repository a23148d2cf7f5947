package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the views that the trading pages put in their dialogs.
 */
public class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinearLayout(Context context) {
        super(context);
    }
}
