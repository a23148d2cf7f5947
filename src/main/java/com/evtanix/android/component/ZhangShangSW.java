/*
 * Supplies WebPageSW with the settings key zhangshang_url, whose address it loads once its page
 * has inflated, plus a ZhangShangHandler for the page's messages and a ZhangShangDismissListener
 * for the ok button of its load-error dialog.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.optimize.ZhangShangDismissListener;
import com.evtanix.optimize.ZhangShangHandler;

/**
 * 掌上营业厅: the web page of the setting zhangshang_url.
 */
public class ZhangShangSW extends WebPageSW {

	public ZhangShangSW(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected String getUrlKey() {
		return "zhangshang_url";
	}

	protected Handler createHandler() {
		// Called once, from onFinishInflate of WebPageSW; messages 1 and 2 of the base class come
		// here.
		return new ZhangShangHandler(this, null);
	}

	protected View.OnClickListener createDismissListener(Dialog dialog) {
		return new ZhangShangDismissListener(this, dialog);
	}
}
