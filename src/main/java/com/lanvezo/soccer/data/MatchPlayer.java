/*
 * Holds one player's lineup strings, each defaulting to "", and draws the name at x, y as black
 * 16-pixel Arial text with a position label in front; the paint p keeps that color, typeface and
 * size after the call.
 */
package com.lanvezo.soccer.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class MatchPlayer {

	public String Name ="";
	public String PlayerRef ="";
	public String Position ="";
	public String ShirtNumber ="";
	public String Status ="";

	public void draw(Canvas canvas,Paint p,int x, int y, String pos){
		Typeface font = Typeface.create("Arial",Typeface.NORMAL);
		p.setColor(Color.BLACK);
		p.setTypeface(font);
		p.setTextSize(16F);
		// A goalkeeper always gets the label, whatever pos is.
		if(Position.equalsIgnoreCase("Goalkeeper")){
			canvas.drawText("门将:"+Name, x, y, p);
		}else if(Position.equalsIgnoreCase("Defender")){
			// For other players, when pos equals Position exactly (case-sensitive), the label is
			// replaced by blank spaces; for example, passing "Defender" for a second defender
			// lines its name up under the first without repeating the label. Positions that match
			// none of the names get the last label.
			if(pos.equals(Position))
				canvas.drawText("         "+Name, x, y, p);
			else
				canvas.drawText("后卫:"+Name, x, y, p);
		}else if(Position.equalsIgnoreCase("Midfielder")){
			if(pos.equals(Position))
				canvas.drawText("         "+Name, x, y, p);
			else
				canvas.drawText("中场:"+Name, x, y, p);
		}else if(Position.equalsIgnoreCase("Striker")){
			if(pos.equals(Position))
				canvas.drawText("         "+Name, x, y, p);
			else
				canvas.drawText("前锋:"+Name, x, y, p);
		}else {
			if(pos.equals(Position))
				canvas.drawText("         "+Name, x, y, p);
			else
				canvas.drawText("替补:"+Name, x, y, p);
		}
	}
}
