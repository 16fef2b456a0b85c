/*
 * Shows a ranked list of players for one of twelve statistics, with the top three also shown in a
 * header view above the list. Picking a statistic, from the banner text views or the chooser
 * dialog, sets selectTurn and calls runAsyncTask("reload"). asyncTaskWorking then asks webTool for
 * a stream keyed by turns2[selectTurn], parseStream turns the XML reply into tempTopList, and
 * asyncTaskComplete copies that into topList (header) and topList2 (rows) before redrawing.
 * tempTopList is the only handoff between parsing and display, and it is emptied or set to null on
 * each pass. The webTool listener points at this activity only between onResume and onPause.
 */
package com.lanvezo.soccer.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lanvezo.soccer.data.TopPlayer;
import com.lanvezo.soccer.epg.EpgServer;
import com.lanvezo.soccer.util.Logger;
import com.lanvezo.soccer.util.TeamTool;
import com.lanvezo.soccer.util.WebTool;
import com.lanvezo.soccer.view.CustomListDialog;
import com.lanvezo.soccer.view.CustomListView;
import com.lanvezo.soccer.view.DelayedImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MainActivity3 extends BaseActivity implements CustomListView.CustomListViewListener,
		CustomListDialog.ListDlgListener, WebTool.WebToolListener
{

	/**
	 * Tag passed to Logger.error for each XML start tag seen in parseStream.
	 */
	private String						TAG		= "MainActivity4";

	/**
	 * Header row added to listView in onCreate; updateTopbar writes the top three players into its
	 * name, text and image views.
	 */
	private View						topView;
	/**
	 * Players for the three header slots; after a non-null parse it always holds exactly three,
	 * padded with blank TopPlayer objects.
	 */
	private List<TopPlayer>				topList = null;
	/**
	 * Rows behind ListAdapter and the targets of every player click; after a non-null parse it
	 * holds every parsed player, padded with blanks up to at least ten.
	 */
	private List<TopPlayer>				topList2 = null;
	/**
	 * Handoff from parseStream to asyncTaskComplete: null after a missing stream or a parse
	 * exception, otherwise the parsed players, emptied again once copied.
	 */
	private List<TopPlayer>				tempTopList = null;
	private CustomListView				listView;
	private ImageView					noDataImg;
	private ListAdapter					listAdapter;

	private WebTool						webTool;

	/**
	 * Dialog id for the statistic chooser, built in onCreateDialog and discarded with removeDialog
	 * after a choice.
	 */
	private static final int			DIALOG_LIST	= 6666;

	/**
	 * Index of the current statistic into turns and turns2, 0 to 11; asyncTaskWorking reads it
	 * when building the request, so it must be set before runAsyncTask is called.
	 */
	private int							selectTurn = 0;
	/**
	 * Display labels for the chooser dialog and banner text, kept in the same order as turns2 so
	 * one index picks both.
	 */
	private String[]					turns	= { "\u5c04\u624b\u699c", "\u52a9\u653b\u699c", "\u62a2\u65ad\u699c", "\u6251\u6551\u699c", "\u89e3\u56f4\u699c", "\u4f20\u4e2d\u699c", "\u4f20\u5a01\u80c1\u7403\u699c", "\u51fa\u573a\u65f6\u95f4\u699c", "\u88ab\u4fb5\u72af\u699c", "\u72af\u89c4\u699c", "\u9ec4\u724c\u699c", "\u7ea2\u724c\u699c" };

	/**
	 * Values sent as the type parameter of the ranking request; entry i here goes with label i in
	 * turns.
	 */
	private String[]					turns2	= { "goals", "goal_assist", "total_tackle", "saves", "total_clearance", "total_cross", "key_pass", "mins_played", "was_fouled", "fouls", "total_yel_card", "total_red_card" };
	private TextView					bannerText2, shooterTv, assistsTv, stealsTv, fightingTv, rescueTv, biographyTv, 
									    ballthreatTv, factorytimeTv, invasionTv, foulTv, yellowcardTv, redcardTv;
	private ImageView					bannerImage2;
	private View						banbarView, bannerView2;
	private Button						bannerBtn_l2, bannerBtn_r2;
	private CustomListDialog			turnDialog;
	/**
	 * Created with the activity and shared by every chooser dialog, since onCreateDialog builds a
	 * new dialog each time.
	 */
	private TurnAdapter					turnAdapter	= new TurnAdapter();

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_view3);

		// Inflated without a parent so it can be handed to addHeaderView below.
		topView = this.getLayoutInflater().inflate(R.layout.topbar, null);

		webTool = WebTool.getInstance();

		// Both lists are created once here and afterwards only cleared and refilled, because
		// listAdapter and the click handlers read these same objects.
		topList = new ArrayList<TopPlayer>();
		topList2 = new ArrayList<TopPlayer>();

		listAdapter = new ListAdapter();
		noDataImg = (ImageView) findViewById(R.id.manview3_nodata);
		listView = (CustomListView) findViewById(R.id.listview);

		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(topView);
		listView.setAdapter(listAdapter);
		listView.setListener(this);
		// A transparent selector hides the default pressed highlight on rows.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				// Positions are offset by two rows ahead of the first topList2 entry, and topView
				// is one of them. List position 2 maps to topList2 index 0. A padding row gives
				// whatever playerName a blank TopPlayer holds. The rows above it open nothing.
				if (pos < 2)
					return;
				// Logs the clicked player's name as a PlayerClick event, then opens SearchActivity
				// with that name as both the search keywords and the title.
				StatService.onEvent(MainActivity3.this, "PlayerClick", topList2.get(pos - 2).playerName, 1);
				Intent intent = new Intent(MainActivity3.this, SearchActivity.class);
				intent.putExtra("keywords", topList2.get(pos - 2).playerName);
				intent.putExtra("title", topList2.get(pos - 2).playerName);
				startActivity(intent);
			}
		});

		shooterTv = (TextView) findViewById(R.id.mainview3_banner_shooter);
		assistsTv = (TextView) findViewById(R.id.mainview3_banner_assists);
		stealsTv = (TextView) this.findViewById(R.id.mainview3_banner_steals);
		fightingTv = (TextView) this.findViewById(R.id.mainview3_banner_fighting);
		rescueTv = (TextView) this.findViewById(R.id.mainview3_banner_rescue);
		biographyTv = (TextView) this.findViewById(R.id.mainview3_banner_biography);
		ballthreatTv = (TextView) this.findViewById(R.id.mainview3_banner_ballthreat);
		factorytimeTv = (TextView) this.findViewById(R.id.mainview3_banner_factorytime);
		invasionTv = (TextView) this.findViewById(R.id.mainview3_banner_invasion);
		foulTv = (TextView) this.findViewById(R.id.mainview3_banner_foul);
		yellowcardTv = (TextView) this.findViewById(R.id.mainview3_banner_yellowcard);
		redcardTv = (TextView) this.findViewById(R.id.mainview3_banner_redcard);

		// All twelve banner views share clickListener, which tells them apart by view id.
		shooterTv.setOnClickListener(clickListener);
		assistsTv.setOnClickListener(clickListener);
		stealsTv.setOnClickListener(clickListener);
		fightingTv.setOnClickListener(clickListener);
		rescueTv.setOnClickListener(clickListener);
		biographyTv.setOnClickListener(clickListener);
		ballthreatTv.setOnClickListener(clickListener);
		factorytimeTv.setOnClickListener(clickListener);
		invasionTv.setOnClickListener(clickListener);
		foulTv.setOnClickListener(clickListener);
		yellowcardTv.setOnClickListener(clickListener);
		redcardTv.setOnClickListener(clickListener);
		// Starts the first fetch with selectTurn 0; asyncTaskComplete removes the progress dialog
		// shown next.
		runAsyncTask("load");
		showProgressDlg();
	}

	public void onResume()
	{
		super.onResume();
		// The listener is set only while the activity is resumed and cleared again in onPause.
		webTool.setListener(this);
	}

	public void onPause()
	{
		super.onPause();
		webTool.setListener(null);
	}

	public void onDestroy()
	{
		super.onDestroy();

		// tempTopList needs a null check here because a failed fetch or parse leaves it null.
		topList.clear();
		topList2.clear();
		if (tempTopList != null)
			tempTopList.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false without calling super.onKeyDown, so every key press is reported as
		// unhandled and the base class key handling is not run.
		return false;
	}

	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case DIALOG_LIST:
			// A fresh dialog is built each time this id is shown, because turnDialogClick removes
			// the old one; setSelection places it at the current selectTurn.
			turnDialog = new CustomListDialog(this);
			turnDialog.setAdapter(turnAdapter);
			turnDialog.setOnItemClickListener(turnDialogClick);
			turnDialog.setSelector(R.drawable.box_middle_p);
			turnDialog.setSelection(selectTurn);
			turnDialog.setListener(this);
			return turnDialog;
		default:
			return super.onCreateDialog(id);
		}
	}

    AdapterView.OnItemClickListener turnDialogClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Removing rather than dismissing drops the dialog, so the next onCreateDialog
			// rebuilds it with the new selection.
			removeDialog(DIALOG_LIST);

			// Choosing the entry already selected only closes the dialog; a different entry
			// updates the banner label, logs the event and refetches.
			if (selectTurn != position)
			{
				selectTurn = position;
				bannerText2.setText(turns[selectTurn]);
				// The event label carries the request key, e.g. "select=goals" for index 0.
				StatService.onEvent(MainActivity3.this, "RankingSelect", "select=" + turns2[selectTurn], 1);

			    runAsyncTask("reload");
				showProgressDlg();
			}
			// The banner arrow image is reset whether or not the choice changed.
			bannerImage2.setBackgroundResource(R.drawable.banbar_down);
		}
	};

	//线程方法
	public void asyncTaskBegin()
	{
	}

	//触发线程方法
	public String asyncTaskWorking(String... params)
	{
		// params[0] is the task tag; it is returned unchanged so asyncTaskComplete knows which
		// request finished.
		String what = params[0];

		if (what.equalsIgnoreCase("load") || what.equalsIgnoreCase("reload"))
		{
			// Uses turns2[selectTurn] as it stands at this moment; the player list arrives through
			// parseStream into tempTopList, not through this method's return value.
			webTool.getStreamFromHttp("http://stats.example/optainfo?name=player_top&type="+turns2[selectTurn]);
		}
		return what;
	}

	public void asyncTaskComplete(String result)
	{
		// The progress dialog is removed first, so even a null or empty result clears it.
		removeProgressDlg();

		//不做任何操作..
		if (result == null || result.length() <= 0)
		{
			return;
		}

		if ("load".equals(result) || "reload".equals(result))
		{
			// Ends the pull-to-refresh state for both the first load and later reloads.
			listView.doneRefresh();
			// A null list (missing stream or parse failure) and an empty list (reply with no
			// players) both show the network error toast.
			if (tempTopList == null || tempTopList.size() == 0)
			{
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}

			this.runOnUiThread(new Runnable() {
				public void run()
				{
					// Both lists are cleared before refilling, so after a failed fetch the list
					// has zero rows and the header keeps its old contents, because updateTopbar
					// finds topList empty.
					topList.clear();
					topList2.clear();
					if (tempTopList != null)
					{
						if (tempTopList.size() == 0)
						{
							listView.setVisibility(View.GONE);
							noDataImg.setVisibility(View.VISIBLE);
						} else
						{
							noDataImg.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
						// topList2 copies the references, so clearing tempTopList below leaves the
						// rows intact.
						topList2.addAll(tempTopList);

						// Example: 2 parsed players give topList = p0, p1, blank and topList2 =
						// p0, p1 plus 8 blanks; 15 players give topList = p0, p1, p2 and topList2
						// = all 15 with no padding.
						if (tempTopList.size() >= 3)
						{
							topList.add(tempTopList.get(0));
							topList.add(tempTopList.get(1));
							topList.add(tempTopList.get(2));
						} else
						{
							for (int i = 0; i < tempTopList.size(); i++)
							{
								topList.add(tempTopList.get(i));
							}
						}

						// Pads the header to exactly three entries so updateTopbar fills all three
						// slots.
						int t = 3 - topList.size();
						if (t > 0)
						{
							for (int i = 0; i < t; i++)
							{
								topList.add(new TopPlayer());
							}
						}

						// Pads the rows to at least ten; a longer list is left as it is.
						t = 10 - topList2.size();
						if (t > 0)
						{
							for (int i = 0; i < t; i++)
							{
								topList2.add(new TopPlayer());
							}
						}

						// Emptied after copying, so tempTopList holds players only between a parse
						// and the next completion.
						tempTopList.clear();
					}

					// Runs after both lists are rebuilt, since updateTopbar reads topList and the
					// header click handlers read topList2.
					updateTopbar();

					// A reply with no players keeps the list hidden behind the no-data image.
					if (tempTopList == null)
						listView.setVisibility(View.VISIBLE);
					listAdapter.notifyDataSetChanged();
				}
			});

		}
	}

	private void updateTopbar()
	{

		// Player images are addressed as the image server address from EpgServer followed by "/"
		// and the player's logoUrl.
		String strImgUrl = EpgServer.GetEpgServer().getContextInfo().getImagSvrAddr();

		// Slots are filled in nesting order: slot 1 needs one entry, slot 2 two and slot 3 three;
		// with an empty topList no header view is touched.
		if (topList.size() != 0)
		{
			TopPlayer player = topList.get(0);
			TextView text = (TextView) topView.findViewById(R.id.top_name1);
			text.setText(player.playerName);
			text = (TextView) topView.findViewById(R.id.top_text1);
			text.setText(player.text);
			String playerImgUrl = strImgUrl + "/" + player.logoUrl;

			DelayedImageView headImg = (DelayedImageView) topView.findViewById(R.id.top_img1);
			headImg.setBackgroundResource(R.drawable.ranktop_default);
			headImg.setEnabled(false);
			headImg.setImageURI(Uri.parse(playerImgUrl));
			headImg.setEnabled(true);
			// The handler reads topList2 at click time rather than the player captured here, and
			// the size check makes a cleared list open nothing.
			headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					if (topList2 != null && topList2.size() > 0)
					{
						StatService.onEvent(MainActivity3.this, "PlayerClick", topList2.get(0).playerName, 1);
						Intent intent = new Intent(MainActivity3.this, SearchActivity.class);
						intent.putExtra("keywords", topList2.get(0).playerName);
						intent.putExtra("title", topList2.get(0).playerName);
						startActivity(intent);
					}
				}
			});

			if (topList.size() != 1)
			{
				player = topList.get(1);
				text = (TextView) topView.findViewById(R.id.top_name2);
				text.setText(player.playerName);
				text = (TextView) topView.findViewById(R.id.top_text2);
				text.setText(player.text);
				playerImgUrl = strImgUrl + "/" + player.logoUrl;

				headImg = (DelayedImageView) topView.findViewById(R.id.top_img2);
				headImg.setBackgroundResource(R.drawable.ranktop_default);
				headImg.setEnabled(false);
				headImg.setImageURI(Uri.parse(playerImgUrl));
				headImg.setEnabled(true);
				headImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						if (topList2 != null && topList2.size() > 1)
						{
							StatService.onEvent(MainActivity3.this, "PlayerClick", topList2.get(1).playerName, 1);
							Intent intent = new Intent(MainActivity3.this, SearchActivity.class);
							intent.putExtra("keywords", topList2.get(1).playerName);
							intent.putExtra("title", topList2.get(1).playerName);
							startActivity(intent);
						}
					}
				});

				if (topList.size() != 2)
				{
					player = topList.get(2);
					text = (TextView) topView.findViewById(R.id.top_name3);
					text.setText(player.playerName);
					text = (TextView) topView.findViewById(R.id.top_text3);
					text.setText(player.text);
					playerImgUrl = strImgUrl + "/" + player.logoUrl;

					headImg = (DelayedImageView) topView.findViewById(R.id.top_img3);
					headImg.setBackgroundResource(R.drawable.ranktop_default);
					headImg.setEnabled(false);
					headImg.setImageURI(Uri.parse(playerImgUrl));
					headImg.setEnabled(true);
					headImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							if (topList2 != null && topList2.size() > 2)
							{
								StatService.onEvent(MainActivity3.this, "PlayerClick", topList2.get(2).playerName, 1);
								Intent intent = new Intent(MainActivity3.this, SearchActivity.class);
								intent.putExtra("keywords", topList2.get(2).playerName);
								intent.putExtra("title", topList2.get(2).playerName);
								startActivity(intent);
							}
						}
					});
				}
			}
		}
	}

	public void parseStream(InputStream rcvStream, int nRspCode)
	{
		// A missing stream marks the fetch as failed with a null list, which asyncTaskComplete
		// shows with the list visible and zero rows, unlike an empty list, which shows the no-data
		// image.
		if (rcvStream == null)
		{
			tempTopList = null;
		} else
		{
			try
			{
				XmlPullParser xmlParse = Xml.newPullParser();
				// The reply is read as UTF-8 XML.
				xmlParse.setInput(rcvStream, "utf-8");

				int nEvent = xmlParse.getEventType();
				String szName = "";
				TopPlayer player = null;
				// Created before parsing starts. A failure part way through drops the list, as a
				// failed fetch does.
				tempTopList = new ArrayList<TopPlayer>();
				// TeamTool is initialized before any teamId attribute is mapped through
				// TeamTool.getRef below.
				TeamTool.init();

				while (XmlPullParser.END_DOCUMENT != nEvent)
				{
					switch (nEvent)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// szName keeps the name of the latest start or end tag, and the TEXT case
						// below depends on it.
						szName = xmlParse.getName();
						Logger.error(TAG, szName);
						// Only player elements are read; their attributes fill a new TopPlayer,
						// and an absent attribute gives null from getAttributeValue.
						if (szName.equalsIgnoreCase("player"))
						{
							player = new TopPlayer();
							player.playerId = xmlParse.getAttributeValue("", "playerId");
							player.playerName = xmlParse.getAttributeValue("", "playerName");
							// teamId stores what TeamTool.getRef returns for the raw attribute;
							// ListAdapter later uses a positive value as an image resource id.
							player.teamId = TeamTool.getRef(xmlParse.getAttributeValue("", "teamId"));
							player.teamName = xmlParse.getAttributeValue("", "teamName");
							player.type = xmlParse.getAttributeValue("", "type");
							player.logoUrl = xmlParse.getAttributeValue("", "logoUrl");
						}
						break;
					case XmlPullParser.TEXT:
						// Whitespace between tags trims to empty and is skipped; other text
						// becomes the player's ranking value, e.g. "<player ...>\n 12\n</player>"
						// gives text "12".
						String szValue = xmlParse.getText().trim().replace("\n", "");
						if (szValue.length() == 0)
							break;

						if (player != null)
						{
							// Text is taken whenever the last tag seen was player and a player has
							// been created.
							if (szName.equalsIgnoreCase("player"))
							{
								player.text = szValue;
							}
						}

						break;
					case XmlPullParser.END_TAG:
						szName = xmlParse.getName();
						// Each closing player tag appends the player built at its opening tag, so
						// the list keeps document order.
						if (szName.equalsIgnoreCase("player"))
							tempTopList.add(player);
						break;
					}
					nEvent = xmlParse.next();
				}
			} catch (Exception ex)
			{
				tempTopList = null;
			}
		}
	}

    //下拉刷新
    public boolean onRefreshOrMore(CustomListView dynamicListView, boolean refresh) 
    {
    	// A pull-down refetches the current selectTurn without a progress dialog; doneRefresh in
    	// asyncTaskComplete closes the refresh state.
    	if(refresh)
    	{
    	    runAsyncTask("reload");
    	}
		return false;
	}

	//下拉加载更多
    public boolean canLoadMore() 
    {
		// Always false, so the list never asks for another page.
		return false;
	}

	/**
	 * Adapter over topList2; the header view is added to listView separately and is not one of its
	 * positions.
	 */
	class ListAdapter extends BaseAdapter
	{
		public int getCount()
		{
			// Row count follows topList2: at least ten after a successful parse, zero after a
			// failed one.
			return topList2.size();
		}

		public Object getItem(int position)
		{
			// Returns the position itself rather than the player; callers read topList2 directly.
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			View view = convertView;

			// Views are inflated only when none is recycled; the ViewHolder tag then saves the
			// findViewById calls on reuse.
			if (convertView == null)
			{
				view = getLayoutInflater().inflate(R.layout.toplist_item, null);
				vh = new ViewHolder();
				vh.index = (TextView) view.findViewById(R.id.toplist_index);
				vh.name = (TextView) view.findViewById(R.id.toplist_name);
				vh.team = (TextView) view.findViewById(R.id.toplist_team);
				vh.num = (TextView) view.findViewById(R.id.toplist_num);
				vh.teamImg = (ImageView) view.findViewById(R.id.toplist_img2);
				vh.headImg = (DelayedImageView) view.findViewById(R.id.toplist_img);
				view.setTag(vh);
			} else
			{
				vh = (ViewHolder) view.getTag();
			}

			// The rank is 1-based, so position 0 shows "1". Every other field is reset first
			// because a recycled view still shows its previous row.
			vh.index.setText((position + 1) + "");
			vh.name.setText("");
			vh.team.setText("");
			vh.num.setText("");
			vh.teamImg.setImageDrawable(null);
			vh.headImg.setImageDrawable(null);

			TopPlayer player = topList2.get(position);
			// A row whose text is exactly "0" shows only its rank; any other value fills the name,
			// team, number and images.
			if (player.text.compareTo("0") != 0)
			{
				vh.name.setText(player.playerName);
				vh.team.setText(player.teamName);
				vh.num.setText(player.text);
				// teamId is used directly as a drawable resource id, so only positive values are
				// set.
				if (player.teamId > 0)
					vh.teamImg.setImageResource(player.teamId);
				vh.headImg.setBackgroundResource(R.drawable.ranktop_default);
				String strImgUrl = EpgServer.GetEpgServer().getContextInfo().getImagSvrAddr();
				strImgUrl += "/" + player.logoUrl;
				Log.i("------------------", strImgUrl);

				vh.headImg.setEnabled(false);
				vh.headImg.setImageURI(Uri.parse(strImgUrl));
				vh.headImg.setEnabled(true);
			}
			return view;
		}
	}

    /**
     * Holds one row's child views and is stored as that row's tag.
     */
    private class ViewHolder
    {
    	TextView index;
    	TextView name;
    	TextView team;
    	TextView num;
    	ImageView teamImg;
    	DelayedImageView headImg;
    }

    /**
     * Adapter for the chooser dialog, one row per entry of turns.
     */
    class TurnAdapter extends BaseAdapter
    {
    	public int getCount() 
        {
    		return turns.length;
    	}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(MainActivity3.this).inflate(R.layout.turnlist_item, null);

			TextView tv = (TextView) view.findViewById(R.id.turnlist_text);
			tv.setText(turns[position]);

			View bg = view.findViewById(R.id.turnlist_bg);

			// The row at selectTurn gets the same pressed background the dialog uses as its
			// selector.
			if (position == selectTurn)
			{
				bg.setBackgroundResource(R.drawable.box_middle_p);
				tv.setTextColor(0xff5eb1ff);
			} else
			{
				bg.setBackgroundResource(R.drawable.box_middle);
				tv.setTextColor(0xff5eb1ff);
			}

			return view;
		}
	}
    
    @Override
	public void onDlgDismiss()
	{
    	// Resets the banner arrow image whenever the chooser dialog reports that it was dismissed.
    	bannerImage2.setBackgroundResource(R.drawable.banbar_down);
	}

    @Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) 
    {
    	
	}
    
    /**
     * Each banner view id maps to one index into turns2, in order; e.g. the factorytime view sets
     * 7 and requests "mins_played". The chosen view turns red and the other eleven black.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.mainview3_banner_shooter:
				selectTurn = 0;
				shooterTv.setTextColor(getResources().getColor(R.color.red));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_assists:
				selectTurn = 1;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.red));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_steals:
				selectTurn = 2;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.red));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_fighting:
				selectTurn = 3;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.red));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_rescue:
				selectTurn = 4;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.red));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_biography:
				selectTurn = 5;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.red));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_ballthreat:
				selectTurn = 6;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.red));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_factorytime:
				selectTurn = 7;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.red));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_invasion:
				selectTurn = 8;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.red));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_foul:
				selectTurn = 9;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.red));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_yellowcard:
				selectTurn = 10;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.red));
				redcardTv.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.mainview3_banner_redcard:
				selectTurn = 11;
				shooterTv.setTextColor(getResources().getColor(R.color.black));
				assistsTv.setTextColor(getResources().getColor(R.color.black));
				stealsTv.setTextColor(getResources().getColor(R.color.black));
				fightingTv.setTextColor(getResources().getColor(R.color.black));
				rescueTv.setTextColor(getResources().getColor(R.color.black));
				biographyTv.setTextColor(getResources().getColor(R.color.black));
				ballthreatTv.setTextColor(getResources().getColor(R.color.black));
				factorytimeTv.setTextColor(getResources().getColor(R.color.black));
				invasionTv.setTextColor(getResources().getColor(R.color.black));
				foulTv.setTextColor(getResources().getColor(R.color.black));
				yellowcardTv.setTextColor(getResources().getColor(R.color.black));
				redcardTv.setTextColor(getResources().getColor(R.color.red));
				break;
			}
			// Unlike the dialog path, this always logs and refetches, even when the same view is
			// tapped again; an unmatched id keeps the old selectTurn and still refetches.
			StatService.onEvent(MainActivity3.this, "RankingSelect", "select=" + turns2[selectTurn], 1);
		    runAsyncTask("reload");
			showProgressDlg();
		}
	};
}
