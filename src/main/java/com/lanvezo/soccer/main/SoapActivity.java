/*
 * Shows a two-column grid of items fetched as JSON, with the first item in its own row, and opens
 * each item when tapped. onCreate starts a "load" task; asyncTaskWorking builds a request URL from
 * device and channel values and asks the shared WebTool to fetch it, and the response reaches
 * parseStream, which appends the entries of the "bill" array to tmp_listData. asyncTaskComplete
 * then moves tmp_listData into listData on the UI thread, replacing it for load and reload or
 * appending for loadmore, and recomputes the row count the adapter reports.
 */
package com.lanvezo.soccer.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.soccer.epg.GlobalVar;
import com.lanvezo.soccer.util.Database;
import com.lanvezo.soccer.util.WebTool;
import com.lanvezo.soccer.view.CustomListView;
import com.lanvezo.soccer.view.DelayedImageView;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class SoapActivity extends VodActivity implements
		CustomListView.CustomListViewListener, WebTool.WebToolListener {

	/**
	 * Pull-to-refresh and load-more gestures come back through onRefreshOrMore, which starts a
	 * "reload" or "loadmore" task.
	 */
	private CustomListView listView;
	private ListAdapter listAdapter;

	private WebTool webTool;
	/**
	 * Items currently shown; clicks and getView index into it directly.
	 */
	private List<JsonNode> listData;
	/**
	 * Staging list filled by parseStream and emptied once its items move into listData.
	 */
	private List<JsonNode> tmp_listData;
	/**
	 * Number of adapter rows rather than items: one row for item 0, then one row for each pair of
	 * later items.
	 */
	private int line;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soup_view);

		webTool = WebTool.getInstance();

		listView = (CustomListView) findViewById(R.id.listview);

		line = 0;

		listData = new ArrayList<JsonNode>();
		tmp_listData = new ArrayList<JsonNode>();
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setSelector(R.drawable.banlist_item_p);
		listView.setListener(this);

		runAsyncTask("load");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The WebTool instance is shared, so this activity registers as its listener only while
		// resumed and clears it in onPause; responses arriving while paused are not passed to this
		// parseStream.
		webTool.setListener(this);
	}

	public void onPause() {
		super.onPause();
		webTool.setListener(null);
	}

	public void onDestroy() {

		super.onDestroy();
		if (listData != null) {
			listData.clear();
		}
		if (tmp_listData != null) {
			tmp_listData.clear();
		}
	}

	public void asyncTaskBegin() {

		showProgressDlg();
	}

	public String asyncTaskWorking(String... params) {

		// params[0] names the task, and returning it unchanged lets asyncTaskComplete tell refresh
		// from load-more.
		String state = params[0];

		if ("load".equals(state) || "reload".equals(state) || "loadmore".equals(state)) {

			// Cleared before the request so parseStream's appends hold only this response.
			tmp_listData.clear();

			String bdid = Database.getInstance().getBDID();
			String phoneType = GlobalVar._szPhoneType;
			String channel = GlobalVar._szChannel;
			String phoneVer = Build.VERSION.RELEASE;
			// Spaces in the OS release string become underscores so the value stays usable inside
			// the query string.
			String wd_ver = phoneVer.replace(' ', '_');
			String sim = GlobalVar._szIMSI;

			String url = "http://app.vendor.example/portal/clt/home/index.jsp?t=11&userId=1718&WD_UUID="
					+ bdid
					+ "&WD_CLIENT_TYPE=0&WD_UA="
					+ phoneType
					+ "&WD_VERSION=1.0.0&"
					+ "WD_CHANNELID="
					+ channel
					+ "&WD_RESOLUTION=&WD_SYSTEM_VERSION="
					+ wd_ver
					+ "&WD_OS_TYPE=0&"
					+ "WD_SIM=" + sim + "&WD_PRODUCT_TYPE=6001" + "&"
					+ "WD_PHONE_NUMBER=&WD_NETWORK_TYPE=0";
			// the response is delivered to parseStream
			WebTool.getInstance().getStreamFromHttp(url);

		}

		return state;
	}

	public void asyncTaskComplete(String result) {
		removeProgressDlg();

		// A null or empty task name ends here, after the progress dialog is gone, without touching
		// the list.
		if (result == null || result.length() <= 0)
			return;

		if ("load".equals(result) || "reload".equals(result)) {

			listView.doneRefresh();

			runOnUiThread(new Runnable() {
				public void run() {

					if (tmp_listData != null && tmp_listData.size() > 0) {

						listData.clear();
						listData.addAll(tmp_listData);
						tmp_listData.clear();
						// Rows are 1 + ceil((n-1)/2) for n items: n=5 gives 4, which is even, so
						// 4/2+1 = 3 rows (item 0; items 1,2; items 3,4); n=4 gives 3, which is
						// odd, so 3/2+2 = 3 rows; n=1 gives 0, so 1 row.
						line = listData.size() - 1;// 数据
						if (line % 2 == 0) {

							line = line / 2 + 1;
						} else {

							line = line / 2 + 2;
						}

						listAdapter.notifyDataSetChanged();
					} else {

						Toast.makeText(
								SoapActivity.this,
								getResources().getString(
										R.string.network_error),
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else if ("loadmore".equals(result)) {
			listView.doneMore();

			runOnUiThread(new Runnable() {
				public void run() {

					// For load-more an empty result is ignored silently, and any new items are
					// appended after the existing ones.
					if (tmp_listData != null && tmp_listData.size() > 0) {

						listData.addAll(tmp_listData);
						tmp_listData.clear();
						line = listData.size() - 1;// 数据
						if (line % 2 == 0) {

							line = line / 2 + 1;
						} else {

							line = line / 2 + 2;
						}
						listAdapter.notifyDataSetChanged();
					}

				}
			});

		}

	}

	class ListAdapter extends BaseAdapter {
		public int getCount() {

			return line;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * A new layout is inflated on every call and convertView is never reused; row 0 uses the
		 * single-item layout, and every other row uses the two-item layout.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (position == 0) {

				convertView = getLayoutInflater().inflate(R.layout.soup_item1,
						null);
				DelayedImageView image = (DelayedImageView) convertView
						.findViewById(R.id.img_view);
				TextView textView = (TextView) convertView
						.findViewById(R.id.soup_name);

				image.setTag(0);
				image.setOnClickListener(clickListener);
                image.setImageDrawable(null);
				image.setBackgroundResource(R.drawable.default_banner);


				// Each image's tag is set to its listData index so clickListener can find the item
				// that was tapped.
				JsonNode node = listData.get(position);
				if (node != null) {

					String title = node.findValue("name").getTextValue();
					// The fixed text in the replace call is stripped from every title before
					// display, in each of the three places titles are shown.
					title = title.replace("英超肥皂圈", "");
					textView.setText(title);

					image.setEnabled(false);
					image.setImageURI(Uri.parse(node.findValue("picUrl").getTextValue()));
					image.setEnabled(true);

				}

			} else {

				convertView = getLayoutInflater().inflate(R.layout.soup_item2,
						null);
				DelayedImageView image1 = (DelayedImageView) convertView
						.findViewById(R.id.img_view1);
				TextView textView1 = (TextView) convertView
						.findViewById(R.id.soup_name1);
				DelayedImageView image2 = (DelayedImageView) convertView
						.findViewById(R.id.img_view2);
				TextView textView2 = (TextView) convertView
						.findViewById(R.id.soup_name2);

				// Row k holds items 2k-1 and 2k; for row 2 that gives 3 and 4.
				int id = position * 2 - 1;
				if (id < listData.size()) {

					image1.setTag(id);
					image1.setOnClickListener(clickListener);
                    image1.setImageDrawable(null);
					image1.setBackgroundResource(R.drawable.default_banner);
					JsonNode node = listData.get(id);
					if (node != null) {

						String title = node.findValue("name").getTextValue();
						title = title.replace("英超肥皂圈", "");
						textView1.setText(title);

						image1.setEnabled(false);
						image1.setImageURI(Uri.parse(node.findValue("picUrl").getTextValue()));
						image1.setEnabled(true);
					}
				}

				id += 1;
				// When the item count is even, the last row's second slot has no item and keeps
				// the layout's default content.
				if (id < listData.size()) {

					image2.setTag(id);
					image2.setOnClickListener(clickListener);
                    image2.setImageDrawable(null);
                    image2.setBackgroundResource(R.drawable.default_banner);

					JsonNode node = listData.get(id);
					if (node != null) {

						String title = node.findValue("name").getTextValue();
						title = title.replace("英超肥皂圈", "");
						textView2.setText(title);

						image2.setEnabled(false);
						image2.setImageURI(Uri.parse(node.findValue("picUrl").getTextValue()));
						image2.setEnabled(true);
					}
				}

			}

			return convertView;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {

			int tag = (Integer) view.getTag();
			Log.e("click", String.valueOf(tag));

			// The tag was set in getView to an index into listData.
			JsonNode node = listData.get(tag);
			if (node != null) {

				Map<String, Object> actionMap = new HashMap<String, Object>();
				// Records an analytics event carrying the item's name before acting on the tap.
				actionMap.put("name", node.findValue("name").getTextValue());
				TCAgent.onEvent(SoapActivity.this, "SoapClick", "click",
						actionMap);

				// The "types" value picks the action: "0" opens the detail screen with the link
				// and picture, "3" plays the link as video, and any other value opens the link in
				// the web view screen.
				if (node.findValue("types").getTextValue()
						.equals("0")) {

					Intent intent = new Intent(SoapActivity.this,
							InfoDetailActivity.class);
					intent.putExtra("detailUrl",
							node.findValue("link").getTextValue());
					intent.putExtra("picUrl",
							node.findValue("picUrl").getTextValue());
					startActivity(intent);

				} else if (node.findValue("types").getTextValue()
						.equals("3")) {

					playVedio(node.findValue("link").getTextValue(), false);

				} else {
					Intent intent = new Intent(SoapActivity.this,
							ViewWebAd.class);
					intent.putExtra("adurl",
							node.findValue("link").getTextValue());

					startActivity(intent);
				}

			}

		}
	};

	/**
	 * Returns false for every key without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	public boolean onRefreshOrMore(CustomListView listView, boolean isRefresh) {

		if (isRefresh) {
			runAsyncTask("reload");
		} else {

			runAsyncTask("loadmore");
		}
		// The task is only started here; the list view is told it has finished later, in
		// asyncTaskComplete.
		return false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public boolean canLoadMore() {

		return false;
	}

	/**
	 * Runs as the WebTool listener callback with the response body; rspCode is not read.
	 */
	public void parseStream(InputStream in, int rspCode) {

		if (in != null) {

			ObjectMapper mapper = new ObjectMapper();

			try {
				JsonNode json = mapper.readTree(in);

				// findValue searches the whole tree for the first field named "bill", at any
				// depth.
				JsonNode dataList = json.findValue("bill");
				if (dataList != null) {

					for (int i = 0; i < dataList.size(); i++) {

						JsonNode node = dataList.get(i);
						// Entries are appended in array order; a parse or read error is only
						// printed, which leaves whatever was added so far and can make the staging
						// list empty.
						tmp_listData.add(node);

					}
				}

			} catch (JsonProcessingException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

		}

	}

}
