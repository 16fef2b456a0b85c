// Stand-in for the EPG SDK's item record (no registry serves that SDK): plain data that
// com.lanvezo.soccer.epg.EpgServer fills from the EPG server's answers.
package com.bcti;

public class BCTI_Item {
	private final String code, name, icon, desc, startTime;
	private final BCTI_Program program;
	private final BCTI_Channel channel;

	public BCTI_Item(String code, String name, String icon, String desc, String startTime,
			BCTI_Program program, BCTI_Channel channel) {
		this.code = code;
		this.name = name;
		this.icon = icon;
		this.desc = desc;
		this.startTime = startTime;
		this.program = program;
		this.channel = channel;
	}

	public String getCode() { return code; }
	public String getName() { return name; }
	public String getIcon() { return icon; }
	public String getDesc() { return desc; }
	public String getStartTime() { return startTime; }
	public BCTI_Program getProgram() { return program; }
	public BCTI_Channel getChannel() { return channel; }
}
