package com.evtanix.optimize;

/**
 * The names of the ad positions that click statistics report.
 */
public final class AdStatConstants {

	public static final String[] positions = { "首页轮播" };

	private AdStatConstants() {
	}
}
