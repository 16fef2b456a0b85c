/*
 * Searches the EPG server for programs matching the keywords passed in the intent, lists them in a
 * CustomListView and plays the chosen one. Each load, reload or loadmore command runs
 * SearchPrograms in asyncTaskWorking. asyncTaskComplete then copies the server's searchList into
 * itemList and refreshes the adapter. Load-more does not append a page: it asks again from the
 * first result with a larger page size and replaces the whole list. The list view drives these
 * commands through onRefreshOrMore and canLoadMore.
 */
package com.lanvezo.soccer.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bcti.BCTI_Item;
import com.bcti.BCTI_Program;
import com.bcti.QueryParam;
import com.lanvezo.soccer.epg.EpgServer;
import com.lanvezo.soccer.view.CustomListView;
import com.lanvezo.soccer.view.DelayedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends VodActivity implements CustomListView.CustomListViewListener {
	private String TAG = "SearchActivity";

	private CustomListView listView;
	private ListAdapter listAdapter;

	private String keywords;
	/**
	 * Number of pages currently requested: 1 after a load or reload, raised by one with each
	 * load-more.
	 */
	private int mPageCount; // 页号
	/**
	 * Largest total count reported by any search so far; it never decreases.
	 */
	private int mTotalCount; // 总记录个数
	private List<BCTI_Item> itemList;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);

		// Read once, so a reload repeats the same search.
		keywords = getIntent().getStringExtra("keywords");
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(getIntent().getStringExtra("title"));

		Button backbtn = (Button) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});

		listView = (CustomListView) findViewById(R.id.listview);

		this.mPageCount = 1;
		this.mTotalCount = 0;
		itemList = new ArrayList<BCTI_Item>();
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setSelector(R.drawable.banlist_item_p);
		listView.setListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The list view's position 1 corresponds to itemList index 0, hence the shift by
				// one.
				BCTI_Item item = itemList.get(pos - 1);
				if (item != null) {
					StatService.onEvent(SearchActivity.this, "VideoClick", "videoId=" + item.getCode() + "&from=Search", 1);
					BCTI_Program program = item.getProgram();
					// 获取播放地址
					String strPlayurl = EpgServer.GetEpgServer().QueryPlayUrl(1, program.getCode(), program.getCode(), 1);
					playVedio(strPlayurl, false);
				}
			}
		});

		runAsyncTask("load");
		showProgressDlg();
	}

	public void onDestroy() {
		super.onDestroy();
		if (itemList != null) {
			itemList.clear();
		}
	}

	public void asyncTaskBegin() {
	}

	public String asyncTaskWorking(String... args) {
		String command = args[0];

		if ("load".equals(command) || "reload".equals(command)) {
			EpgServer server = EpgServer.GetEpgServer();
			if (server != null) {
				// A fresh load resets to one page, so the next load-more asks for two pages'
				// worth.
				mPageCount = 1;
				QueryParam param = new QueryParam();
				param.pageIndex = 1;
				param.pageSize = CustomListView.PAGE_SIZE;
				server.SearchPrograms(keywords, param, true);
				mTotalCount = Math.max(param.totalCnt, mTotalCount);
			}
		} else if ("loadmore".equals(command)) {
			EpgServer server = EpgServer.GetEpgServer();
			if (server != null) {
				// Example: after two load-mores mPageCount is 3, so the request is page 1 with 3 ×
				// PAGE_SIZE results, fetching the earlier results again along with the new ones.
				mPageCount++;
				QueryParam param = new QueryParam();
				param.pageIndex = 1;
				param.pageSize = CustomListView.PAGE_SIZE * mPageCount;
				server.SearchPrograms(keywords, param, true);
				mTotalCount = Math.max(param.totalCnt, mTotalCount);
			}
		}

		return command;
	}

	public void asyncTaskComplete(String result) {
		removeProgressDlg();
		if (result!=null && result.length()>0) {
			if ("load".equals(result) || "reload".equals(result)) {
				// The refresh state is ended before the data is copied, whether or not the search
				// found anything.
				listView.doneRefresh();
				runOnUiThread(new Runnable() {
					public void run() {
						EpgServer server = EpgServer.GetEpgServer();
						if (server != null) {
							// An empty result keeps whatever itemList already held and only shows
							// a toast.
							if (server.searchList != null && server.searchList.size()>0) {
								itemList.clear();
								itemList.addAll(server.searchList);
								listView.setVisibility(View.VISIBLE);
								listAdapter.notifyDataSetChanged();
							}else{
								Toast.makeText(
										SearchActivity.this,
										"很抱歉，没有搜索到相关信息", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			} else if ("loadmore".equals(result)) {
				listView.doneMore();
				runOnUiThread(new Runnable() {
					public void run() {
						EpgServer server = EpgServer.GetEpgServer();
						if (server != null) {
							// A load-more that returns nothing leaves the list as it is and shows
							// no message.
							if (server.searchList != null && server.searchList.size()>0) {
								itemList.clear();
								itemList.addAll(server.searchList);
								listAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		}
	}

	// get string from start time, format: YYYYMMDDHHMM
	private String startTimeString(String startTime) {
		// Expects at least 12 characters laid out as yyyyMMddHHmm and returns "yyyy-MM-dd HH:mm";
		// a shorter string makes substring throw.
		String timeString = startTime.substring(0, 4) + "-" + startTime.substring(4, 6) + "-" + startTime.substring(6, 8)
				+ " " + startTime.substring(8, 10) + ":" + startTime.substring(10, 12);

		return timeString;
	}

	// get string from length, format: MM:SS
	private String timeString(int lengthInSecond) {
		// Hours are folded into the minutes, so the result is total minutes and seconds. For
		// example, 3725 s gives 62:05 and 6000 s gives 100:00, since %02d pads but never
		// truncates.
		int hours = lengthInSecond / 3600;
		int minutes = lengthInSecond % 3600 / 60 + hours * 60;
		int seconds = lengthInSecond % 3600 % 60;

		String timeString = String.format("%02d:%02d", minutes, seconds);

		return timeString;
	}

	public boolean onRefreshOrMore(CustomListView dynamicListView, boolean bRefresh) {
		if (bRefresh) {
			runAsyncTask("reload");
		} else {
			runAsyncTask("loadmore");
		}

		return false;
	}

	public boolean canLoadMore() {
		// Load-more is offered only once at least one result is shown.
		return (itemList!=null && itemList.size()>0);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		;
	}

	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		DelayedImageView img;
		TextView name;
		TextView date;
		TextView time;
	}

	class ListAdapter extends BaseAdapter {
		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself; getView and the click handler read data from itemList
			// directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder vh = null;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.vediolist_item, null);

				vh = new ViewHolder();
				vh.img = (DelayedImageView) view.findViewById(R.id.img_view);
				vh.name = (TextView) view.findViewById(R.id.vedio_name);
				vh.date = (TextView) view.findViewById(R.id.vedio_date);
				vh.time = (TextView) view.findViewById(R.id.vedio_time);

				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}

			// Reset before binding, so a recycled row never keeps the previous item's image.
			vh.img.setImageDrawable(null);
			vh.img.setBackgroundResource(R.drawable.default_banner);

			BCTI_Item item = itemList.get(position);
			if (item != null) {
				vh.name.setText(item.getName());
				if (item.getStartTime() != null) {
					vh.date.setText(startTimeString(item.getStartTime()));
				} else {
					vh.date.setText("");
				}
				// A length of zero or less leaves the duration blank.
				if (item.getProgram().getLength() > 0) {
					vh.time.setText(timeString(item.getProgram().getLength()));
				} else {
					vh.time.setText("");
				}

				// The image URL is the server's image address with the item's icon path appended.
				String strImgUrl = EpgServer.GetEpgServer().getContextInfo().getImagSvrAddr() + item.getIcon();
				vh.img.setEnabled(false);
				vh.img.setImageURI(Uri.parse(strImgUrl));
				vh.img.setEnabled(true);
			}

			return view;
		}

	}
}
