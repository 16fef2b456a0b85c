/*
 * Reads an XML stream of Stat elements, each carrying Type, Home and Away attributes, and turns it
 * into a fixed, ordered list of MatchStat rows. The list is shown both through StatAdapter and as
 * a painted canvas image. Callers run parse and then parseOK. parse stores each recognised Stat in
 * the per-key field for its type and sets has_stat. parseOK then fills in missing keys, converts
 * and combines values, and rebuilds statList. statList is the only state shared by the adapter and
 * draw.
 */
package com.lanvezo.soccer.data;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.soccer.main.R;
import com.lanvezo.soccer.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MatchStats{
	private String TAG="MatchStats";
    public List<MatchStat> statList=null;
    /**
     * Set by parse when at least one recognised Stat element closes. parseOK reads it to decide
     * whether any rows are built.
     */
    boolean has_stat=false;
    Activity activity;
    public MatchStats(Activity activity){
    	this.activity=activity;
    	statList=new ArrayList<MatchStat>();
    	statAdapter=new StatAdapter();
    }
    
    public void clear(){
        statList.clear();
        statAdapter.notifyDataSetChanged();
    }
    /**
     * A parse error or exception ends the loop silently, keeping the fields filled so far. A Stat
     * without a Type attribute leaves Type null, so selectStatType throws and parsing stops there.
     * A null stream only resets has_stat.
     */
    public void parse(InputStream rcvStream){
    	has_stat=false;
		if(rcvStream!=null){
			try {
				XmlPullParser xmlParse=Xml.newPullParser();
		        xmlParse.setInput(rcvStream, "utf-8");
				
				MatchStat stat=null;
		          int nEvent = xmlParse.getEventType();
		          // Clears the per-key fields, so values from a previous stream cannot leak into
		          // this one.
		          initStat();
		          boolean bEnd=false;
		          while(!bEnd){
		             switch(nEvent){
		                case XmlPullParser.START_TAG:
		                   String szName = xmlParse.getName();
		                   // Each start-tag name is passed to Logger.error under this class's tag.
		                   Logger.error(TAG, szName);
		                   if(szName.equalsIgnoreCase("Stat"))
		                   {
		                   	// Each Stat element gets a fresh object, filled from its attributes at
		                   	// the start tag and classified at its matching end tag.
		                   	stat=new MatchStat();
		                   	stat.Type = xmlParse.getAttributeValue("", "Type");
		                   	stat.Away = xmlParse.getAttributeValue("", "Away");
		                   	stat.Home = xmlParse.getAttributeValue("", "Home");
		                   }
		                   break;
		                case XmlPullParser.END_TAG:
		                	  String name = xmlParse.getName();
		                	  if(name.equalsIgnoreCase("Stat"))
		                      {
		                      	// A repeated type overwrites the earlier element in its field. An
		                      	// unrecognised type is dropped without setting has_stat.
		                      	if(selectStatType(stat)){
		                      		has_stat=true;
		                      	}
		                      }
		                      break;
		                case XmlPullParser.END_DOCUMENT:
		                      bEnd = true;
		                      break;
		                default:
		          	}
		          	nEvent = xmlParse.next();
		        }
			} catch (Exception e) {
			}
		}
    }
    /**
     * Always empties statList and notifies the adapter. If nothing was recognised, the list stays
     * empty.
     */
    public void parseOK(){
    	statList.clear();
    	if(has_stat){
    		checkStat();
    	}
    	statAdapter.notifyDataSetChanged();
    	
    }
    
    /**
     * Each field holds the latest parsed Stat for one source key between parse and parseOK. Null
     * means the key was not seen.
     */
    MatchStat goals;
    MatchStat total_scoring_att;
    MatchStat ontarget_scoring_att;
    MatchStat saved_ibox;
    MatchStat saved_obox;
    MatchStat won_corners;
    MatchStat fk_foul_won;
    MatchStat total_throws;
    MatchStat fk_foul_lost;
    MatchStat total_offside;
    MatchStat possession_percentage;
    MatchStat total_pass;
    MatchStat accurate_pass;
    MatchStat total_cross;
    MatchStat accurate_cross;
    MatchStat total_tackle;
    MatchStat won_tackle;
    MatchStat aerial_won;
    MatchStat aerial_lost;
    MatchStat total_yel_card;
    MatchStat total_red_card;
    private void initStat(){
    	goals=null;
        total_scoring_att=null;
        ontarget_scoring_att=null;
        saved_ibox=null;
        saved_obox=null;
        won_corners=null;
        fk_foul_won=null;
        total_throws=null;
        fk_foul_lost=null;
        total_offside=null;
        possession_percentage=null;
        total_pass=null;
        accurate_pass=null;
        total_cross=null;
        accurate_cross=null;
        total_tackle=null;
        won_tackle=null;
        aerial_won=null;
        aerial_lost=null;
        total_yel_card=null;
        total_red_card=null;
    }
    /**
     * Replaces the raw key in Type with its display label and stores the stat in the matching
     * field, returning true only for the 21 known keys. The key pairs saved_ibox/saved_obox,
     * total/accurate pass, total/accurate cross, total/won tackle and aerial won/lost share one
     * label each, because checkStat folds each pair into a single row. The label therefore matches
     * the percent check used when drawing.
     */
    private boolean selectStatType(MatchStat stat){
    	boolean b=false;
    	if(stat!=null){
    		if(stat.Type.equalsIgnoreCase("goals")){
            	stat.Type="进球";
            	goals=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("total_scoring_att")){
            	stat.Type="射门";
            	total_scoring_att=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("ontarget_scoring_att")){
            	stat.Type="射正球门";
            	ontarget_scoring_att=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("saved_ibox")){
            	stat.Type="扑救";
            	saved_ibox=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("saved_obox")){
            	stat.Type="扑救";
            	saved_obox=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("won_corners")){
            	stat.Type="角球";
            	won_corners=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("fk_foul_won")){
            	stat.Type="任意球";
            	fk_foul_won=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("total_throws")){
            	stat.Type="界外球";
            	total_throws=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("fk_foul_lost")){
            	stat.Type="犯规";
            	fk_foul_lost=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("total_offside")){
            	stat.Type="越位";
            	total_offside=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("possession_percentage")){
            	stat.Type="控球率";
            	possession_percentage=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("total_pass")){
            	stat.Type="传球成功率";
            	total_pass=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("accurate_pass")){
            	stat.Type="传球成功率";
            	accurate_pass=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("total_cross")){
            	stat.Type="传中成功率";
            	total_cross=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("accurate_cross")){
            	stat.Type="传中成功率";
            	accurate_cross=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("total_tackle")){
            	stat.Type="抢断成功率";
            	total_tackle=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("won_tackle")){
            	stat.Type="抢断成功率";
            	won_tackle=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("aerial_lost")){
            	stat.Type="争顶成功率";
            	aerial_lost=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("aerial_won")){
            	stat.Type="争顶成功率";
            	aerial_won=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("total_yel_card")){
            	stat.Type="黄牌";
            	total_yel_card=stat;
            	b=true;
            }else if(stat.Type.equalsIgnoreCase("total_red_card")){
            	stat.Type="红牌";
            	total_red_card=stat;
            	b=true;
            }
    	}
    	return b;
    	
    }
    /**
     * Missing keys get "0" placeholders with the same labels selectStatType would assign, so every
     * row exists. All values are converted before any arithmetic, because add and the percent
     * methods use only the numeric fields.
     */
    private void checkStat(){
    	if(goals==null){
    		goals=new MatchStat("进球");
    	}
    	if(total_scoring_att==null){
    		total_scoring_att=new MatchStat("射门");
    	}
    	if(ontarget_scoring_att==null){
    		ontarget_scoring_att=new MatchStat("射正球门");
    	}
    	if(saved_ibox==null){
    		saved_ibox=new MatchStat("扑救");
    	}
    	if(saved_obox==null){
    		saved_obox=new MatchStat("扑救");
    	}
    	if(won_corners==null){
    		won_corners=new MatchStat("角球");
    	}
    	if(fk_foul_won==null){
    		fk_foul_won=new MatchStat("任意球");
    	}
    	if(total_throws==null){
    		total_throws=new MatchStat("界外球");
    	}
    	if(fk_foul_lost==null){
    		fk_foul_lost=new MatchStat("犯规");
    	}
    	if(total_offside==null){
    		total_offside=new MatchStat("越位");
    	}
    	if(possession_percentage==null){
    		possession_percentage=new MatchStat("控球率");
    	}
    	if(total_pass==null){
    		total_pass=new MatchStat("传球成功率");
    	}
    	if(accurate_pass==null){
    		accurate_pass=new MatchStat("传球成功率");
    	}
    	if(total_cross==null){
    		total_cross=new MatchStat("传中成功率");
    	}
    	if(accurate_cross==null){
    		accurate_cross=new MatchStat("传中成功率");
    	}
    	if(total_tackle==null){
    		total_tackle=new MatchStat("抢断成功率");
    	}
    	if(won_tackle==null){
    		won_tackle=new MatchStat("抢断成功率");
    	}
    	if(aerial_won==null){
    		aerial_won=new MatchStat("争顶成功率");
    	}
    	if(aerial_lost==null){
    		aerial_lost=new MatchStat("争顶成功率");
    	}
    	if(total_yel_card==null){
    		total_yel_card=new MatchStat("黄牌");
    	}
    	if(total_red_card==null){
    		total_red_card=new MatchStat("红牌");
    	}
    	
    	goals.toInt();
    	total_scoring_att.toInt();
    	ontarget_scoring_att.toInt();
    	saved_ibox.toInt();
    	saved_obox.toInt();
    	won_corners.toInt();
    	fk_foul_won.toInt();
    	total_throws.toInt();
    	fk_foul_lost.toInt();
    	total_offside.toInt();
    	possession_percentage.toInt();
    	total_pass.toInt();
    	accurate_pass.toInt();
    	total_cross.toInt();
    	accurate_cross.toInt();
    	total_tackle.toInt();
    	won_tackle.toInt();
    	aerial_won.toInt();
    	aerial_lost.toInt();
    	total_yel_card.toInt();
    	total_red_card.toInt();
    	
    	
    	// The combining steps overwrite the first row of each pair. The outside-box saves are
    	// added into saved_ibox. For example, accurate_pass 320 against total_pass 400 becomes 80.
    	// aerial_won 18 against aerial_lost 12 becomes 60.
    	saved_ibox.add(saved_obox);
    	accurate_pass.getPercent1(total_pass);
    	accurate_cross.getPercent1(total_cross);
    	won_tackle.getPercent1(total_tackle);
    	aerial_won.getPercent2(aerial_lost);
    	
    	// This fixes the display order of the 15 rows. Both the adapter and draw read statList, so
    	// reordering here changes both.
    	statList.add(total_scoring_att);
    	statList.add(ontarget_scoring_att);
    	statList.add(saved_ibox);
    	statList.add(won_corners);
    	statList.add(fk_foul_won);
    	statList.add(total_throws);
    	statList.add(fk_foul_lost);
    	statList.add(total_offside);
    	statList.add(possession_percentage);
    	statList.add(accurate_pass);
    	statList.add(accurate_cross);
    	statList.add(won_tackle);
    	statList.add(aerial_won);
    	statList.add(total_yel_card);
    	statList.add(total_red_card);
    	
    	// Releases the field references after the rows are in statList, so the next parse starts
    	// clean.
    	initStat();
    }
    public StatAdapter statAdapter;
    
    
    /**
     * The canvas is painted as a 320-pixel-wide image: a logo band from 0 to 140, then a
     * background from 140 to 840. Rows start below the offset that match.draw adds to y0.
     */
    public void draw(MatchElement match,Canvas canvas){
    	// Adds anti-aliasing and bitmap filtering to every draw on this canvas, which smooths the
    	// scaled bitmaps.
    	canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG)); 
		canvas.drawColor(Color.WHITE);
		
		Paint paint = new Paint();  
		paint.setAntiAlias(true);
		int y=140;
        BitmapDrawable pdLeft = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.cplogo);
        Bitmap pdL=pdLeft.getBitmap();
        canvas.drawBitmap(pdL, new Rect(0,0,pdL.getWidth(),pdL.getHeight()),
        		new Rect(0,0,320,y), paint);
        
        BitmapDrawable pdRight = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.cpbg700);
        pdL=pdRight.getBitmap();
        canvas.drawBitmap(pdL, new Rect(0,0,pdL.getWidth(),pdL.getHeight()),
        		new Rect(0,y,320,840), paint);
        
        
        int y0=140;
        y0+=match.draw(canvas, paint, activity, y0);
        
        // The rows share 600 pixels evenly, so 15 rows get 40 pixels each. statList must be
        // non-empty when this runs, since the spacing divides by its size.
        int gy=600/statList.size();
        for(int i=0;i<statList.size();i++){
        	MatchStat stat=statList.get(i);
        	stat.draw(canvas, paint,gy*i+y0,activity);
        }
    }
    
    /**
     * Exposes statList to a list view. Its count reads the list directly, which is why clear and
     * parseOK call notifyDataSetChanged after changing the list.
     */
    public class StatAdapter extends BaseAdapter { 
        StatAdapter(){
        }
        
        @Override 
        public int getCount() {
        	return statList.size(); 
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
        	View view;
        	ViewHolderStat holder;
        	// Inflates a row only when there is no recycled view. A recycled view's holder comes
        	// back from its tag, so findViewById runs once per row view.
        	if (convertView == null) {
        		view = activity.getLayoutInflater().inflate(R.layout.statlist_item, null);
        		holder=new ViewHolderStat();
        		holder.name=(TextView) view.findViewById(R.id.statlist_name);
        		holder.home=(TextView) view.findViewById(R.id.statlist_home);
        		holder.away=(TextView) view.findViewById(R.id.statlist_away);
        		
        		
           		view.setTag(holder);
        	}else{  
        	    view = convertView;  
        	    holder = (ViewHolderStat) view.getTag();  
        	}
        	MatchStat stat=statList.get(position);
        	
        	holder.name.setText(stat.Type);
        	boolean pflag=false;
        	if(stat.Type.equals("控球率")||stat.Type.equals("传球成功率")||
        			stat.Type.equals("传中成功率")||stat.Type.equals("抢断成功率")||
        			stat.Type.equals("争顶成功率")){
        		pflag=true;
        	}
        	
        	if(pflag){
        		holder.home.setText(stat.fHome+"%");
        		holder.away.setText(stat.fAway+"%");
        	}else{
        		// For count rows, a dash replaces "0 / 0". Percentage rows always show their
        		// numbers.
        		if(stat.fHome==0&&stat.fAway==0){
        			holder.home.setText("-");
        			holder.away.setText("-");
        		}else{
        			holder.home.setText(String.valueOf(stat.fHome));
            		holder.away.setText(String.valueOf(stat.fAway));
        		}
        		
        	}
        	if(stat.fHome==0&&stat.fAway==0){
        		return view;
        	}
        	
        
        	return view;
       } 
   } 
   /**
    * Caches a row's child views in the view's tag for reuse by getView.
    */
   private class ViewHolderStat { 
	   TextView name; 
	   TextView home;
	   TextView away;
	   ImageView pghome;
	   ImageView pgaway;
	   View pghomebg;
	   View pgawaybg;
   } 

    
}
