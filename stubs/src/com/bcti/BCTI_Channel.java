// Stand-in for the EPG SDK's channel record (no registry serves that SDK): plain data holding
// the live (url1) and replay (url2) addresses.
package com.bcti;

public class BCTI_Channel {
	private final String url1, url2;

	public BCTI_Channel(String url1, String url2) {
		this.url1 = url1;
		this.url2 = url2;
	}

	public String getUrl1() { return url1; }
	public String getUrl2() { return url2; }
}
