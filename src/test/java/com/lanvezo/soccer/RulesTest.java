package com.lanvezo.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bcti.BCTI_Channel;
import com.bcti.BCTI_Item;
import com.lanvezo.soccer.data.LiveText;
import com.lanvezo.soccer.data.MatchStat;
import com.lanvezo.soccer.data.MatchStats;
import com.lanvezo.soccer.data.MatchVod;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The parsing and merging rules the match and schedule jobs rest on. */
public class RulesTest extends AppTest {
	@Test
	public void matchVodReadsNamePairs() {
		MatchVod v = new MatchVod();
		assertFalse(v.init(new BCTI_Item("c", "matchId=g1", null, null, null, null, null)));
		assertTrue(v.init(new BCTI_Item("c", "MATCHID=g9&live=1&bad&delay=&starttime=2026-12-16 20:00:41&cliplength=60",
				null, null, null, null, new BCTI_Channel("live", "replay"))));
		assertEquals("g9", v.matchId);
		assertEquals("1", v.live);
		assertEquals(0, v.delay);
		assertEquals(1797422441L, v.starttime);
		assertEquals(60, v.cliplength);
		assertEquals(-1, v.clipstart);
		assertEquals("replay", v.replayUrl);
	}

	@Test
	public void liveTextTypes() throws Exception {
		ObjectMapper m = new ObjectMapper();
		String[][] cases = { { "start", "1" }, { "end 14", "1" }, { "end delay", "0" }, { "goal", "2" }, { "attempt saved", "3" },
				{ "post", "3" }, { "substitution", "4" }, { "yellow card", "5" }, { "red card", "6" }, { "other", "0" } };
		for (String[] c : cases)
			assertEquals(c[0], Integer.parseInt(c[1]), new LiveText(m.readTree("{\"type\":\"" + c[0] + "\"}")).t);
	}

	/** Aerial duels merge won and lost into one rate, drawn with its % like the other rates. */
	@Test
	public void statsMergeRatesAndDrawPercent() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		MatchStats stats = new MatchStats(a);
		stats.parse(new FileInputStream("stubs/data/match/g2003/stats.xml"));
		stats.parseOK();
		MatchStat aerial = null;
		for (MatchStat s : stats.statList)
			if (s.Type.equals("争顶成功率"))
				aerial = s;
		assertEquals(60, aerial.fHome);
		assertEquals(40, aerial.fAway);

		final List<String> drawn = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		};
		aerial.draw(canvas, new Paint(), 0, a);
		assertTrue(drawn.toString(), drawn.contains("60%") && drawn.contains("40%"));
	}
}
