/*
 * Closes the given dialog when its view is clicked; a null dialog makes the click do nothing.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.ZixunZhongxinSW;

public class ZixunDismissListener implements View.OnClickListener {
	final ZixunZhongxinSW owner;
	final Dialog dialog;

	public ZixunDismissListener(ZixunZhongxinSW owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (dialog != null)
			dialog.dismiss();
	}
}
