/*
 * Exercises the smaller screens: WeChat and Weibo sharing, the web page and advert screens, the
 * more menu with help and about, feedback submission, recommended apps, the first-run guide and
 * the soap tiles. Share cases first write a PNG to share_pic in the cache, then build
 * ShareActivity with an ActivityController so a share result can later be delivered to the same
 * instance through newIntent. The other screens are checked by the intents they start, the toasts
 * they show and the dialogs they open.
 */
package com.lanvezo.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.soccer.main.Adverts;
import com.lanvezo.soccer.main.FeedbackActivity;
import com.lanvezo.soccer.main.HelpAboutActivity;
import com.lanvezo.soccer.main.InfoDetailActivity;
import com.lanvezo.soccer.main.MainTabActivity;
import com.lanvezo.soccer.main.MoreActivity;
import com.lanvezo.soccer.main.R;
import com.lanvezo.soccer.main.RecomAppActivity;
import com.lanvezo.soccer.main.RookieLeaderActivity;
import com.lanvezo.soccer.main.ShareActivity;
import com.lanvezo.soccer.main.SoapActivity;
import com.lanvezo.soccer.main.ViewWebAd;
import com.lanvezo.soccer.util.Database;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode lets the share picture be compressed into a real PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends AppTest {
	/**
	 * Writes a 320 by 720 PNG to share_pic in the cache and returns the share extras. The type is
	 * 1 for the Weibo case and 2 for the WeChat case; tab 2 with the two team names gives the
	 * line-up wording checked in the content box.
	 */
	private static Intent shareIntent(int type) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(320, 720, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(
				com.lanvezo.soccer.main.MainApplication.GetAppContext().getCacheDir(), "share_pic"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().putExtra("type", type).putExtra("tab", 2).putExtra("home", "阿森纳").putExtra("visit", "切尔西");
	}

	/** The text is prefilled; WeChat, absent, is reported; its answer is shown. */
	@Test
	public void shareToWeixinWithoutTheApp() throws Exception {
		ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, shareIntent(2)).setup();
		ShareActivity a = c.get();
		String text = ((EditText) a.findViewById(R.id.content)).getText().toString();
		assertTrue(text, text.contains("阿森纳 vs 切尔西的首发阵容"));
		// WeChat is not installed under the test runtime, so the send button only shows the
		// not-installed toast.
		a.findViewById(R.id.subbtn0).performClick();
		assertEquals("您没有安装微信应用", lastToast());
		// An error code of -2 in the result intent is shown as a cancelled share.
		c.newIntent(new Intent().putExtra(IWXAPI.EXTRA_ERRCODE, -2));
		assertEquals("分享取消", lastToast());
	}

	/** Weibo sign-in fails without the app; with a kept token the message is sent. */
	@Test
	public void shareToWeibo() throws Exception {
		ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, shareIntent(1)).setup();
		final ShareActivity a = c.get();
		// Main-looper work posted within 200 ms runs before the first click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		a.findViewById(R.id.subbtn0).performClick();
		assertEquals("认证失败", lastToast());
		// With a kept token the send goes ahead, and an error code of 0 in the result is shown as
		// success.
		AccessTokenKeeper.keepAccessToken(a, new Oauth2AccessToken("token", "3600"));
		((EditText) a.findViewById(R.id.content)).setText("好球");
		a.findViewById(R.id.subbtn0).performClick();
		c.newIntent(new Intent().putExtra(IWeiboAPI.EXTRA_ERRCODE, 0));
		assertEquals("分享成功！！", lastToast());
	}

	/** The web page and the advert screen. */
	@Test
	public void webPageAndAdvert() throws Exception {
		ViewWebAd web = start(ViewWebAd.class, new Intent().putExtra("adurl", "http://promo.sports.example/season.html"));
		// The web view's last loaded URL is the adurl extra.
		assertEquals("http://promo.sports.example/season.html", shadowOf((WebView) web.findViewById(R.id.ID_V_WEB)).getLastLoadedUrl());
		Adverts ad = start(Adverts.class, null);
		ad.findViewById(R.id.backbtn).performClick();
		// The back button finishes the advert screen.
		assertTrue(ad.isFinishing());
	}

	/** The more screen opens help, about, feedback and the apps; help and about show their texts. */
	@Test
	public void moreOpensInfoScreens() throws Exception {
		MoreActivity more = start(MoreActivity.class, null);
		more.findViewById(R.id.morebtn1).performClick();
		Intent help = nextStarted(more);
		// The help button passes "help" under the help key. The about intent is not checked here
		// but is reused to start its screen below.
		assertEquals("help", help.getStringExtra("help"));
		more.findViewById(R.id.morebtn2).performClick();
		Intent about = nextStarted(more);
		more.findViewById(R.id.morebtn3).performClick();
		assertEquals(FeedbackActivity.class.getName(), nextStarted(more).getComponent().getClassName());
		more.findViewById(R.id.morebtn4).performClick();
		assertEquals(RecomAppActivity.class.getName(), nextStarted(more).getComponent().getClassName());

		HelpAboutActivity h = start(HelpAboutActivity.class, help);
		assertEquals("帮助", ((TextView) h.findViewById(R.id.title)).getText().toString());
		assertTrue(texts(h.getWindow().getDecorView()).contains(h.getString(R.string.help1)));
		HelpAboutActivity ab = start(HelpAboutActivity.class, about);
		assertEquals("关于", ((TextView) ab.findViewById(R.id.title)).getText().toString());
		assertTrue(texts(ab.getWindow().getDecorView()).contains(ab.getString(R.string.about2)));
	}

	/** Submit asks for phone and e-mail, checks them, posts, and the reload shows the entry. */
	@Test
	public void feedbackChecksPostsAndReloads() throws Exception {
		// A device id is stored before the screen starts, since the feedback list and the post are
		// made for that device.
		Database.getInstance().setBDID("device-1");
		final FeedbackActivity a = start(FeedbackActivity.class, null);
		final ListView list = (ListView) a.findViewById(R.id.backinfoListview);
		// The stub already holds one entry for this device.
		waitFor(() -> list.getAdapter().getCount() == 1);
		((EditText) a.findViewById(R.id.content)).setText("希望增加德甲");
		a.findViewById(R.id.subbtn).performClick();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.backinfoPhone)).setText("12345");
		// The phone number "12345" fails the format check, so nothing is posted.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The toast is posted to the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("号码格式不正确", lastToast());

		a.findViewById(R.id.subbtn).performClick();
		dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.backinfoPhone)).setText("13812345678");
		((EditText) dlg.findViewById(R.id.backinfoEmail)).setText("fan@example.com");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A valid phone and e-mail post the entry, and the reload lists two entries.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(rows(list).get(1).contains("希望增加德甲"));
	}

	/** The apps list; a row opens its appUrl. */
	@Test
	public void recommendedAppsOpenUrl() throws Exception {
		final RecomAppActivity a = start(RecomAppActivity.class, null);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(rows(list).get(0).contains("示例篮球"));
		click(list, 1);
		// The second app row opens that app's appUrl as the intent data.
		assertEquals("http://apps.sports.example/weather.apk", nextStarted(a).getDataString());
	}

	/**
	 * Sends a down at x 300, two moves to x 100 and an up, a leftward drag of 200 pixels over 150
	 * ms.
	 */
	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** Three guide pages by swipe; past the last opens the tabs; back asks before leaving. */
	@Test
	public void guidePagesThenTabs() throws Exception {
		RookieLeaderActivity a = start(RookieLeaderActivity.class, null);
		// Back is passed with a null event, which opens the exit dialog instead of finishing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button dismisses the dialog and leaves the guide open.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing() || a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The second back press is answered through the same dialog reference, and its positive
		// button finishes the guide.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());

		a = start(RookieLeaderActivity.class, null);
		View root = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		swipeLeft(root);
		swipeLeft(root);
		// Two swipes only move through the guide pages and start nothing.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		swipeLeft(root);
		// A third swipe, past the last page, opens the tabs screen and finishes the guide.
		assertEquals(MainTabActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** The soap tiles; each opens by its types. */
	@Test
	public void soapTilesOpenByType() throws Exception {
		final SoapActivity a = start(SoapActivity.class, null);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View first = list.getAdapter().getView(1, null, list);
		// The tile name is shown with a leading full-width colon.
		assertEquals("：本周最佳进球", ((TextView) first.findViewById(R.id.soup_name)).getText().toString());
		first.findViewById(R.id.img_view).performClick();
		// A single tile opens its video URL.
		assertEquals("http://vod.sports.example/soap1.m3u8", nextStarted(a).getDataString());
		View pair = list.getAdapter().getView(2, null, list);
		// In the paired row, the left tile opens a news detail and the right tile opens the web
		// page with an adurl.
		pair.findViewById(R.id.img_view1).performClick();
		assertEquals(InfoDetailActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		pair.findViewById(R.id.img_view2).performClick();
		Intent web = nextStarted(a);
		assertEquals(ViewWebAd.class.getName(), web.getComponent().getClassName());
		assertNotNull(web.getStringExtra("adurl"));
	}
}
