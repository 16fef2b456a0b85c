package com.lanvezo.soccer;

import com.lanvezo.soccer.main.MainApplication;

/** The app as the tests run it: ending the process is counted instead, so the test run goes on. */
public class TestApplication extends MainApplication {
	public static int exits = 0;

	@Override
	public void systemExit() {
		exits++;
	}
}
