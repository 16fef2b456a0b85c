package com.lanvezo.soccer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.lanvezo.soccer.main.MainActivity;
import com.lanvezo.soccer.main.MainTabActivity;
import com.lanvezo.soccer.main.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, not a test (stubs/start runs it alone): the stand-in server
 * on -Dstandin.data, the launcher run on to the tab screen, and a screenshot of it in
 * target/screen.png once the schedule has loaded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
	@Test
	public void start() throws Exception {
		Intent next = nextStarted(start(MainActivity.class, null));
		MainTabActivity tabs = start(MainTabActivity.class, next);
		final ListView list = (ListView) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		View root = tabs.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
