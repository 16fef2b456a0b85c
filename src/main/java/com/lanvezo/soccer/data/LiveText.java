/*
 * Turns one JSON live-commentary object into string fields plus an event code t. The constructor
 * looks up each key with findValue, which also searches nested objects and takes the first match.
 * When a key is absent, the field keeps its empty-string default. The type string is then sorted
 * by substring into one of the static codes, with 0 meaning no recognised category.
 */
package com.lanvezo.soccer.data;

import org.codehaus.jackson.JsonNode;

public class LiveText {

	//event: 文本信息
	//eventId: 文本ID 
	//id:  比赛ID
	//minute: 当前比赛时间（分钟数） 
	//period: 当前比赛时间的（期间）     
	//second: 当前比赛时间（秒数） 
	//team: 事件发生的球队   
	//timestamp：事件发时间 
	//type：文本类型
	
	public static   int start=1;
	public static   int goal=2;
	public static   int shot=3;
	public static   int sub=4;	
	public static   int yellow=5;
	public static   int red=6;
	
	public  String end_time="";
	public  String event="";
	public  String eventId="";
	public  String mid="";
	public  String minute="";
	public  String period="";
	public  String second="";
	public  String team="";
	public  String timestamp="";
	public  String type="";
	/**
	 * 0 when type is null or unmatched; otherwise one of the codes above, set at the end of the
	 * constructor.
	 */
	public  int t=0;
	
	public LiveText(JsonNode rootnode){
		if(rootnode != null)
		{
			  JsonNode textNode =null;
			  
			  // getTextValue returns null for a non-text node, so a numeric value replaces the
			  // default with null.
			  textNode= rootnode.findValue("end_time");
			  if( textNode != null) end_time = textNode.getTextValue();
			  
			  textNode= rootnode.findValue("event");
			  if( textNode != null) event = textNode.getTextValue();

			  textNode= rootnode.findValue("eventId");
			  if( textNode != null)eventId = textNode.getTextValue();
			  
			  textNode= rootnode.findValue("id");
			  if( textNode != null)mid = textNode.getTextValue();
			  
			  textNode= rootnode.findValue("minute");
			  if( textNode != null)minute = textNode.getTextValue();

			  textNode= rootnode.findValue("period");
			  if( textNode != null)period = textNode.getTextValue();
			  
			  textNode= rootnode.findValue("second");
			  if( textNode != null)second = textNode.getTextValue();			  
			  
			  textNode= rootnode.findValue("team");
			  if( textNode != null)team = textNode.getTextValue();			  
			  
			  textNode= rootnode.findValue("timestamp");
			  if( textNode != null)timestamp = textNode.getTextValue();			  				  
			  
			  textNode= rootnode.findValue("type");
			  if( textNode != null)type = textNode.getTextValue();

				t=0;
				// Checks run in order and the first match wins. "start" must match exactly. Any
				// type containing "end" becomes start, unless it also contains "delay" (then it
				// stays 0), and it never reaches the later tests. A type containing both "yellow"
				// and "red" gets yellow.
				if (type!=null){
					if (type.equals("start")) {
						t=start;
					}else if (type.contains("end")){
						if (!type.contains("delay")) t=start;						
					}else if (type.contains("goal")){
						t=goal;	
					}else if (type.contains("attempt")){
						t=shot;
					}else if (type.contains("miss")){
						t=shot;
					}else if (type.contains("post")){
						t=shot;
					}else if (type.contains("sub")){
						t=sub;
					}	else if (type.contains("yellow")){
						t=yellow;
					}	else if (type.contains("red")){
						t=red;
					}							
				}
		}
	}	
	
}
