/*
 * Shows a football match schedule screen: a looping poster gallery of recommended items, a turn
 * (round) selector bar, and a list of that round's matches. Work starts in onCreate with a "load"
 * background task that fetches recommended items and the VOD list from EpgServer. Its completion
 * fills the gallery and starts the ACT_LOADMATCH task, which sets load_state and asks WebTool for
 * the schedule over HTTP. parseStream handles the HTTP reply, choosing by load_state whether it is
 * a schedule or a BDID reply, and fills tempMatchList; asyncTaskComplete then copies tempMatchList
 * into matchList and refreshes the list. Two copies of the turn bar, one as a list header and one
 * pinned on screen, are always updated together.
 */
package com.lanvezo.soccer.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bcti.BCTI_Channel;
import com.bcti.BCTI_Item;
import com.bcti.BCTI_Program;
import com.bcti.BCTI_VideoClip;
import com.lanvezo.soccer.data.MatchElement;
import com.lanvezo.soccer.data.MatchVod;
import com.lanvezo.soccer.epg.EpgServer;
import com.lanvezo.soccer.epg.GlobalVar;
import com.lanvezo.soccer.util.Database;
import com.lanvezo.soccer.util.Logger;
import com.lanvezo.soccer.util.Properties;
import com.lanvezo.soccer.util.TeamTool;
import com.lanvezo.soccer.util.WebTool;
import com.lanvezo.soccer.view.CustomGallery;
import com.lanvezo.soccer.view.CustomListDialog;
import com.lanvezo.soccer.view.CustomListView;
import com.lanvezo.soccer.view.DelayedImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MainActivity1 extends VodActivity implements AdapterView.OnItemSelectedListener, CustomListView.CustomListViewListener, CustomListDialog.ListDlgListener, WebTool.WebToolListener{

	private String TAG = "MainActivity1";
		
	/**
	 * Task names passed to runAsyncTask; asyncTaskWorking matches them case-insensitively, while
	 * asyncTaskComplete compares them with equals.
	 */
	public static final String ACT_LOADMATCH 	= "load_match";
	public static final String ACT_UPDATEBDID 	= "update_bdid";

	/**
	 * Values stored in load_state so that parseStream knows which kind of HTTP reply it is
	 * reading.
	 */
	private final int load_match	= 1;	// 赛程
	private final int update_bdid	= 2;	// 更新BDID
			
	private CustomGallery customGallery;
	private ImageView billplay;
	
	private CustomListView listView;
	
	private TextView banInfoText;
	private TextView banDots;
		
	private Button bannerBtn_l, bannerBtn_r, bannerBtn_l2, bannerBtn_r2;
	private TextView bannerText, bannerText2;
	private View bannerView, bannerView2;
	private View list_banbarView, banbarView;
	private ImageView bannerImage, bannerImage2;
	private View emptyView;
	private View galleryView;
	
	/**
	 * Gallery items, copied from EpgServer's recommended list when a load or reload finishes.
	 */
	private List<BCTI_Item> recommandItemList = null;	
	/**
	 * VOD records built from EpgServer's vodList; matched by match uid to set live and replay
	 * flags and to pass play details to MatchActivity.
	 */
	private List<MatchVod> vodList = null;
	/**
	 * Shown by ListAdapter; only replaced on the UI thread from tempMatchList after a schedule
	 * load.
	 */
	private List<MatchElement> matchList = null;		// 存放赛程信息
	/**
	 * Filled by parseStream from the schedule reply; set to null when the reply stream is null,
	 * which asyncTaskComplete reports as a network error.
	 */
	private List<MatchElement> tempMatchList = null;	// 临时存放赛程信息
	
	/**
	 * While true, the schedule is requested without a round number and onResume does not reload
	 * it; a successful schedule load or a BDID update sets it to false.
	 */
	private Boolean first = true; 
	/**
	 * Set only by the schedule and BDID tasks and reset to 0 in asyncTaskComplete; pull-to-refresh
	 * is ignored while it is not 0.
	 */
	private int load_state = 0;		// 0:未开始操作，1:获取赛程，2:获取bdid
					
	// 轮次列表
	private static final int DIALOG_LIST = 6666;
	/**
	 * Zero-based index into turns, so index 0 is shown as round "1"; parseStream can overwrite it
	 * from the reply's MatchDay attribute.
	 */
	private int selectTurn = 0;
	/**
	 * Labels for rounds 1 to 38; the length bounds selectTurn and sets the wrap point of the left
	 * and right buttons.
	 */
	private String[] turns = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11", "12", "13", 
			"14", "15", "16", "17", "18", "19", "20","21", "22", "23", "24", "25",
			"26", "27", "28", "29", "30","31", "32", "33", "34", "35","36", "37", "38"
			};
	private CustomListDialog turnDialog;
	private TurnAdapter turnAdapter = new TurnAdapter();
	private GalleryAdapter galleryAdapter;
	private ListAdapter listAdapter;
	private int pwinPostion;
	private PopupWindow pWindow;
			
	private WebTool webTool;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.main_view1) ;
		
		// WebTool is a shared instance; its listener is set in onResume and cleared in onPause, so
		// only a visible activity receives parseStream calls.
		webTool = WebTool.getInstance();
		recommandItemList = new ArrayList<BCTI_Item>();
		matchList = new ArrayList<MatchElement>();
		vodList = new ArrayList<MatchVod>();
		galleryAdapter = new GalleryAdapter();
		listAdapter = new ListAdapter();
		
		Button more = (Button)findViewById(R.id.morebtn);
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 更多
				startActivity(new Intent(MainActivity1.this, MoreActivity.class));
			}
		});
		
		// Inflated without a parent so it can be added as the first list header and scroll away
		// with the matches.
		galleryView = getLayoutInflater().inflate(R.layout.banner_gallery, null);
		billplay = (ImageView)galleryView.findViewById(R.id.ID_BILL_PLAY);
		
		customGallery = (CustomGallery)galleryView.findViewById(R.id.ID_GALLERY);
		customGallery.setAdapter(galleryAdapter);
		customGallery.setOnItemSelectedListener(this);
	
	    // gallery
		customGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
	    	public void onItemClick(AdapterView<?> parent, View view,
	    			int position, long id) {
	    		
	    		// Gallery positions range up to Integer.MAX_VALUE, so each one is reduced modulo
	    		// the real item count; with no items yet, a click does nothing.
	    		int REAL_COUNT = galleryAdapter.getRealCount();
	    		if (REAL_COUNT == 0)
	    			return;
	    		
	    		// For example, with 4 items, position 1073741821 gives index 1.
	    		int REAL_POS = position % REAL_COUNT;
	    		
				BCTI_Item item = recommandItemList.get(REAL_POS);
				// A code starting with "http" opens the web ad screen; otherwise a program plays
				// its first video clip, and a channel plays its first URL.
				if (item.getCode().startsWith("http")) {
					String liveplayurl = item.getCode();
					StatService.onEvent(MainActivity1.this, "PosterClick", "type=web", 1);
					StatService.onEvent(MainActivity1.this, "PosterClick", "webid=" + item.getCode(), 1);
					Intent myIntent = new Intent(MainActivity1.this, ViewWebAd.class);
					myIntent.putExtra("adurl", liveplayurl);	
					startActivityForResult(myIntent, 0);
				}else if(item.getProgram() != null) {
					BCTI_Program program = item.getProgram();
					StatService.onEvent(MainActivity1.this, "PosterClick", "type=vod", 1);
					StatService.onEvent(MainActivity1.this, "PosterClick", "vodid=" + item.getCode(), 1);
					// This needs the program to have at least one clip; the play URL is asked from
					// EpgServer by program and clip code.
					BCTI_VideoClip vc = program.getVideoClipList().get(0);
					String strPlayurl = EpgServer.GetEpgServer().QueryPlayUrl(1, program.getCode(), vc.getVideoCode(), 1);
					playVedio(strPlayurl, false);
				}else if (item.getChannel() != null) {
					BCTI_Channel channel = item.getChannel();
					StatService.onEvent(MainActivity1.this, "PosterClick", "type=live", 1);
					StatService.onEvent(MainActivity1.this, "PosterClick", "liveid=" + item.getCode(), 1);
					playVedio(channel.getUrl1(), false);
				}
	    	}
		});
		
		
	    // info
	    banInfoText = (TextView)galleryView.findViewById(R.id.ID_TXT_INFO);
	    // 位置
	    banDots = (TextView)galleryView.findViewById(R.id.banner_gallery_dots);
		
	    
	    // Two copies of the same turn bar: list_banbarView scrolls inside the list as its second
	    // header, while banbarView is the pinned copy that onScroll shows once the headers have
	    // scrolled off.
	    list_banbarView = getLayoutInflater().inflate(R.layout.banner_bar, null);
	    banbarView = findViewById(R.id.banner_bar);
	    banbarView.setVisibility(View.GONE);
	    
	    emptyView = findViewById(R.id.empty_v);
	    emptyView.setVisibility(View.GONE);
	    
	    listView = (CustomListView) findViewById(R.id.listview);
	    // The order of the headers matters: onScroll checks firstVisibleItem against 2, and the
	    // item click subtracts a fixed offset to reach matchList.
	    listView.addHeaderView(galleryView);
	    listView.addHeaderView(list_banbarView);
	    
	    listView.setAdapter(listAdapter);
	    listView.setSelector(R.drawable.banlist_item_p);
	    listView.setListener(this);
	    
	    
	    // list
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				 Intent intent = new Intent(MainActivity1.this, MatchActivity.class);
				 // The offset of 3 converts a list position into a matchList index, so it depends
				 // on how many rows the list puts before the matches.
				 MatchElement e = matchList.get(pos - 3);
				 StatService.onEvent(MainActivity1.this, "MatchClick", "matchId=" + e.homename + "vs" + e.visitname + "&state="+ e.preiod, 1);
				 intent.putExtra("uid", e.uid);
				 intent.putExtra("date", e.date);
				 intent.putExtra("preiod", e.preiod);

				 intent.putExtra("homename", e.homename);
				 intent.putExtra("homescore", e.homescore);
				 intent.putExtra("homeref", e.homeref);

				 intent.putExtra("visitname", e.visitname);
				 intent.putExtra("visitscore", e.visitscore);
				 intent.putExtra("visitref", e.visitref);

				 intent.putExtra("blive", e.blive);
				 intent.putExtra("breplay", e.breplay);
				 intent.putExtra("turn", selectTurn);
				
				 intent.putExtra("homeId", e.homeId);
				 intent.putExtra("city", e.city);
				 intent.putExtra("venue", e.venue);

				// Takes the first VOD whose matchId equals the match uid, ignoring case; when none
				// matches, the play extras are left out of the intent.
				for (int i = 0; i < vodList.size(); i++) {
					MatchVod v = vodList.get(i);
					if (!v.matchId.equalsIgnoreCase(e.uid)) continue;

					 intent.putExtra("liveUrl", v.liveUrl);
					 intent.putExtra("replayUrl", v.replayUrl);

					 intent.putExtra("starttime", v.starttime);
					 intent.putExtra("endtime", v.endtime);
					 intent.putExtra("delay", v.delay);
					 intent.putExtra("clipstart", v.clipstart);
					 intent.putExtra("cliplength", v.cliplength);
					 
					break;
				}
				
				startActivity(intent);
			}
		});
	    
	    // banner上条
	    bannerBtn_l = (Button)list_banbarView.findViewById(R.id.banbar_btn_l);
	    // Both bars share one listener, which tells the buttons apart by identity and keeps both
	    // bars in step.
	    bannerBtn_l.setOnClickListener(clickListener);
	    bannerBtn_r = (Button)list_banbarView.findViewById(R.id.banbar_btn_r);
	    bannerBtn_r.setOnClickListener(clickListener);
	    bannerView = list_banbarView.findViewById(R.id.banbar_view_m);
	    bannerView.setOnClickListener(clickListener);
	    bannerText = (TextView)list_banbarView.findViewById(R.id.banbar_text_m);
	    bannerImage = (ImageView)list_banbarView.findViewById(R.id.banbar_img_m);
	    
	    // banner下条
	    bannerBtn_l2 = (Button)banbarView.findViewById(R.id.banbar_btn_l);
	    bannerBtn_l2.setOnClickListener(clickListener);
	    bannerBtn_r2 = (Button)banbarView.findViewById(R.id.banbar_btn_r);
	    bannerBtn_r2.setOnClickListener(clickListener);
	    bannerView2 = banbarView.findViewById(R.id.banbar_view_m);
	    bannerView2.setOnClickListener(clickListener);
	    bannerText2 = (TextView)banbarView.findViewById(R.id.banbar_text_m);
	    bannerImage2 = (ImageView)banbarView.findViewById(R.id.banbar_img_m);
	    
	    // 显示轮次
	    bannerText.setText("第"+turns[selectTurn]+"轮");
	    bannerText2.setText("第"+turns[selectTurn]+"轮");
	 
	    // The progress dialog stays up until asyncTaskComplete removes it; a successful load then
	    // chains the schedule load, which shows it again.
	    runAsyncTask("load");
	    showProgressDlg();	    
		Logger.error(TAG, "onCreate");
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}	
		
	@Override
	protected void onStop() {
		super.onStop();
		
		// Stops the gallery's timed sliding when the screen is no longer visible.
		if (customGallery != null)
			customGallery.cancelAutoSlide();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();

		webTool.setListener(this);
		// The schedule is fetched again on each return to the screen once the first schedule load
		// has finished, using the round in selectTurn.
		if (!first) {
			// 获取赛程
			runAsyncTask(ACT_LOADMATCH);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		webTool.setListener(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Empties the shared lists so that no adapter keeps showing stale data after the activity
		// is gone.
		if (recommandItemList != null) {
			recommandItemList.clear();
		}
		
		if (vodList != null) {
			vodList.clear();
		}	
		
		if (matchList != null) {
			matchList.clear();
		}		
		
		if (tempMatchList != null) {
			tempMatchList.clear();
		}
	}
	
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_LIST:
        	// Android keeps this dialog after it is first built; turnDialogClick calls
        	// removeDialog so that the next showDialog builds it again with the current selectTurn
        	// selected.
        	turnDialog = new CustomListDialog(MainActivity1.this);
    		turnDialog.setAdapter(turnAdapter);
    		turnDialog.setOnItemClickListener(turnDialogClick);
    		turnDialog.setSelector(R.drawable.box_middle_p);
    		turnDialog.setSelection(selectTurn);
    		turnDialog.setListener(this);
    		dialog = turnDialog;
    		break;
        default:
            dialog = super.onCreateDialog(id);
        }       
        return dialog;
    }
	
	
	/**
	 * Returns false for every key without calling the superclass, so this activity handles no key
	 * itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			// Left and right step the round and wrap around, then reload that round's schedule;
			// tapping the middle of either bar opens the round list.
			if (v == bannerBtn_l || v == bannerBtn_l2) {
				// 左键
				if (selectTurn > 0) {
					selectTurn --;
				} else {
					// For example, pressing left on round 1 (index 0) moves to index 37, shown as
					// round 38.
					selectTurn = turns.length-1;
				}
				
				bannerText.setText("第"+turns[selectTurn]+"轮");
				bannerText2.setText("第"+turns[selectTurn]+"轮");

				// 获取赛程
				runAsyncTask(ACT_LOADMATCH);
				showProgressDlg();
				
			} else if (v == bannerBtn_r || v == bannerBtn_r2) {
				// 右键
				if (selectTurn < turns.length - 1) {
					selectTurn ++;
				} else {
					selectTurn = 0;
				}
				
				bannerText.setText("第"+turns[selectTurn]+"轮");
				bannerText2.setText("第"+turns[selectTurn]+"轮");
				
				// 获取赛程
				runAsyncTask(ACT_LOADMATCH);
				showProgressDlg();
				
			} else if (v == bannerView || v == bannerView2) {
				// 轮次列表								
				bannerImage.setBackgroundResource(R.drawable.banbar_up);
				bannerImage2.setBackgroundResource(R.drawable.banbar_up);
				showDialog(DIALOG_LIST);
			}
		}
	};
	


	private AdapterView.OnItemClickListener turnDialogClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The dialog is removed before any reload so that a new one is built later with the
			// new selection.
			removeDialog(DIALOG_LIST);
			
			// 获取赛程
			if (selectTurn != position) {
				selectTurn = position;
				bannerText.setText("第"+turns[selectTurn]+"轮");
				bannerText2.setText("第"+turns[selectTurn]+"轮");
				
				//打点统计
				int nTurnSelect = selectTurn+1;//轮次，事件内
				StatService.onEvent(MainActivity1.this, "RoundSelect", "select=" + nTurnSelect, 1);
				
				runAsyncTask(ACT_LOADMATCH);
				showProgressDlg();
			}
			bannerImage.setBackgroundResource(R.drawable.banbar_down);
			bannerImage2.setBackgroundResource(R.drawable.banbar_down);
		}
	};
	

	/**
	 * Lists every label in turns; the row at selectTurn is drawn with the pressed background and
	 * an opaque ARGB blue text colour.
	 */
	class TurnAdapter extends BaseAdapter {
		public int getCount() {
			return turns.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused, so every row is
			// styled again from selectTurn.
			View view = LayoutInflater.from(MainActivity1.this).inflate(R.layout.turnlist_item, null);
			TextView tv = (TextView)view.findViewById(R.id.turnlist_text);
			tv.setText("第"+turns[position]+"轮");

			View bg = view.findViewById(R.id.turnlist_bg);
			
			if (position == selectTurn) {
				bg.setBackgroundResource(R.drawable.listitem_press);
				tv.setTextColor(0xff5eb1ff);
			} else {
				bg.setBackgroundResource(R.drawable.listitem);
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			
			return view;
		}
	}
			
	// get weekDay
	private String getWeekday(int weekday) {

		// Maps 1 to Sunday's character and 2 to 7 to Monday through Saturday, the same numbering
		// as Calendar.DAY_OF_WEEK; any other value gives an empty string.
		String strWeekDay = "";
		switch (weekday) {
			case 1:
				strWeekDay = "日";
				break;
			case 2:
				strWeekDay = "一";
				break;
			case 3:
				strWeekDay = "二";
				break;
			case 4:
				strWeekDay = "三";
				break;
			case 5:
				strWeekDay = "四";
				break;
			case 6:
				strWeekDay = "五";
				break;
			case 7:
				strWeekDay = "六";
				break;
		}
		
		return strWeekDay;
	}
	

	class GalleryAdapter extends BaseAdapter {
		 
		/**
		 * Shared by every poster view so that all posters have the same size.
		 */
		private Gallery.LayoutParams gallery_lp = null;
		
		public GalleryAdapter()
		{	
			// 屏幕宽度
			int nScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
			// 高度
			int nScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
			
			// gallery图片尺寸
			int nGallery_pic_width = nScreenWidth;
			// Posters fill the screen width at half that height; for example a 720-pixel-wide
			// screen gives 720 by 360.
			int nGallery_pic_height = nScreenWidth * 1 / 2;
			gallery_lp = new Gallery.LayoutParams(nGallery_pic_width, 
					                              nGallery_pic_height);
		}
		public int getCount() {
			// 设成最大整数值，实现1,000,000+的swipe次数
			return Integer.MAX_VALUE;
		}
		
		/**
		 * The number of real posters, used to fold the very large gallery positions back into
		 * recommandItemList.
		 */
		public int getRealCount() {
			return recommandItemList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DelayedImageView iv;
			
			if (convertView == null)
			{
				iv = new DelayedImageView(MainActivity1.this);
				iv.setLayoutParams(gallery_lp);
				
			}
			else
			{
				iv = (DelayedImageView) convertView;
			}
			// The image is cleared and the default banner set first, so a recycled view does not
			// show the previous poster while the new URL loads.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageDrawable(null);
			iv.setBackgroundResource(R.drawable.default_banner);

			int nItemCount = 0;
			if (recommandItemList != null)
			{
				nItemCount = recommandItemList.size();
			}
			
			if (nItemCount > 0 
				&& nItemCount > position % nItemCount) {
				
				// The image URL is the EPG image server address joined with the item's icon path.
				BCTI_Item item = recommandItemList.get(position % nItemCount);	
				if (item != null) {
					
					String strImgUrl = 
						EpgServer.GetEpgServer().getContextInfo().getImagSvrAddr() + item.getIcon();
	
					iv.setEnabled(false);
					iv.setImageURI(Uri.parse(strImgUrl));
					iv.setEnabled(true);
				}
			}
			
			return iv;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		//打点统计
		StatService.onEvent(MainActivity1.this, "PosterSlide", "slide", 1);
		
		// Updates the caption, the position dots and the play icon for the poster now centred; a
		// statistics event is sent on every call.
		int REAL_COUNT = galleryAdapter.getRealCount();
		if (REAL_COUNT == 0)
			return;
		
		int REAL_POS = position % REAL_COUNT;

		BCTI_Item item = recommandItemList.get(REAL_POS);
		
		if (item != null) {
			// 设置内容
			banInfoText.setText(item.getName());
		}
			
		// Builds one dot per poster with the current one filled; for example 3 items at index 1
		// give "○ ● ○ ".
		banDots.setText("");
		
		for(int nIndex = 0; nIndex < REAL_COUNT; ++nIndex) {
			if (REAL_POS == nIndex) {
				banDots.append("●");
				banDots.append(" ");
			} else {
				banDots.append("○");	
				banDots.append(" ");
			}
		}
		
		// Web-link posters hide the play overlay; program and channel posters show it.
		if (item.getCode().startsWith("http")) {
			billplay.setVisibility(View.GONE);
		} else {
			billplay.setVisibility(View.VISIBLE);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Always false, so the list never asks to load more; only pull-to-refresh is used.
	 */
	@Override
	public boolean canLoadMore() {
		return false;
	}

	@Override
	public void onDlgDismiss() {
		// Called when the round dialog closes without a choice, to restore the arrow on both bars.
		bannerImage.setBackgroundResource(R.drawable.banbar_down);
		bannerImage2.setBackgroundResource(R.drawable.banbar_down);		
	}

	@Override
	public boolean onRefreshOrMore(CustomListView dynamicListView,
			boolean isRefresh) {
		// A refresh reruns the full "reload" task only when no schedule or BDID request is marked
		// as running; returning false leaves the refresh header to be closed by doneRefresh in
		// asyncTaskComplete.
		if (isRefresh && load_state == 0) {
			emptyView.setVisibility(View.VISIBLE);
			runAsyncTask("reload");
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		Log.e(TAG, firstVisibleItem+"");
		
		// Shows the pinned turn bar once the list has scrolled past the gallery and its own turn
		// bar, so the round controls stay reachable.
		if (firstVisibleItem >= 2)  {
			banbarView.setVisibility(View.VISIBLE);
		} else {
			banbarView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void asyncTaskBegin() {
	}

	@Override
	public String asyncTaskWorking(String... params) {
		// params[0] picks the job; the same string is returned so asyncTaskComplete can tell which
		// job finished.
		String state = params[0];
		// 获取编排信息
		if(state.equalsIgnoreCase("load") || state.equalsIgnoreCase("reload")) {
			// These EpgServer calls fill its recomList and vodList, which are read here and again
			// in asyncTaskComplete.
			EpgServer.GetEpgServer().GetRecommandItemList(true);
			EpgServer.GetEpgServer().GetMatchVodList(true);
			vodList.clear();
			// Only records whose MatchVod.init returns true are kept, so vodList can be shorter
			// than the server list.
			for (int i=0; i<EpgServer.GetEpgServer().vodList.size(); i++) {
				MatchVod mv = new MatchVod();
				if (mv.init(EpgServer.GetEpgServer().vodList.get(i))) {
					vodList.add(mv);
				}
			}
			Logger.error(TAG, EpgServer.GetEpgServer().vodList.size()+"");
			Logger.error(TAG, vodList.size()+"");
			return state;
		}		
		else if (state.equalsIgnoreCase(ACT_LOADMATCH)){
			// load_state is set before the request so that parseStream treats the reply as a
			// schedule.
			load_state = load_match;
			// The first request gives no round, so the server chooses the round and parseStream
			// sets selectTurn from the reply's MatchDay; later requests send the selected round's
			// label.
			if (first) {
				webTool.getStreamFromHttp("http://schedule-service.example/optainfo?name=schedule");
			} else {
				webTool.getStreamFromHttp("http://schedule-service.example/optainfo?name=schedule&matchday="+turns[selectTurn]);
			}
		} 
		else if (state.equalsIgnoreCase(ACT_UPDATEBDID)){
			// Marks the first load as done and sets load_state so that parseStream reads the reply
			// as a BDID update.
			first = false;
			load_state = update_bdid;
			
			// MAC
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
			WifiInfo info = wifi.getConnectionInfo(); 
			
			// Query parameters carry product, channel, app version, OS release with spaces turned
			// into underscores, the stored BDID, phone type, device identifiers and the Wi-Fi MAC;
			// token is sent empty.
			String url = "http://account-service.example";
			
			url += "/bdid!update.action?";
			url += "platform=android";
			url += "&aid=user";
			
			url += "&pid=";
			url += Properties.PRODUCT_ID;
			
			url += "&channel=";
			url += GlobalVar._szChannel;
			
			url += "&version=";
			url += GlobalVar.g_strAppVerName;
			
			url += "&system=";
			url += Build.VERSION.RELEASE.replace(' ', '_');
			
			url += "&tc=";
			url += Database.getInstance().getBDID();
			
			url += "&ttc=";
			url += GlobalVar._szPhoneType;
			
			url += "&adid=";
			url += GlobalVar.g_strIMEI;
			
			url += "&mac=";
			url += info.getMacAddress();
			
			url += "&openudid=";
			url += GlobalVar.g_strIMEI;
			
			url += "&token=";
			
			webTool.getStreamFromHttp(url);
		}
		return state;
	}

	@Override
	public void asyncTaskComplete(String result) {
		// load_state is cleared on every completion, which lets pull-to-refresh start again.
		removeProgressDlg();
		load_state = 0;
		if(result != null && result.length() > 0) {
			if("load".equals(result) || "reload".equals(result)) {
				listView.doneRefresh();
				emptyView.setVisibility(View.GONE);
				
				// With no recommended items the user sees a network error and the schedule is not
				// requested.
				if (EpgServer.GetEpgServer().recomList == null || EpgServer.GetEpgServer().recomList.size() == 0) {
					Toast.makeText(MainActivity1.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					return;
				} else {
		
			    	runOnUiThread(new Runnable() {
						public void run() {
					    	recommandItemList.clear();
							recommandItemList.addAll(EpgServer.GetEpgServer().recomList);
							galleryAdapter.notifyDataSetChanged();
					    	
							// 初始显示中间位置
					    	if (recommandItemList.size()>0) {
					    		// Starts in the middle of the endless range on an item that maps
					    		// to index 0: with 4 items, 1073741823 % 4 = 3, so the selection
					    		// is 1073741820, and the user can swipe far in both directions.
					    		customGallery.setSelection(Integer.MAX_VALUE/2 -Integer.MAX_VALUE/2%recommandItemList.size());
					    	}
						}
			    	});
			    	
			    	// 获取赛程
					runAsyncTask(ACT_LOADMATCH);
					showProgressDlg();
				}
				
			} else if (ACT_LOADMATCH.equals(result)) {
				// tempMatchList is null only when parseStream got no stream; a parse exception
				// leaves whatever matches were read before it.
				if (tempMatchList == null) {
					Toast.makeText(MainActivity1.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							
							
					    	// 显示轮次
					    	bannerText.setText("第"+turns[selectTurn]+"轮");
					    	bannerText2.setText("第"+turns[selectTurn]+"轮");
							
							// The copy runs on the UI thread so that the adapter's list changes
							// only where the list reads it.
							matchList.clear();
							if (tempMatchList != null) {
								matchList.addAll(tempMatchList);
							}		
							tempMatchList.clear();
							
							// 将已结束的比赛移动到列表的末尾
							int n = 0;
							// The loop runs once per element because each move adds then removes
							// one item, leaving the size unchanged; n points at the next unchecked
							// item. For example [A ended, B, C] becomes [B, C, A].
							for(int i=0;i<matchList.size();i++) {
								MatchElement elem = matchList.get(n);
								if (elem.preiod.compareToIgnoreCase("FullTime") == 0) {
									matchList.add(elem);
									matchList.remove(n);
								} else {
									n++;
								}
							}
							listAdapter.notifyDataSetChanged();
						}
			    	});		
					// After this, onResume reloads the schedule and requests send the selected
					// round.
					first = false;
				}

			}			
		} 
	}

	@Override
	public void parseStream(InputStream rcvStream, int nRspCode) {
		
		Logger.error(TAG, "load_state = "+ load_state);
		
		// Which reply this is comes only from load_state, set by asyncTaskWorking before it calls
		// WebTool.
		if (load_state == load_match) {
			if(rcvStream == null) {
				Logger.error(TAG, "rcvStream == null");
				tempMatchList = null;
			} else {
				
				// Any parse exception is swallowed, so tempMatchList keeps the matches completed
				// so far.
				try {
					XmlPullParser xmlParse = Xml.newPullParser();
					xmlParse.setInput(rcvStream, "utf-8");
					
					int nEvent = xmlParse.getEventType();
					String szName = "";
					String szValue = "";
					MatchElement match = null;
					tempMatchList = new ArrayList<MatchElement>();
					
					// TeamTool is prepared before getRef is used below to turn team refs into
					// image resources.
					TeamTool.init();
					
					while (XmlPullParser.END_DOCUMENT != nEvent) {
						switch (nEvent) {
							case XmlPullParser.START_TAG:
								
								szName = xmlParse.getName();
								Logger.error(TAG, szName);
								if (szName.equalsIgnoreCase("MatchDatas")) {
									String MatchDay = xmlParse.getAttributeValue("", "MatchDay");
									if(MatchDay != null) {
										 // MatchDay in the reply is one-based and is stored
										 // zero-based, so "5" becomes index 4 and is shown as
										 // round 5.
										 selectTurn = Integer.valueOf(MatchDay);
										 if (selectTurn > 0) {
											 selectTurn --;
										 }
									} else {
										selectTurn = 0;
									}
								}
								else if (szName.equalsIgnoreCase("MatchData")) {
									// A new element starts at each MatchData start tag; the
									// TeamData and Date values that follow are written into it.
									match = new MatchElement();
									match.uid = xmlParse.getAttributeValue("", "uID");

									match.preiod = xmlParse.getAttributeValue("", "Period");		// 状态
									match.city   = xmlParse.getAttributeValue("", "city");
									match.venue  = xmlParse.getAttributeValue("", "venue");
								}
								else if (szName.equalsIgnoreCase("TeamData")) {
									// A Side of "Home" fills the home fields; any other non-null
									// Side fills the visiting fields, and only the home side keeps
									// its raw TeamRef as homeId.
									String side = xmlParse.getAttributeValue("", "Side");
									if (side != null) {
										if (side.equalsIgnoreCase("Home")) {
											
											match.homename = xmlParse.getAttributeValue("", "name");
											String homeId = xmlParse.getAttributeValue("", "TeamRef");
											match.homeId = homeId;
											match.homeref = TeamTool.getRef(homeId);
											match.homescore = xmlParse.getAttributeValue("", "Score");
										}
										else {
											match.visitname = xmlParse.getAttributeValue("", "name");
											match.visitref = TeamTool.getRef(xmlParse.getAttributeValue("", "TeamRef"));
											match.visitscore = xmlParse.getAttributeValue("", "Score");
										}
									}
								}
								break;
								
							case XmlPullParser.END_TAG:
								
								szName = xmlParse.getName();
								if (szName.equalsIgnoreCase("MatchData")) {
									
									// At the end of a match, the first VOD with the same uid sets
									// the live and replay flags from values equal to "1"; then the
									// match is added.
									for (int i=0; i<vodList.size(); i++) {
										MatchVod v = vodList.get(i);
										if (!v.matchId.equalsIgnoreCase(match.uid)) continue;
										
										if (v.live.equals("1")) {
											match.blive = true;
										}
										
										if (v.replay.equals("1")) {
											match.breplay = true;
										}
										
										break;
									}
									
									tempMatchList.add(match);
								}
	
								break;
								
							case XmlPullParser.TEXT:
								
								// szName still holds the last start tag, so trimmed non-empty text
								// is read as the date when that tag is Date.
								szValue = xmlParse.getText().trim().replace("\n", "");
								if(szValue != null && szValue.length() != 0) {
									if (match != null) {
										if (szName.equalsIgnoreCase("Date")) {
											match.date = szValue;
										}
									}
								}
								break;
								
							default:
								break;
						}
						
						nEvent = xmlParse.next();
					}
					
				}catch (Exception e) { }
			}
			
		} else if(load_state == update_bdid) {
			// A null stream is turned into an exception so that it ends in the same silent catch
			// as a parse error.
			try {
				if (rcvStream == null) {
					throw new Exception("网络错误");
				}
				
				XmlPullParser xmlParse = Xml.newPullParser();
				xmlParse.setInput(rcvStream, "utf-8");
				int nEvent = xmlParse.getEventType();
				String szName = "", szValue = "";
	
				while (XmlPullParser.END_DOCUMENT != nEvent) {
					switch (nEvent) {
					case XmlPullParser.START_TAG:
						szName = xmlParse.getName();
						break;
	
					case XmlPullParser.TEXT:
						szValue = xmlParse.getText().replace("\n","");
						
						if(szValue != null && szValue.length() != 0) {
							
							Logger.error("", szName+" = "+ szValue);
							
							// The first non-empty text inside a bdid tag is saved and parsing
							// stops at once.
							if (szName.equals("bdid")) {
								Database.getInstance().setBDID(szValue);
								return;
							}
							
						}
						break;
	
					default:
						break;
					}
	
					nEvent = xmlParse.next();
				}
				
			}catch (Exception e) { }
		}
	}

	class ListAdapter extends BaseAdapter {
		
		/**
		 * Rows come straight from matchList, so changes there need notifyDataSetChanged, as
		 * asyncTaskComplete does.
		 */
		public int getCount() {
			return matchList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view;
			ViewHolder vh;
			// New rows store their child views in a ViewHolder tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null)
			{
				view = getLayoutInflater().inflate(R.layout.banlist_item, null);
				vh = new ViewHolder();
				
				vh.homeRef = (ImageView)view.findViewById(R.id.banitem_img_l);
				vh.homename = (TextView)view.findViewById(R.id.banitem_team_l);
				vh.homescore = (TextView)view.findViewById(R.id.banitem_score_l);
					
				vh.visitRef = (ImageView)view.findViewById(R.id.banitem_img_r);
				vh.visitname = (TextView)view.findViewById(R.id.banitem_team_r);
				vh.visitscore = (TextView)view.findViewById(R.id.banitem_score_r);
					
				vh.date = (TextView)view.findViewById(R.id.banitem_time);
				vh.preiod = (TextView)view.findViewById(R.id.banitem_state);
				vh.vodLayout = (LinearLayout)view.findViewById(R.id.banitem_vodLayout);
				view.setTag(vh);
				
			}
			else
			{
				view = convertView;
				vh = (ViewHolder)view.getTag();
			}
			
			MatchElement m = matchList.get(position);
			
			// Keeps characters from index 5 up to the last colon, so a value shaped like
			// YYYY-MM-DD hh:mm:ss is shown as MM-DD hh:mm; the date needs a colon after index 5.
			int end = m.date.lastIndexOf(":");
			
			vh.date.setText(m.date.substring(5, end));
				
			vh.homename.setText(m.homename);
			
			// A score of "0" to "0" is shown as "-" on both sides.
			if ("0".equalsIgnoreCase(m.homescore) && "0".equalsIgnoreCase(m.visitscore)) {
				vh.homescore.setTextColor(getResources().getColor(R.color.white2));
				vh.homescore.setText("-");
				vh.visitscore.setText("-");
			} else {
				vh.homescore.setTextColor(getResources().getColor(R.color.black));
				vh.homescore.setText(m.homescore);
				vh.visitscore.setText(m.visitscore);
			}

			// Images are cleared first because rows are recycled; a ref of 0 or less leaves the
			// slot empty.
			vh.homeRef.setImageDrawable(null);
			if (m.homeref > 0) {
				vh.homeRef.setImageResource(m.homeref);
			}
				
			vh.visitname.setText(m.visitname);
			vh.visitRef.setImageDrawable(null);
			if (m.visitref > 0) {
				vh.visitRef.setImageResource(m.visitref);
			}
			

			// Each period code gets a label and a state group (0 not started, 1 in play, 2 ended);
			// an unknown code keeps the default label with state 0.
			String text = "比赛中";
			int state = 0; // 0:未赛,1:比赛中,2:结束
			if (m.preiod.equalsIgnoreCase("PreMatch")) {
				text = "未赛";
				state = 0;
			} else if (m.preiod.equalsIgnoreCase("FirstHalf")) {
				text = "上半场";
				state = 1;
			} else if (m.preiod.equalsIgnoreCase("HalfTime")) {
				text = "中场休息";
				state = 1;
			} else if (m.preiod.equalsIgnoreCase("SecondHalf")) {
				text = "下半场";
				state = 1;
			} else if (m.preiod.equalsIgnoreCase("ExtraFirstHalf")) {
				text = "加时上半";
				state = 1;
			} else if (m.preiod.equalsIgnoreCase("ExtraSecondHalf")) {
				text = "加时下半";
				state = 1;
			} else if (m.preiod.equalsIgnoreCase("ShootOut")) {
				text = "互射点球";
				state = 1;
			} else if (m.preiod.equalsIgnoreCase("FullTime")) {
				text = "结束";
				state = 2;
			} else if (m.preiod.equalsIgnoreCase("Postponed")) {
				text = "延期";
				state = 0;
			} else if (m.preiod.equalsIgnoreCase("Abandoned")) {
				text = "中断";
				state = 1;
			}

			vh.preiod.setText(text);

			// The live or picture background follows blive; the switch below sets it again for
			// each state.
			if (m.blive) {
				vh.vodLayout.setBackgroundResource(R.drawable.banitem_live_selector);
			} else {
				vh.vodLayout.setBackgroundResource(R.drawable.banitem_picture_selector);
			}
			
			switch (state) {
			case 0:
				vh.homescore.setTextColor(getResources().getColor(R.color.black));
				vh.visitscore.setTextColor(getResources().getColor(R.color.black));
				vh.preiod.setTextColor(getResources().getColor(R.color.black));
				vh.date.setTextColor(getResources().getColor(R.color.black));
				
				if (m.blive)
				vh.vodLayout.setBackgroundResource(R.drawable.banitem_live_selector);
				else {
					vh.vodLayout.setBackgroundResource(R.drawable.banitem_picture_selector);
				}				
				break;
			case 1:
				vh.homescore.setTextColor(getResources().getColor(R.color.black));
				vh.visitscore.setTextColor(getResources().getColor(R.color.black));
				vh.preiod.setTextColor(getResources().getColor(R.color.black));
				vh.date.setTextColor(getResources().getColor(R.color.black));
				
				if (m.blive) {
					vh.vodLayout.setBackgroundResource(R.drawable.banitem_live_selector);
				} else {
					vh.vodLayout.setBackgroundResource(R.drawable.banitem_picture_selector);
				}
				break;
			case 2:
				vh.homescore.setTextColor(getResources().getColor(R.color.black));
				vh.visitscore.setTextColor(getResources().getColor(R.color.black));
				vh.preiod.setTextColor(getResources().getColor(R.color.black));
				vh.date.setTextColor(getResources().getColor(R.color.black));
				
				// Ended matches always get the all-videos background, whatever blive is.
				vh.vodLayout.setBackgroundResource(R.drawable.banitem_allvideos_selector);
				break;

			default:
				break;
			}
			
			return view;
		}
	}
	
	/**
	 * Holds the child views of one recycled match row, stored as the row's tag.
	 */
	private class ViewHolder
	{
		ImageView homeRef;
		TextView homename;
		TextView homescore;
		
		ImageView visitRef;
		TextView visitname;
		TextView visitscore;
		
		TextView date;
		TextView preiod;
		
		ImageView vodimg;
		TextView vodtext;
		LinearLayout vodLayout;
	}

}
