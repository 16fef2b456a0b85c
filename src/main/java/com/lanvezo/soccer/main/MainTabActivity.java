/*
 * Hosts five child activities as tabs inside one ActivityGroup and drives them from five custom
 * buttons instead of the tab widget. Each button logs an analytics event and calls updateTab,
 * which highlights that button and shows the matching tab. The activity registers with
 * MainApplication before super.onCreate and unregisters in onDestroy, so its lifetime gates logger
 * startup and process exit. The back key needs two presses within two seconds to exit the app.
 */
package com.lanvezo.soccer.main;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

public class MainTabActivity extends ActivityGroup {

	private TabHost tabHost;
	private Button btn1, btn2, btn3, btn4, btn5;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The window feature and pixel format are set before setContentView, as
		// requestWindowFeature requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);

		// As the first registered component, this triggers MainApplication's logger opening and
		// device info collection.
		MainApplication.getInstance().addComponent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		
		tabHost = (TabHost)findViewById(R.id.tabhost);
		// setup with the local activity manager is needed for tabs whose content is an Intent
		// launching an activity.
		tabHost.setup(getLocalActivityManager());
        // Tab order matters: updateTab(n) selects tab n-1, so button 1 shows MainActivity1, button
        // 2 InfoActivity and button 5 MainActivity4.
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1").setContent(new Intent(this, MainActivity1.class)));  
        tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2").setContent(new Intent(this, InfoActivity.class))); 
        tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3").setContent(new Intent(this, MainActivity2.class))); 
        tabHost.addTab(tabHost.newTabSpec("4").setIndicator("4").setContent(new Intent(this, MainActivity3.class))); 
        tabHost.addTab(tabHost.newTabSpec("5").setIndicator("5").setContent(new Intent(this, MainActivity4.class))); 
        
        btn1 = (Button)findViewById(R.id.tab_button1);
        btn1.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				StatService.onEvent(MainTabActivity.this, "MainMatchClick", "", 1);
				updateTab(1);
			}
        });
        
        btn2 = (Button)findViewById(R.id.tab_button2);
        btn2.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				StatService.onEvent(MainTabActivity.this, "MainInfoClick", "", 1);
				updateTab(2);
			}
        });
        
        btn3 = (Button)findViewById(R.id.tab_button3);
        btn3.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				StatService.onEvent(MainTabActivity.this, "MainVodClick", "", 1);
				updateTab(3);
			}
        });
        
        btn4 = (Button)findViewById(R.id.tab_button4);
        btn4.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				StatService.onEvent(MainTabActivity.this, "MainTopClick", "", 1);
				updateTab(4);
			}
        });
        
        btn5 = (Button)findViewById(R.id.tab_button5);
        btn5.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				StatService.onEvent(MainTabActivity.this, "MainScoreClick", "", 1);
				updateTab(5);
			}
        });
        
        // Starts on the first tab with button 1 highlighted.
        updateTab(1);
	}
	
	/**
	 * Takes an index from 1 to 5; all buttons are cleared first so exactly one is shown as
	 * selected.
	 */
	private void updateTab(int index){
		btn1.setSelected(false);
		btn2.setSelected(false);
		btn3.setSelected(false);
		btn4.setSelected(false);
		btn5.setSelected(false);
		switch(index){
		case 1:
			btn1.setSelected(true);
			break;
		case 2:
			btn2.setSelected(true);
			break;
		case 3:
			btn3.setSelected(true);
			break;
		case 4:
			btn4.setSelected(true);
			break;
		case 5:
			btn5.setSelected(true);
			break;
		}
		tabHost.setCurrentTab(index - 1);
	}
	
	@Override
    public void onDestroy(){
        super.onDestroy();
        // If this is the last registered component, this call closes the logger and kills the
        // process.
        MainApplication.getInstance().deleteComponent(this);
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean ret = false;
        // Back is consumed and routed to the exit prompt; every other key returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	ExitApp();
        	ret =true;
        }
        return ret;
    }
	
	/**
	 * Starting at 0 makes the first back press always show the prompt, because the elapsed time is
	 * far over 2000 ms.
	 */
	private long exitTime = 0;
	public void ExitApp(){
		// Pressing at time t shows the toast and sets exitTime to t; a second press at t+1500
		// exits, while one at t+2500 shows the toast again and resets the timer.
		if((System.currentTimeMillis() - exitTime) > 2000){
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}
		else{
			MainApplication.getInstance().systemExit();
		}
	}
}
