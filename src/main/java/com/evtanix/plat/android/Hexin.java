package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.ConfigStore;
import com.evtanix.optimize.InstanceIdRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.NetworkClient;
import com.evtanix.optimize.OnBackActionOnTopListener;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.PageComponent;
import com.evtanix.optimize.RuntimeParam;

/**
 * The app's start. It loads the settings, sets up AppCore with itself as the UI, starts
 * CommunicationService and shows the page whose layout the intent extra "page" names (the
 * settings' start_page without one).
 */
public class Hexin extends Activity {

	public static final String EXTRA_PAGE = "page";

	private View page;
	private OnBackActionOnTopListener onBackActionOnTopListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigStore store = new ConfigStore(this);
		AppCore.init(this, store);
		startService(new Intent(this, CommunicationService.class));
		String page = getIntent().getStringExtra(EXTRA_PAGE);
		showPage(page != null ? page : store.getString("start_page"), null);
	}

	public Hexin getActivity() {
		return this;
	}

	public void setOnBackActionOnTopListener(OnBackActionOnTopListener listener) {
		onBackActionOnTopListener = listener;
	}

	public void removeOnBackActionOnTopListener() {
		onBackActionOnTopListener = null;
	}

	@Override
	public void onBackPressed() {
		if (onBackActionOnTopListener != null && onBackActionOnTopListener.onBackAction()) {
			return;
		}
		goBack();
	}

	/**
	 * An action without a page id goes back; pages that this part of the app does not hold show
	 * nothing new.
	 */
	public void executeAction(PageAction action) {
		if (action.getPageId() == PageAction.NO_PAGE) {
			goBack();
		} else {
			Logger.info("Hexin", "page " + action.getPageId() + " is not held here");
		}
	}

	private void showPage(String layout, RuntimeParam param) {
		page = getLayoutInflater().inflate(getResources().getIdentifier(layout, "layout", getPackageName()), null);
		setContentView(page);
		if (page instanceof PageComponent) {
			((PageComponent) page).onPageFinishInflate();
			((PageComponent) page).parseRuntimeParam(param);
			((PageComponent) page).onForeground();
		}
		if (page instanceof NetworkClient) {
			((NetworkClient) page).request();
		}
	}

	private void goBack() {
		if (page instanceof PageComponent) {
			((PageComponent) page).onBackground();
			((PageComponent) page).onRemove();
		}
		if (page instanceof NetworkClient) {
			InstanceIdRegistry.remove((NetworkClient) page);
		}
		finish();
	}
}
