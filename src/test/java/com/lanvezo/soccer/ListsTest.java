package com.lanvezo.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.soccer.main.InfoActivity;
import com.lanvezo.soccer.main.InfoDetailActivity;
import com.lanvezo.soccer.main.MainActivity2;
import com.lanvezo.soccer.main.MainActivity3;
import com.lanvezo.soccer.main.MainActivity4;
import com.lanvezo.soccer.main.R;
import com.lanvezo.soccer.main.SearchActivity;
import com.lanvezo.soccer.util.Database;
import com.lanvezo.soccer.view.CustomListView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ListsTest extends AppTest {
	/** Scrolling to the end, as a user does, asks the list for more. */
	private static void scrollToEnd(ListView list) {
		int n = list.getAdapter().getCount();
		((AbsListView.OnScrollListener) list).onScroll(list, n - 1, 1, n);
	}

	/** The news list pages after lastContId and opens the detail. */
	@Test
	public void newsPagesAndOpensDetail() throws Exception {
		Database.getInstance().setDB("extraurl", "http://news.sports.example");
		final InfoActivity a = start(InfoActivity.class, null);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertTrue(rows(list).get(1).contains("英超新闻1"));
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertTrue(rows(list).get(6).contains("英超新闻7"));

		click(list, 1);
		Intent detail = nextStarted(a);
		assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		final InfoDetailActivity d = start(InfoDetailActivity.class, detail);
		waitFor(() -> ((TextView) d.findViewById(R.id.info_name)).getText().length() > 0);
		assertEquals("英超新闻1", ((TextView) d.findViewById(R.id.info_name)).getText().toString());

		// news 7 has no picture: its detail shows without one
		click(list, 6);
		final InfoDetailActivity d7 = start(InfoDetailActivity.class, nextStarted(a));
		waitFor(() -> ((TextView) d7.findViewById(R.id.info_name)).getText().length() > 0);
		assertEquals("英超新闻7", ((TextView) d7.findViewById(R.id.info_name)).getText().toString());
	}

	/** Four named tabs, items paged, a row plays its first clip. */
	@Test
	public void videoLibraryTabsPageAndPlay() throws Exception {
		final MainActivity2 a = start(MainActivity2.class, null);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1 + CustomListView.PAGE_SIZE);
		assertEquals("进球", ((Button) a.findViewById(R.id.tabbtn1)).getText().toString());
		assertEquals("新闻", ((Button) a.findViewById(R.id.tabbtn4)).getText().toString());

		// a tab answers for its own counts: back on tab 2 after tab 3, its end asks for nothing and keeps its item
		a.findViewById(R.id.tabbtn2).performClick();
		waitFor(() -> rows(list).size() == 2 && rows(list).get(1).contains("集锦"));
		a.findViewById(R.id.tabbtn3).performClick();
		waitFor(() -> rows(list).size() == 2 && rows(list).get(1).contains("专访"));
		// tab 4's answer, coming after the return to tab 2, fills tab 4 only
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		a.findViewById(R.id.tabbtn4).performClick();
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		held.forEach(Runnable::run);
		a.findViewById(R.id.tabbtn2).performClick();
		scrollToEnd(list);
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		assertTrue(rows(list).get(1).contains("集锦"));

		a.findViewById(R.id.tabbtn1).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 + CustomListView.PAGE_SIZE);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 13);
		click(list, 1);
		assertEquals("http://vod.sports.example/p101.m3u8?clip=v101", nextStarted(a).getDataString());
	}

	/** A ranking type fills the top three and at least ten rows; a player opens a search. */
	@Test
	public void rankingsShowTopThreeAndSearchPlayer() throws Exception {
		final MainActivity3 a = start(MainActivity3.class, null);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() >= 12 && rows(list).get(2).contains("萨拉赫"));
		assertTrue(rows(list).get(1), rows(list).get(1).contains("萨拉赫") && rows(list).get(1).contains("阿圭罗"));
		click(list, 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		click(list, 3);
		Intent search = nextStarted(a);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("凯恩", search.getStringExtra("keywords"));
		a.findViewById(R.id.mainview3_banner_redcard).performClick();
		waitFor(() -> !rows(list).get(2).contains("萨拉赫") && rows(list).size() >= 12);

		// a type with no players shows the no-data image alone
		a.findViewById(R.id.mainview3_banner_invasion).performClick();
		waitFor(() -> a.findViewById(R.id.manview3_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	/** The standings table; a team opens a search with its nicknames. */
	@Test
	public void standingsOpenTeamSearch() throws Exception {
		final MainActivity4 a = start(MainActivity4.class, null);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 9);
		assertTrue(rows(list).get(1).contains("阿森纳"));
		click(list, 6);
		Intent search = nextStarted(a);
		assertEquals("曼彻斯特联 曼联 红魔", search.getStringExtra("keywords"));

		// a table cut off part way is an error, and the table shown stays
		a.parseStream(new ByteArrayInputStream("<table><team position=\"1\" teamName=\"x\"/><team".getBytes("UTF-8")), 200);
		a.asyncTaskComplete("load");
		assertEquals(9, list.getAdapter().getCount());
		assertEquals(a.getString(R.string.network_error), lastToast());
	}

	/** EPG search, paged; a row plays. */
	@Test
	public void searchFindsPagesAndPlays() throws Exception {
		Intent i = new Intent().putExtra("keywords", "曼彻斯特联 曼联 红魔").putExtra("title", "曼彻斯特联");
		final SearchActivity a = start(SearchActivity.class, i);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		List<String> rows = rows(list);
		assertTrue(rows.get(1).contains("鲁尼任意球"));
		click(list, 2);
		assertEquals("http://vod.sports.example/p109.m3u8?clip=p109", nextStarted(a).getDataString());
	}
}
