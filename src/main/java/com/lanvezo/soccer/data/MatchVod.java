/*
 * Fills a match's playback fields from a catalogue item. The item's name is read as "&"-separated
 * key=value pairs with case-insensitive keys, and the live and replay addresses come from the
 * item's channel. init returns false when the item, its channel or its name is null. Otherwise it
 * returns true, with keys that are absent keeping their defaults.
 */
package com.lanvezo.soccer.data;

import com.bcti.BCTI_Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class MatchVod {
	
	public String matchId="";
	public String live="";
	public String replay="";
	
	public String liveUrl="";
	public String replayUrl="";
	
	public long starttime=0;
	public long endtime=0;
	public long delay=0;
	/**
	 * Defaults of -1 mean no clip values were supplied.
	 */
	public int clipstart=-1;
	public int cliplength=-1;
	
	public boolean init(BCTI_Item item){
		if(item==null||item.getChannel()==null){
			return false;
		}
		String name=item.getName();
		if(name==null){
			return false;
		}
		
		// Times are read as "yyyy-MM-dd HH:mm:ss" in GMT+08:00 and stored as epoch seconds. A
		// parse failure prints the stack trace and leaves the field unchanged.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String[] par=name.split("&");
		for(int i=0;i<par.length;i++){
			String[] par1 = par[i].split("=");
			// A pair must split into exactly two parts. A value containing "=" is skipped, and so
			// is an empty value such as "delay=", because split drops trailing empty strings.
			if(par1.length!=2){
				continue;
			}
			if("matchId".equalsIgnoreCase(par1[0])){
				matchId=par1[1];
			}else if("live".equalsIgnoreCase(par1[0])){
				live=par1[1];
			}else if("replay".equalsIgnoreCase(par1[0])){
				replay=par1[1];
			}else if("delay".equalsIgnoreCase(par1[0])){
				if(par1[1]!=""){
					// A non-numeric value here throws NumberFormatException out of init.
					delay=Long.valueOf(par1[1]);
				}
			}else if("starttime".equalsIgnoreCase(par1[0])){
				try {
					starttime=df.parse(par1[1]).getTime()/1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else if("endtime".equalsIgnoreCase(par1[0])){
				try {
					endtime=df.parse(par1[1]).getTime()/1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else if("clipstart".equalsIgnoreCase(par1[0])){

				if(par1[1]!=null&&par1[1]!=""){
					clipstart=Integer.valueOf(par1[1]);
				}
			}else if("cliplength".equalsIgnoreCase(par1[0])){
				if(par1[1]!=null&&par1[1]!=""){
					cliplength=Integer.valueOf(par1[1]);
				}
			}
		}
		
		
		liveUrl=item.getChannel().getUrl1();
		replayUrl=item.getChannel().getUrl2();
		
		return true;
		
		
	}

}
