/*
 * Loads one info article from the detailUrl extra and shows its name, publish time, content and
 * picture. asyncTaskWorking requests the URL through the shared WebTool. parseStream copies fields
 * from the response's data object into this activity's fields, and asyncTaskComplete writes them
 * into the views on the UI thread, or shows a network error toast when no name was read. The back
 * button and the Back key close the activity; the refresh button runs the same load again.
 */
package com.lanvezo.soccer.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.soccer.util.WebTool;
import com.lanvezo.soccer.view.DelayedImageView;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class InfoDetailActivity extends BaseActivity implements
		WebTool.WebToolListener {

	private String TAG = "InfoDetailActivity";

	private String detailUrl;
	private String info_name;
	private String info_picUrl;
	private String info_author;
	private String info_pubTime;
	private String info_content;

	private String picUrl;

	private WebTool webTool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_detail);
		webTool = WebTool.getInstance();

		// Get info from intent
		detailUrl = getIntent().getStringExtra("detailUrl");
		picUrl = getIntent().getStringExtra("picUrl");
		
		Button btn = (Button)findViewById(R.id.backbtn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn = (Button)findViewById(R.id.refreshbtn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh repeats the load. Fields other than the name that are missing from the
				// new response keep their previous values.
				runAsyncTask("load");
				showProgressDlg();
			}
		});

		// Load the info detail
		runAsyncTask("load");
		showProgressDlg();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Takes over the shared WebTool listener from InfoActivity while this activity is in the
		// foreground; onPause clears it.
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
	}

	@Override
	public void asyncTaskBegin() {
		;
	}

	/**
	 * Only the "load" state sends a request; the state is returned unchanged so asyncTaskComplete
	 * knows what finished.
	 */
	@Override
	public String asyncTaskWorking(String... args) {
		String state = args[0];
		if ("load".equals(state)) {
			webTool.getStreamFromHttp(detailUrl);
		}
		return state;
	}

	@Override
	public void parseStream(InputStream rcvStream, int nRspCode) {
		// A failed load leaves no name, so a refresh never shows the old page as new.
		info_name = null;
		if (null != rcvStream) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode rootNode = mapper.readTree(rcvStream);

				// Jackson's findValue searches the whole subtree, so each field below is the first
				// match at any depth under data.
				JsonNode nodeValue = rootNode.findValue("data");
				if (null != nodeValue) {
					JsonNode node;

					node = nodeValue.findValue("name");
					if (null != node)
						info_name = node.getTextValue();

					node = nodeValue.findValue("picUrl");
					if (null != node)
						info_picUrl = node.getTextValue();

					node = nodeValue.findValue("author");
					if (null != node)
						info_author = node.getTextValue();

					node = nodeValue.findValue("pubTime");
					if (null != node)
						info_pubTime = node.getTextValue();

					node = nodeValue.findValue("content");
					if (null != node) {
						// Indents the first paragraph with eight spaces and turns every newline
						// into a blank line plus a seven-space indent, so "A\nB" becomes "
						// A\n\n       B".
						info_content = "        ";
						info_content += node.getTextValue();
						info_content = info_content.replaceAll("\n", "\n\n       ");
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
	 * The views are filled only when a non-empty name was parsed; a missing time, content or
	 * picture is shown as whatever the fields hold from an earlier load, or as null.
	 */
	@Override
	public void asyncTaskComplete(String result) {
		removeProgressDlg();
		
		if (null == result || result.length() <= 0) {
			return;
		}

		if ("load".equals(result)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null == info_name || info_name.length() == 0) {
						Toast.makeText(InfoDetailActivity.this,
								R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					} else {
						TextView tv;

						tv = (TextView)findViewById(R.id.info_name);
						tv.setText(info_name);
						
						tv = (TextView)findViewById(R.id.info_time);
						tv.setText(info_pubTime);

						tv = (TextView)findViewById(R.id.info_content);
						tv.setText(info_content);
						
						DelayedImageView info_img = (DelayedImageView) findViewById(R.id.info_pic);
						info_img.setImageURI(info_picUrl == null ? null : Uri.parse(info_picUrl));
					}
				}
			});
		}
	}

	/**
	 * Back finishes the activity and reports the key as handled; every other key returns false
	 * without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bRet = true;
		}
		return bRet;
	}
}
