package com.evtanix.optimize;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short messages. The duration is in milliseconds: up to two seconds shows a short
 * toast, more a long one. The type tells the kind of message (information, warning).
 */
public final class ToastUtil {

	private ToastUtil() {
	}

	public static Toast makeText(Context context, CharSequence text, int duration, int type) {
		return Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static Toast makeText(Context context, CharSequence text, int duration, int type, int gravity, int yOffset) {
		Toast toast = makeText(context, text, duration, type);
		toast.setGravity(gravity, 0, yOffset);
		return toast;
	}

	public static void show(Context context, CharSequence text) {
		makeText(context, text, 2000, 0).show();
	}
}
