/*
 * Drives the screen for a single football match: a header with teams, scores and period, and three
 * tabs for events, stats and lineup, plus playback, match reminders and image sharing.
 * processExtraData builds a MatchElement from the launching intent, then initMatchElem maps the
 * period string to game_state and starts the first load. Every fetch follows one path: load or
 * refresh sets load_state and calls runAsyncTask, asyncTaskWorking builds a URL for that
 * load_state and calls webTool.getStreamFromHttp, parseStream passes the stream to the parser that
 * load_state selects, and asyncTaskComplete resets load_state to -1 and updates the views on the
 * UI thread. A load_state of -1 lets only one request run at a time. While the activity is resumed
 * and the match has not ended, the loadMatchStat runnable repeats the fetch for the current tab
 * every refreshtime milliseconds.
 */
package com.lanvezo.soccer.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bcti.QueryParam;
import com.lanvezo.soccer.data.Lineup;
import com.lanvezo.soccer.data.MatchElement;
import com.lanvezo.soccer.data.MatchEvents;
import com.lanvezo.soccer.data.MatchLive;
import com.lanvezo.soccer.data.MatchPlayer;
import com.lanvezo.soccer.data.MatchStats;
import com.lanvezo.soccer.epg.EpgServer;
import com.lanvezo.soccer.epg.GlobalVar;
import com.lanvezo.soccer.util.AlarmReceiver;
import com.lanvezo.soccer.util.Database;
import com.lanvezo.soccer.util.WebTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MatchActivity extends VodActivity implements WebTool.WebToolListener {

	public static final String ACT_LOADMATCH = "load_match";

	private String TAG = "MatchActivity";
	/**
	 * Values of game_state; initMatchElem and the live feed's status set it, and processExtraData
	 * resets it to -1 until initMatchElem maps the period, so a period it doesn't recognise leaves
	 * -1.
	 */
	static final int game_notbegin = 0;
	static final int game_begin = 1;
	static final int game_end = 2;

	/**
	 * Values of load_state, which names the request in flight; -1 means no request is running, and
	 * load, refresh and the refresh runnable all test for it before starting one.
	 */
	static final int load_matchevent = 1;
	static final int load_matchstat = 2;
	static final int load_lineup = 3;

	/**
	 * True from processExtraData until the first event load completes; while it is set the refresh
	 * runnable skips fetching, and a finished match also searches for programs on that first load.
	 */
	boolean binit;
	/**
	 * Set in onCreate when at least one of the three share options is enabled in Database;
	 * updateCurTab shows sharebtn only when this is true.
	 */
	boolean can_share;

	private TextView title;
	private View infoView;
	private TextView matchdate;
	private TextView matchtime;
	private TextView matchcity;
	private TextView matchaddress;
	private TextView matchinfo;
	private View shareView;
	private View headView;
	private ListView listview1;
	private ListView listview2;
	private ListView listview3;
	private View listview3Head;
	private View infoPromptTv;
	private TextView preiod;
	private ImageView homeRef;
	private TextView homename;
	private TextView homescore;
	private ImageView visitRef;
	private TextView visitname;
	private TextView visitscore;
	private ImageView vs_bg;
	private Button liveBtn;
	private Button replayBtn;
	private Button playfullBtn;

	private View bbtnView;
	private Button wzzbBtn;
	private Button jcBtn;
	private Button smBtn;
	private View cursorBts;
	private ImageView cursorBt1;
	private ImageView cursorBt2;
	private ImageView cursorBt3;

	private Button tabbtn1;
	private Button tabbtn2;
	private Button tabbtn3;
	private Button refreshbtn;
	private Button sharebtn;

	private Button backbtn;
	private Button tvbtn;
	private Button timebtn;
	private Button cancelbtn;
	private Button sinabtn;
	private Button weixinbtn;
	private Button friendbtn;

	private WebTool webTool;

	/**
	 * 0 = events, 1 = stats, 2 = lineup; processExtraData sets it to 0 directly, so selectTab(0)
	 * later is a no-op until another tab is chosen.
	 */
	private int selectTab = -1;
	/**
	 * Sub-tab of the events tab: 0 and 2 use the matchLive feed and adapter, 1 uses the
	 * matchEvents feed; asyncTaskWorking, parseStream and asyncTaskComplete all branch on it.
	 */
	private int curBTab = -1;
	private MatchElement match;
	private MatchLive matchLive = null;
	private MatchEvents matchEvents = null;
	private MatchStats matchStats = null;
	private Lineup lineup = null;
	/**
	 * Refresh period; read in seconds from Database and turned into milliseconds in onCreate.
	 */
	int refreshtime = 0;

	int load_state;
	int game_state;
	private Handler handler;
	boolean autoRefreshTimer = false;
	/**
	 * Copied from the "turn" extra and passed back unchanged into the reminder alarm's intent.
	 */
	int selectTurn;

	String liveUrl = null;
	String replayUrl = null;
	String fullcode = null;
	/**
	 * starttime and endtime go onto the replay URL; delay and clipstart are second offsets used by
	 * playClip, and a cliplength of -1 (extra missing) turns clip playback off.
	 */
	long starttime = 0;
	long endtime = 0;
	long delay = 0;
	int clipstart = -1;
	int cliplength = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_view);

		initImageView();

		// A stored value of 0 means unset and becomes 15 seconds; the multiply then gives
		// milliseconds, e.g. 15 becomes 15000 for postDelayed.
		refreshtime = Database.getInstance().getDBInt("refreshtime");
		if (refreshtime == 0)
			refreshtime = 15;
		refreshtime *= 1000;

		handler = new Handler();

		webTool = WebTool.getInstance();
		matchLive = new MatchLive(this);
		matchEvents = new MatchEvents(this);
		matchStats = new MatchStats(this);
		lineup = new Lineup(this);

		title = (TextView) findViewById(R.id.title);

		infoView = findViewById(R.id.infoview);
		matchdate = (TextView) findViewById(R.id.matchdate);
		matchtime = (TextView) findViewById(R.id.matchtime);
		matchcity = (TextView) findViewById(R.id.matchcity);
		matchaddress = (TextView) findViewById(R.id.matchaddress);
		matchinfo = (TextView) findViewById(R.id.matchinfo);

		// head view
		shareView = findViewById(R.id.sharebg);
		shareView.setVisibility(View.GONE);
		headView = findViewById(R.id.match_head);
		preiod = (TextView) headView.findViewById(R.id.banitem_state);
		homeRef = (ImageView) headView.findViewById(R.id.banitem_img_l);
		homename = (TextView) headView.findViewById(R.id.banitem_team_l);
		homescore = (TextView) headView.findViewById(R.id.banitem_score_l);
		visitRef = (ImageView) headView.findViewById(R.id.banitem_img_r);
		visitname = (TextView) headView.findViewById(R.id.banitem_team_r);
		visitscore = (TextView) headView.findViewById(R.id.banitem_score_r);
		vs_bg = (ImageView) headView.findViewById(R.id.vs_bg);
		liveBtn = (Button) headView.findViewById(R.id.live_btn);
		replayBtn = (Button) findViewById(R.id.replay_btn);
		playfullBtn = (Button) headView.findViewById(R.id.playfull_btn);

		tabbtn1 = (Button) findViewById(R.id.tabbtn1);
		tabbtn2 = (Button) findViewById(R.id.tabbtn2);
		tabbtn3 = (Button) findViewById(R.id.tabbtn3);
		refreshbtn = (Button) findViewById(R.id.refresh_btn);
		sharebtn = (Button) findViewById(R.id.share_btn);

		backbtn = (Button) findViewById(R.id.backbtn);
		tvbtn = (Button) findViewById(R.id.tvbtn);
		timebtn = (Button) findViewById(R.id.timebtn);
		cancelbtn = (Button) findViewById(R.id.share_cancel_btn);
		sinabtn = (Button) findViewById(R.id.share_sina_btn);
		weixinbtn = (Button) findViewById(R.id.share_weixin_btn);
		friendbtn = (Button) findViewById(R.id.share_friend_btn);

		wzzbBtn = (Button) findViewById(R.id.wzzb_btn);
		jcBtn = (Button) findViewById(R.id.jc_btn);
		smBtn = (Button) findViewById(R.id.sm_btn);
		cursorBts = findViewById(R.id.match_tab_bottom);
		cursorBt1 = (ImageView) findViewById(R.id.slideimg_bottom1);
		cursorBt2 = (ImageView) findViewById(R.id.slideimg_bottom2);
		cursorBt3 = (ImageView) findViewById(R.id.slideimg_bottom3);

		tabbtn1.setOnClickListener(clickListener);
		tabbtn2.setOnClickListener(clickListener);
		tabbtn3.setOnClickListener(clickListener);
		refreshbtn.setOnClickListener(clickListener);
		sharebtn.setOnClickListener(clickListener);
		backbtn.setOnClickListener(clickListener);
		tvbtn.setOnClickListener(clickListener);
		timebtn.setOnClickListener(clickListener);
		cancelbtn.setOnClickListener(clickListener);
		sinabtn.setOnClickListener(clickListener);
		weixinbtn.setOnClickListener(clickListener);
		friendbtn.setOnClickListener(clickListener);
		liveBtn.setOnClickListener(clickListener);
		replayBtn.setOnClickListener(clickListener);
		playfullBtn.setOnClickListener(clickListener);
		wzzbBtn.setOnClickListener(clickListener);
		jcBtn.setOnClickListener(clickListener);
		smBtn.setOnClickListener(clickListener);

		// list
		listview1 = (ListView) findViewById(R.id.list_content1);
		listview2 = (ListView) findViewById(R.id.list_content2);
		// The stats list keeps one adapter for the activity's lifetime, while listview1 has its
		// adapter swapped per sub-tab.
		listview2.setAdapter(matchStats.statAdapter);
		listview3 = (ListView) findViewById(R.id.list_content3);
		// The header is inflated with no parent and added before setAdapter, since older ListView
		// versions reject addHeaderView after an adapter is set.
		listview3Head = getLayoutInflater().inflate(R.layout.match_array_headview, null);
		infoPromptTv = listview3Head.findViewById(R.id.info_prompt);
		LinearLayout headLay = (LinearLayout) listview3Head.findViewById(R.id.matcharray_head);
		listview3.addHeaderView(listview3Head);

		// init call back
		Lineup.HeadCallBack callback = initCallBack(headLay);
		// The lineup parser calls this callback with both squads so the pitch layout in the header
		// can be filled in before the player list shows.
		lineup.setHeadCallBack(callback);
		listview3.setAdapter(lineup.lineupAdapter);

		// Each enabled share option shows its button; if any is enabled, can_share turns on the
		// share entry point for the stats and lineup tabs.
		can_share = false;
		View v = findViewById(R.id.share_sina_view);
		if (Database.getInstance().getDBInt("sharesina") == 1) {
			v.setVisibility(View.VISIBLE);
			can_share = true;
		} else
			v.setVisibility(View.GONE);

		v = findViewById(R.id.share_weixin_view);
		if (Database.getInstance().getDBInt("shareweixin") == 1) {
			v.setVisibility(View.VISIBLE);
			can_share = true;
		} else
			v.setVisibility(View.GONE);

		v = findViewById(R.id.share_friend_view);
		if (Database.getInstance().getDBInt("sharefriend") == 1) {
			v.setVisibility(View.VISIBLE);
			can_share = true;
		} else
			v.setVisibility(View.GONE);

		// Runs last because it writes to the views bound above and starts the first network load.
		processExtraData();
	}

	private ImageView cursor;

	private int one;
	private int two;
	private int three;
	private int offset;
	private int currIndex = 0;

	/**
	 * Works out the pixel positions of the tab cursor from the screen width and the cursor bitmap,
	 * for changeImageView to animate between.
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.matchview_cursor);
		Bitmap cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mainview2_slideimage);
		int bmpW = cursorBitmap.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the cursor in one third of the screen width; e.g. screenW 720 and bmpW 120 give
		// offset (240-120)/2 = 60, one = 60*2+120 = 240 (one tab width) and two = 480.
		offset = (screenW / 3 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		two = one * 2;// 页卡1 -> 页卡3 偏移量
	}

	/**
	 * Moves the cursor from the x of currIndex (the tab shown now) to the x of postion; callers
	 * must update currIndex only after this call, or the start point is lost.
	 */
	private void changeImageView(int postion) {
		Animation animation = null;
		switch (postion) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, one, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, two, 0, 0);
			}
			break;

		default:
			break;
		}
		// the cursor is already on the requested tab
		if (animation == null)
			return;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// processExtraData reads getIntent(), so the new intent must be stored first. Otherwise
		// the previous match's extras would be loaded again. The previous match's data goes first.
		setIntent(intent);
		matchLive.clear();
		matchEvents.clear();
		matchStats.clear();
		lineup.clear();
		processExtraData();
	}

	/**
	 * Rebuilds all match state from getIntent(); the "date" and "preiod" extras must be present,
	 * because they are used with equalsIgnoreCase and substring with no null check.
	 */
	private void processExtraData() {
		binit = true;

		// Missing "homeref"/"visitref" default to -1, which initMatchElem treats as no crest
		// image.
		match = new MatchElement(getIntent().getStringExtra("uid"), getIntent().getStringExtra("date"), getIntent()
				.getStringExtra("preiod"), getIntent().getStringExtra("homescore"), getIntent().getStringExtra(
				"homename"), getIntent().getIntExtra("homeref", -1), getIntent().getStringExtra("visitscore"),
				getIntent().getStringExtra("visitname"), getIntent().getIntExtra("visitref", -1));

		match.homeId = getIntent().getStringExtra("homeId");
		match.city = getIntent().getStringExtra("city");
		match.venue = getIntent().getStringExtra("venue");
		// The events parser needs the home team id to tell which side each event belongs to.
		matchEvents.setHomeTeamId(match.homeId);
		match.blive = getIntent().getBooleanExtra("blive", false);
		match.breplay = getIntent().getBooleanExtra("breplay", false);
		selectTurn = getIntent().getIntExtra("turn", 0);

		liveUrl = getIntent().getStringExtra("liveUrl");
		replayUrl = getIntent().getStringExtra("replayUrl");
		starttime = getIntent().getLongExtra("starttime", 0);
		endtime = getIntent().getLongExtra("endtime", 0);
		delay = getIntent().getLongExtra("delay", 0);

		clipstart = getIntent().getIntExtra("clipstart", -1);
		cliplength = getIntent().getIntExtra("cliplength", -1);
		Log.e(TAG, "cliplength=" + cliplength);
		// Both parsers get the clip length, so event rows can offer clips only when it is
		// positive.
		matchEvents.cliplength = cliplength;
		matchLive.cliplength = cliplength;

		matchinfo.setVisibility(View.GONE);
		timebtn.setVisibility(View.GONE);

		// The reminder button is offered only before kick-off; the Database check below hides it
		// again if setTime has already stored a reminder for this match uid.
		if (match.preiod.equalsIgnoreCase("PreMatch")) {
			timebtn.setVisibility(View.VISIBLE);
		}

		if (Database.getInstance().getDBBooleanDefValueFalse(match.uid)) {
			timebtn.setVisibility(View.GONE);
			matchinfo.setVisibility(View.VISIBLE);
			matchinfo.setText("您已经预约本场比赛，请关注!");
		}

		// load_state must be -1 here, or the load that initMatchElem starts would be dropped;
		// game_state stays -1 until initMatchElem sets it.
		load_state = -1;
		game_state = -1;
		autoRefreshTimer = false;
		selectTab = 0;

		title.setText("赛事");
		tabbtn1.setSelected(true);
		tabbtn2.setSelected(false);
		tabbtn3.setSelected(false);
		listview1.setVisibility(View.VISIBLE);
		listview2.setVisibility(View.GONE);
		listview3.setVisibility(View.GONE);
		sharebtn.setVisibility(View.GONE);

		vs_bg.setVisibility(View.VISIBLE);
		liveBtn.setVisibility(View.GONE);
		replayBtn.setVisibility(View.GONE);
		playfullBtn.setVisibility(View.GONE);

		// With game_state still -1 this only hides the sub-tab and replay buttons; initMatchElem
		// sets the state, and asyncTaskComplete calls updateCurTab again.
		updateCurTab();
		initMatchElem();
	}

	/**
	 * Registers this activity for web responses and starts the refresh chain only for matches not
	 * yet ended; the autoRefreshTimer flag stops a second chain from starting on repeat resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		webTool.setListener(this);

		switch (game_state) {
		case game_notbegin:
		case game_begin:
			if (!autoRefreshTimer) {
				autoRefreshTimer = true;
				handler.postDelayed(loadMatchStat, refreshtime);
			}
			break;
		case game_end:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		webTool.setListener(null);
		// Removing the pending runnable and clearing the flag both stop the chain, so no fetch is
		// posted while the activity is paused.
		handler.removeCallbacks(loadMatchStat);
		autoRefreshTimer = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		matchLive.clear();
		matchEvents.clear();
		matchStats.clear();
		lineup.clear();

		MainApplication.getInstance().deleteComponent(this);
	}

	/**
	 * Reposts itself every refreshtime ms while autoRefreshTimer is true; it fetches only when the
	 * initial load is done and no other request is running, with no progress dialog, and it still
	 * reposts when it skips.
	 */
	Runnable loadMatchStat = new Runnable() {

		@Override
		public void run() {
			if (autoRefreshTimer) {
				if (!binit && load_state == -1) {
					switch (selectTab) {
					case 0:
						load_state = load_matchevent;
						break;
					case 1:
						load_state = load_matchstat;
						break;
					// On the lineup tab nothing is fetched, but the chain goes on for the other tabs.
					case 2:
						handler.postDelayed(loadMatchStat, refreshtime);
						return;
					default:
						load_state = load_matchevent;
						break;
					}
					runAsyncTask("load");
				}
				handler.postDelayed(loadMatchStat, refreshtime);
			}
		}
	};

	/**
	 * Switches the sub-tab under the events tab. Sub-tabs 0 and 2 share matchLive's adapter, and 1
	 * uses matchEvents'. Each fetches only when its list is empty.
	 */
	private void selectBTab(int index) {
		// Choosing the sub-tab already shown does nothing; matchLive gets the index too, as
		// sub-tabs 0 and 2 share its adapter.
		if (curBTab != index) {
			curBTab = index;
			matchLive.curBTab = index;
			// reset
			wzzbBtn.setSelected(false);
			jcBtn.setSelected(false);
			smBtn.setSelected(false);

			switch (index) {
			case 0:
				cursorBt1.setVisibility(View.VISIBLE);
				cursorBt2.setVisibility(View.INVISIBLE);
				cursorBt3.setVisibility(View.INVISIBLE);

				wzzbBtn.setSelected(true);
				wzzbBtn.setTextColor(getResources().getColor(R.color.white));
				jcBtn.setTextColor(getResources().getColor(R.color.white3));
				smBtn.setTextColor(getResources().getColor(R.color.white3));

				listview1.setDivider(getResources().getDrawable(R.color.stroke_corners));
				listview1.setDividerHeight(1);
				listview1.setAdapter(matchLive.liveAdapter);
				// Data already in hand only scrolls to the top; otherwise a fetch starts, which
				// load drops if another request is running.
				if (matchLive.liveList.size() > 0)
					listview1.setSelection(0);
				else
					load(load_matchevent);
				break;
			case 1:
				cursorBt1.setVisibility(View.INVISIBLE);
				cursorBt2.setVisibility(View.VISIBLE);
				cursorBt3.setVisibility(View.INVISIBLE);

				wzzbBtn.setTextColor(getResources().getColor(R.color.white3));
				jcBtn.setTextColor(getResources().getColor(R.color.white));
				smBtn.setTextColor(getResources().getColor(R.color.white3));

				jcBtn.setSelected(true);

				listview1.setDivider(null);
				listview1.setDividerHeight(0);
				listview1.setAdapter(matchEvents.eventAdapter);
				if (matchEvents.eventList.size() > 0)
					listview1.setSelection(0);
				else
					load(load_matchevent);
				break;
			case 2:
				cursorBt1.setVisibility(View.INVISIBLE);
				cursorBt2.setVisibility(View.INVISIBLE);
				cursorBt3.setVisibility(View.VISIBLE);

				wzzbBtn.setTextColor(getResources().getColor(R.color.white3));
				jcBtn.setTextColor(getResources().getColor(R.color.white3));
				smBtn.setTextColor(getResources().getColor(R.color.white));

				smBtn.setSelected(true);

				listview1.setDivider(getResources().getDrawable(R.color.stroke_corners));
				listview1.setDividerHeight(1);
				listview1.setAdapter(matchLive.liveAdapter);
				if (matchLive.liveList.size() > 0) {
					// Sub-tab 2 scrolls only when matchLive has shot entries; it fetches only when
					// the live list is empty.
					if (matchLive.shotList.size() > 0)
						listview1.setSelection(0);
				} else
					load(load_matchevent);
				break;
			}
		}
	}

	/**
	 * Shows the chosen tab's list and fetches its data: events and stats reload on every switch
	 * until the match ends, then only when empty; lineup loads only once; the header is hidden on
	 * the lineup tab.
	 */
	private void selectTab(int index) {

		if (selectTab != index) {
			selectTab = index;
			// reset tab
			switch (index) {
			case 0:
				if (headView.getVisibility() == View.GONE)
					headView.setVisibility(View.VISIBLE);
				if (cursorBts.getVisibility() == View.GONE)
					cursorBts.setVisibility(View.VISIBLE);

				tabbtn1.setSelected(true);
				tabbtn2.setSelected(false);
				tabbtn3.setSelected(false);
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				listview3.setVisibility(View.GONE);

				// A finished match's events no longer change, so they are fetched only when none
				// are held.
				if (game_state == game_end) {
					if (matchEvents.eventList.size() == 0) {
						load(load_matchevent);
					}
				} else {
					load(load_matchevent);
				}
				break;
			case 1:
				if (headView.getVisibility() == View.GONE)
					headView.setVisibility(View.VISIBLE);
				if (cursorBts.getVisibility() == View.VISIBLE)
					cursorBts.setVisibility(View.GONE);

				tabbtn1.setSelected(false);
				tabbtn2.setSelected(true);
				tabbtn3.setSelected(false);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				listview3.setVisibility(View.GONE);

				matchEvents.setHomeTeamId(match.homeId);

				if (game_state == game_end) {
					if (matchStats.statList.size() == 0)
						load(load_matchstat);
				} else {
					load(load_matchstat);
				}
				break;
			case 2:
				if (headView.getVisibility() == View.VISIBLE) {
					headView.setVisibility(View.GONE);
				}
				if (cursorBts.getVisibility() == View.VISIBLE)
					cursorBts.setVisibility(View.GONE);

				tabbtn1.setSelected(false);
				tabbtn2.setSelected(false);
				tabbtn3.setSelected(true);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				listview3.setVisibility(View.VISIBLE);

				// Lineups are fetched once per match and kept until clear() on a new intent or
				// destroy.
				if (!lineup.hasLineup())
					load(load_lineup);
				break;
			}

			// update btn
			updateCurTab();
		}
	}

	/**
	 * Hides the sub-tab and replay buttons, then shows what fits the current tab and game_state;
	 * e.g. tab 0 while playing shows only wzzbBtn and smBtn, and after the end shows all three
	 * plus replay when breplay holds and replayUrl is not empty.
	 */
	private void updateCurTab() {
		replayBtn.setVisibility(View.GONE);
		wzzbBtn.setVisibility(View.GONE);
		jcBtn.setVisibility(View.GONE);
		smBtn.setVisibility(View.GONE);
		cursorBts.setVisibility(View.GONE);

		switch (selectTab) {
		case 0:
			sharebtn.setVisibility(View.GONE);

			switch (game_state) {
			case game_notbegin:
				if (matchEvents.eventList.size() > 0) {
					infoView.setVisibility(View.GONE);

					// The pre-match label set by initMatchElem is swapped out once data arrives,
					// so the info panel is not shown again on later calls.
					if (preiod.getText().toString().equals("未开始"))
						preiod.setText("比赛开始");
				} else {
					if (preiod.getText().toString().equals("未开始"))
						infoView.setVisibility(View.VISIBLE);
				}
				break;
			case game_begin:
				infoView.setVisibility(View.GONE);

				wzzbBtn.setVisibility(View.VISIBLE);
				smBtn.setVisibility(View.VISIBLE);
				cursorBts.setVisibility(View.VISIBLE);
				break;
			case game_end:
				infoView.setVisibility(View.GONE);
				cursorBts.setVisibility(View.VISIBLE);
				wzzbBtn.setVisibility(View.VISIBLE);
				jcBtn.setVisibility(View.VISIBLE);
				smBtn.setVisibility(View.VISIBLE);

				if (match.breplay && replayUrl != null && !replayUrl.equals("")) {
					replayBtn.setVisibility(View.VISIBLE);
				}
				break;
			}
			break;
		case 1:
			switch (game_state) {
			case game_notbegin:
				if (matchStats.statList.size() > 0) {
					infoView.setVisibility(View.GONE);

					if (can_share)
						sharebtn.setVisibility(View.VISIBLE);

					if (preiod.getText().toString().equals("未开始"))
						preiod.setText("比赛开始");
				} else {
					if (preiod.getText().toString().equals("未开始"))
						infoView.setVisibility(View.VISIBLE);
					sharebtn.setVisibility(View.GONE);
				}
				break;
			case game_begin:
			case game_end:
				infoView.setVisibility(View.GONE);
				if (can_share)
					sharebtn.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 2:
			switch (game_state) {
			case game_notbegin:
				if (lineup.hasLineup()) {
					infoView.setVisibility(View.GONE);
					if (can_share)
						sharebtn.setVisibility(View.VISIBLE);
				} else {
					// A pre-match lineup not yet published shows the prompt inside the list header
					// in place of the info panel, and sharing stays hidden.
					infoView.setVisibility(View.GONE);
					infoPromptTv.setVisibility(View.VISIBLE);
					sharebtn.setVisibility(View.GONE);
				}
				break;
			case game_begin:
			case game_end:
				infoView.setVisibility(View.GONE);
				if (can_share)
					sharebtn.setVisibility(View.VISIBLE);
				break;
			}
			break;
		}
	}

	/**
	 * Turns a match date string into a weekday label with the default time zone, for the kick-off
	 * line in the info panel.
	 */
	private String getWeekday(String str) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
		Date date = null;
		try {
			date = df.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();
		c.setTime(date);

		String s = "";
		int weekday = c.get(Calendar.DAY_OF_WEEK);
		switch (weekday) {
		case Calendar.SUNDAY:
			s = "周日";
			break;
		case Calendar.MONDAY:
			s = "周一";
			break;
		case Calendar.TUESDAY:
			s = "周二";
			break;
		case Calendar.WEDNESDAY:
			s = "周三";
			break;
		case Calendar.THURSDAY:
			s = "周四";
			break;
		case Calendar.FRIDAY:
			s = "周五";
			break;
		case Calendar.SATURDAY:
			s = "周六";
			break;
		}
		return s;
	}

	/**
	 * Fills the header and info panel from match, maps the period string to a label and
	 * game_state, picks the first sub-tab and starts the first event fetch.
	 */
	private void initMatchElem() {
		homename.setText(match.homename);
		homescore.setText(match.homescore);

		homeRef.setImageResource(0);
		if (match.homeref > 0)
			homeRef.setImageResource(match.homeref);

		visitname.setText(match.visitname);
		visitscore.setText(match.visitscore);

		visitRef.setImageResource(0);
		if (match.visitref > 0)
			visitRef.setImageResource(match.visitref);

		// match.date must have at least 16 characters: characters 0–9 give the date and 11–15 give
		// HH:mm.
		matchdate.setText("比赛日期:" + match.date.substring(0, 10));
		matchtime.setText("开赛时间:" + match.date.substring(11, 16) + "   " + getWeekday(match.date));
		matchcity.setText("比赛城市:" + match.city);
		matchaddress.setText("比赛场馆:" + match.venue);

		// This label is shown for any period not matched below, in which case game_state keeps the
		// -1 that processExtraData set.
		String tmp = "比赛中";
		if (match.preiod.equalsIgnoreCase("PreMatch")) {
			tmp = "未开始";
			game_state = game_notbegin;
		} else if (match.preiod.equalsIgnoreCase("FirstHalf")) {
			tmp = "上半场";
			game_state = game_begin;
		} else if (match.preiod.equalsIgnoreCase("HalfTime")) {
			tmp = "中场休息";
			game_state = game_begin;
		} else if (match.preiod.equalsIgnoreCase("SecondHalf")) {
			tmp = "下半场";
			game_state = game_begin;
		} else if (match.preiod.equalsIgnoreCase("ExtraFirstHalf")) {
			tmp = "加时上半";
			game_state = game_begin;
		} else if (match.preiod.equalsIgnoreCase("ExtraSecondHalf")) {
			tmp = "加时下半";
			game_state = game_begin;
		} else if (match.preiod.equalsIgnoreCase("ShootOut")) {
			tmp = "互射点球";
			game_state = game_begin;
		} else if (match.preiod.equalsIgnoreCase("FullTime")) {
			tmp = "已结束";
			game_state = game_end;
		} else if (match.preiod.equalsIgnoreCase("Postponed")) {
			tmp = "比赛延期";
			game_state = game_end;
		} else if (match.preiod.equalsIgnoreCase("Abandoned")) {
			tmp = "比赛中断";
			game_state = game_begin;
		}
		preiod.setText(tmp);
		preiod.setVisibility(View.VISIBLE);

		// A finished match opens on sub-tab 1 (the events feed), others on sub-tab 0 (the live
		// feed); curBTab is set directly because asyncTaskWorking reads it for this first load.
		if (game_state == game_end) {
			curBTab = 1;
			wzzbBtn.setSelected(false);
			jcBtn.setSelected(true);
			smBtn.setSelected(false);
		} else {
			curBTab = 0;
			wzzbBtn.setSelected(true);
			jcBtn.setSelected(false);
			smBtn.setSelected(false);
		}

		// This first load runs while binit is true, so for a finished match asyncTaskWorking also
		// runs the program search.
		load(load_matchevent);
	}

	/**
	 * Refetches the current tab, unlike load, which takes an explicit kind; on the live sub-tabs
	 * it first sets matchLive.brefresh, and a press while a request runs is ignored.
	 */
	private void refresh() {
		if (load_state == -1) {
			switch (selectTab) {
			case 0:
				if (curBTab == 0 || curBTab == 2)
					matchLive.brefresh = true;
				load_state = load_matchevent;
				break;
			case 1:
				load_state = load_matchstat;
				break;
			case 2:
				load_state = load_lineup;
				break;
			default:
				load_state = load_matchevent;
				break;
			}
			showProgressDlg();
			runAsyncTask("load");
		}
	}

	/**
	 * Starts a fetch only when none is running; a request made meanwhile is dropped, not queued.
	 */
	private void load(int tab) {
		if (load_state == -1) {
			load_state = tab;
			showProgressDlg();
			runAsyncTask("load");
		}
	}

	/**
	 * One listener for every button; it tells them apart by comparing the view with each field.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == tabbtn1) {
				StatService.onEvent(MatchActivity.this, "MatchEvent", "matchId=" + match.homename + "vs"
						+ match.visitname, 1);
				selectTab(0);
				// changeImageView animates from the old currIndex, so currIndex is updated after
				// it.
				changeImageView(0);
				currIndex = 0;
			} else if (v == tabbtn2) {
				StatService.onEvent(MatchActivity.this, "MatchCount", "matchId=" + match.homename + "vs"
						+ match.visitname, 1);
				selectTab(1);
				changeImageView(1);
				currIndex = 1;
			} else if (v == tabbtn3) {
				StatService.onEvent(MatchActivity.this, "MatchLineup", "matchId=" + match.homename + "vs"
						+ match.visitname, 1);
				selectTab(2);
				changeImageView(2);
				currIndex = 2;
			} else if (v == refreshbtn) {
				refresh();
			} else if (v == sharebtn) {
				// The share panel opens only when the current tab has data to draw into the image.
				if ((selectTab == 1 && matchStats.statList.size() == 0)
						|| (selectTab == 2 && !lineup.hasLineup())) {
					return;
				}
				if (shareView.isShown())
					shareView.setVisibility(View.GONE);
				else
					shareView.setVisibility(View.VISIBLE);
			} else if (v == backbtn) {
				finish();
			} else if (v == tvbtn) {
				gotoLive();
			} else if (v == timebtn) {
				setTime();
			} else if (v == cancelbtn) {
				// cancel views
				shareView.setVisibility(View.GONE);
			} else if (v == sinabtn) { // sina
				StatService.onEvent(MatchActivity.this, "ShareOption", "share=sina", 1);
				StatService.onEvent(MatchActivity.this, "ShareClick", "matchId=" + match.homename + "vs"
						+ match.visitname + "&tab=" + (selectTab == 1 ? "stat" : "lineup") + "&share=sina", 1);
				share(1);
			} else if (v == weixinbtn) { // weixin
				StatService.onEvent(MatchActivity.this, "ShareOption", "share=weixin", 1);
				StatService.onEvent(MatchActivity.this, "ShareClick", "matchId=" + match.homename + "vs"
						+ match.visitname + "&tab=" + (selectTab == 1 ? "stat" : "lineup") + "&share=weixin", 1);
				share(2);
			} else if (v == friendbtn) { // friend
				StatService.onEvent(MatchActivity.this, "ShareOption", "share=friend", 1);
				StatService.onEvent(MatchActivity.this, "ShareClick", "matchId=" + match.homename + "vs"
						+ match.visitname + "&tab=" + (selectTab == 1 ? "stat" : "lineup") + "&share=friend", 1);
				share(3);
			} else if (v == liveBtn) { // play live
				playVod();
			} else if (v == replayBtn) {
				playVod();
			} else if (v == playfullBtn) {
				playFullVod();
			}

			else if (v == wzzbBtn) {
				selectBTab(0);
			} else if (v == jcBtn) {
				selectBTab(1);
			} else if (v == smBtn) {
				selectBTab(2);
			}
		}
	};

	/**
	 * The action depends on game_state: before kick-off it shows a notice; while playing it plays
	 * liveUrl as given; after the end it plays replayUrl with the starttime and endtime extras
	 * added.
	 */
	private void playVod() {
		switch (game_state) {
		case game_notbegin:
			Toast.makeText(this, "比赛还未开始，请您关注！", Toast.LENGTH_SHORT).show();
			break;
		case game_begin:
			if (match.blive && liveUrl != null && !liveUrl.equals("")) {
				StatService.onEvent(MatchActivity.this, "LiveClick", "matchId=" + match.homename + "vs"
						+ match.visitname + "&state=" + match.preiod, 1);
				playVedio(liveUrl, false);
			}
			break;
		case game_end:
			if (match.breplay && replayUrl != null && !replayUrl.equals("")) {
				StatService.onEvent(MatchActivity.this, "ReplayClick", "matchId=" + match.homename + "vs"
						+ match.visitname + "&state=" + match.preiod, 1);
				// e.g. starttime 100 and endtime 200 give replayUrl +
				// "&starttime=100&endtime=200".
				String url = replayUrl + "&starttime=" + starttime + "&endtime=" + endtime;
				playVedio(url, false);
			}
			break;
		}
	}

	/**
	 * fullcode is filled only by asyncTaskComplete's program search on a finished match; while it
	 * is null or empty this does nothing.
	 */
	private void playFullVod() {
		if (fullcode != null && !fullcode.equals("")) {
			StatService.onEvent(MatchActivity.this, "HighlightsClick", "matchId=" + match.homename + "vs"
					+ match.visitname + "&state=" + match.preiod, 1);
			String strPlayurl = EpgServer.GetEpgServer().QueryPlayUrl(1, fullcode, fullcode, 1);
			playVedio(strPlayurl, false);
		}
	}

	/**
	 * Plays a replay window around an event time: the timestamp is read in GMT+08:00 as epoch
	 * seconds, moved by delay and clipstart, and the window runs for cliplength seconds; nothing
	 * happens when cliplength is not positive.
	 */
	public void playClip(String timestamp) {
		if (cliplength > 0) {
			// time
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			long st = 0;
			try {
				st = df.parse(timestamp).getTime() / 1000;
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
			// e.g. parsed 5000 s with delay 30 and clipstart 10 gives starttime 5020 and endtime
			// 5020 + cliplength; if parsing fails, st starts from 0.
			st += delay;
			st -= clipstart;
			StatService.onEvent(MatchActivity.this, "ClipClick", "matchId=" + match.homename + "vs" + match.visitname
					+ "&time=" + timestamp, 1);
			String url = replayUrl + "&starttime=" + st + "&endtime=" + (st + cliplength);
			playVedio(url, true);
		}
	}

	@Override
	public void asyncTaskBegin() {
	}

	/**
	 * Builds the URL for the current load_state and fetches it through webTool; it returns
	 * params[0] ("load") so asyncTaskComplete knows a load finished.
	 */
	@Override
	public String asyncTaskWorking(String... params) {
		String state = params[0];
		String url = null;

		switch (load_state) {
		case load_matchevent:
			// On the first load of a finished match, searches up to 99 programs for the match uid;
			// asyncTaskComplete then reads server.searchList for a highlights entry.
			if (binit && game_state == game_end) {
				EpgServer server = EpgServer.GetEpgServer();
				if (server != null) {
					QueryParam param = new QueryParam();
					param.pageIndex = 1;
					param.pageSize = 99;
					server.SearchPrograms(match.uid, param, true);
				}
			}
			if (curBTab == 0 || curBTab == 2) {
				// The live-feed URL is built from the base URL stored in Database, device fields
				// and matchLive's last id; spaces in the OS version become underscores so the
				// query value has none.
				String webroot = Database.getInstance().getDBString("extraurl");
				String id = Database.getInstance().getBDID();
				String model = GlobalVar._szPhoneType;
				String channel = GlobalVar._szChannel;
				String version = Build.VERSION.RELEASE.replace(' ', '_');
				String imsi = GlobalVar._szIMSI;
				String matchid = match.uid;
				String lastid = matchLive.getLastId();

				url = webroot + "/ycjk/wzzb/index.jsp?userId=1718&WD_UUID=" + id
						+ "&WD_CLIENT_TYPE=0&WD_UA=" + model + "&WD_VERSION=1.0.0&WD_CHANNELID=" + channel
						+ "&WD_RESOLUTION=&WD_SYSTEM_VERSION=" + version + "&WD_OS_TYPE=0&WD_SIM=" + imsi
						+ "&WD_PRODUCT_TYPE=6001&WD_PHONE_NUMBER=&WD_NETWORK_TYPE=0&gameId=" + matchid + "&lastId="
						+ lastid;
			} else {
				// Sub-tab 1 reads the plain match event feed, keyed only by the match uid.
				url = "http://stats.example/optainfo?name=match&gameid=" + match.uid;
			}
			webTool.getStreamFromHttp(url);
			break;
		case load_matchstat:
			url = "http://stats.example/optainfo?name=match_stat&gameid=" + match.uid;

			webTool.getStreamFromHttp(url);
			break;
		case load_lineup:
			url = "http://stats.example/optainfo?name=match_lineup&gameid=" + match.uid;
			webTool.getStreamFromHttp(url);
			break;
		}

		return state;
	}

	/**
	 * Dismisses the progress dialog, and on a "load" result resets load_state before posting the
	 * view update, so the next request can start at once.
	 */
	@Override
	public void asyncTaskComplete(String result) {
		removeProgressDlg();
		if (result == null || result.length() <= 0)
			return;

		if ("load".equals(result) || "reload".equals(result)) {
			if (load_state == load_matchevent) {
				load_state = -1;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (curBTab == 0 || curBTab == 2) {
							listview1.setDivider(getResources().getDrawable(R.color.stroke_corners));
							listview1.setDividerHeight(1);
							listview1.setAdapter(matchLive.liveAdapter);
							// parseOK's result decides whether the list scrolls back to the top.
							if (matchLive.parseOK())
								listview1.setSelection(0);

							// Scores from the feed are copied into match, where setTime and the
							// share images read them later.
							match.homescore = matchLive.homescore;
							match.visitscore = matchLive.visitscore;

							// Status "-1" means ended, "0" not begun and "1" in play; any other
							// value keeps the current game_state.
							if ("-1".equals(matchLive.status_value)) {
								game_state = game_end;
							} else if ("0".equals(matchLive.status_value)) {
								game_state = game_notbegin;
							} else if ("1".equals(matchLive.status_value)) {
								game_state = game_begin;
							}

							switch (game_state) {
							case game_notbegin:
							case game_begin:
								// The live button replaces the vs graphic only when the match has
								// a live flag and a non-empty live URL.
								if (match.blive && liveUrl != null && !liveUrl.equals("")) {
									vs_bg.setVisibility(View.GONE);
									liveBtn.setVisibility(View.VISIBLE);
								}
								break;
							case game_end:
								// Once the feed reports the end, the refresh chain stops, because
								// ended data no longer changes.
								handler.removeCallbacks(loadMatchStat);
								autoRefreshTimer = false;
								break;
							}
							updateCurTab();
						} else {
							listview1.setDivider(null);
							listview1.setDividerHeight(0);
							listview1.setAdapter(matchEvents.eventAdapter);
							if (matchEvents.parseOK())
								listview1.setSelection(0);

							match.homescore = matchEvents.homescore;
							match.visitscore = matchEvents.visitscore;
							updateCurTab();
						}

						// binit is cleared only here, after the first event load, which lets the
						// refresh runnable start fetching.
						if (binit) {
							binit = false;

							if (game_state == game_end) {
								EpgServer server = EpgServer.GetEpgServer();
								if (server != null) {
									fullcode = "";
									// The first program whose name starts with the highlights
									// prefix wins; its code goes into fullcode for playFullVod,
									// and its button replaces the vs graphic.
									if (server.searchList != null && server.searchList.size() > 0) {
										for (int i = 0; i < server.searchList.size(); ++i) {
											if (server.searchList.get(i).getName().startsWith("集锦")) {
												fullcode = server.searchList.get(i).getCode();
												vs_bg.setVisibility(View.GONE);
												playfullBtn.setVisibility(View.VISIBLE);
												break;
											}
										}
									}
								}
							}
						}
					}
				});
			} else if (load_state == load_matchstat) {
				load_state = -1;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						matchStats.parseOK();
						updateCurTab();
					}
				});
			} else if (load_state == load_lineup) {
				load_state = -1;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						lineup.parseOK();
						updateCurTab();
					}
				});
			}
		}
	}

	/**
	 * Passes the response to the parser that matches the request; load_state is still set here
	 * because only asyncTaskComplete resets it.
	 */
	@Override
	public void parseStream(InputStream rcvStream, int nRspCode) {
		if (load_state == load_matchevent) {
			if (curBTab == 0 || curBTab == 2)
				matchLive.parse(rcvStream);
			else
				matchEvents.parse(rcvStream);
		} else if (load_state == load_matchstat) {
			matchStats.parse(rcvStream);
		} else if (load_state == load_lineup) {
			lineup.parse(rcvStream);
		}
	}

	/**
	 * Saves a reminder flag under the match uid, which processExtraData checks, and sets a wake-up
	 * alarm at kick-off that broadcasts this match's details to AlarmReceiver; match.date is read
	 * in the default time zone.
	 */
	private void setTime() {
		Database.getInstance().setDB(match.uid, true);

		Intent intent = new Intent(MatchActivity.this, AlarmReceiver.class);
		// Copies all launching extras first, so the explicit puts that follow overwrite them with
		// current values such as scores from the latest load.
		intent.putExtras(getIntent());
		intent.putExtra("music", true);
		intent.putExtra("info", "足球视界英超提醒您:" + match.homename + "与" + match.visitname + "的比赛开始了！");
		intent.putExtra("uid", match.uid);
		intent.putExtra("date", match.date);
		intent.putExtra("preiod", match.preiod);
		intent.putExtra("homename", match.homename);
		intent.putExtra("homescore", match.homescore);
		intent.putExtra("homeref", match.homeref);
		intent.putExtra("visitname", match.visitname);
		intent.putExtra("visitscore", match.visitscore);
		intent.putExtra("visitref", match.visitref);
		intent.putExtra("turn", selectTurn);

		// Each match has its own request code, so each reservation keeps its own alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MatchActivity.this, match.uid.hashCode(), intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// If match.date fails to parse, the flag saved above stays set, but no alarm is
			// scheduled and the view does not change.
			am.set(AlarmManager.RTC_WAKEUP, df.parse(match.date).getTime(), pendingIntent);
			StatService.onEvent(MatchActivity.this, "RemindAlert", "matchId=" + match.homename + "vs" + match.visitname, 1);
			Toast.makeText(this, "预约比赛成功!", Toast.LENGTH_SHORT).show();
			timebtn.setVisibility(View.GONE);
			matchinfo.setVisibility(View.VISIBLE);
			matchinfo.setText("您已经预约本场比赛，请关注!");

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void gotoLive() {
		Intent intent = new Intent(this, Adverts.class);
		startActivity(intent);
	}

	/**
	 * Hides the panel, draws the current tab into a fixed-size bitmap, saves it as a PNG in the
	 * app cache, then opens ShareActivity with the target type, tab and team names; any exception
	 * leads to a toast.
	 */
	private void share(int type) { // 1: sina; 2: weixin; 3: friend
		shareView.setVisibility(View.GONE);

		try {
			Bitmap bmp = null;
			if (selectTab == 1) {// stats
				// Stats are drawn onto a 320x840 canvas and lineups onto a 320x720 one.
				bmp = Bitmap.createBitmap(320, 840, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				matchStats.draw(match, canvas);
			} else if (selectTab == 2) { // lineup
				bmp = Bitmap.createBitmap(320, 720, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				lineup.draw(match, canvas);
			}

			// saveBmp
			File cachePath = MainApplication.GetAppContext().getCacheDir();
			if (!cachePath.exists()) {
				cachePath.mkdirs();
			}
			String imgName = "share_pic";
			File targetFile = new File(cachePath, imgName);
			// Any old image is deleted first, so the file holds only this share's picture.
			if (targetFile.exists())
				targetFile.delete();

			targetFile.createNewFile();

			// The PNG is compressed into memory first, then written to the file in one go.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			byte[] bitmapdata = bytes.toByteArray();
			bytes.close();
			OutputStream os = new FileOutputStream(targetFile);
			os.write(bitmapdata);
			os.close();

			// share
			Intent intent = new Intent(MatchActivity.this, ShareActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("tab", selectTab);
			intent.putExtra("home", match.homename);
			intent.putExtra("visit", match.visitname);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "截图功能异常，请稍候", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the callback that fills the pitch view in the lineup header: first the away side,
	 * then the home side; a goalkeeper slot plus numbered defender, midfielder and striker slots
	 * are made visible and given shirt number and name in list order.
	 */
	private Lineup.HeadCallBack initCallBack(final LinearLayout headLay) {
		Lineup.HeadCallBack callback = new Lineup.HeadCallBack() {
			private int defenderH = 1;
			private int midH = 1;
			private int strikerH = 1;
			private int defenderA = 1;
			private int midA = 1;
			private int strikerA = 1;

			@Override
			public void array(List<MatchPlayer> lineupHome, List<MatchPlayer> lineupAway) {
				// 1-based index of the next free slot for each position on the side being filled.
				int currDefender = 1;
				int currMid = 1;
				int currStriker = 1;

				// First pass over the away list: fills the goalkeeper slot, where a later
				// goalkeeper overwrites an earlier one, and counts each outfield position.
				for (int i = 0; i < lineupAway.size(); i++) {
					MatchPlayer matchPlayer = lineupAway.get(i);

					if (matchPlayer.Position.equalsIgnoreCase("Goalkeeper")) {
						listview3Head
								.findViewById(R.id.a_keeper).setVisibility(View.VISIBLE);
						((TextView) listview3Head
								.findViewById(R.id.a_keeper_number)).setText(matchPlayer.ShirtNumber);
						((TextView) listview3Head
								.findViewById(R.id.a_keeper_name)).setText(matchPlayer.Name);
					}
					if (matchPlayer.Position.equalsIgnoreCase("Defender")) {
						defenderA++;
					} else if (matchPlayer.Position.equalsIgnoreCase("Midfielder")) {
						midA++;
					} else if (matchPlayer.Position.equalsIgnoreCase("Striker")) {
						strikerA++;
					}
				}

				// Away defenders take slots 1 to 6 in list order; e.g. four defenders fill slots
				// 1–4, and a seventh would match no slot.
				for (int i = 0; i < lineupAway.size(); i++) {
					MatchPlayer matchPlayer = lineupAway.get(i);
					if (matchPlayer.Position.equalsIgnoreCase("Defender")) {
						if (currDefender == 1) {
							listview3Head
									.findViewById(R.id.a_defender1)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_number1)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_name1)).setText(matchPlayer.Name);
						}

						if (currDefender == 2) {
							listview3Head
									.findViewById(R.id.a_defender2)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_number2)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_name2)).setText(matchPlayer.Name);
						}

						if (currDefender == 3) {
							listview3Head
									.findViewById(R.id.a_defender3)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_number3)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_name3)).setText(matchPlayer.Name);
						}

						if (currDefender == 4) {
							listview3Head
									.findViewById(R.id.a_defender4)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_number4)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_name4)).setText(matchPlayer.Name);
						}

						if (currDefender == 5) {
							listview3Head
									.findViewById(R.id.a_defender5)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_number5)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_name5)).setText(matchPlayer.Name);
						}

						if (currDefender == 6) {
							listview3Head
									.findViewById(R.id.a_defender6)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_number6)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_defender_name6)).setText(matchPlayer.Name);
						}

						currDefender++;
					}
				}

				// Away midfielders fill slots 1 to 6 in the same way.
				for (int i = 0; i < lineupAway.size(); i++) {
					MatchPlayer matchPlayer = lineupAway.get(i);
					if (matchPlayer.Position.equalsIgnoreCase("Midfielder")) {
						if (currMid == 1) {
							listview3Head
									.findViewById(R.id.a_mid1)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_number1)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_name1)).setText(matchPlayer.Name);
						}

						if (currMid == 2) {
							listview3Head
									.findViewById(R.id.a_mid2)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_number2)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_name2)).setText(matchPlayer.Name);
						}

						if (currMid == 3) {
							listview3Head
									.findViewById(R.id.a_mid3)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_number3)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_name3)).setText(matchPlayer.Name);
						}

						if (currMid == 4) {
							listview3Head
									.findViewById(R.id.a_mid4)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_number4)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_name4)).setText(matchPlayer.Name);
						}

						if (currMid == 5) {
							listview3Head
									.findViewById(R.id.a_mid5)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_number5)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_name5)).setText(matchPlayer.Name);
						}

						if (currMid == 6) {
							listview3Head
									.findViewById(R.id.a_mid6)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_number6)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_mid_name6)).setText(matchPlayer.Name);
						}

						currMid++;
					}
				}

				// Away strikers have only three slots; any past the third are not shown.
				for (int i = 0; i < lineupAway.size(); i++) {
					MatchPlayer matchPlayer = lineupAway.get(i);
					if (matchPlayer.Position.equalsIgnoreCase("Striker")) {
						if (currStriker == 1) {
							listview3Head
									.findViewById(R.id.a_striker1)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_striker_number1)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_striker_name1)).setText(matchPlayer.Name);
						}

						if (currStriker == 2) {
							listview3Head
									.findViewById(R.id.a_striker2)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_striker_number2)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_striker_name2)).setText(matchPlayer.Name);
						}

						if (currStriker == 3) {
							listview3Head
									.findViewById(R.id.a_striker3)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.a_striker_number3)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.a_striker_name3)).setText(matchPlayer.Name);
						}

						currStriker++;
					}
				}

				//////////////////////////////// home
				currDefender = 1;
				currMid = 1;
				currStriker = 1;

				// The home passes repeat the away logic with the h_ views: goalkeeper and counts
				// first, then defenders, midfielders and strikers.
				for (int i = 0; i < lineupHome.size(); i++) {
					MatchPlayer matchPlayer = lineupHome.get(i);
					if (matchPlayer.Position.equalsIgnoreCase("Goalkeeper")) {
						listview3Head
								.findViewById(R.id.h_keeper).setVisibility(View.VISIBLE);
						((TextView) listview3Head
								.findViewById(R.id.h_keeper_number)).setText(matchPlayer.ShirtNumber);
						((TextView) listview3Head
								.findViewById(R.id.h_keeper_name)).setText(matchPlayer.Name);
					}

					if (matchPlayer.Position.equalsIgnoreCase("Defender")) {
						defenderH++;
					} else if (matchPlayer.Position.equalsIgnoreCase("Midfielder")) {
						midH++;
					} else if (matchPlayer.Position.equalsIgnoreCase("Striker")) {
						strikerH++;
					}
				}

				////////////////////////////////////////////////////////////////////// home defender
				for (int i = 0; i < lineupHome.size(); i++) {
					MatchPlayer matchPlayer = lineupHome.get(i);
					if (matchPlayer.Position.equalsIgnoreCase("Defender")) {
						if (currDefender == 1) {
							listview3Head
									.findViewById(R.id.h_defender1)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_number1)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_name1)).setText(matchPlayer.Name);
						}

						if (currDefender == 2) {
							listview3Head
									.findViewById(R.id.h_defender2)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_number2)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_name2)).setText(matchPlayer.Name);
						}

						if (currDefender == 3) {
							listview3Head
									.findViewById(R.id.h_defender3)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_number3)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_name3)).setText(matchPlayer.Name);
						}

						if (currDefender == 4) {
							listview3Head
									.findViewById(R.id.h_defender4)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_number4)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_name4)).setText(matchPlayer.Name);
						}

						if (currDefender == 5) {
							listview3Head
									.findViewById(R.id.h_defender5)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_number5)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_name5)).setText(matchPlayer.Name);
						}

						if (currDefender == 6) {
							listview3Head
									.findViewById(R.id.h_defender6)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_number6)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_defender_name6)).setText(matchPlayer.Name);
						}

						currDefender++;
					}
				}

				/////////////////////////////////////////////////////////////// home mid
				for (int i = 0; i < lineupHome.size(); i++) {
					MatchPlayer matchPlayer = lineupHome.get(i);
					if (matchPlayer.Position.equalsIgnoreCase("Midfielder")) {
						if (currMid == 1) {
							listview3Head
									.findViewById(R.id.h_mid1)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_number1)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_name1)).setText(matchPlayer.Name);
						}

						if (currMid == 2) {
							listview3Head
									.findViewById(R.id.h_mid2)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_number2)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_name2)).setText(matchPlayer.Name);
						}

						if (currMid == 3) {
							listview3Head
									.findViewById(R.id.h_mid3)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_number3)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_name3)).setText(matchPlayer.Name);
						}

						if (currMid == 4) {
							listview3Head
									.findViewById(R.id.h_mid4)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_number4)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_name4)).setText(matchPlayer.Name);
						}

						if (currMid == 5) {
							listview3Head
									.findViewById(R.id.h_mid5)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_number5)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_name5)).setText(matchPlayer.Name);
						}

						if (currMid == 6) {
							listview3Head
									.findViewById(R.id.h_mid6)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_number6)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_mid_name6)).setText(matchPlayer.Name);
						}

						currMid++;
					}
				}

				////////////////////////////////////////////////////////////// home striker
				for (int i = 0; i < lineupHome.size(); i++) {
					MatchPlayer matchPlayer = lineupHome.get(i);
					if (matchPlayer.Position.equalsIgnoreCase("Striker")) {
						if (currStriker == 1) {
							listview3Head
									.findViewById(R.id.h_striker1)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_striker_number1)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_striker_name1)).setText(matchPlayer.Name);
						}

						if (currStriker == 2) {
							listview3Head
									.findViewById(R.id.h_striker2)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_striker_number2)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_striker_name2)).setText(matchPlayer.Name);
						}

						if (currStriker == 3) {
							listview3Head
									.findViewById(R.id.h_striker3)
									.setVisibility(View.VISIBLE);
							((TextView) listview3Head
									.findViewById(R.id.h_striker_number3)).setText(matchPlayer.ShirtNumber);
							((TextView) listview3Head
									.findViewById(R.id.h_striker_name3)).setText(matchPlayer.Name);
						}

						currStriker++;
					}
				}
			}
		};
		// The callback only ever sets slots to visible; none are hidden again in this code.
		return callback;
	}
}
