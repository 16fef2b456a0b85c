package com.lanvezo.soccer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanvezo.soccer.main.MainActivity;
import com.lanvezo.soccer.main.MainTabActivity;
import com.lanvezo.soccer.util.Database;

import org.junit.Test;

public class LaunchTest extends AppTest {
	@Test
	public void launchStoresSettingsAndOpensTabs() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		Intent next = nextStarted(main);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://news.sports.example", Database.getInstance().getDBString("extraurl"));
		assertEquals(20, Database.getInstance().getDBInt("refreshtime"));
		assertEquals(1, Database.getInstance().getDBInt("shareweixin"));
	}
}
