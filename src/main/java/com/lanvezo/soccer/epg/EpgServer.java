/*
 * Fetches EPG data from the server as JSON over HTTP GET and keeps the converted item lists in
 * public fields, one per kind of query. Each public query method passes name/value pairs to
 * query(), which builds and sends the request and returns the parsed tree, or null on any failure.
 * items() turns the tree's "items" array into BCTI objects. While a request runs, its connection
 * is kept in conn so that cancel(), called from another thread, can disconnect it. Sign-on stores
 * the image server address in the shared ContextInfo, and GetEpgServer hands out the single
 * instance.
 */
package com.lanvezo.soccer.epg;

import com.bcti.BCTI_Channel;
import com.bcti.BCTI_Item;
import com.bcti.BCTI_Program;
import com.bcti.BCTI_VideoClip;
import com.bcti.QueryParam;
import com.lanvezo.soccer.util.Logger;
import com.lanvezo.soccer.util.Properties;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The one client of the EPG server at Properties.BaseUrl. Each query fills its list from the
 * server's JSON answer; a list is null when its request failed.
 */
public class EpgServer {
	private static final String TAG = "EpgServer";
	private static EpgServer _instance = null;

	public List<BCTI_Item> recomList = null;
	public List<BCTI_Item> vodList = null;
	public List<BCTI_Item> categoryList = null;
	public List<BCTI_Item> catitemList = null;
	public List<BCTI_Item> searchList = null;

	private final ContextInfo contextInfo = new ContextInfo();
	/**
	 * Volatile so that cancel() on one thread sees the connection that query() set on another.
	 */
	private volatile HttpURLConnection conn = null;

	public static synchronized EpgServer GetEpgServer() {
		if (_instance == null)
			_instance = new EpgServer();
		return _instance;
	}

	public static class ContextInfo {
		private String imagSvrAddr = "";

		public String getImagSvrAddr() {
			return imagSvrAddr;
		}
	}

	public ContextInfo getContextInfo() {
		return contextInfo;
	}

	/** Signs on; the answer gives the image server address later calls use. */
	public boolean connectOttAAAService() {
		// The server's answer must carry "imageServer"; without it sign-on fails and the stored
		// address stays as it was.
		JsonNode node = query("aaa", "nodeId", Properties.nodeId, "nodeType", Properties.nodeType,
				"appId", Properties.appId, "callerId", Properties.callerId, "sdkLabel", String.valueOf(Properties.sdkLabel),
				"packName", Properties.packName, "imei", GlobalVar.g_strIMEI);
		if (node == null || node.get("imageServer") == null)
			return false;
		contextInfo.imagSvrAddr = node.get("imageServer").getTextValue();
		return true;
	}

	public void GetRecommandItemList(boolean bSync) {
		recomList = items(query("recommend", "nodeId", Properties.nodeId), null);
	}

	public void GetMatchVodList(boolean bSync) {
		vodList = items(query("matchvod", "nodeId", Properties.nodeId), null);
	}

	public void QueryCategoryList(String code) {
		categoryList = items(query("category", "nodeId", Properties.nodeId, "code", code), null);
	}

	public void QueryCategoryItemList(String code, QueryParam param, boolean bSync) {
		// param brings the paging values in, and items() writes the server's total back into it.
		catitemList = items(query("categoryitems", "code", code, "pageIndex", String.valueOf(param.pageIndex),
				"pageSize", String.valueOf(param.pageSize)), param);
	}

	public void SearchPrograms(String keyword, QueryParam param, boolean bSync) {
		searchList = items(query("search", "nodeId", Properties.nodeId, "keyword", keyword,
				"pageIndex", String.valueOf(param.pageIndex), "pageSize", String.valueOf(param.pageSize)), param);
	}

	/** The play address of a programme's clip, or null when the server gives none. */
	public String QueryPlayUrl(int type, String programCode, String videoCode, int rate) {
		JsonNode node = query("playurl", "type", String.valueOf(type), "code", programCode,
				"videoCode", videoCode, "rate", String.valueOf(rate));
		// Null when the request failed or the answer has no "url" field.
		return node == null || node.get("url") == null ? null : node.get("url").getTextValue();
	}

	/** Stops the request under way, if any. */
	public void cancel() {
		// The field is copied to a local first, because query()'s finally block may set it to null
		// between the check and the disconnect.
		HttpURLConnection c = conn;
		if (c != null)
			c.disconnect();
	}

	private JsonNode query(String action, String... params) {
		try {
			StringBuilder url = new StringBuilder(Properties.BaseUrl).append("/epg/").append(action);
			// params are read in pairs: even index is the name, odd index is the value. For
			// example ("code", "a b") gives "?code=a+b", and a null value gives "code=" with
			// nothing after it. An odd count throws inside the try and so returns null.
			for (int i = 0; i < params.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=');
				if (params[i + 1] != null)
					url.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn = c;
			c.setConnectTimeout(30000);
			c.setUseCaches(false);
			try {
				// Any status other than 200 gives null; the finally block still clears conn and
				// disconnects.
				if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				return new ObjectMapper().readTree(c.getInputStream());
			} finally {
				// conn is cleared before disconnecting, so a later cancel() does not touch a
				// connection that has already finished.
				conn = null;
				c.disconnect();
			}
		} catch (Exception e) {
			// The exception is logged under the action name. The null return leaves the caller's
			// list field null.
			Logger.error(TAG, action + ": " + e);
			return null;
		}
	}

	private static List<BCTI_Item> items(JsonNode node, QueryParam param) {
		if (node == null || node.get("items") == null)
			return null;
		// totalCnt changes only when the answer has "total"; otherwise it keeps its earlier value.
		if (param != null && node.get("total") != null)
			param.totalCnt = node.get("total").getIntValue();
		List<BCTI_Item> list = new ArrayList<BCTI_Item>();
		for (JsonNode n : node.get("items")) {
			BCTI_Program program = null;
			JsonNode p = n.get("program");
			if (p != null) {
				List<BCTI_VideoClip> clips = new ArrayList<BCTI_VideoClip>();
				// path() gives a missing node rather than null, so an absent "clips" yields an
				// empty list, and an absent "length" reads as 0.
				for (JsonNode v : p.path("clips"))
					clips.add(new BCTI_VideoClip(v.getTextValue()));
				program = new BCTI_Program(text(p, "code"), p.path("length").getIntValue(), clips);
			}
			JsonNode ch = n.get("channel");
			// An item without "channel" gets a null channel, and one without "program" a null
			// program.
			BCTI_Channel channel = ch == null ? null : new BCTI_Channel(text(ch, "url1"), text(ch, "url2"));
			list.add(new BCTI_Item(text(n, "code"), text(n, "name"), text(n, "icon"), text(n, "desc"),
					text(n, "startTime"), program, channel));
		}
		return list;
	}

	private static String text(JsonNode node, String field) {
		JsonNode n = node.get(field);
		// Null when the field is absent or is not a text node.
		return n == null ? null : n.getTextValue();
	}
}
