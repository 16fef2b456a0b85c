/*
 * Shows a three-page first-run guide that the user pages through by swiping, and hands over to
 * MainTabActivity at the end. A GestureDetector sums horizontal drag distance into
 * scrollingOffset. On finger-up, the touch listener uses the sign of that sum to move touch_index
 * back or forward, and updatePage swaps the layout background to match. Swiping left or tapping on
 * the third page opens the main tabs and finishes. The back key instead asks for confirmation
 * before leaving.
 */
package com.lanvezo.soccer.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public class RookieLeaderActivity extends BaseActivity {

	private final int DIALOG_EXIT_CONF = 3;
	private final int right = 10;

	private GestureDetector gestureDetector;
	private LinearLayout rookieleadLayout;
	/**
	 * Kept between 0 and 2 by the checks in the touch listener.
	 */
	private int touch_index = 0;// 0.第一个界面：1.第二个界面：2.第三个界面
	/**
	 * Horizontal drag total for the current gesture: positive after a rightward drag, negative
	 * after a leftward one, and reset to 0 on every finger-up.
	 */
	private int scrollingOffset = 0;// 滑动偏移量，用于判断界面如何跳转
	
	private Drawable rookielead_first;
	private Drawable rookielead_second;
	private Drawable rookielead_third;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rookielead);
		rookielead_first = this.getResources().getDrawable(R.drawable.rookielead_first);
		rookielead_second = this.getResources().getDrawable(R.drawable.rookielead_second);
		rookielead_third = this.getResources().getDrawable(R.drawable.rookielead_third);
		init();
		setAccomplishTopBar();
	}

	private void init() {
		gestureDetector = new GestureDetector(this, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		ViewGroup topView = (ViewGroup) findViewById(android.R.id.content);
		View rootView = topView.getChildAt(0);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The detector consumes down and move events through the callbacks below. For a
				// tap or a drag, the up event is not consumed by these callbacks, so page changes
				// are decided in the else branch.
				if (gestureDetector.onTouchEvent(event)) {
					
				} else {
					// 手势没有接受到，手势操作已经完成
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 向右滑动
						if (scrollingOffset >0) {
							// Example on the second page: a rightward drag leaves the offset
							// positive, touch_index drops to 0 and the first image shows; the else
							// branch below then resets the offset.
							if (touch_index>0) {
								touch_index--;
								updatePage();
							}
						}
						// 向左滑动
						if (scrollingOffset < 0) {
							if (touch_index != 2) {
								touch_index++;
								updatePage();
								scrollingOffset=0;
							} else {
								scrollingOffset=0;
								Intent intent = new Intent(RookieLeaderActivity.this,
										MainTabActivity.class);
								RookieLeaderActivity.this.startActivity(intent);
								finish();
							}
						} else {
							// Reached on a tap or a right swipe. On the third page only a tap
							// qualifies, because a right swipe has already lowered touch_index to
							// 1.
							if (touch_index>1) {
								Intent intent = new Intent(RookieLeaderActivity.this,
										MainTabActivity.class);
								RookieLeaderActivity.this.startActivity(intent);
								finish();
							}
							scrollingOffset=0;
						}
					}
				}
				// Returning false lets the view's own touch handling run as well.
				return false;
			}

		});

		// The empty click listener makes the root view clickable, so it keeps receiving move and
		// up events after the down event; without it the swipes above would never be seen.
		rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		rookieleadLayout = (LinearLayout)findViewById(R.id.rookielead_relativelayout);
	}
	
	/**
	 * Any index above 1 shows the third image.
	 */
	private void updatePage(){
		if(touch_index==0){
			rookieleadLayout.setBackgroundDrawable(rookielead_first);
		}else if(touch_index==1){
			rookieleadLayout.setBackgroundDrawable(rookielead_second);
		}else{
			rookieleadLayout.setBackgroundDrawable(rookielead_third);
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e) {
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is the previous x minus the current x, so subtracting it makes a rightward
			// drag add to the offset.
			scrollingOffset -= distanceX;
			return true;
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The framework calls onCreateDialog only the first time and reuses that dialog on
			// later back presses.
			this.showDialog(DIALOG_EXIT_CONF);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != DIALOG_EXIT_CONF)
			return super.onCreateDialog(id);
		// Confirming leaves the guide; cancelling stays on the page.
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("示例体育");
		dlgBuilder.setMessage("确定要退出吗?");
		dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dlgBuilder.setNegativeButton("取消", null);
		return dlgBuilder.create();
	}

	/**
	 * 结束引导界面，进入应用首页
	 */
	private void onFinish(int command) {
		// Opens the main tabs without finishing this activity.
		Intent intent = new Intent(RookieLeaderActivity.this,
				MainTabActivity.class);
		RookieLeaderActivity.this.startActivity(intent);
	}

	public void setAccomplishTopBar() {
	}
}
