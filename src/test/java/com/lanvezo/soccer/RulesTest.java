/*
 * Checks the parsing and merging rules of the data classes one at a time, without driving whole
 * screens. The classes covered are MatchVod's name=value pairs, LiveText's type codes, MatchStats'
 * rate merge and drawing, MatchEvents with sparse attributes, MatchLive's sub-tab and row reuse,
 * and WebTool's failure status. Each feed case calls parse and then parseOK, in that order, using
 * a stub file or inline XML or JSON. The data objects are given a built but not started activity
 * as their context.
 */
package com.lanvezo.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;

import com.bcti.BCTI_Channel;
import com.bcti.BCTI_Item;
import com.lanvezo.soccer.data.LiveText;
import com.lanvezo.soccer.data.MatchEvents;
import com.lanvezo.soccer.data.MatchLive;
import com.lanvezo.soccer.data.MatchStat;
import com.lanvezo.soccer.data.MatchStats;
import com.lanvezo.soccer.data.MatchVod;
import com.lanvezo.soccer.main.MatchActivity;
import com.lanvezo.soccer.main.R;
import com.lanvezo.soccer.util.WebTool;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The parsing and merging rules of the match and schedule screens. */
public class RulesTest extends AppTest {
	@Test
	public void matchVodReadsNamePairs() {
		MatchVod v = new MatchVod();
		// An item with only a matchId and no channel is rejected.
		assertFalse(v.init(new BCTI_Item("c", "matchId=g1", null, null, null, null, null)));
		// This item has an upper-case key, a bare word with no "=", an empty delay, no clipstart
		// and a channel, and is still accepted.
		assertTrue(v.init(new BCTI_Item("c", "MATCHID=g9&live=1&bad&delay=&starttime=2026-12-16 20:00:41&cliplength=60",
				null, null, null, null, new BCTI_Channel("live", "replay"))));
		assertEquals("g9", v.matchId);
		assertEquals("1", v.live);
		// The empty delay value reads as 0.
		assertEquals(0, v.delay);
		// The start time text becomes the epoch second 1797422441.
		assertEquals(1797422441L, v.starttime);
		assertEquals(60, v.cliplength);
		// clipstart is absent from the pairs, so it keeps -1.
		assertEquals(-1, v.clipstart);
		// replayUrl is taken from the channel's second argument.
		assertEquals("replay", v.replayUrl);
	}

	@Test
	public void liveTextTypes() throws Exception {
		ObjectMapper m = new ObjectMapper();
		// "end 14" maps to 1 while "end delay" maps to 0, so end entries are told apart by what
		// follows the word. Attempt saved and post share code 3.
		String[][] cases = { { "start", "1" }, { "end 14", "1" }, { "end delay", "0" }, { "goal", "2" }, { "attempt saved", "3" },
				{ "post", "3" }, { "substitution", "4" }, { "yellow card", "5" }, { "red card", "6" }, { "other", "0" } };
		for (String[] c : cases)
			assertEquals(c[0], Integer.parseInt(c[1]), new LiveText(m.readTree("{\"type\":\"" + c[0] + "\"}")).t);
	}

	/** Aerial duels merge won and lost into one rate, drawn with its % like the other rates. */
	@Test
	public void statsMergeRatesAndDrawPercent() throws Exception {
		// A plain activity that is built but not created serves only as the context for
		// MatchStats.
		Activity a = Robolectric.buildActivity(Activity.class).get();
		MatchStats stats = new MatchStats(a);
		// The stub path is relative to the working directory of the test run.
		stats.parse(new FileInputStream("stubs/data/match/g2003/stats.xml"));
		stats.parseOK();
		MatchStat aerial = null;
		for (MatchStat s : stats.statList)
			if (s.Type.equals("争顶成功率"))
				aerial = s;
		// The stub's aerial duels merge to 60 for home and 40 for away.
		assertEquals(60, aerial.fHome);
		assertEquals(40, aerial.fAway);
		// every duel won and none lost is 100%
		MatchStat won = new MatchStat("won"), lost = new MatchStat("lost");
		won.fHome = 5;
		// getPercent2 rewrites the receiver's fHome in place from itself and the lost stat: 5 won
		// and 0 lost gives 5 / 5 = 100.
		won.getPercent2(lost);
		assertEquals(100, won.fHome);

		final List<String> drawn = new ArrayList<String>();
		// This Canvas subclass records each drawText string instead of painting, so the percent
		// labels can be checked.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		};
		aerial.draw(canvas, new Paint(), 0, a);
		assertTrue(drawn.toString(), drawn.contains("60%") && drawn.contains("40%"));

		// a feed with no known stats empties the list, and the list view is told
		final boolean[] told = { false };
		// The observer is registered before the second parse, so told shows whether parseOK
		// notified the adapter of the empty list.
		stats.statAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		stats.parse(xml("<stats><Stat Type=\"other\" Home=\"1\" Away=\"2\"/></stats>"));
		stats.parseOK();
		assertTrue(told[0] && stats.statList.isEmpty());
	}

	private static InputStream xml(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	/** Events without an assist or a type attribute are kept, and so is every event after them. */
	@Test
	public void eventsWithoutOptionalAttributes() throws Exception {
		// An activity built but not created is enough for MatchEvents here.
		MatchEvents events = new MatchEvents(Robolectric.buildActivity(MatchActivity.class).get());
		events.parse(xml("<match HomeScore=\"1\" AwayScore=\"0\"><event type=\"goal\" RefName=\"吉鲁\" eventTime=\"10\"/>"
				+ "<event RefName=\"?\" eventTime=\"15\"/><event type=\"booking\" cardType=\"Yellow\" RefName=\"特里\" eventTime=\"20\"/></match>"));
		assertTrue(events.parseOK());
		assertEquals(3, events.eventList.size());
		// The list runs newest first: the third event, the booking at minute 20, comes out at
		// index 0.
		assertEquals("特里", events.eventList.get(0).RefName);
	}

	/** The shots sub-tab shows new shots, and a recycled row shows a timed line. */
	@Test
	public void liveShotsAndRecycledRows() throws Exception {
		MatchLive live = new MatchLive(Robolectric.buildActivity(MatchActivity.class).get());
		live.parse(new FileInputStream("stubs/data/match/g2002/live.json"));
		live.parseOK();
		// Switching to sub-tab 2 before the second parse means the appended post entry is counted
		// under shots, giving 4 rows with the stub's entries.
		live.curBTab = 2;
		live.parse(xml("{\"liveText\":[{\"id\":\"L7\",\"type\":\"post\",\"end_time\":\"70'\",\"event\":\"中柱\"}]}"));
		assertTrue(live.parseOK());
		assertEquals(4, live.liveAdapter.getCount());

		live.curBTab = 0;
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// The view made for row 3 is handed back as the recycled view for row 0, which must then
		// show its timed background.
		View row = live.liveAdapter.getView(3, null, list);
		row = live.liveAdapter.getView(0, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.eventlist_bg2).getVisibility());
	}

	/** A request that fails on every try reports the server's status, not success. */
	@Test
	public void failedRequestReportsItsStatus() {
		// -1 means no callback arrived and -2 means a stream was delivered; any other value is the
		// status code reported with a null stream.
		final int[] status = { -1 };
		WebTool web = WebTool.getInstance();
		web.setListener((stream, code) -> status[0] = stream == null ? code : -2);
		web.getStreamFromHttp("http://stats.example/optainfo?name=nosuch");
		// WebTool is a shared instance, so the listener is cleared to keep it from reaching later
		// tests.
		web.setListener(null);
		assertEquals(404, status[0]);
	}
}
