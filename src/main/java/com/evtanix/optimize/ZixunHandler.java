/*
 * Lets messages drive the owner's web view. Message 2 stores a url in the owner and message 1
 * loads the stored url, so a url must be stored before a reload has any effect.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.ZixunZhongxinSW;

public class ZixunHandler extends Handler {
	final ZixunZhongxinSW owner;

	private ZixunHandler(ZixunZhongxinSW owner) {
		this.owner = owner;
	}

	public ZixunHandler(ZixunZhongxinSW owner, ZixunDismissListener listener) {
		this(owner);
	}

	// 1: reload the stored url, 2: store the url carried by the message
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Nothing loads while the stored url is null.
			if (ZixunZhongxinSW.getUrl(owner) != null)
				ZixunZhongxinSW.getWebView(owner).loadUrl(ZixunZhongxinSW.getUrl(owner));
			break;

		case 2:
			ZixunZhongxinSW.setUrl(owner, (String) msg.obj);
			break;

		default:
			break;
		}
	}
}
