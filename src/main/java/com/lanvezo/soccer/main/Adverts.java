package com.lanvezo.soccer.main;

import android.os.Bundle;
import android.view.View;

/**
 * The advert screen opened by the match screen's TV button.
 */
public class Adverts extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advt);
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
