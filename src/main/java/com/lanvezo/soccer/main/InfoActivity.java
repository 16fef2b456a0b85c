/*
 * Shows a paged list of info items read from a JSON feed and opens InfoDetailActivity for the
 * tapped item. Each request passes through infoList_tmp. asyncTaskWorking clears it and requests
 * the feed URL through the shared WebTool, parseStream (the WebTool listener callback) fills it,
 * and asyncTaskComplete moves it into infoList on the UI thread. A load or reload replaces the
 * list, while a loadmore appends to it. Paging state is kept in lastContId, which is sent with the
 * next request, and in hasNext, which decides whether the list view may ask for more.
 */
package com.lanvezo.soccer.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lanvezo.soccer.data.MatchInfo;
import com.lanvezo.soccer.epg.GlobalVar;
import com.lanvezo.soccer.util.Database;
import com.lanvezo.soccer.util.Properties;
import com.lanvezo.soccer.util.WebTool;
import com.lanvezo.soccer.view.CustomListView;
import com.lanvezo.soccer.view.DelayedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class InfoActivity extends BaseActivity implements CustomListView.CustomListViewListener,
		WebTool.WebToolListener {
	private String TAG = "InfoActivity";

	/**
	 * infoList is what the adapter shows; infoList_tmp collects one response's items until
	 * asyncTaskComplete moves them across, so a failed request leaves the visible list untouched.
	 */
	private List<MatchInfo> infoList;
	private List<MatchInfo> infoList_tmp;
	private CustomListView listView;
	private ListAdapter listAdapter;
	private WebTool webTool;
	/**
	 * Holds the last "hasNext" text read from a response; a response without that field keeps the
	 * previous value.
	 */
	private String hasNext = "";
	/**
	 * Starts empty so the first request carries no lastContId parameter; a refresh sets it to null
	 * for the same effect.
	 */
	private String lastContId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_view);
		webTool = WebTool.getInstance();

		infoList = new ArrayList<MatchInfo>();
		infoList_tmp = new ArrayList<MatchInfo>();

		listAdapter = new ListAdapter();
		listView = (CustomListView) findViewById(R.id.listview);
		listView.setAdapter(listAdapter);
		listView.setSelector(R.drawable.banlist_item_p);

		listView.setListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions are one ahead of infoList indexes, so position - 1 picks the item. A
				// position of 0 would index -1 and throw.
				StatService.onEvent(InfoActivity.this, "InfoListClick",
						infoList.get(position - 1).detailUrl, 1);

				// Jump to next activity
				Intent intent = new Intent(InfoActivity.this,
						InfoDetailActivity.class);
				// InfoDetailActivity reads these extras under the same two keys.
				intent.putExtra("detailUrl", infoList.get(position - 1).detailUrl);
				intent.putExtra("picUrl", infoList.get(position - 1).picUrl);
				startActivity(intent);
			}
		});

		// Load the info list
		runAsyncTask("load");
		showProgressDlg();
	}

	@Override
	public void onResume() {
		super.onResume();
		// WebTool is a singleton shared with InfoDetailActivity, which registers itself in its own
		// onResume; this activity takes the listener back when it resumes and drops it with null
		// on pause.
		webTool.setListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		webTool.setListener(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (infoList != null) {
			infoList.clear();
		}
		if (infoList_tmp != null) {
			infoList_tmp.clear();
		}

	}

	@Override
	public void asyncTaskBegin() {
		;
	}

	/**
	 * Handles all three request states the same way; only the lastContId parameter differs between
	 * a first page and a following page.
	 */
	@Override
	public String asyncTaskWorking(String... args) {
		String state = args[0];
		if ("load".equals(state) || "reload".equals(state) || "loadmore".equals(state)) {
			infoList_tmp.clear();
			StringBuilder szBuf = new StringBuilder();
			szBuf.append(Database.getInstance().getDBString("extraurl"));
			szBuf.append("/info/index.jsp?t=1&userId=1718&WD_UUID=");
			szBuf.append(Database.getInstance().getBDID());
			szBuf.append("&WD_CLIENT_TYPE=0&WD_UA=");
			szBuf.append(GlobalVar._szPhoneType);
			szBuf.append("&WD_VERSION=1.0.0&WD_CHANNELID=");
			szBuf.append(GlobalVar._szChannel);
			szBuf.append("&WD_RESOLUTION=&WD_SYSTEM_VERSION=");
			// Spaces in the OS release string become underscores, so the value contains no raw
			// space inside the query string.
			szBuf.append(Build.VERSION.RELEASE.replace(' ', '_'));
			szBuf.append("&WD_OS_TYPE=0&WD_SIM=");
			szBuf.append(GlobalVar._szIMSI);
			szBuf.append("&WD_PRODUCT_TYPE=");
			szBuf.append(Properties.PRODUCT_ID);
			szBuf.append("&WD_PHONE_NUMBER="); // 如号码为空
			szBuf.append("&WD_NETWORK_TYPE=0");
			// After a page whose last data element had contentId 57, the next request ends with
			// "&lastContId=57"; with an empty or null value the parameter is left out.
			if (null != lastContId && lastContId.length() > 0) {
				szBuf.append("&lastContId=");
				szBuf.append(lastContId);
			}

			WebTool.getInstance().getStreamFromHttp(szBuf.toString());
		}
		return state;
	}

	/**
	 * Items whose types is not "0" are skipped. Items already added before a parse error stay in
	 * infoList_tmp and are still shown.
	 */
	@Override
	public void parseStream(InputStream rcvStream, int nRspCode) {
		if (null != rcvStream) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode rootNode = mapper.readTree(rcvStream);

				JsonNode node = rootNode.findValue("hasNext");
				if (null != node) {
					// Jackson's getTextValue yields null for non-text nodes, so only the JSON
					// string "1" enables loading more; a numeric 1 turns it off.
					hasNext = node.getTextValue();
				}

				JsonNode arrNode = rootNode.findValue("data");
				if (null != arrNode) {
					for (int i = 0; i < arrNode.size(); i++) {
						node = arrNode.get(i);
						MatchInfo item = new MatchInfo(node);

						// Set for every element, including ones filtered out below, so the next
						// page starts after the last element the server sent.
						lastContId = item.contentId;
						if("0".equals(item.types))
							infoList_tmp.add(item);
					}
				}
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Always dismisses the progress dialog first. The list view's refresh or more indicator is
	 * ended before the list data changes on the UI thread.
	 */
	@Override
	public void asyncTaskComplete(String result) {
		removeProgressDlg();

		if (null == result || result.length() <= 0) {
			return;
		}

		if ("load".equals(result) || "reload".equals(result)) {
			listView.doneRefresh();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An empty response on load or reload keeps the old list and shows a network
					// error toast instead.
					if (null != infoList_tmp && infoList_tmp.size() > 0) {
						infoList.clear();
						infoList.addAll(infoList_tmp);
						infoList_tmp.clear();
						listAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(InfoActivity.this,
								R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		} else if ("loadmore".equals(result)) {
			listView.doneMore();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An empty loadmore response changes nothing and shows no message.
					if (null != infoList_tmp && infoList_tmp.size() > 0) {
						infoList.addAll(infoList_tmp);
						infoList_tmp.clear();
						listAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Returns false for every key and skips the superclass handler, so this activity handles no
	 * key press itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	private class ViewHolder {
		DelayedImageView img;
		TextView name;
		TextView summary;
		TextView date;
		TextView time;
	}

	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infoList.size();
		}

		/**
		 * Both getItem and getItemId return the position; getView reads the item straight from
		 * infoList.
		 */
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
			View view = null;
			ViewHolder holder = null;

			if (null == convertView) {
				view = getLayoutInflater().inflate(R.layout.vediolist_item,
						null);

				holder = new ViewHolder();

				holder.img = (DelayedImageView) view.findViewById(R.id.img_view);
				holder.name = (TextView) view.findViewById(R.id.vedio_name);
				holder.summary = (TextView) view.findViewById(R.id.vedio_summary);
				holder.date = (TextView) view.findViewById(R.id.vedio_date);
				holder.time = (TextView) view.findViewById(R.id.vedio_time);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.date.setVisibility(View.GONE);

			// A recycled row is reset to the default banner first, so it does not show the
			// previous row's picture; if picUrl is null, the banner is all it shows.
			holder.img.setImageDrawable(null);
			holder.img.setBackgroundResource(R.drawable.default_banner);

			MatchInfo item = infoList.get(position);
			if (null != item) {
				holder.name.setText(item.name);
				holder.summary.setText(item.summary);
				holder.time.setText(item.pubTime);

				holder.img.setEnabled(false);
				holder.img.setImageURI(item.picUrl == null ? null : Uri.parse(item.picUrl));
				holder.img.setEnabled(true);
			}

			return view;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		;
	}

	@Override
	public boolean onRefreshOrMore(CustomListView dynamicListView,
			boolean isRefresh) {
		if (isRefresh) {
			// Clearing lastContId makes the reload request fetch from the first page.
			lastContId = null;
			runAsyncTask("reload");
		} else {
			runAsyncTask("loadmore");
		}

		return false;
	}

	@Override
	public boolean canLoadMore() {
		return "1".equals(hasNext);
	}
}
