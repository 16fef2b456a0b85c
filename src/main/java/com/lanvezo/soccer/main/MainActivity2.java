/*
 * Shows a four-tab video list whose tab titles and row contents come from EpgServer categories.
 * onCreate hides the tab bar and starts a "load" task that fetches the category list; when it
 * completes, the first four category names label the tabs and tab 1 is selected. selectTab either
 * redisplays a tab's cached items or starts a "load_vedio" task. asyncTaskWorking runs the queries
 * for each state string, and asyncTaskComplete branches on the same strings to copy
 * server.catitemList into the list of loadTab. One ListAdapter serves every tab by switching on
 * selectTab, and CustomListView refresh or load-more requests become "reload" or "loadmore" tasks.
 */
package com.lanvezo.soccer.main;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bcti.BCTI_Item;
import com.bcti.BCTI_Program;
import com.bcti.BCTI_VideoClip;
import com.bcti.QueryParam;
import com.lanvezo.soccer.epg.EpgServer;
import com.lanvezo.soccer.view.CustomListView;
import com.lanvezo.soccer.view.DelayedImageView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity2 extends VodActivity implements CustomListView.CustomListViewListener {
	private String TAG = "MainActivity2";

	/**
	 * 1-based tab number (1 to 4), or 0 before any tab is chosen; categoryList is indexed with
	 * selectTab - 1.
	 */
	private int selectTab;
	// The tab the last query was for; its list takes the results even if another tab is shown.
	private int loadTab;

	private View tabbar;

	private Button tabbtn1;
	private Button tabbtn2;
	private Button tabbtn3;
	private Button tabbtn4;
	private CustomListView listView;
	private ListAdapter listAdapter;

	/**
	 * Per-tab item lists, each cleared and refilled from server.catitemList when a query for that
	 * tab completes.
	 */
	private List<BCTI_Item> itemList1;
	private List<BCTI_Item> itemList2;
	private List<BCTI_Item> itemList3;
	private List<BCTI_Item> itemList4;
	/**
	 * Number of pages each tab currently asks for; reset to 1 by load/reload and raised by one on
	 * each loadmore that passes its total check.
	 */
	private int mPageCount1;
	private int mPageCount2;
	private int mPageCount3;
	private int mPageCount4;

	/**
	 * Largest total count the server has reported per tab, kept with Math.max so a later smaller
	 * report never lowers it.
	 */
	private int mTotalCount1;
	private int mTotalCount2;
	private int mTotalCount3;
	private int mTotalCount4;

	public static final String ACT_LOADVEDIO = "load_vedio";

	private ImageView cursor;
	private int offset;
	// 游标移到第2/3/4个页卡的位置
	private int one, two, three;
	/**
	 * 0-based tab index used by the cursor animation, unlike the 1-based selectTab.
	 */
	private int currIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_view2);

		initImageView();

		tabbar = findViewById(R.id.tabbar_bg);
		tabbtn1 = (Button) findViewById(R.id.tabbtn1);
		tabbtn2 = (Button) findViewById(R.id.tabbtn2);
		tabbtn3 = (Button) findViewById(R.id.tabbtn3);
		tabbtn4 = (Button) findViewById(R.id.tabbtn4);
		listView = (CustomListView) findViewById(R.id.listview);

		// Each tab button selects its tab, then animates the cursor, then updates currIndex;
		// changeImageView must run before the assignment because it reads the old currIndex to
		// pick the start position.
		tabbtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(MainActivity2.this, "VideoNew", "all", 1);
				selectTab(1);
				changeImageView(0);
				currIndex = 0;
			}
		});
		tabbtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(MainActivity2.this, "VideoGoal", "all", 1);
				selectTab(2);
				changeImageView(1);
				currIndex = 1;
			}
		});
		tabbtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(MainActivity2.this, "VideoCollection", "all", 1);
				selectTab(3);
				changeImageView(2);
				currIndex = 2;
			}
		});

		tabbtn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(MainActivity2.this, "VideoHot", "all", 1);
				selectTab(4);
				changeImageView(3);
				currIndex = 3;
			}
		});

		// The tab bar stays hidden until at least four categories arrive.
		tabbar.setVisibility(View.GONE);

		// Starting at 0 means the first selectTab(1) call is not skipped by its same-tab check.
		selectTab = 0;

		mPageCount1 = mPageCount2 = mPageCount3 = mPageCount4 = 1;
		mTotalCount1 = mTotalCount2 = mTotalCount3 = mTotalCount4 = 0;

		itemList1 = new ArrayList<BCTI_Item>();
		itemList2 = new ArrayList<BCTI_Item>();
		itemList3 = new ArrayList<BCTI_Item>();
		itemList4 = new ArrayList<BCTI_Item>();

		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setSelector(R.drawable.banlist_item_p);

		listView.setListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing, so position 1 selects
				// the first item of the current tab's list.
				BCTI_Item item = null;
				if (selectTab == 1) {
					item = itemList1.get(position-1);
				} else if (selectTab == 2) {
					item = itemList2.get(position-1);
				} else if (selectTab == 3) {
					item = itemList3.get(position-1);
				} else if (selectTab == 4) {
					item = itemList4.get(position-1);
				} else {
					item = itemList1.get(position-1);
				}
				if (item != null) {
					BCTI_Program program = item.getProgram();
					// Only the program's first video clip is played.
					BCTI_VideoClip vc = program.getVideoClipList().get(0);
					
					StatService.onEvent(MainActivity2.this, "VideoClick", "videoId="+item.getCode() + "&tab=" + selectTab + "&from=MainVod", 1);


					String strPlayurl = EpgServer.GetEpgServer().QueryPlayUrl(1, program.getCode(), vc.getVideoCode(),1);
					playVedio(strPlayurl, false);
				}
			}
		});

		// The initial "load" task fetches categories; the item list for tab 1 is only requested
		// after it completes.
		runAsyncTask("load");
		showProgressDlg();
	}

	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.mainView2_cursor);

		// Centres the cursor image in one quarter of the screen; with a 720-pixel screen and a
		// 100-pixel image, offset = (180 - 100) / 2 = 40 and one = 40 * 2 + 100 = 180, so two =
		// 360 and three = 540, one quarter-width step per tab.
		int bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.mainview2_slideimage).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		two = one * 2;// 页卡1 -> 页卡3 偏移量
		three = one * 3;
	}

	/**
	 * Returns early for the tab already shown. If the tab has cached items, only the adapter is
	 * refreshed and the list scrolled to the top; otherwise the adapter is refreshed so the list
	 * shows empty, then a load is started.
	 */
	private void selectTab(int index) {
		if (selectTab == index)
			return;

		selectTab = index;

		tabbtn1.setSelected(false);
		tabbtn2.setSelected(false);
		tabbtn3.setSelected(false);
		tabbtn4.setSelected(false);
		tabbtn1.setTextColor(getResources().getColor(R.color.black));
		tabbtn2.setTextColor(getResources().getColor(R.color.black));
		tabbtn3.setTextColor(getResources().getColor(R.color.black));
		tabbtn4.setTextColor(getResources().getColor(R.color.black));

		switch (index) {
		case 1:
			tabbtn1.setSelected(true);
			if (itemList1 != null && itemList1.size() > 0) {
				listAdapter.notifyDataSetChanged();
				listView.setSelection(0);
				return;
			}
			break;
		case 2:
			tabbtn2.setSelected(true);
			if (itemList2 != null && itemList2.size() > 0) {
				listAdapter.notifyDataSetChanged();
				listView.setSelection(0);
				return;
			}
			break;
		case 3:
			tabbtn3.setSelected(true);
			if (itemList3 != null && itemList3.size() > 0) {
				listAdapter.notifyDataSetChanged();
				listView.setSelection(0);
				return;
			}
			break;
		case 4:
			tabbtn4.setSelected(true);
			if (itemList4 != null && itemList4.size() > 0) {
				listAdapter.notifyDataSetChanged();
				listView.setSelection(0);
				return;
			}
			break;
		default:
			break;
		}
		// 当前页卡还没有数据时加载
		listAdapter.notifyDataSetChanged();
		// asyncTaskWorking reads selectTab, which is already set to the new tab at this point.
		runAsyncTask(ACT_LOADVEDIO);
		showProgressDlg();
	}
	
	/**
	 * Builds a horizontal move from the old tab's offset (chosen by currIndex) to the new one's;
	 * the same tab leaves animation null.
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

		case 3:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, three, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, three, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, three, 0, 0);
			}
			break;
		}
		// 点击当前页卡时游标不需要移动
		if (animation == null) {
			return;
		}
		animation.setFillAfter(true);// true:设置图片停在动画结束位置
		// Fill-after keeps the cursor at the new tab after the 300 ms move, so the next animation
		// starts from where this one ended.
		animation.setDuration(300);
		cursor.startAnimation(animation);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the cached tab lists when the activity is destroyed.
		if (itemList1 != null) {
			itemList1.clear();
		}
		if (itemList2 != null) {
			itemList2.clear();
		}
		if (itemList3 != null) {
			itemList3.clear();
		}
		if (itemList4 != null) {
			itemList4.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so every key press is reported as
		// unhandled and the Activity's own key-down handling is not run.
		return false;
	}

	@Override
	public void asyncTaskBegin() {

	}

	@Override
	public String asyncTaskWorking(String... params) {
		String state = params[0];
		// Records which tab this query is for, so asyncTaskComplete fills that tab's list even if
		// the user switches tabs meanwhile.
		loadTab = selectTab;
		if ("load".equals(state)) {
			EpgServer server = EpgServer.GetEpgServer();
			// Queries the top-level categories with an empty code, then queries again with the
			// first returned item's code; the tab titles are later read from server.categoryList
			// after this second call.
			server.QueryCategoryList("");
			if (server.categoryList != null && server.categoryList.size() != 0) {
				BCTI_Item topItem = server.categoryList.get(0);
				server.QueryCategoryList(topItem.getCode());

			}
		} else if (ACT_LOADVEDIO.equals(state) || "reload".equals(state)) {
			EpgServer server = EpgServer.GetEpgServer();
			// Queries only when at least four categories exist and a tab is chosen; otherwise
			// nothing is fetched, but asyncTaskComplete still copies whatever server.catitemList
			// holds.
			if (server.categoryList != null && server.categoryList.size() >= 4 && selectTab > 0) {
				if (selectTab == 1) {
					mPageCount1 = 1;
					QueryParam param = new QueryParam();
					param.pageIndex = 1;
					param.pageSize = CustomListView.PAGE_SIZE;
					server.QueryCategoryItemList(server.categoryList.get(selectTab - 1).getCode(), param, true);
					// A fresh load always asks for page 1 with one page of items, restarting the
					// tab's paging.
					mTotalCount1 = Math.max(param.totalCnt, mTotalCount1);
				} else if (selectTab == 2) {
					mPageCount2 = 1;
					QueryParam param = new QueryParam();
					param.pageIndex = 1;
					param.pageSize = CustomListView.PAGE_SIZE;
					server.QueryCategoryItemList(server.categoryList.get(selectTab - 1).getCode(), param, true);
					mTotalCount2 = Math.max(param.totalCnt, mTotalCount2);
				} else if (selectTab == 3) {
					mPageCount3 = 1;
					QueryParam param = new QueryParam();
					param.pageIndex = 1;
					param.pageSize = CustomListView.PAGE_SIZE;
					server.QueryCategoryItemList(server.categoryList.get(selectTab - 1).getCode(), param, true);
					mTotalCount3 = Math.max(param.totalCnt, mTotalCount3);
				} else if (selectTab == 4) {
					mPageCount4 = 1;
					QueryParam param = new QueryParam();
					param.pageIndex = 1;
					param.pageSize = CustomListView.PAGE_SIZE;
					server.QueryCategoryItemList(server.categoryList.get(selectTab - 1).getCode(), param, true);
					mTotalCount4 = Math.max(param.totalCnt, mTotalCount4);
				}
			}
		} else if ("loadmore".equals(state)) {
			EpgServer server = EpgServer.GetEpgServer();
			if (server.categoryList != null && server.categoryList.size() >= 4 && selectTab > 0) {
				// 每次从第一页重新加载, 页大小按已加载页数增大
				if (selectTab == 1) {
					// If PAGE_SIZE is 10 and the total is 25, one page loaded gives 25 > 10, so
					// the count becomes 2 and 20 items are requested from page 1; next time 25 >
					// 20 gives 30; after that 25 > 30 fails and no query is made.
					if (mTotalCount1 > (mPageCount1 * CustomListView.PAGE_SIZE)) {
						mPageCount1++;
						QueryParam param = new QueryParam();
						param.pageIndex = 1;
						param.pageSize = CustomListView.PAGE_SIZE * mPageCount1;
						server.QueryCategoryItemList(server.categoryList.get(selectTab - 1).getCode(), param, true);
						mTotalCount1 = Math.max(param.totalCnt, mTotalCount1);
					}
				} else if (selectTab == 2) {
					if (mTotalCount2 > (mPageCount2 * CustomListView.PAGE_SIZE)) {
						mPageCount2++;
						QueryParam param = new QueryParam();
						param.pageIndex = 1;
						param.pageSize = CustomListView.PAGE_SIZE * mPageCount2;
						server.QueryCategoryItemList(server.categoryList.get(selectTab - 1).getCode(), param, true);
						mTotalCount2 = Math.max(param.totalCnt, mTotalCount2);
					}
				} else if (selectTab == 3) {
					if (mTotalCount3 > (mPageCount3 * CustomListView.PAGE_SIZE)) {
						mPageCount3++;
						QueryParam param = new QueryParam();
						param.pageIndex = 1;
						param.pageSize = CustomListView.PAGE_SIZE * mPageCount3;
						server.QueryCategoryItemList(server.categoryList.get(selectTab - 1).getCode(), param, true);
						mTotalCount3 = Math.max(param.totalCnt, mTotalCount3);
					}
				} else if (selectTab == 4) {
					if (mTotalCount4 > (mPageCount4 * CustomListView.PAGE_SIZE)) {
						mPageCount4++;
						QueryParam param = new QueryParam();
						param.pageIndex = 1;
						param.pageSize = CustomListView.PAGE_SIZE * mPageCount4;
						server.QueryCategoryItemList(server.categoryList.get(selectTab - 1).getCode(), param, true);
						mTotalCount4 = Math.max(param.totalCnt, mTotalCount4);
					}
				}
			}
		}
		// The state string is returned unchanged so the completion step can tell which kind of
		// load finished.
		return state;
	}

	@Override
	public void asyncTaskComplete(String strResult) {
		removeProgressDlg();

		// A null or empty result string ends here after the progress dialog is removed.
		if (strResult == null || strResult.length() <= 0) {
			return;
		}

		if ("load".equals(strResult)) {
			EpgServer server = EpgServer.GetEpgServer();
			if (server != null) {
				listView.doneRefresh();
				// With fewer than four categories the tab bar stays hidden and no tab is selected,
				// leaving only the error toast.
				if (server.categoryList == null || server.categoryList.size() < 4) {
					Toast toast = Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					tabbtn1.setText(server.categoryList.get(0).getName());
					tabbtn2.setText(server.categoryList.get(1).getName());
					tabbtn3.setText(server.categoryList.get(2).getName());
					tabbtn4.setText(server.categoryList.get(3).getName());
					// Makes the tab bar visible on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tabbar.setVisibility(View.VISIBLE);
						}
					});
					// Tab 1 has no items yet, so this starts its "load_vedio" query.
					selectTab(1);
				}
			}
		} else if (ACT_LOADVEDIO.equals(strResult) || "reload".equals(strResult) || "loadmore".equals(strResult)) {
			// Both refresh and load-more indicators are ended whichever of the three states
			// finished.
			listView.doneMore();
			listView.doneRefresh();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					EpgServer server = EpgServer.GetEpgServer();
					if (server != null) {
						if (server.catitemList == null) {
							Toast toast = Toast.makeText(MainActivity2.this, R.string.network_error, Toast.LENGTH_SHORT);
							toast.show();
						} else {
							// Switches on loadTab rather than selectTab so results land in the tab
							// they were requested for; loadTab 0 falls to the default and fills
							// tab 1's list.
							switch (loadTab) {
							case 1:
								itemList1.clear();
								itemList1.addAll(server.catitemList);
								break;
							case 2:
								itemList2.clear();
								itemList2.addAll(server.catitemList);
								break;
							case 3:
								itemList3.clear();
								itemList3.addAll(server.catitemList);
								break;
							case 4:
								itemList4.clear();
								itemList4.addAll(server.catitemList);
								break;
							default:
								itemList1.clear();
								itemList1.addAll(server.catitemList);
								break;
							}
							listAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {

		DelayedImageView img;
		TextView name;
		TextView summary;
		TextView date;
		TextView time;
	}

	// 发布时间
	private String startTimeString(String startTime) {
		// Expects at least 12 characters and splits them at positions 4, 6, 8 and 10, so
		// "abcdefghijkl" becomes "abcd-ef-gh ij:kl"; a shorter string throws
		// StringIndexOutOfBoundsException.
		String timeString = startTime.substring(0, 4) + "-" + startTime.substring(4, 6) + "-" + startTime.substring(6, 8)
				+ " " + startTime.substring(8, 10) + ":" + startTime.substring(10, 12);
		return timeString;
	}

	/**
	 * Hours are folded into minutes, so 3725 seconds gives hours 1, minutes 2 + 60 = 62, seconds
	 * 5, and prints "62:05"; minutes above 99 print more than two digits.
	 */
	private String timeString(int lengthInSecond) {
		int hours = lengthInSecond / 3600;
		int minutes = (lengthInSecond % 3600) / 60 + hours * 60;
		int seconds = (lengthInSecond % 3600) % 60;
		String timeString = String.format("%02d:%02d", minutes, seconds);
		return timeString;
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Row count follows the current tab's list; tab 0 falls back to tab 1's list.
			return selectTab == 1 ? itemList1.size() : selectTab == 2 ? itemList2.size() : selectTab == 3 ? itemList3
					.size() : selectTab == 4 ? itemList4.size() : itemList1.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than an item; rows and clicks look items up in
			// the tab lists instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder vh;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.vediolist_item, null);
				vh = new ViewHolder();
				vh.img = (DelayedImageView) view.findViewById(R.id.img_view);
				vh.name = (TextView) view.findViewById(R.id.vedio_name);
				vh.summary = (TextView) view.findViewById(R.id.vedio_summary);
				vh.date = (TextView) view.findViewById(R.id.vedio_date);
				vh.time = (TextView) view.findViewById(R.id.vedio_time);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}

			// Clears the previous picture and shows the default banner so a recycled row does not
			// show another video's image while its own loads.
			vh.img.setImageDrawable(null);
			vh.img.setBackgroundResource(R.drawable.default_banner);

			BCTI_Item item = null;
			// With selectTab 0 no item is looked up and the row keeps its previous text.
			if (selectTab == 1) {
				item = itemList1.get(position);
			} else if (selectTab == 2) {
				item = itemList2.get(position);
			} else if (selectTab == 3) {
				item = itemList3.get(position);
			} else if (selectTab == 4) {
				item = itemList4.get(position);
			}
			if (item != null) {
				vh.name.setText(item.getName());
				vh.name.setSingleLine(false);
				vh.name.setMaxLines(2);

				// The summary text is filled in but its view is hidden.
				vh.summary.setVisibility(View.GONE);
				vh.summary.setText(item.getDesc());

				if (item.getStartTime() != null) {
					vh.date.setText("发布时间： " + startTimeString(item.getStartTime()));
				} else {
					vh.date.setText("");
				}

				if (item.getProgram().getLength() > 0) {
					vh.time.setText(timeString(item.getProgram().getLength()));
				} else {
					vh.time.setText("");
				}

				// The image URL is the server's image address with the item's icon path appended
				// directly.
				String strImgUrl = EpgServer.GetEpgServer().getContextInfo().getImagSvrAddr() + item.getIcon();
				vh.img.setEnabled(false);
				vh.img.setImageURI(Uri.parse(strImgUrl));
				vh.img.setEnabled(true);
			}
			return view;
		}

	}

	@Override
	public boolean onRefreshOrMore(final CustomListView dynamicListView, final boolean isRefresh) {
		// A pull-down refresh reloads the current tab from page 1; otherwise one more page is
		// requested.
		if (isRefresh) {
			runAsyncTask("reload");
		} else {
			runAsyncTask("loadmore");
		}
		return false;
	}

	@Override
	public boolean canLoadMore() {
		// Uses the same test as the "loadmore" branch, so load-more is offered only while the
		// reported total exceeds the items requested; tab 0 never can.
		switch (selectTab) {
		case 1:
			if (mTotalCount1 > (mPageCount1 * CustomListView.PAGE_SIZE)) {
				return true;
			}
			break;
		case 2:
			if (mTotalCount2 > (mPageCount2 * CustomListView.PAGE_SIZE)) {
				return true;
			}
			break;
		case 3:
			if (mTotalCount3 > (mPageCount3 * CustomListView.PAGE_SIZE)) {
				return true;
			}
			break;
		case 4:
			if (mTotalCount4 > (mPageCount4 * CustomListView.PAGE_SIZE)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}
}
