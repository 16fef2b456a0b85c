/*
 * Starts the schedule screen from the stub feeds and checks the order of its rows, the match row's
 * launch extras, the poster gallery's three kinds of target, the round switch and the more button.
 * Row 1 holds the poster gallery and row 2 the round bar; the match rows follow.
 */
package com.lanvezo.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;

import com.lanvezo.soccer.main.MainActivity1;
import com.lanvezo.soccer.main.MatchActivity;
import com.lanvezo.soccer.main.MoreActivity;
import com.lanvezo.soccer.main.R;
import com.lanvezo.soccer.main.ViewWebAd;

import java.util.List;

import org.junit.Test;

public class ScheduleTest extends AppTest {
	/** Posters, the current round with finished matches last, rounds, match rows, more. */
	@Test
	public void scheduleShowsRoundAndOpensMatch() throws Exception {
		final MainActivity1 a = start(MainActivity1.class, null);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// Six rows: the posters, the round bar and, in the current round, three matches.
		waitFor(() -> list.getAdapter().getCount() == 6);
		List<String> rows = rows(list);
		assertTrue(rows.get(2), rows.get(2).contains("第2轮"));
		assertTrue(rows.get(3), rows.get(3).contains("利物浦") && rows.get(3).contains("下半场"));
		// The unplayed match shows a dash in place of a score, and the finished match comes last.
		assertTrue(rows.get(4), rows.get(4).contains("未赛") && rows.get(4).contains("-"));
		assertTrue(rows.get(5), rows.get(5).contains("阿森纳") && rows.get(5).contains("结束") && rows.get(5).contains("2"));

		click(list, 3);
		Intent match = nextStarted(a);
		assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
		assertEquals("g2002", match.getStringExtra("uid"));
		assertTrue(match.getBooleanExtra("blive", false));
		assertEquals("http://live.sports.example/ch1.m3u8", match.getStringExtra("liveUrl"));
		// The clip length from the schedule feed is passed on to the match screen.
		assertEquals(60, match.getIntExtra("cliplength", 0));

		// posters: web page, programme, channel
		Gallery gallery = (Gallery) list.getAdapter().getView(1, null, list).findViewById(R.id.ID_GALLERY);
		// Clicks are made relative to the gallery's current selection, which need not be position
		// 0.
		int first = gallery.getSelectedItemPosition();
		gallery.performItemClick(null, first, 0);
		Intent web = nextStarted(a);
		assertEquals(ViewWebAd.class.getName(), web.getComponent().getClassName());
		assertEquals("http://promo.sports.example/season.html", web.getStringExtra("adurl"));
		gallery.performItemClick(null, first + 1, 0);
		assertEquals("http://vod.sports.example/p201.m3u8?clip=v201", nextStarted(a).getDataString());
		gallery.performItemClick(null, first + 2, 0);
		Intent live = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, live.getAction());
		assertEquals("video/*", live.getType());
		assertEquals("http://live.sports.example/ch1.m3u8", live.getDataString());

		// round left shows round 1
		list.getAdapter().getView(2, null, list).findViewById(R.id.banbar_btn_l).performClick();
		// Round 1 has two matches, so the list drops to five rows.
		waitFor(() -> rows(list).get(2).contains("第1轮") && list.getAdapter().getCount() == 5);

		a.findViewById(R.id.morebtn).performClick();
		assertEquals(MoreActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}
