/*
 * Holds one match's teams, scores, period and crest drawable ids, and draws the match header strip
 * that Lineup.draw places under its logo. draw centres each text item in a fixed column of a
 * 320-pixel layout by measuring it and offsetting it by half the spare width. It returns the
 * strip's height so the caller can continue drawing below it.
 */
package com.lanvezo.soccer.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

public class MatchElement {
	/**
	 * preiod must be non-null for draw; city and venue default to null and draw does not read
	 * them.
	 */
	public String uid="", date="", preiod="", city, venue;
	public String homescore="", visitscore="";
	/**
	 * Drawable resource ids; draw shows both crests only when homeref is positive, and then uses
	 * visitref as well.
	 */
	public int homeref=0, visitref=0;
	public String homename="", visitname="";
	public boolean blive=false;
	public boolean breplay=false;
	public String homeId="";
	
	public MatchElement()
	{		
	}
	
	public MatchElement(String uid, String date, String preiod, String hscore, String hn, int hr, String vscore, String vn, int vr)
	{
		this.uid=uid;
		this.date=date;
		this.preiod=preiod;
		this.homename=hn;
		this.homescore=hscore;
		this.homeref=hr;		
		this.visitname=vn;
		this.visitscore=vscore;
		this.visitref=vr;
	}

	public int draw(Canvas canvas,Paint p,Context context,int y)
	{
		//logo
		if (homeref>0)
		{
		BitmapDrawable bd=(BitmapDrawable)context.getResources().getDrawable(homeref);			
		Bitmap bmp=bd.getBitmap();
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(10, y+3, 74, y+67), p);
		BitmapDrawable visitBd=(BitmapDrawable)context.getResources().getDrawable(visitref);			
		bmp=visitBd.getBitmap();
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(246, y+3, 310, y+67), p);
		}
		
		Typeface font=Typeface.create("Arial", Typeface.NORMAL);
		p.setColor(Color.BLACK);
		p.setTypeface(font);
		//画队名
		p.setTextSize(12);
		float width=p.measureText(homename);    	
		// Example: a name 40 px wide in the 84 px column starts at (84-40)/2 = 22; the away column
		// is the same shifted right by 236.
		canvas.drawText(homename, (84-width)/2.0f, y+79, p);
		width=p.measureText(visitname);    	
		canvas.drawText(visitname, 236+(84-width)/2.0f, y+79, p);
		//画VS
		p.setTextSize(30);
		width=p.measureText("VS");    	
		canvas.drawText("VS", 120+(80-width)/2.0f, y+41, p);
		
		// Default label for any period not matched below.
		String text="比赛中";
		if (preiod.equalsIgnoreCase("PreMatch"))
			text="未开始";
		else if (preiod.equalsIgnoreCase("FirstHalf"))
			text="上半场";
		else if (preiod.equalsIgnoreCase("HalfTime"))
			text="中场休息";
		else if (preiod.equalsIgnoreCase("SecondHalf"))
			text="下半场";
		else if (preiod.equalsIgnoreCase("ExtraFirstHalf"))
			text="加时上半";
		else if (preiod.equalsIgnoreCase("ExtraSecondHalf"))
			text="加时下半";
		else if (preiod.equalsIgnoreCase("ShootOut"))
			text="互射点球";
		else if (preiod.equalsIgnoreCase("FullTime"))
			text="比赛结束";
		else if (preiod.equalsIgnoreCase("Postponed"))
			text="比赛延期";
		else if (preiod.equalsIgnoreCase("Abandoned"))
			text="比赛中断";
		
		p.setTextSize(16);
		width=p.measureText(text);
		canvas.drawText(text, 125+(70-width)/2.0f, y+64, p);
		
		//画比分		
		p.setTextSize(30);
		p.setColor(0xffff9c00);

		width=p.measureText(homescore);    	
		canvas.drawText(homescore, 82+(35-width)/2.0f, y+47, p);
		width=p.measureText(visitscore);    	
		canvas.drawText(visitscore, 203+(35-width)/2.0f, y+47, p);
		
		// A fixed height whatever the content; the paint is left at size 30 in the score colour,
		// which the caller resets.
		return 84;
	}
	
}
