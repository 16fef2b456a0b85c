/*
 * Holds one home-versus-away match statistic and paints it as a row: a centred label, the two
 * values, and two 100-pixel bars that fill outward from the centre. The Home and Away strings
 * become numbers only through toInt. The add, getPercent1 and getPercent2 methods then rewrite
 * fHome and fAway in place, so they give meaningful results only after toInt. The draw method
 * reads only Type and the numeric fields.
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

import com.lanvezo.soccer.main.R;

public class MatchStat{
	public int fHome=0;
	public int fAway=0;
	public String Away="";
	public String Home="";
	public String Type="";
	
	public MatchStat(){
		
	}
	
	/**
	 * Creates a placeholder row whose strings are "0", so a later toInt leaves both numbers at 0
	 * instead of failing.
	 */
	public MatchStat(String type){
		Type=type;
		Home="0";
		Away="0";
		fHome=0;
		fAway=0;
	}
	
	/**
	 * Integer.valueOf throws on null or non-numeric text, and the empty catch keeps whatever was
	 * assigned before the failure. For example, Home "5" with Away null gives fHome 5 while fAway
	 * keeps its old value.
	 */
	public void toInt(){
		try{
			fHome=Integer.valueOf(Home);
			fAway=Integer.valueOf(Away);
		}catch (Exception e) {
		}
	}
	
	public void add(MatchStat stat){
		if(stat!=null){
			fHome+=stat.fHome;
			fAway+=stat.fAway;
		}
		
	}
	
	/**
	 * Converts this row into a percentage of the matching totals, side by side with integer
	 * division. For example, 45 of 60 gives 75. A zero on either side yields 0 rather than
	 * dividing.
	 */
	public void getPercent1(MatchStat stat){
		if(stat!=null){
			if(fHome!=0&&stat.fHome!=0){
				fHome=fHome*100/stat.fHome;
			}else{
				fHome=0;
			}
			
			if(fAway!=0&&stat.fAway!=0){
				fAway=fAway*100/stat.fAway;
			}else{
				fAway=0;
			}
		}
	}
	
	/**
	 * Converts this row into its share of this plus the other row, such as won against lost. For
	 * example, 12 won and 8 lost gives 1200/20 = 60. A zero sum yields 0.
	 */
	public void getPercent2(MatchStat stat){
		if(stat!=null){
			if(fHome+stat.fHome!=0){
				fHome=fHome*100/(fHome+stat.fHome);
			}else{
				fHome=0;
			}
			
			if(fAway+stat.fAway!=0){
				fAway=fAway*100/(fAway+stat.fAway);
			}else{
				fAway=0;
			}
		}
	}
	/**
	 * The label is centred in a 100-pixel column at x 110 with its baseline at y+15. The values
	 * are centred in 55-pixel columns at x 5 and x 260 with their baseline at y+30. Both bar
	 * tracks span y+20 to y+35, at x 59–159 and x 161–261.
	 */
	public void draw(Canvas canvas,Paint paint,int y,Context context){
		Typeface fontFamily=Typeface.create("Arial", Typeface.NORMAL);  
        paint.setColor(Color.BLACK);  
        paint.setTypeface(fontFamily);  
        paint.setTextSize(16);  
        float fnameWidth = paint.measureText(Type); 
		canvas.drawText(Type, 110+(100-fnameWidth)/2, y+15, paint);
		
		String strHome=String.valueOf(fHome);
		String strAway=String.valueOf(fAway);
		// These five labels belong to rows that hold percentages, so their values get a "%"
		// suffix. The same check appears in MatchStats' adapter.
		if(Type.equals("控球率")||Type.equals("传球成功率")||Type.equals("传中成功率")
				||Type.equals("抢断成功率")||Type.equals("争顶成功率")){
			strHome=strHome+"%";
			strAway=strAway+"%";
		}
        
        paint.setTextSize(20);
        fnameWidth = paint.measureText(strHome);  
		canvas.drawText(strHome, 5+(55-fnameWidth)/2, y+30, paint);
		
        

        fnameWidth = paint.measureText(strAway);  
		canvas.drawText(strAway, 260+(55-fnameWidth)/2, y+30, paint);
		
		BitmapDrawable pdLeft = (BitmapDrawable) context.getResources().getDrawable(R.drawable.progress);
        Bitmap pdsrcL=pdLeft.getBitmap();
        canvas.drawBitmap(pdsrcL, new Rect(0,0,pdsrcL.getWidth(),pdsrcL.getHeight()),
       		 new Rect(59,y+20,159,y+20+15), paint);
      
		BitmapDrawable pdRight = (BitmapDrawable) context.getResources().getDrawable(R.drawable.progress);
       Bitmap pdsrcr=pdRight.getBitmap();
       canvas.drawBitmap(pdsrcr, new Rect(0,0,pdsrcr.getWidth(),pdsrcr.getHeight()),
       		 new Rect(161,y+20,261,y+20+15), paint);
       
       // With both values zero, only the empty tracks are drawn, and no share is computed from a
       // zero total.
       if(fHome==0&&fAway==0){
     	  return;
       }
       // pdW is the home share of 100 pixels. For example, 3 against 1 gives 0.75, so the left
       // fill spans 84–159 (75 px) and the right fill spans 161–186 (25 px, the away share).
       float fT=fHome+fAway;
       float fW=fHome/fT;
       int pdW=(int) (100*fW);
       
       BitmapDrawable pdHome = (BitmapDrawable) context.getResources().getDrawable(R.drawable.progress1);
       Bitmap pdHBitmap=pdHome.getBitmap();
       
       BitmapDrawable pdAway = (BitmapDrawable) context.getResources().getDrawable(R.drawable.progress2);
       Bitmap pdABitmap=pdAway.getBitmap();
       
       // The larger side always gets the progress1 image and the smaller side gets progress2. On a
       // tie, both halves use progress1 at 50 px each.
       if(fHome>fAway){
    	   
    	   canvas.drawBitmap(pdHBitmap, new Rect(0,0,pdHBitmap.getWidth(),pdHBitmap.getHeight()),
		       		 new Rect(159-pdW,y+20,159,y+20+15), paint);
		   
		   canvas.drawBitmap(pdABitmap, new Rect(0,0,pdABitmap.getWidth(),pdABitmap.getHeight()),
		       		 new Rect(161,y+20,261-pdW,y+20+15), paint);
       }else if(fHome<fAway){
    	   canvas.drawBitmap(pdABitmap, new Rect(0,0,pdABitmap.getWidth(),pdABitmap.getHeight()),
		       		 new Rect(159-pdW,y+20,159,y+20+15), paint);
		   
		   canvas.drawBitmap(pdHBitmap, new Rect(0,0,pdHBitmap.getWidth(),pdHBitmap.getHeight()),
		       		 new Rect(161,y+20,261-pdW,y+20+15), paint);
       }else{
    	   canvas.drawBitmap(pdHBitmap, new Rect(0,0,pdHBitmap.getWidth(),pdHBitmap.getHeight()),
		       		 new Rect(159-pdW,y+20,159,y+20+15), paint);
		   
		   canvas.drawBitmap(pdHBitmap, new Rect(0,0,pdHBitmap.getWidth(),pdHBitmap.getHeight()),
		       		 new Rect(161,y+20,261-pdW,y+20+15), paint);
       }
       
	}

}
