package com.evtanix.optimize;

import java.util.HashMap;

/**
 * A reply of control values: each control id of the request page carries one text.
 */
public class CtrlDataReply extends ResponseStruct {

	private final HashMap ctrls;

	public CtrlDataReply(HashMap ctrls) {
		this.ctrls = ctrls;
	}

	/** The text of the control, or null when the reply does not carry it. */
	public String getCtrlContent(int ctrlId) {
		return (String) ctrls.get(Integer.valueOf(ctrlId));
	}
}
