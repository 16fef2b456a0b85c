/*
 * Plain holder for one match event's string fields, all defaulting to empty strings.
 */
package com.lanvezo.soccer.data;

public class MatchEvent {
	public String AssistName="", OffName="", OnName="", Reason="", RefName="", cardType="", eventTime="", eventTimeStamp="";
	public String playerAssist="", playerRef="", subOff="", subOn="", type="",teamId="",teamName="",shortName="";
	
	public MatchEvent()
	{	
	}
	
	/**
	 * Copies all sixteen fields from e, which must be non-null; the copy shares the same immutable
	 * String objects.
	 */
	public MatchEvent(MatchEvent e)
	{	
		this.AssistName=e.AssistName;
		this.OffName=e.OffName;
		this.OnName=e.OnName;
		this.Reason=e.Reason;
		this.RefName=e.RefName;
		this.cardType=e.cardType;
		this.eventTime=e.eventTime;
		this.eventTimeStamp=e.eventTimeStamp;
		this.playerAssist=e.playerAssist;
		this.playerRef=e.playerRef;
		this.subOff=e.subOff;
		this.subOn=e.subOn;
		this.type=e.type;
		this.teamId=e.teamId;
		this.teamName=e.teamName;
		this.shortName=e.shortName;
	}
}
