/*
 * Parses an XML match feed into event rows and shows them through a list adapter. parse reads the
 * scores from the match tag and builds rows into a staging list, splitting substitutions and
 * assisted goals into two rows each. parseOK then moves the staging list into eventList and
 * notifies the adapter. EventAdapter draws each row on the home or other side by comparing teamId
 * with homeTeamId, and goalClickListener plays a clip for a goal row when cliplength allows it;
 * call parse before parseOK on the same object.
 */
package com.lanvezo.soccer.data;

import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.soccer.main.MatchActivity;
import com.lanvezo.soccer.main.R;
import com.lanvezo.soccer.util.Logger;
import com.lanvezo.soccer.util.TeamTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MatchEvents {
	private String TAG = "MatchEvents";
	/**
	 * Rows currently shown, read by the adapter and the click listener by position, so change it
	 * only together with notifyDataSetChanged.
	 */
	public List<MatchEvent> eventList = null;
	/**
	 * Staging list filled by parse and drained by parseOK; null means there is nothing to apply.
	 */
	private List<MatchEvent> tempEventList = null;
	private MatchActivity activity;
	public EventAdapter eventAdapter;
	public String homescore;
	public String visitscore;
	public String homeTeamId;
	/**
	 * Clip gate: at -1 play clicks are ignored, and play buttons appear only when it is above 0.
	 */
	public int cliplength=-1;
	
	/**
	 * Until this is set, homeTeamId stays null and every row uses the match_event_rv layout.
	 */
	public void setHomeTeamId(String id){
		this.homeTeamId=id;
	}
	
	public MatchEvents(MatchActivity activity) {
		this.activity = activity;
		eventList = new ArrayList<MatchEvent>();
		
		eventAdapter = new EventAdapter();
	}

	/**
	 * Empties both the shown and the staged rows and refreshes the list so it shows nothing.
	 */
	public void clear() {
		eventList.clear();
		if (tempEventList != null)
			tempEventList.clear();
		eventAdapter.notifyDataSetChanged();
	}

	/**
	 * A null stream or a failed parse sets tempEventList to null, so the next parseOK() returns
	 * false and the shown events stay as they were.
	 */
	public void parse(InputStream rcvStream) {
		if (rcvStream == null) {
			tempEventList = null;
			return;
		}
		try {
			MatchEvent event = null;
			XmlPullParser xmlParse = Xml.newPullParser();
			xmlParse.setInput(rcvStream, "utf-8");
			int nEvent = xmlParse.getEventType();
			// A fresh staging list for each parse, so rows from an earlier parse that were never
			// applied are dropped.
			tempEventList = new ArrayList<MatchEvent>();
			TeamTool.init();
			
			while (XmlPullParser.END_DOCUMENT != nEvent) {
				switch (nEvent) {
				case XmlPullParser.START_TAG:
					String szName = xmlParse.getName();
					Logger.error(TAG, szName);
					if (szName.equalsIgnoreCase("match")) {
						// Scores come from attributes of the match tag and are null when an
						// attribute is absent.
						homescore = xmlParse.getAttributeValue("", "HomeScore");
						visitscore = xmlParse
								.getAttributeValue("", "AwayScore");
					} else if (szName.equalsIgnoreCase("event")) {
						event = new MatchEvent();
						event.AssistName = xmlParse.getAttributeValue("",
								"AssistName");
						event.OffName = xmlParse.getAttributeValue("",
								"OffName");
						event.OnName = xmlParse.getAttributeValue("",
								"OnName");
						event.Reason = xmlParse.getAttributeValue("",
								"Reason");
						event.RefName = xmlParse.getAttributeValue("",
								"RefName");
						event.cardType = xmlParse.getAttributeValue("",
								"cardType");
						event.eventTime = xmlParse.getAttributeValue("",
								"eventTime");
						event.eventTimeStamp = xmlParse.getAttributeValue("",
								"eventTimeStamp");
						event.playerAssist = xmlParse.getAttributeValue("",
								"playerAssist");
						event.playerRef = xmlParse.getAttributeValue("",
								"playerRef");
						event.subOff = xmlParse.getAttributeValue("",
								"subOff");
						event.subOn = xmlParse.getAttributeValue("",
								"subOn");
						event.type = xmlParse.getAttributeValue("",
								"type");
						event.teamId = xmlParse.getAttributeValue("",
								"teamId");
						event.teamName = xmlParse.getAttributeValue("",
								"teamName");
						
						// A missing attribute reads as null; the rows compare these, so they keep "".
						if (event.type == null) event.type = "";
						if (event.AssistName == null) event.AssistName = "";
						if (event.OnName == null) event.OnName = "";
						if (event.cardType == null) event.cardType = "";
						if (event.Reason == null) event.Reason = "";
						if (event.teamId == null) event.teamId = "";
						event.shortName=TeamTool.getNameRef(event.teamId);
					}
					break;
				case XmlPullParser.END_TAG:
					szName = xmlParse.getName();
					// Rows are added when the event tag closes, each at index 0, so the list ends
					// in reverse document order with the last event first.
					if (szName.equalsIgnoreCase("event")) {
						// A substitution becomes two rows built from the same event: the off row
						// has OnName cleared, the on row has OffName cleared, and the on row is
						// inserted last so it sits above the off row.
						if (event.type.equalsIgnoreCase("substitution")) {
							MatchEvent onEvent = new MatchEvent(event);
							event.OnName = "";
							tempEventList.add(0, event);
							onEvent.OffName = "";
							tempEventList.add(0, onEvent);

						} else if (event.type.equalsIgnoreCase("goal")) {
							// A goal without an assist stays one row; with an assist it splits
							// into an assist row with RefName cleared and, on top of it, a scorer
							// row with AssistName cleared.
							if (event.AssistName.equals("")) {
								tempEventList.add(0, event);
							} else {
								MatchEvent onEvent = new MatchEvent(event);
								event.RefName = "";
								tempEventList.add(0, event);
								onEvent.AssistName = "";
								tempEventList.add(0, onEvent);
							}
						} else {
							tempEventList.add(0, event);
						}
						
					}
				}
				nEvent = xmlParse.next();
			}
		} catch (Exception e) {
			tempEventList = null;
		}
	}

	public boolean parseOK() {
		// An empty or missing staging list leaves eventList and the adapter untouched.
		if(tempEventList==null||tempEventList.size()==0) return false;
		// num is the old row count that the result is compared against.
		int num=eventList.size();
		eventList.clear();
		
		// Goal rows that still carry an assist name are removed here, so the assist rows made by
		// parse are dropped before display.
		for(int i=0;i<tempEventList.size();i++){
			MatchEvent e=tempEventList.get(i);
			if(e.type.equalsIgnoreCase("goal")){
				if(!e.AssistName.equalsIgnoreCase("")){
					tempEventList.remove(i);
				}
			}
		}
		
		if(tempEventList!=null)
			eventList.addAll(tempEventList);
		// The staging list is emptied, so calling parseOK again without a new parse returns false.
		tempEventList.clear();
		
		// The adapter is notified of every replacement, but true comes only when the list grew.
		// For example, 5 old rows and 7 new rows returns true, but 5 new rows returns false.
		eventAdapter.notifyDataSetChanged();
		if(eventList.size()>0&&eventList.size()>num){
			return true;
		}
		return false;
	}
	
	
	private class ViewHolderEvent {
		ImageView img;
		TextView time;
		TextView text;
		View bg;
		Button playBtn;
	}
	
	public class EventAdapter extends BaseAdapter {
		EventAdapter() {

		}

		@Override
		public int getCount() {
			return eventList.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			View view=null;
			
			MatchEvent event=eventList.get(position);
			
			// A row counts as home only when homeTeamId is set and matches teamId ignoring case;
			// rows from parse never have a null teamId, because it defaults to "".
			boolean isHome=homeTeamId!=null&&event.teamId.equalsIgnoreCase(homeTeamId);
			
			// A new row view is inflated on each call, match_event_lv for home events and
			// match_event_rv otherwise; convertView is not reused.
			if(isHome)  view = activity.getLayoutInflater().inflate(
						R.layout.match_event_lv, null);
			else		view = activity.getLayoutInflater().inflate(
						R.layout.match_event_rv, null);
				ViewHolderEvent vh = new ViewHolderEvent();
				vh.time = (TextView) view.findViewById(R.id.match_event_time);
				vh.text = (TextView) view.findViewById(R.id.match_event_text);
				vh.img = (ImageView) view.findViewById(R.id.match_event_img);
				vh.playBtn=(Button) view.findViewById(R.id.match_event_play);
				view.setTag(vh);

			// The play button starts hidden with no listener, so only goal rows that pass the
			// checks below show it.
			vh.playBtn.setVisibility(View.GONE);
			vh.playBtn.setOnClickListener(null);
			
			vh.img.setBackgroundDrawable(null);
				// The time is shown with a trailing apostrophe, for example eventTime 45 gives
				// 45'.
				vh.time.setText(event.eventTime + "'");
				// Bookings get a yellow card icon when cardType is Yellow and a red one for any
				// other value; the text is RefName whatever the Reason.
				if (event.type.equalsIgnoreCase("booking")) {
					if (event.cardType.equalsIgnoreCase("Yellow")) {
						vh.img.setBackgroundResource(R.drawable.icon_yellowcard);
						if (event.Reason.equalsIgnoreCase("excessive celebration"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("dissent"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("a bad foul"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("fighting"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("dangerous play"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("hand ball"))
							vh.text.setText(event.RefName);
						else 
							vh.text.setText(event.RefName);
					} else {
						vh.img.setBackgroundResource(R.drawable.icon_redcard);
						if (event.Reason.equalsIgnoreCase("excessive celebration"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("dissent"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("a bad foul"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("fighting"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("dangerous play"))
							vh.text.setText(event.RefName);
						else if (event.Reason.equalsIgnoreCase("hand ball"))
							vh.text.setText(event.RefName);
						else 
							vh.text.setText(event.RefName);
					}
				} else if (event.type.equalsIgnoreCase("goal")) {
					// A scorer row (empty AssistName) gets the goal icon and, when cliplength is
					// above 0, a play button tagged with its position; an assist row shows
					// AssistName and no icon.
					if (event.AssistName.equals("")){
						vh.img.setBackgroundResource(R.drawable.icon_goal);
						vh.text.setText(event.RefName);
						if(cliplength>0){
							vh.playBtn.setVisibility(View.VISIBLE);
							vh.playBtn.setTag(position);
							
							vh.playBtn.setOnClickListener(goalClickListener);
						}
					}else
						vh.text.setText(event.AssistName);
				} else if (event.type.equalsIgnoreCase("substitution")) {
					// An empty OnName marks the off row, shown with OffName and the down icon;
					// otherwise it is the on row, shown with OnName and the up icon.
					if (event.OnName.equals("")) {
						vh.img.setBackgroundResource(R.drawable.icon_playerdown);
						if (event.Reason.equalsIgnoreCase("Injury"))
							vh.text.setText(event.OffName);
						else 
							vh.text.setText(event.OffName);
					} else {
						vh.img.setBackgroundResource(R.drawable.iconplayerup);
						vh.text.setText(event.OnName);
					}
				}
				return view;
		}
		
	}
	
	
	
	/**
	 * Reads a play button's tag back into eventList and passes that event's eventTimeStamp to the
	 * activity's playClip; nothing happens when cliplength is -1 or the tag is missing.
	 */
	View.OnClickListener goalClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(cliplength==-1||v.getTag()==null) return;
			
			// The tag holds the row position set in getView and indexes eventList as it is at
			// click time.
			int k=(Integer)v.getTag();
			MatchEvent e=eventList.get(k);
			activity.playClip(e.eventTimeStamp);
		}
	};
	
	
}
