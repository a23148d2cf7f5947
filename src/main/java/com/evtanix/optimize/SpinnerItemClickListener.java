package com.evtanix.optimize;

import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * Told which row of a HexinSpinnerExpandView was tapped; inCondition is 1 for a row of the list.
 */
public interface SpinnerItemClickListener {

	void onHexinSpinnerItemClick(AdapterView parent, LinearLayout itemLayout, int position, long rowid, int inCondition);
}
