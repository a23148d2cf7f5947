package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.evtanix.android.component.Browser;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.ConfigStore;
import com.evtanix.optimize.InstanceIdRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.NetworkClient;
import com.evtanix.optimize.OnBackActionOnTopListener;
import com.evtanix.optimize.PageAction;
import com.evtanix.optimize.PageComponent;
import com.evtanix.optimize.PushService;
import com.evtanix.optimize.RuntimeParam;

import java.util.ArrayList;

/**
 * The app's start. It loads the settings, sets up AppCore with itself as the UI, starts
 * CommunicationService and shows the page whose layout the intent extra "page" names (the
 * settings' start_page without one). Pages opened by id stack on top of it; back leaves the top one.
 */
public class Hexin extends Activity {

	public static final String EXTRA_PAGE = "page";

	/** The page ids that this part of the app opens, and the layout of each. */
	private static final SparseArray<String> PAGES = new SparseArray<String>();

	static {
		PAGES.put(2710, "page_browser");
		PAGES.put(2798, "page_browser");
		PAGES.put(2727, "page_browser");
		PAGES.put(2786, "page_zhengu_browser");
		PAGES.put(3630, "page_lof_jjrg");
	}

	private final ArrayList<View> pages = new ArrayList<View>();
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
		// A tapped push notification starts Hexin with ACCESS=PUSH and the stored message's id.
		if ("PUSH".equals(getIntent().getStringExtra("ACCESS"))) {
			PushService.getInstance().processClick(getIntent().getIntExtra("PUSH_ID", -1));
		}
	}

	/** While Hexin is in front, it is AppCore's UI and pushes show in it instead of as notifications. */
	@Override
	protected void onResume() {
		super.onResume();
		AppCore.setUiManager(this);
		PushService.getInstance().setForegroundContext(this);
	}

	@Override
	protected void onPause() {
		PushService.getInstance().clearForegroundContext();
		super.onPause();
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
	 * An action without a page id goes back; a page id of the table opens its page with the action's
	 * param; pages that this part of the app does not hold show nothing new.
	 */
	public void executeAction(PageAction action) {
		if (action.getPageId() == PageAction.NO_PAGE) {
			goBack();
		} else if (PAGES.get(action.getPageId()) != null) {
			if (page instanceof PageComponent) {
				((PageComponent) page).onBackground();
			}
			showPage(PAGES.get(action.getPageId()), action.getParam());
		} else {
			Logger.info("Hexin", "page " + action.getPageId() + " is not held here");
		}
	}

	private void showPage(String layout, RuntimeParam param) {
		page = getLayoutInflater().inflate(getResources().getIdentifier(layout, "layout", getPackageName()), null);
		pages.add(page);
		setContentView(page);
		if (page instanceof PageComponent) {
			((PageComponent) page).onPageFinishInflate();
			((PageComponent) page).parseRuntimeParam(param);
			((PageComponent) page).onForeground();
		} else if (page instanceof Browser) {
			((Browser) page).parseRuntimeParam(param);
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
		pages.remove(pages.size() - 1);
		if (pages.isEmpty()) {
			finish();
			return;
		}
		page = pages.get(pages.size() - 1);
		setContentView(page);
		if (page instanceof PageComponent) {
			((PageComponent) page).onForeground();
		}
	}
}
