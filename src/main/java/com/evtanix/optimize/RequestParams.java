package com.evtanix.optimize;

/**
 * A request's control values, written as the server reads them: ctrlcount, then ctrlid_i and
 * ctrlvalue_i for each key and its value.
 */
public class RequestParams {

	private final int[] keys;
	private final String[] values;

	private RequestParams(int[] keys, String[] values) {
		this.keys = keys;
		this.values = values;
	}

	public static RequestParams build(int[] keys, String[] values) {
		return new RequestParams(keys, values);
	}

	public String toRequestString() {
		StringBuilder text = new StringBuilder("ctrlcount=" + keys.length);
		for (int i = 0; i < keys.length; i++) {
			text.append("\nctrlid_").append(i).append('=').append(keys[i]).append("\nctrlvalue_").append(i).append('=').append(values[i]);
		}
		return text.toString();
	}
}
