// Stand-in for the EPG SDK's programme record (no registry serves that SDK): plain data.
package com.bcti;

import java.util.List;

public class BCTI_Program {
	private final String code;
	private final int length;
	private final List<BCTI_VideoClip> videoClipList;

	public BCTI_Program(String code, int length, List<BCTI_VideoClip> videoClipList) {
		this.code = code;
		this.length = length;
		this.videoClipList = videoClipList;
	}

	public String getCode() { return code; }
	public int getLength() { return length; }
	public List<BCTI_VideoClip> getVideoClipList() { return videoClipList; }
}
