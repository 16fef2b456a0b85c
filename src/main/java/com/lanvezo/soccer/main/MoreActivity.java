/*
 * The "more" screen routes each of its buttons to a screen: back closes it, and the rest open
 * help, about, feedback or recommended apps. The activity itself handles every click and tells the
 * buttons apart by view id.
 */
package com.lanvezo.soccer.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The "more" screen: help, about, feedback and recommended apps.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);
		findViewById(R.id.backbtn).setOnClickListener(this);
		findViewById(R.id.morebtn1).setOnClickListener(this);
		findViewById(R.id.morebtn2).setOnClickListener(this);
		findViewById(R.id.morebtn3).setOnClickListener(this);
		findViewById(R.id.morebtn4).setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backbtn) {
			finish();
		} else if (id == R.id.morebtn1) {
			// Help and about share one activity; the "help" extra picks the help page, and without
			// it the about page shows.
			startActivity(new Intent(this, HelpAboutActivity.class).putExtra("help", "help"));
		} else if (id == R.id.morebtn2) {
			startActivity(new Intent(this, HelpAboutActivity.class));
		} else if (id == R.id.morebtn3) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} else if (id == R.id.morebtn4) {
			startActivity(new Intent(this, RecomAppActivity.class));
		}
	}
}
