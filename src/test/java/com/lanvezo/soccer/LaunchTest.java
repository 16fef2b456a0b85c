package com.lanvezo.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.lanvezo.soccer.epg.GlobalVar;
import com.lanvezo.soccer.main.MainActivity;
import com.lanvezo.soccer.main.MainActivity1;
import com.lanvezo.soccer.main.MainActivity2;
import com.lanvezo.soccer.main.MainTabActivity;
import com.lanvezo.soccer.main.R;
import com.lanvezo.soccer.util.Database;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class LaunchTest extends AppTest {
	/** Launching signs on, runs init, stores the settings and opens the tabs. */
	@Test
	public void launchOpensTabsOnSchedule() throws Exception {
		// setup() runs create, start and resume, and the launch then proceeds through its requests
		// without further help.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = nextStarted(c.get());
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1.0.0", GlobalVar.g_strAppVerName);
		assertEquals("http://news.sports.example", Database.getInstance().getDBString("extraurl"));
		assertEquals(20, Database.getInstance().getDBInt("refreshtime"));
		assertEquals(1, Database.getInstance().getDBInt("shareweixin"));

		ActivityController<MainTabActivity> tc = Robolectric.buildActivity(MainTabActivity.class, next).setup();
		MainTabActivity tabs = tc.get();
		final MainActivity1 schedule = (MainActivity1) tabs.getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) schedule.findViewById(R.id.listview);
		// Waiting past 3 rows means the schedule's answer has filled the list, not just its
		// header.
		waitFor(() -> list.getAdapter().getCount() > 3);

		// tab buttons switch the hosted activity; back twice exits
		((Button) tabs.findViewById(R.id.tab_button3)).performClick();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MainActivity2);
		assertTrue(tabs.findViewById(R.id.tab_button3).isSelected());
		assertFalse(tabs.findViewById(R.id.tab_button1).isSelected());
		// The exit count is read first, so each check counts only the exits that this test causes.
		int exits = TestApplication.exits;
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The first back press only shows a toast; the second one exits.
		assertEquals("再按一次退出", lastToast());
		assertEquals(exits, TestApplication.exits);
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(exits + 1, TestApplication.exits);

		// the last screen closing exits
		exits = TestApplication.exits;
		// The first screen closing does not exit, because the tab screen is still open; closing
		// the tab screen then exits once.
		c.pause().stop().destroy();
		assertEquals(exits, TestApplication.exits);
		tc.pause().stop().destroy();
		assertEquals(exits + 1, TestApplication.exits);
	}

	/**
	 * The second server started by launchWith(); it stays null in tests that do not call it.
	 */
	private StandInServer other;

	@After
	public void stopOther() {
		// The proxy port goes back to the shared server, so later tests do not reach this test's
		// copy.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		if (other != null)
			other.stop();
	}

	/** Launches against a data folder like stubs/data with another init answer. */
	private MainActivity launchWith(String init, String file, int size) throws Exception {
		Path src = new File(System.getProperty("standin.data", "stubs/data")).toPath();
		Path dst = Files.createTempDirectory("standin");
		try (Stream<Path> all = Files.walk(src)) {
			// Each entry is copied to the same relative path, directories before their contents,
			// because walk() visits a parent before its children.
			for (Path p : (Iterable<Path>) all::iterator) {
				Path to = dst.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Overwrites the init answer in the copy only; the source folder is left untouched.
		Files.write(dst.resolve("www/mobileoss.example/init!start.action"), init.getBytes("UTF-8"));
		if (file != null) {
			Files.createDirectories(dst.resolve(file).getParent());
			// The file is all zero bytes, so it cannot carry the app's signature.
			Files.write(dst.resolve(file), new byte[size]);
		}
		other = StandInServer.start(0, dst.toFile());
		System.setProperty("http.proxyPort", String.valueOf(other.port()));
		// Started through AppTest.start, so the screen's request answers arrive after it has
		// resumed.
		return start(MainActivity.class, null);
	}

	/** The message dialog shown last, if the last dialog is one (not a progress dialog). */
	private static AlertDialog alert() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// A ProgressDialog is an AlertDialog subclass, so it is excluded here to find only message
		// dialogs.
		return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) ? (AlertDialog) d : null;
	}

	/** An errorCode other than 0 shows the error dialog and opens nothing. */
	@Test
	public void initErrorShowsErrorDialog() throws Exception {
		// A size of 0 is ignored here because the file argument is null.
		MainActivity main = launchWith("<init><errorCode>3</errorCode></init>", null, 0);
		waitFor(() -> alert() != null);
		AlertDialog dlg = alert();
		assertTrue(dlg.isShowing());
		assertEquals("示例体育", shadowOf(dlg).getTitle().toString());
		// No activity was started, so the launch stopped at the error.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/** A setting that can't be read is skipped, and the app still goes on to the tabs. */
	@Test
	public void badSettingStillOpensTabs() throws Exception {
		MainActivity main = launchWith("<init><errorCode>0</errorCode><sharesina>yes</sharesina></init>", null, 0);
		assertEquals(MainTabActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	/**
	 * A newer version (by number: 1.10 after 1.9) asks to update; a whole download over 16 MB not
	 * signed like the app is refused and deleted.
	 */
	@Test
	public void updateKeepsSignatureCheck() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// The installed version is set to 1.9, so 1.10 in the answer is only newer when compared
		// by number, not as text.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		MainActivity main = launchWith("<init><errorCode>0</errorCode><version>1.10</version>"
				+ "<softurl>http://download.sports.example/soccer.apk</softurl><comUpgrade>1</comUpgrade></init>",
				"www/download.sports.example/soccer.apk", (1 << 24) + 1);
		waitFor(() -> alert() != null);
		final AlertDialog update = alert();
		assertEquals("发现新版本，需要进行升级...", shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait is for a dialog other than the update prompt, which is the failure message.
		waitFor(() -> alert() != null && alert() != update);
		assertEquals("下载升级包失败，请检查您的网络连接是否正常!",
				shadowOf(alert()).getMessage().toString());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// The refused download must not be left in external storage.
		assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "soccer.apk").exists());
	}
}
