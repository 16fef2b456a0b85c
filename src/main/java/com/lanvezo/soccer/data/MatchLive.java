/*
 * Parses a JSON live-text feed into two lists, all commentary lines and the shot and goal subset,
 * and shows one of them through a list adapter chosen by curBTab. parse reads the status and
 * scores and stages the lines; parseOK merges them at the top of the shown lists;
 * goalClickListener plays a clip for a row. curBTab 0 shows liveList, 2 shows shotList, and any
 * other value shows no rows. brefresh makes the next parseOK replace the lists instead of adding
 * to them.
 */
package com.lanvezo.soccer.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.soccer.main.MatchActivity;
import com.lanvezo.soccer.main.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class MatchLive {
	private String TAG = "MatchLive";
	/**
	 * Newest lines come first, because each merge inserts the staged batch at index 0.
	 */
	public List<LiveText> liveList = null;
	public List<LiveText> shotList = null;
	private List<LiveText> tempLiveList = null;
	private List<LiveText> tempShotList = null;

	public boolean brefresh = false;
	public String status;
	public String status_value;
	public String homescore;
	public String visitscore;
	public int curBTab = 0;

	private MatchActivity activity;
	public LiveAdapter liveAdapter;

	public MatchLive(MatchActivity activity) {
		this.activity = activity;
		liveList = new ArrayList<LiveText>();
		shotList = new ArrayList<LiveText>();

		liveAdapter = new LiveAdapter();
	}

	public void clear() {
		liveList.clear();
		shotList.clear();
		if (tempLiveList != null)
			tempLiveList.clear();
		if (tempShotList != null)
			tempShotList.clear();
		liveAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns mid of the top line, the first line of the latest merged batch, or "" while a
	 * refresh is pending or the list is empty.
	 */
	public String getLastId() {
		return !brefresh && liveList.size() > 0 ? liveList.get(0).mid : "";
	}

	public void parse(InputStream rcvStream) {
		// A null stream nulls both staging lists, so the next parseOK returns false.
		if (rcvStream == null) {
			tempLiveList = null;
			tempShotList = null;
			return;
		}
		try {
			JsonNode n, lives;
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(rcvStream);

			// findValue searches the whole tree, so these keys may sit at any depth; a missing key
			// keeps the value from the previous parse.
			n = node.findValue("status");
			if (n != null)
				this.status = n.getTextValue();
			n = node.findValue("status_value");
			if (n != null)
				this.status_value = n.getTextValue();
			n = node.findValue("home_score");
			if (n != null)
				this.homescore = n.getTextValue();
			n = node.findValue("away_score");
			if (n != null)
				this.visitscore = n.getTextValue();

			tempLiveList = new ArrayList<LiveText>();
			tempShotList = new ArrayList<LiveText>();

			// Lines without a mid are skipped; shot and goal lines go into both staging lists, in
			// feed order within the batch.
			lives = node.findValue("liveText");
			if (lives != null) {
				for (int i = 0; i < lives.size(); i++) {
					n = lives.get(i);
					LiveText l = new LiveText(n);
					if (l.mid != null && !l.mid.equals("")) {
						tempLiveList.add(l);
						if (l.t == LiveText.shot || l.t == LiveText.goal)
							tempShotList.add(l);
					}
				}
			}
		} catch (Exception e) {
			// A failure is only printed, so the staging lists keep what they held at that point
			// and parseOK still works on them.
			e.printStackTrace();
		}
	}

	/**
	 * When brefresh is set, the lists are rebuilt from this parse; otherwise new lines are
	 * prepended. Returns true and notifies the adapter only if the shown list, all lines or shots
	 * by curBTab, grew past oldcount.
	 * For example, 10 rows plus 3 new lines gives 13, which returns true.
	 */
	public boolean parseOK() {
		if (tempLiveList == null || tempShotList == null)
			return false;
		// oldcount comes from the current tab's list before a refresh clears it, so a refresh that
		// brings back the same 10 lines ends at 10 and returns false.
		int oldcount = curBTab == 2 ? shotList.size() : liveList.size();
		if (brefresh) {
			brefresh = false;
			liveList.clear();
			shotList.clear();
		}

		liveList.addAll(0, tempLiveList);
		shotList.addAll(0, tempShotList);

		tempLiveList.clear();
		tempShotList.clear();

		// The adapter is notified only when the current tab's list grew; otherwise the lines are
		// merged but no redraw is requested.
		if (curBTab == 0) {
			if (liveList.size() > 0 && liveList.size() > oldcount) {
				liveAdapter.notifyDataSetChanged();
				return true;
			}
		} else if (curBTab == 2) {
			if (shotList.size() > 0 && shotList.size() > oldcount) {
				liveAdapter.notifyDataSetChanged();
				return true;
			}
		}

		return false;
	}

	private class ViewHolderEvent {
		View bg1;
		View bg2;
		TextView time;
		TextView text1;
		TextView text2;
		ImageView img;
		Button playBtn;
	}

	public class LiveAdapter extends BaseAdapter {
		LiveAdapter() {

		}

		@Override
		public int getCount() {
			return curBTab == 0 ? liveList.size() : (curBTab == 2 ? shotList
					.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View view = null;
			ViewHolderEvent vh;
			LiveText lt;

			// Row views are recycled through convertView, so each field set below has to be reset
			// on every bind.
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.livelist_item, null);
				vh = new ViewHolderEvent();
				vh.bg1 = view.findViewById(R.id.eventlist_bg1);
				vh.bg2 = view.findViewById(R.id.eventlist_bg2);
				vh.text1 = (TextView) view.findViewById(R.id.eventlist_text1);
				vh.time = (TextView) view.findViewById(R.id.livelist_item_l);
				vh.text2 = (TextView) view.findViewById(R.id.livelist_item_m);
				vh.playBtn = (Button) view.findViewById(R.id.livelist_item_r);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolderEvent) view.getTag();
			}
			// INVISIBLE keeps the button's space in the row; it is shown again only for goal or
			// shot rows when cliplength is above 0.
			vh.playBtn.setVisibility(View.INVISIBLE);
			vh.playBtn.setOnClickListener(null);

			if (curBTab == 0)
				lt = liveList.get(position);
			else
				lt = shotList.get(position);

			// Lines with an end_time use the bg2 style with time and text; the others show only
			// their text in bg1.
			if (lt.end_time != null && !lt.end_time.equals("")) {
				vh.bg1.setVisibility(View.GONE);
				vh.bg2.setVisibility(View.VISIBLE);
				vh.time.setText(lt.end_time);
				// The color goes back to black first because a recycled row may still carry the
				// highlight color.
				vh.text2.setTextColor(activity.getResources().getColor(R.color.black));
				vh.text2.setText(lt.event);
				
				if (lt.t == LiveText.goal) {
					if (cliplength > 0) {
						vh.playBtn.setVisibility(View.VISIBLE);
						vh.playBtn.setTag(position);
						vh.playBtn.setOnClickListener(goalClickListener);
						vh.text2.setTextColor(activity.getResources().getColor(R.color.matchlive_textcolor1));
					}
				}else if(lt.t == LiveText.shot){
					if (cliplength > 0) {
						vh.playBtn.setVisibility(View.VISIBLE);
						vh.playBtn.setTag(position);
						vh.playBtn.setOnClickListener(goalClickListener);
						vh.text2.setTextColor(activity.getResources().getColor(R.color.matchlive_textcolor1));
					}
				}
			} else {
				vh.bg1.setVisibility(View.VISIBLE);
				vh.bg2.setVisibility(View.GONE);
				vh.text1.setText(lt.event);
			}

			return view;
		}

	}

	/**
	 * The same gate as for match events: -1 blocks clicks, and play buttons show only when it is
	 * above 0.
	 */
	public int cliplength = -1;

	View.OnClickListener goalClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (cliplength == -1 || v.getTag() == null)
				return;

			LiveText e;

			// The tag is a position in whichever list curBTab selects at click time; for tabs
			// other than 0 and 2 nothing is played.
			int k = (Integer) v.getTag();

			if (curBTab == 0) {
				e = liveList.get(k);
				activity.playClip(e.timestamp);
			} else if (curBTab == 2) {
				e = shotList.get(k);
				activity.playClip(e.timestamp);
			}
		}
	};
}
