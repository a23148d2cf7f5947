package com.evtanix.optimize;

/**
 * What a page asks of the title bar.
 */
public class TitleStruct {

	private boolean visible = true;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
