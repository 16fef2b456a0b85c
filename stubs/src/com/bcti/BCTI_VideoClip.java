// Stand-in for the EPG SDK's video clip record (no registry serves that SDK): plain data.
package com.bcti;

public class BCTI_VideoClip {
	private final String videoCode;

	public BCTI_VideoClip(String videoCode) {
		this.videoCode = videoCode;
	}

	public String getVideoCode() { return videoCode; }
}
