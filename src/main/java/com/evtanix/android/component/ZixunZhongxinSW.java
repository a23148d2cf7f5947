/*
 * Supplies WebPageSW with the settings key zixun_url, whose address it loads once its page has
 * inflated, plus a ZixunHandler for the page's messages and a ZixunDismissListener for the ok
 * button of its load-error dialog.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.optimize.ZixunDismissListener;
import com.evtanix.optimize.ZixunHandler;

/**
 * 资讯中心: the web page of the setting zixun_url.
 */
public class ZixunZhongxinSW extends WebPageSW {

	public ZixunZhongxinSW(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected String getUrlKey() {
		return "zixun_url";
	}

	protected Handler createHandler() {
		// Called once, from onFinishInflate of WebPageSW; messages 1 and 2 of the base class come
		// here.
		return new ZixunHandler(this, null);
	}

	protected View.OnClickListener createDismissListener(Dialog dialog) {
		return new ZixunDismissListener(this, dialog);
	}
}
