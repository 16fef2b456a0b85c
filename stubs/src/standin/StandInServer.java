// Stand-in for every server the app calls (EPG, schedule and stats feeds, init, news, live
// text, feedback, recommended apps, soap portal, pictures): none can be reached here. The app
// reaches it through the JVM's http.proxyHost/http.proxyPort, so its URLs stay as written.
// It answers from a data folder (stubs/data by default), computing what the servers would:
// the round, match, ranking type, page or search asked for, and the feedback posted so far.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandInServer {
	private final HttpServer server;
	private final File data;
	private final ObjectMapper mapper = new ObjectMapper();
	/** Feedback posted so far, by the poster's tc (device id). */
	private final Map<String, List<String[]>> feedback = new HashMap<String, List<String[]>>();

	private StandInServer(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StandInServer start(int port, File data) throws IOException {
		return new StandInServer(port, data);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: port (default 8080) and data folder (default stubs/data). */
	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/data"));
		System.out.println("stand-in server on 127.0.0.1:" + s.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			byte[] body;
			if (path.contains("/epg/"))
				body = json(epg(path.substring(path.lastIndexOf('/') + 1), q));
			else if (path.equals("/optainfo"))
				body = opta(q);
			else if (path.endsWith("/info/index.jsp"))
				body = json(news(host, q));
			else if (path.endsWith("/info/detail.jsp"))
				body = json(newsDetail(q.get("id")));
			else if (path.endsWith("/ycjk/wzzb/index.jsp"))
				body = json(live(q.get("gameId"), q.get("lastId")));
			else if (path.endsWith("/backinfo.action"))
				body = backinfo(q.get("tc"));
			else if (path.endsWith("/feedback.action"))
				body = postFeedback(q);
			else
				body = Files.readAllBytes(file("www/" + host + path).toPath());
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} catch (Exception e) {
			ex.sendResponseHeaders(404, -1);
		}
		ex.close();
	}

	private static Map<String, String> params(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null)
			return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private File file(String name) throws IOException {
		File f = new File(data, name);
		if (!f.isFile() || !f.getCanonicalPath().startsWith(data.getCanonicalPath()))
			throw new IOException("no " + name);
		return f;
	}

	private JsonNode readJson(String name) throws IOException {
		return mapper.readTree(file(name));
	}

	private byte[] json(JsonNode node) throws IOException {
		return mapper.writeValueAsBytes(node);
	}

	// EPG: sign-on, recommendations, match VODs, category tree, category items, search, play URL
	private JsonNode epg(String action, Map<String, String> q) throws IOException {
		JsonNode epg = readJson("epg.json");
		ObjectNode out = mapper.createObjectNode();
		if (action.equals("aaa")) {
			out.put("imageServer", epg.get("imageServer").getTextValue());
		} else if (action.equals("recommend") || action.equals("matchvod")) {
			out.put("items", epg.get(action));
		} else if (action.equals("category")) {
			JsonNode children = epg.get("categories").get(q.containsKey("code") ? q.get("code") : "");
			if (children == null)
				throw new IOException("no category");
			out.put("items", children);
		} else if (action.equals("categoryitems") || action.equals("search")) {
			List<JsonNode> found = new ArrayList<JsonNode>();
			for (JsonNode p : epg.get("programs")) {
				if (action.equals("categoryitems") ? p.path("category").getTextValue().equals(q.get("code"))
						: matches(p.path("name").getTextValue() + " " + p.path("desc").getTextValue() + " "
								+ p.path("tags").getTextValue(), q.get("keyword")))
					found.add(p);
			}
			int size = Integer.parseInt(q.get("pageSize"));
			int from = (Integer.parseInt(q.get("pageIndex")) - 1) * size;
			ArrayNode items = out.putArray("items");
			for (int i = Math.max(from, 0); i < Math.min(from + size, found.size()); i++)
				items.add(found.get(i));
			out.put("total", found.size());
		} else if (action.equals("playurl")) {
			for (JsonNode p : epg.get("programs")) {
				if (p.path("program").path("code").getTextValue().equals(q.get("code")) || p.path("code").getTextValue().equals(q.get("code")))
					out.put("url", p.get("url").getTextValue() + "?clip=" + q.get("videoCode"));
			}
			if (out.get("url") == null)
				throw new IOException("no programme " + q.get("code"));
		} else {
			throw new IOException("no action " + action);
		}
		return out;
	}

	/** A search finds what holds any of its words. */
	private static boolean matches(String text, String keyword) {
		for (String word : keyword.trim().split("\\s+")) {
			if (!word.isEmpty() && text.contains(word))
				return true;
		}
		return false;
	}

	// Feeds: schedule by matchday, match events / stats / line-up by game, rankings by type, table
	private byte[] opta(Map<String, String> q) throws Exception {
		String name = q.get("name");
		if (name.equals("schedule")) {
			Document doc = xml("schedule.xml");
			String day = q.containsKey("matchday") ? q.get("matchday") : doc.getDocumentElement().getAttribute("current");
			keepOnly(doc.getElementsByTagName("MatchDatas"), "MatchDay", day);
			return write(doc);
		} else if (name.equals("player_top")) {
			Document doc = xml("player_top.xml");
			keepOnly(doc.getElementsByTagName("player"), "type", q.get("type"));
			return write(doc);
		} else if (name.equals("season_table")) {
			return Files.readAllBytes(file("season_table.xml").toPath());
		}
		String part = name.equals("match") ? "events" : name.equals("match_stat") ? "stats"
				: name.equals("match_lineup") ? "lineup" : null;
		if (part == null)
			throw new IOException("no feed " + name);
		return Files.readAllBytes(file("match/" + new File(q.get("gameid")).getName() + "/" + part + ".xml").toPath());
	}

	private Document xml(String name) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file(name));
	}

	private static void keepOnly(NodeList list, String attr, String value) {
		for (int i = list.getLength() - 1; i >= 0; i--) {
			Element e = (Element) list.item(i);
			if (!e.getAttribute(attr).equals(value))
				e.getParentNode().removeChild(e);
		}
	}

	private static byte[] write(Node doc) throws Exception {
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		t.transform(new DOMSource(doc), new StreamResult(w));
		return w.toString().getBytes(StandardCharsets.UTF_8);
	}

	// News: the page after lastContId, with hasNext and each item's detail address
	private JsonNode news(String host, Map<String, String> q) throws IOException {
		JsonNode news = readJson("news.json");
		JsonNode items = news.get("items");
		String last = q.get("lastContId");
		int from = 0;
		for (int i = 0; last != null && i < items.size(); i++) {
			if (items.get(i).get("contentId").getTextValue().equals(last))
				from = i + 1;
		}
		int to = Math.min(from + news.get("pageSize").getIntValue(), items.size());
		ObjectNode out = mapper.createObjectNode();
		out.put("hasNext", to < items.size() ? "1" : "0");
		ArrayNode page = out.putArray("data");
		for (int i = from; i < to; i++) {
			ObjectNode item = mapper.createObjectNode();
			item.putAll((ObjectNode) items.get(i));
			item.remove("content");
			item.put("detailUrl", "http://" + host + "/info/detail.jsp?id=" + item.get("contentId").getTextValue());
			page.add(item);
		}
		return out;
	}

	private JsonNode newsDetail(String id) throws IOException {
		for (JsonNode item : readJson("news.json").get("items")) {
			if (item.get("contentId").getTextValue().equals(id)) {
				ObjectNode out = mapper.createObjectNode();
				out.put("data", item);
				return out;
			}
		}
		throw new IOException("no news " + id);
	}

	// Live text: the lines newer than lastId (lines are kept newest first)
	private JsonNode live(String gameId, String lastId) throws IOException {
		ObjectNode live = (ObjectNode) readJson("match/" + new File(gameId).getName() + "/live.json");
		ArrayNode newer = mapper.createArrayNode();
		for (JsonNode line : live.get("liveText")) {
			if (lastId != null && line.get("id").getTextValue().equals(lastId))
				break;
			newer.add(line);
		}
		live.put("liveText", newer);
		return live;
	}

	// Feedback: the service's opening tip, then what this device has posted
	private synchronized byte[] backinfo(String tc) throws Exception {
		Document doc = xml("feedback.xml");
		List<String[]> posted = feedback.get(tc);
		for (int i = 0; posted != null && i < posted.size(); i++) {
			Element item = doc.createElement("feedback");
			String[][] fields = { { "userFlag", "user" }, { "detail", posted.get(i)[0] }, { "time", posted.get(i)[1] } };
			for (String[] f : fields) {
				Element e = doc.createElement(f[0]);
				e.setTextContent(f[1]);
				item.appendChild(e);
			}
			doc.getDocumentElement().appendChild(item);
		}
		return write(doc);
	}

	private synchronized byte[] postFeedback(Map<String, String> q) {
		String memo = q.get("memo");
		if (memo == null || memo.isEmpty())
			return "<result><code>1</code></result>".getBytes(StandardCharsets.UTF_8);
		feedback.computeIfAbsent(q.get("tc"), k -> new ArrayList<String[]>())
				.add(new String[] { memo, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) });
		return "<result><code>0</code></result>".getBytes(StandardCharsets.UTF_8);
	}
}
