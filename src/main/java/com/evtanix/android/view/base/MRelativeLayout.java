package com.evtanix.android.view.base;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.optimize.CtrlDataReply;
import com.evtanix.optimize.InstanceIdException;
import com.evtanix.optimize.InstanceIdRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.NetworkClient;
import com.evtanix.optimize.PageComponent;
import com.evtanix.optimize.ResponseStruct;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TextResponse;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * Base of the trading pages: a page that Hexin shows and a client of the server link. initRequest
 * sets the frame id that the page's requests carry; replies reach handleCtrlDataReply and
 * handleTextDataReply on the UI thread.
 */
public abstract class MRelativeLayout extends RelativeLayout implements PageComponent, NetworkClient {

	protected int FRAME_ID;

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRequest();
	}

	public abstract void initRequest();

	public int getInstanceId() {
		try {
			return InstanceIdRegistry.getId(this);
		} catch (InstanceIdException e) {
			Logger.error("MRelativeLayout", e.getMessage());
			return -1;
		}
	}

	public void receive(final ResponseStruct response) {
		post(new Runnable() {
			public void run() {
				if (response instanceof CtrlDataReply) {
					handleCtrlDataReply((CtrlDataReply) response);
				} else if (response instanceof TextResponse && !handleTextDataReply((TextResponse) response)) {
					// A text reply that the page leaves unconsumed is shown as a notice.
					new AlertDialog.Builder(getContext()).setTitle(((TextResponse) response).getTitle())
							.setMessage(((TextResponse) response).getContent()).setPositiveButton(R.string.button_ok, null).show();
				}
			}
		});
	}

	public void handleCtrlDataReply(CtrlDataReply reply) {
	}

	/** Returns whether the page consumed the reply. */
	public boolean handleTextDataReply(TextResponse reply) {
		return false;
	}

	public void request() {
	}

	public void onPageFinishInflate() {
	}

	public void onBackground() {
	}

	public void onForeground() {
	}

	public void onRemove() {
	}

	public void onActivity() {
	}

	public void lock() {
	}

	public void unlock() {
	}

	public void parseRuntimeParam(RuntimeParam param) {
	}

	public TitleStruct getTitleStruct() {
		return null;
	}

	public boolean getBottomVisiable() {
		return true;
	}

	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
}
