/*
 * A list that puts a text header at row 0 and watches touches and scrolling. A pull that starts
 * with the top in view and ends more than 80 pixels lower calls onRefreshOrMore(true). Reaching
 * the last row calls onRefreshOrMore(false) when canLoadMore() agrees. The refreshing and
 * loadingMore flags block repeat requests until doneRefresh() or doneMore() is called.
 */
package com.lanvezo.soccer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.soccer.main.R;

/**
 * A ListView whose first row is its own pull-to-refresh header. Pulling it down and letting go
 * asks the listener to refresh until doneRefresh(); reaching the end while the listener can load
 * more asks it for more until doneMore(). Scrolling is passed on to the listener.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	public static final int PAGE_SIZE = 10;
	private static final int PULL_DISTANCE = 80;

	public interface CustomListViewListener {
		boolean onRefreshOrMore(CustomListView listView, boolean isRefresh);
		boolean canLoadMore();
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private final TextView header;
	private CustomListViewListener listener = null;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	/**
	 * A value of -1 means no pull is being tracked.
	 */
	private float downY = -1;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 10, 0, 10);
		header.setText(R.string.pull_to_refresh_pull_label);
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setListener(CustomListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture counts as a pull only if it starts while the first row is visible.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing)
				header.setText(ev.getY() - downY > PULL_DISTANCE ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE && listener != null) {
				refreshing = true;
				header.setText(R.string.pull_to_refresh_refreshing_label);
				listener.onRefreshOrMore(this, true);
			}
			// Reset on every up, so the next gesture has to start tracking again.
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void doneRefresh() {
		refreshing = false;
		// The header goes back to its pull label.
		header.setText(R.string.pull_to_refresh_pull_label);
	}

	public void doneMore() {
		loadingMore = false;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener == null)
			return;
		listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Only the header counts, so an empty list never asks for more. For example, with 1 header
		// and 11 rows the total is 12, and first=5 with visible=7 reaches 12, which asks for more.
		if (!loadingMore && visibleItemCount > 0 && totalItemCount > getHeaderViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount && listener.canLoadMore()) {
			// Set before the call, so the scroll events that follow do not ask again until
			// doneMore().
			loadingMore = true;
			listener.onRefreshOrMore(this, false);
		}
	}
}
