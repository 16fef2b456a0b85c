/*
 * Shows a list of recommended apps fetched as XML from a remote service, and opens the chosen
 * app's link. onCreate starts the "load" async task, and asyncTaskWorking asks the shared WebTool
 * to fetch the feed. parseStream turns the XML into one Bundle per app element in tempTopList, and
 * asyncTaskComplete copies those entries into appList, which the adapter renders. tempTopList is
 * the hand-off between parsing and display; the adapter and the click handler read only appList.
 * The activity is registered as the WebTool listener only between onResume and onPause.
 */
package com.lanvezo.soccer.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lanvezo.soccer.util.WebTool;
import com.lanvezo.soccer.view.DelayedImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RecomAppActivity extends BaseActivity implements WebTool.WebToolListener {
	private ListView listView;
	private AppAdapter listAdapter;
	
	/**
	 * Filled by parseStream and emptied once its entries are copied to appList; it is null before
	 * the first parse and after a fetch that returned no stream.
	 */
	private List<Bundle> tempTopList = null;// 临时推荐应用列表
	private List<Bundle> appList = null;
	private WebTool webTool;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recomapp_view);
		this.webTool = WebTool.getInstance();

		Button backbtn = (Button) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Created before the adapter is attached because getCount reads its size on the first
		// layout pass.
		appList = new ArrayList<Bundle>();
		listView = (ListView) findViewById(R.id.listview);
		listAdapter = new AppAdapter();
		listView.setAdapter(listAdapter);

		listView.setSelector(R.drawable.banlist_item_p);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes appList directly, because the adapter shows exactly its entries in
				// order.
				Bundle bdItem = appList.get(pos);

				StatService.onEvent(RecomAppActivity.this, "RecommendedAppClick", "appId=" + bdItem.getString("appId"), 1);

				String url = bdItem.getString("appUrl");
				// Entries with a missing or empty appUrl are still counted by the statistics event
				// above but open nothing.
				if (url != null && !"".equals(url) && url.length() > 0) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});

		runAsyncTask("load");
		// The dialog is dismissed by removeProgressDlg at the start of asyncTaskComplete, whatever
		// the outcome.
		showProgressDlg();
	}

	public void asyncTaskBegin() {
	}

	public String asyncTaskWorking(String... args) {
		// The command is returned unchanged so asyncTaskComplete can tell which request finished.
		String state = args[0];

		if ("load".equals(state)) {
			webTool.getStreamFromHttp("http://mobileoss.videoportal.example/app.action?&action=Order&platform=android&aid=1&pid=6001");
		}

		return state;
	}

	public void asyncTaskComplete(String result) {
		removeProgressDlg();
		// Only a parse that produced at least one app replaces the displayed list. A null stream,
		// an empty feed, or a parse that stopped before the first closing app tag all show the
		// network error toast and leave the old list in place.
		if (result!=null && result.length()>0) {
			if ("load".equals(result)) {
				if (tempTopList != null && tempTopList.size()!=0) {
					runOnUiThread(new Runnable() {
						public void run() {
							appList.clear();
							if (tempTopList != null) {
								for (int i = 0; i < tempTopList.size(); i++) {
									appList.add(tempTopList.get(i));
								}
							}
							// Cleared after copying, so a later completion with no new parse falls
							// to the toast instead of showing the same entries again.
							tempTopList.clear();
							listView.setVisibility(View.VISIBLE);
							listAdapter.notifyDataSetChanged();
						}
					});
				} else {
					Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	public void onDestroy() {
		super.onDestroy();

		appList.clear();
		if (tempTopList != null) {
			tempTopList.clear();
		}
	}

	public void onResume() {
		super.onResume();
		// Registers this activity on the shared WebTool instance only while it is in the
		// foreground; onPause clears it again.
		webTool.setListener(this);
	}

	public void onPause() {
		super.onPause();
		webTool.setListener(null);
	}

	// 解析推荐应用列表
	public void parseStream(InputStream rcvStream, int nRspCode) {
		if (rcvStream == null) {
			// A missing stream drops earlier results, so asyncTaskComplete reports a network
			// error.
			tempTopList = null;
		} else {
			try {
				XmlPullParser xmlParse = Xml.newPullParser();
				xmlParse.setInput(rcvStream, "utf-8");

				int nEvent = xmlParse.getEventType();
				String szName = "";
				Bundle bdItem = null;
				// Created before the loop, so apps already added stay in the list if an exception
				// ends parsing; the empty catch below stops parsing without any message.
				tempTopList = new ArrayList<Bundle>();
				while (XmlPullParser.END_DOCUMENT != nEvent) {
					switch (nEvent) {
					case XmlPullParser.START_TAG:
						// szName keeps the name of the most recent opening or closing tag, so the
						// text that follows is filed under it; each opening app tag starts a fresh
						// Bundle.
						szName = xmlParse.getName();
						if (szName.equalsIgnoreCase("app")) {
							bdItem = new Bundle();
						}
						break;

					case XmlPullParser.END_TAG:
						szName = xmlParse.getName();
						if (szName.equalsIgnoreCase("app")) {
							tempTopList.add(bdItem);
						}
						break;

					case XmlPullParser.TEXT:
						// Whitespace between tags trims to an empty string and is skipped, so only
						// element content is stored. Field names are matched case-sensitively,
						// unlike the app tag test.
						String szValue = xmlParse.getText().trim().replace("\n", "");
						if (szValue.length() != 0) {
							if (szName.equals("appId")) {
								bdItem.putString("appId", szValue);
							} else if (szName.equals("appName")) {
								bdItem.putString("appName", szValue);
							} else if (szName.equals("appImg")) {
								bdItem.putString("appImg", szValue);
							} else if (szName.equals("appVer")) {
								bdItem.putString("appVer", szValue);
							} else if (szName.equals("appSize")) {
								bdItem.putString("appSize", szValue);
							} else if (szName.equals("appDate")) {
								bdItem.putString("appDate", szValue);
							} else if (szName.equals("appReq")) {
								bdItem.putString("appReq", szValue);
							} else if (szName.equals("appUrl")) {
								bdItem.putString("appUrl", szValue);
							} else if (szName.equals("appDesc")) {
								bdItem.putString("appDesc", szValue);
							}
						}
						break;
					}

					nEvent = xmlParse.next();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Binds each appList entry to an item_vedio row showing the app image, name and description.
	 */
	class AppAdapter extends BaseAdapter {
		// 推荐应用所有项个数
		public int getCount() {
			return appList.size();
		}

		// 获取某一项元素
		public Object getItem(int position) {
			return position;
		}

		// 获取项元素id
		public long getItemId(int position) {
			return position;
		}

		// 显示列表中每一项样式
		public View getView(int position, View viewItem, ViewGroup parent) {
			Bundle bdItem = appList.get(position);

			// Sizing runs only when a row is first inflated; recycled rows keep the layout params
			// already set. Width and height come from the default list-item drawable, with the
			// height one pixel smaller.
			if (viewItem == null) {
				viewItem = getLayoutInflater().inflate(R.layout.item_vedio, null, false);

				// 设置图片大小
				DelayedImageView img = (DelayedImageView) viewItem.findViewById(R.id.ID_IMG);
				Drawable myDraw = getResources().getDrawable(R.drawable.vedio_list_item_default);
				ViewGroup.LayoutParams paramLay = img.getLayoutParams();
				paramLay.width = myDraw.getIntrinsicWidth();
				paramLay.height = myDraw.getIntrinsicHeight() - 1;
			}

			byte[] img_draw = bdItem.getByteArray("img_draw");
			DelayedImageView img = (DelayedImageView) viewItem.findViewById(R.id.ID_IMG);
			// Clearing the drawable and restoring the default background first keeps a recycled
			// row from showing the previous app's image.
			img.setImageDrawable(null);
			img.setBackgroundResource(R.drawable.default_banner);
			img.setEnabled(false);
			// An entry without appImg keeps the default banner.
			img.setImageURI(bdItem.getString("appImg") == null ? null : Uri.parse(bdItem.getString("appImg")));
			img.setEnabled(true);
			
			TextView txt = (TextView) viewItem.findViewById(R.id.ID_TXT_TITLE);
			txt.setText(bdItem.getString("appName"));
			TextView txt1 = (TextView) viewItem.findViewById(R.id.ID_TXT_TIME);
			txt1.setText(bdItem.getString("appDesc"));

			return viewItem;
		}
	}
}
