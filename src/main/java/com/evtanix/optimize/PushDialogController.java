package com.evtanix.optimize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * Shows a push inside the app: a dialog with the message whose OK opens it.
 */
public class PushDialogController {

	private final Context context;

	public PushDialogController(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Shows the dialog on the UI thread; false when there is no text or the screen is closing.
	 */
	public boolean show(final String content, final int id) {
		if (content == null || content.length() == 0
				|| (context instanceof Activity && ((Activity) context).isFinishing())) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				final Dialog dialog = DialogFactory.createMessageDialog(context,
						context.getString(R.string.push_notification_title), content,
						context.getString(R.string.button_cancel), context.getString(R.string.button_ok));
				dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						PushService.getInstance().processClick(id);
					}
				});
				dialog.show();
			}
		});
		return true;
	}
}
