/*
 * Builds the app's dialogs from one frame layout. createAlertDialog and createMessageDialog wrap
 * the message in a TextView and pass it to createViewDialog, which fills in the layout's title,
 * content and two buttons. setLabel hides any button whose label is null.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * The app's dialogs: a title, a message or a view, and the buttons cancel_btn and ok_btn, which
 * the caller wires. A button without a label is hidden.
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	public static Dialog createMessageDialog(Context context, String title, String message, String cancel, String ok) {
		TextView text = new TextView(context);
		text.setText(message);
		return createViewDialog(context, title, text, cancel, ok);
	}

	public static Dialog createAlertDialog(Context context, String title, String message, String ok) {
		// A null cancel label hides the cancel button, leaving only OK.
		return createMessageDialog(context, title, message, null, ok);
	}

	public static Dialog createViewDialog(Context context, String title, View content, String cancel, String ok) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature must run before setContentView; the layout's dialog_title stands in
		// for the window title.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_frame);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		((FrameLayout) dialog.findViewById(R.id.dialog_content)).addView(content);
		setLabel((TextView) dialog.findViewById(R.id.cancel_btn), cancel);
		setLabel((TextView) dialog.findViewById(R.id.ok_btn), ok);
		return dialog;
	}

	private static void setLabel(TextView button, String label) {
		button.setText(label);
		button.setVisibility(label == null ? View.GONE : View.VISIBLE);
	}
}
