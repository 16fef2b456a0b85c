/*
 * Holds home and away match lineups parsed from an XML stream, publishes them, and shows them two
 * ways: drawn onto a Canvas as a fixed-size lineup image, and listed as bench rows through the
 * inner BaseAdapter. parse fills staging lists only, and parseOK must follow it. parseOK copies
 * the staged players into the live lists, splits out substitutes, notifies the HeadCallBack and
 * refreshes the adapter. A failed or home-empty parse leaves the previously published lineup in
 * place because parseOK returns early. draw reads the live lists and delegates the header strip to
 * MatchElement.draw, while clear empties every list.
 */
package com.lanvezo.soccer.data;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.soccer.main.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Lineup {
	/**
	 * Overwritten by every getView call, so it refers only to the most recently bound row.
	 */
	public ViewHold viewHolder;
	private String TAG="Lineup";
	/**
	 * Published lists read by draw, hasLineup and the callback; parseOK and clear empty and refill
	 * them in place, so references already handed out stay the same objects.
	 */
	private List<MatchPlayer> lineupH=null;
	/**
	 * Staging lists written by parse; they are null after a null stream or a parse failure, which
	 * makes parseOK skip publishing.
	 */
	private List<MatchPlayer> tempLineupH=null;
	private List<MatchPlayer> lineupA=null;
	private List<MatchPlayer> tempLineupA=null;	
	/**
	 * Players from the published lineup whose Position is Substitute, compared ignoring case;
	 * those players also stay in lineupH or lineupA.
	 */
	private List<MatchPlayer> benchH=null;
	private List<MatchPlayer> benchA=null;
    private Activity activity;
    
    public LineupAdapter lineupAdapter; 	
	private HeadCallBack headCallBack;
	/**
	 * Receives the live published lists, not copies, after each successful parseOK; the next
	 * parseOK or clear empties them.
	 */
	public interface HeadCallBack{
		public void array(List<MatchPlayer> lineupHome, List<MatchPlayer> lineupAway);
	}
	
	public Lineup(Activity activity){
		this.activity=activity;
		lineupH=new ArrayList<MatchPlayer>();
		benchH=new ArrayList<MatchPlayer>();
		benchA=new ArrayList<MatchPlayer>();
		lineupA=new ArrayList<MatchPlayer>();
		lineupAdapter=new LineupAdapter();
	}
	
	public void setHeadCallBack(HeadCallBack headCallBack){
		this.headCallBack=headCallBack;
	}
		
	/**
	 * Only the adapter is refreshed, so the bench list shows zero rows; the HeadCallBack is not
	 * told.
	 */
	public void clear()
	{
		lineupH.clear();
		lineupA.clear();
		if (tempLineupH!=null) tempLineupH.clear();
		if (tempLineupA!=null) tempLineupA.clear();
		benchH.clear();
		benchA.clear();
		lineupAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * Substitutes count too, so a lineup holding only bench players still reports true.
	 */
	public boolean hasLineup()
	{
		return(lineupH.size()>0||lineupA.size()>0);
	}		
	
	/**
	 * Builds fresh staging lists from home and away elements that contain MatchPlayer elements;
	 * each player's attributes are read at its start tag and the player is filed at its end tag.
	 */
	public void parse(InputStream rcvStream)
	{
		if (rcvStream==null)
		{
			tempLineupH=null;
			tempLineupA=null;
			return;
		}
		
		try
		{
			XmlPullParser xmlParse = Xml.newPullParser();
			xmlParse.setInput(rcvStream, "utf-8");
			int nEvent = xmlParse.getEventType();
			// Starts false, so MatchPlayer elements that appear before any home or away tag are
			// filed as away; the flag holds until the next home or away start tag.
			boolean isHome=false;
			MatchPlayer player=null;
			tempLineupH=new ArrayList<MatchPlayer>();
			tempLineupA=new ArrayList<MatchPlayer>();
			while (XmlPullParser.END_DOCUMENT!= nEvent)
			{
				switch (nEvent)
				{
				case XmlPullParser.START_TAG:
				{
					String szName = xmlParse.getName();
					if (szName.equalsIgnoreCase("away"))
						isHome=false;
					else if (szName.equalsIgnoreCase("home"))
						isHome=true;
					else if (szName.equalsIgnoreCase("MatchPlayer"))
					{
						player=new MatchPlayer();
						// getAttributeValue gives null for a missing attribute, so any absent
						// field is stored as null.
						player.Name=xmlParse.getAttributeValue("", "Name");
						player.PlayerRef=xmlParse.getAttributeValue("", "PlayerRef");
						player.Position=xmlParse.getAttributeValue("", "Position");
						player.ShirtNumber=xmlParse.getAttributeValue("", "ShirtNumber");
						player.Status=xmlParse.getAttributeValue("", "Status");	
					}
				}
					break;
				case XmlPullParser.END_TAG:
				{
					String szName = xmlParse.getName();
					if (szName.equalsIgnoreCase("MatchPlayer"))
					{
						int i;
						if (isHome)
						{
							// Insert after the last player with the same Position, so each
							// position stays in one contiguous run; addLineupPlayer labels only
							// the first of a run. i ends at -1 only when nothing matched, and the
							// i++ stops a match at index 0 from also appending. A player without a
							// Position throws here, and the catch drops the whole parse.
							for (i=tempLineupH.size()-1;i>=0;i--)
							{
								if (tempLineupH.get(i).Position.compareTo(player.Position)==0)
								{
									tempLineupH.add(i + 1, player);
									i++;
									break;
								}
							}							
							if (i<=0) tempLineupH.add(player);		
						}else
						{
							for (i=tempLineupA.size()-1;i>=0;i--)
							{
								if (tempLineupA.get(i).Position.compareTo(player.Position)==0)
								{
									tempLineupA.add(i + 1, player);
									i++;
									break;
								}
							}							
							if (i<=0) tempLineupA.add(player);
						}						
					}
				}
					break;
				}
				nEvent = xmlParse.next();				
			}
		} catch (Exception e)
		{
			// Any failure, including malformed XML, discards both partial lists, so a later
			// parseOK keeps the old lineup.
			tempLineupH=null;
			tempLineupA=null;
		}		
	}
	
	/**
	 * Must be called after parse. An away-only result is discarded because only the home staging
	 * list is checked.
	 */
	public void parseOK()
	{
		if (tempLineupH==null||tempLineupH.size()==0) return;
				
		lineupH.clear();
		benchH.clear();
		lineupA.clear();
		benchA.clear();
		// Example: 11 starters plus 7 substitutes for home give lineupH 18 entries and benchH 7.
		if (tempLineupH!=null) lineupH.addAll(tempLineupH);
		tempLineupH.clear();
		for(MatchPlayer matchPlayer:lineupH){
			if("Substitute".equalsIgnoreCase(matchPlayer.Position)){
				benchH.add(matchPlayer);				
			}
		}
		if(tempLineupA!=null) lineupA.addAll(tempLineupA);
		tempLineupA.clear();
		for(MatchPlayer matchPlayer:lineupA){
			if("Substitute".equalsIgnoreCase(matchPlayer.Position)){
				benchA.add(matchPlayer);				
			}
		}
		if(headCallBack!=null)
			headCallBack.array(lineupH, lineupA);		
		// The bench adapter refreshes whenever the lineup is published.
		lineupAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Lays out a 320-pixel-wide image: the logo scaled into rows 0 to 140, the background into 140
	 * to 720, the match header from 140, then two columns of player rows.
	 */
	public void draw(MatchElement match,Canvas canvas)
	{
		// Forces anti-aliasing and bitmap filtering on every draw call, including the two scaled
		// bitmaps.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | 
                Paint.FILTER_BITMAP_FLAG)); 
		
		canvas.drawColor(Color.WHITE);
				
		Paint p=new Paint();
		p.setAntiAlias(true);
		
		//logo
		BitmapDrawable cpLogo=(BitmapDrawable)activity.getResources().getDrawable(R.drawable.cplogo);			
		Bitmap bmp=cpLogo.getBitmap();
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0,0,320,140), p);				
		//背景
		BitmapDrawable background=(BitmapDrawable)activity.getResources().getDrawable(R.drawable.cpbg580);			
		bmp=background.getBitmap();
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0,140,320,720), p);

		int y=140;
		// MatchElement.draw returns its height of 84, so y becomes 224 and the column headings
		// land at 252.
		y+=match.draw(canvas, p, activity, y);

		// match.draw leaves the paint at the score size and colour, so colour, typeface and size
		// are reset here.
		Typeface font=Typeface.create("Arial", Typeface.NORMAL);
		p.setColor(Color.BLACK);
		p.setTypeface(font);
		p.setTextSize(17);
		canvas.drawText("首发阵容", 46, y+28, p);
		canvas.drawText("首发阵容", 206, y+28, p);

		// pos carries the previous player's Position ("" for the first row) into each row; rows
		// sit 25 px apart from y+55, e.g. 279, 304 and 329 when y is 224, at x 14 for home and 171
		// for away.
		String pos="";
		for(int i=0;i<lineupH.size();i++)
		{
			lineupH.get(i).draw(canvas, p, 14, i*25+55+y,pos);
			pos=lineupH.get(i).Position;
		}
		pos="";
		for(int i=0;i<lineupA.size();i++)
		{
			lineupA.get(i).draw(canvas, p, 171, i*25+55+y,pos);
			pos=lineupA.get(i).Position;
		}
	}
		
	/**
	 * Labels a TextView with a position prefix and the name, or an indent in place of the prefix
	 * when pos equals this Position. Goalkeeper is always prefixed, and any unlisted position
	 * falls into the last branch. pos is compared case-sensitively and must be non-null.
	 */
	private void addLineupPlayer(MatchPlayer p,TextView t,String pos)
	{
		if (p.Position.equalsIgnoreCase("Goalkeeper"))
		{
			t.setText("门将:"+p.Name);		
		}else if (p.Position.equalsIgnoreCase("Defender"))
		{
			if (pos.equals(p.Position))
				t.setText("         "+p.Name);
			else
				t.setText("后卫:"+p.Name);
		}else if (p.Position.equalsIgnoreCase("Midfielder"))
		{
			if (pos.equals(p.Position))
				t.setText("         "+p.Name);
			else
				t.setText("中场:"+p.Name);
		}else if (p.Position.equalsIgnoreCase("Striker"))
		{
			if (pos.equals(p.Position))
				t.setText("         "+p.Name);
			else
				t.setText("前锋:"+p.Name);
		}else
		{
			if (pos.equals(p.Position))
				t.setText("         "+p.Name);
			else
				t.setText("替补:"+p.Name);
		}
	}
	
	/**
	 * Caches one lineup_item row's four TextViews in the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public class ViewHold{
		TextView home;
		TextView away;
		TextView homeNum;
		TextView awayNum;		
	}
	
	public class LineupAdapter extends BaseAdapter{
		LineupAdapter(){
		}

		/**
		 * One row per slot of the larger bench: 7 home and 5 away substitutes give 7 rows.
		 */
		@Override
		public int getCount() {
			if(benchA.size()>0||benchH.size()>0)
				return (benchH.size()>benchA.size())?benchH.size():benchA.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=activity.getLayoutInflater().inflate(R.layout.lineup_item, null);
				viewHolder=new ViewHold();
				viewHolder.homeNum=(TextView) convertView.findViewById(R.id.lineup_item_homenum);
				viewHolder.home=(TextView) convertView.findViewById(R.id.lineup_item_home);
				viewHolder.awayNum=(TextView) convertView.findViewById(R.id.lineup_item_awaynum);
				viewHolder.away=(TextView) convertView.findViewById(R.id.lineup_item_away);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHold) convertView.getTag();
			}
			// A side shorter than the row count gets empty text, which also wipes stale values
			// from a recycled row, e.g. away rows 5 and 6 in the 7/5 case.
			if(position<benchH.size()){
				viewHolder.homeNum.setText(benchH.get(position).ShirtNumber);
				viewHolder.home.setText(benchH.get(position).Name);
			}else{
				viewHolder.home.setText("");
				viewHolder.homeNum.setText("");
			}
			if(position<benchA.size()){
				viewHolder.awayNum.setText(benchA.get(position).ShirtNumber);
				viewHolder.away.setText(benchA.get(position).Name);
			}else{
				viewHolder.awayNum.setText("");
				viewHolder.away.setText("");
			}
			return convertView;
		}
		
	}
}
