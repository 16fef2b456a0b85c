/*
 * Drives the match screen through three cases: an ended match, a match in play, and two pre-match
 * reminders. For each it checks what the tabs show and which intents the buttons start. Every
 * screen is launched with an intent from match(), which fixes the date, venue, stream URLs and
 * clip timing, so only the match id, period, teams and scores differ between cases. Database
 * settings such as the share flag and the extra URL are written before the screen is started. The
 * reminder case hands the alarm's saved intent straight to AlarmReceiver, then checks the
 * notification and the match screen it reopens.
 */
package com.lanvezo.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvezo.soccer.main.Adverts;
import com.lanvezo.soccer.main.MainApplication;
import com.lanvezo.soccer.main.MatchActivity;
import com.lanvezo.soccer.main.R;
import com.lanvezo.soccer.main.ShareActivity;
import com.lanvezo.soccer.util.AlarmReceiver;
import com.lanvezo.soccer.util.Database;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Native graphics mode makes Bitmap and Canvas really draw, so the share picture the screen writes
 * to the cache directory has content to check.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchTest extends AppTest {
	/**
	 * Builds a fresh launch intent per call, so a caller can still replace an extra on the result,
	 * as the reminder case does with date. The fixed starttime 1000 and endtime 7000 reappear in
	 * the expected replay URL, and cliplength 60 and clipstart 10 in the goal clip times of the
	 * live case.
	 */
	static Intent match(String uid, String period, String home, String visit, String hs, String vs) {
		Intent i = new Intent(MainApplication.GetAppContext(), MatchActivity.class);
		i.putExtra("uid", uid).putExtra("date", "2026-12-20 20:00:00").putExtra("preiod", period)
				.putExtra("homename", home).putExtra("visitname", visit).putExtra("homescore", hs).putExtra("visitscore", vs)
				.putExtra("homeId", "t3").putExtra("city", "伦敦").putExtra("venue", "酋长球场")
				.putExtra("blive", true).putExtra("breplay", true)
				.putExtra("liveUrl", "http://live.sports.example/ch2.m3u8").putExtra("replayUrl", "http://replay.sports.example/ch2.m3u8")
				.putExtra("starttime", 1000L).putExtra("endtime", 7000L).putExtra("cliplength", 60).putExtra("clipstart", 10);
		return i;
	}

	/** The match screen of an ended match: key events, highlights, stats, line-up, replay, share, TV. */
	@Test
	public void endedMatchShowsEventsStatsLineupAndShares() throws Exception {
		// The WeChat share flag is set before the screen starts, because this case later presses
		// the WeChat share button.
		Database.getInstance().setDB("shareweixin", 1);
		final MatchActivity a = start(MatchActivity.class, match("g2003", "FullTime", "阿森纳", "切尔西", "2", "1"));
		final ListView events = (ListView) a.findViewById(R.id.list_content1);
		// Both the event rows and the full-match button must be ready before clicking, so the wait
		// checks the adapter and the button's visibility together.
		waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0
				&& a.findViewById(R.id.playfull_btn).getVisibility() == View.VISIBLE);
		assertTrue(String.join("|", rows(events)).contains("沃尔科特"));
		a.findViewById(R.id.playfull_btn).performClick();
		// The full-match button plays a clip URL for this match, which differs from the replayUrl
		// extra.
		assertEquals("http://vod.sports.example/p201.m3u8?clip=p201", nextStarted(a).getDataString());
		a.findViewById(R.id.replay_btn).performClick();
		// The replay button appends the starttime and endtime extras to replayUrl after an
		// ampersand: 1000 and 7000 give "&starttime=1000&endtime=7000".
		assertEquals("http://replay.sports.example/ch2.m3u8&starttime=1000&endtime=7000", nextStarted(a).getDataString());

		a.findViewById(R.id.tabbtn2).performClick();
		final ListView stats = (ListView) a.findViewById(R.id.list_content2);
		waitFor(() -> stats.getAdapter().getCount() > 0);
		// The aerial duel rate row is checked by name; its merge of won and lost is covered in
		// RulesTest. The joined rows serve as the failure message.
		assertTrue(String.join("|", rows(stats)), String.join("|", rows(stats)).contains("争顶成功率"));

		a.findViewById(R.id.tabbtn3).performClick();
		// The line-up tab fills its name fields once loaded, so the wait is on the home keeper's
		// text becoming non-empty.
		waitFor(() -> ((android.widget.TextView) a.findViewById(R.id.h_keeper_name)).getText().length() > 0);
		assertEquals("什琴斯尼", ((android.widget.TextView) a.findViewById(R.id.h_keeper_name)).getText().toString());
		assertEquals("科斯塔", ((android.widget.TextView) a.findViewById(R.id.a_striker_name1)).getText().toString());
		// each position keeps the feed's order
		assertEquals("萨尼亚", ((android.widget.TextView) a.findViewById(R.id.h_defender_name1)).getText().toString());
		assertEquals("伊万诺维奇", ((android.widget.TextView) a.findViewById(R.id.a_defender_name1)).getText().toString());

		a.findViewById(R.id.share_btn).performClick();
		a.findViewById(R.id.share_weixin_btn).performClick();
		Intent share = nextStarted(a);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Type 2 is the same value that ScreensTest passes when it drives the WeChat share path.
		assertEquals(2, share.getIntExtra("type", 0));
		// The share step leaves a non-empty share_pic file in the cache directory for
		// ShareActivity to read.
		assertTrue(new File(a.getCacheDir(), "share_pic").length() > 0);

		a.findViewById(R.id.tvbtn).performClick();
		assertEquals(Adverts.class.getName(), nextStarted(a).getComponent().getClassName());

		// another match opened on this screen loads its own line-up
		Database.getInstance().setDB("extraurl", "http://news.sports.example");
		// onNewIntent is protected on Activity, so reflection with setAccessible delivers a second
		// match to this same instance.
		Method onNewIntent = android.app.Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
		onNewIntent.setAccessible(true);
		onNewIntent.invoke(a, match("g2002", "SecondHalf", "利物浦", "热刺", "1", "1"));
		// The new match g2002 is in play, and its live text yields six rows, the same count as in
		// the live case below.
		waitFor(() -> events.getAdapter().getCount() == 6);
		a.findViewById(R.id.tabbtn3).performClick();
		// The keeper name changing to the new match's keeper shows the line-up tab reloaded rather
		// than keeping g2003's names.
		waitFor(() -> "米尼奥莱".equals(((android.widget.TextView) a.findViewById(R.id.h_keeper_name)).getText().toString()));
	}

	/** The match screen in play: live text rows, the live button, a goal's clip from its second, and the live score shared. */
	@Test
	public void liveMatchShowsLiveTextAndPlaysLive() throws Exception {
		// The in-play match is loaded with the extra URL set, as in the onNewIntent step of the
		// case above.
		Database.getInstance().setDB("extraurl", "http://news.sports.example");
		Database.getInstance().setDB("shareweixin", 1);
		final MatchActivity a = start(MatchActivity.class, match("g2002", "SecondHalf", "利物浦", "热刺", "1", "1"));
		final ListView live = (ListView) a.findViewById(R.id.list_content1);
		// Six live text rows come from the g2002 live feed; row 0 holds the save.
		waitFor(() -> live.getAdapter() != null && live.getAdapter().getCount() == 6);
		assertTrue(rows(live).get(0).contains("凯恩射门被扑出"));
		a.findViewById(R.id.live_btn).performClick();
		assertEquals("http://live.sports.example/ch2.m3u8", nextStarted(a).getDataString());

		// the goal at 21:05:41 (+08:00), less clipstart 10
		live.getAdapter().getView(1, null, live).findViewById(R.id.livelist_item_r).performClick();
		// The clip starts 10 seconds (clipstart) before the goal second and runs for cliplength
		// 60, so the end is 1797426331 + 60 = 1797426391. Both are appended to replayUrl.
		assertEquals("http://replay.sports.example/ch2.m3u8&starttime=1797426331&endtime=1797426391", nextStarted(a).getDataString());

		a.findViewById(R.id.tabbtn2).performClick();
		final ListView stats = (ListView) a.findViewById(R.id.list_content2);
		waitFor(() -> stats.getAdapter().getCount() > 0);
		// Sharing is started from the stats tab while the match is in play and still opens
		// ShareActivity.
		a.findViewById(R.id.share_btn).performClick();
		a.findViewById(R.id.share_weixin_btn).performClick();
		assertEquals(ShareActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	/** Each reminder stores its flag and sets its own alarm; at kick-off it tells the user and opens its match. */
	@Test
	public void reminderAlarmOpensMatch() throws Exception {
		MatchActivity a = start(MatchActivity.class, match("g2001", "PreMatch", "曼联", "曼城", "0", "0"));
		// Pressing the reminder button stores a true flag under the match uid and schedules an
		// alarm.
		a.findViewById(R.id.timebtn).performClick();
		assertTrue(Database.getInstance().getDBBooleanDefValueFalse("g2001"));
		// A second match with a later date gets its own reminder; the date extra replaces the one
		// set by match().
		MatchActivity b = start(MatchActivity.class, match("g2004", "PreMatch", "埃弗顿", "富勒姆", "0", "0").putExtra("date", "2026-12-21 20:00:00"));
		b.findViewById(R.id.timebtn).performClick();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		// Two scheduled alarms show the second reminder did not replace the first.
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm's pending intent keeps the intent it was created with, which the receiver is
		// given directly instead of waiting for the alarm to fire.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();

		Context app = MainApplication.GetAppContext();
		new AlarmReceiver().onReceive(app, fired);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification text names both teams of g2001, the match whose alarm was taken.
		assertEquals("足球视界英超提醒您:曼联与曼城的比赛开始了！", shadowOf(n).getContentText().toString());
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		// The match screen is started from the application context, so the started intent is read
		// from the application's shadow, not an activity's.
		Intent open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MatchActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("g2001", open.getStringExtra("uid"));
		// City, live URL and the live flag come back on the reopened intent, so the alarm intent
		// carries the match's launch extras through.
		assertEquals("伦敦", open.getStringExtra("city"));
		assertEquals("http://live.sports.example/ch2.m3u8", open.getStringExtra("liveUrl"));
		assertTrue(open.getBooleanExtra("blive", false));
	}
}
