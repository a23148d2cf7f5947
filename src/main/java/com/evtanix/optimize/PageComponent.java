package com.evtanix.optimize;

import android.view.MenuItem;

/**
 * A page that Hexin shows. Hexin calls onPageFinishInflate, parseRuntimeParam and onForeground
 * when the page is shown, onBackground and onRemove when it is left.
 */
public interface PageComponent {

	void onPageFinishInflate();

	void onBackground();

	void onForeground();

	void onRemove();

	void onActivity();

	void lock();

	void unlock();

	void parseRuntimeParam(RuntimeParam param);

	TitleStruct getTitleStruct();

	boolean getBottomVisiable();

	boolean onMenuItemSelected(MenuItem item);
}
