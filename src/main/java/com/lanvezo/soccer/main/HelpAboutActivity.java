/*
 * Shows either the help or the about screen, chosen by whether the launching intent carries a
 * "help" string extra, then titles it to match and closes on the back button.
 */
package com.lanvezo.soccer.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HelpAboutActivity extends BaseActivity {
	
	boolean bHelp = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only the presence of the extra matters, not its value.
		if(getIntent().getStringExtra("help") != null )
		{
			bHelp = true; 
			setContentView(R.layout.help_view); 
		}
		else
		{
			bHelp = false; 
			setContentView(R.layout.help_about_view); 
		}
		
		TextView title = (TextView)findViewById(R.id.title);
		if(bHelp){
			title.setText("帮助");
		}
		else{
			title.setText("关于");
		} 
		
		Button backbtn = (Button) findViewById(R.id.backbtn); 
		backbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});  
	}
}
