package com.evtanix.android.component.ad;

/**
 * One page of the ad pager: a remote image address, or a local image file whose name carries the
 * link after '#', and the link that a tap opens.
 */
public class ADImagePath {

	public String path;
	public String nativePath;
	public String link;

	public ADImagePath(String path, String nativePath, String link) {
		this.path = path;
		this.nativePath = nativePath;
		this.link = link;
	}
}
