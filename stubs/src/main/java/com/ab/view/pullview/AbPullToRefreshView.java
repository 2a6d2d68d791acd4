/*
 * Stand-in for the pull-to-refresh view of the "andbase" UI library (com.ab.view.pullview), which
 * no registry here serves: a vertical LinearLayout around one scrolling child. Pulling down while
 * the child is at its top refreshes (OnHeaderRefreshListener); pulling up while it shows its last
 * row loads more (OnFooterLoadListener). Only what the app calls.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** the header: a spinner and a text, shown while refreshing */
	public static class AbListViewHeader extends LinearLayout {
		private ProgressBar progressBar;

		public AbListViewHeader(Context context, String text) {
			super(context);
			setGravity(android.view.Gravity.CENTER);
			progressBar = new ProgressBar(context);
			addView(progressBar, new LayoutParams(48, 48));
			TextView tv = new TextView(context);
			tv.setText(text);
			addView(tv);
			setVisibility(View.GONE);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	/** the footer: a spinner and a text, shown while loading */
	public static class AbListViewFooter extends AbListViewHeader {
		public AbListViewFooter(Context context, String text) {
			super(context, text);
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			setHeaderProgressBarDrawable(drawable);
		}
	}

	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private float mDownY;
	private boolean mBusy;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mHeaderView = new AbListViewHeader(context, "正在刷新...");
		mFooterView = new AbListViewFooter(context, "正在加载...");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener l) {
		mOnFooterLoadListener = l;
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	/** shows the header as refreshing (the caller starts the request) */
	public void headerRefreshing() {
		mBusy = true;
		mHeaderView.setVisibility(View.VISIBLE);
	}

	public void onHeaderRefreshFinish() {
		mBusy = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterLoadFinish() {
		mBusy = false;
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			return pull(e.getY() - mDownY) != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
			return true;
		}
		if (e.getAction() == MotionEvent.ACTION_UP && !mBusy) {
			int pull = pull(e.getY() - mDownY);
			if (pull > 0 && mOnHeaderRefreshListener != null) {
				headerRefreshing();
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (pull < 0 && mOnFooterLoadListener != null) {
				mBusy = true;
				mFooterView.setVisibility(View.VISIBLE);
				mOnFooterLoadListener.onFooterLoad(this);
			}
		}
		return true;
	}

	/**
	 * 1 for a pull down at the child's top, -1 for a pull up at its bottom, else 0.
	 */
	private int pull(float dy) {
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		View child = getChildAt(1);
		if (dy > slop && (child == null || isAtTop(child))) {
			return 1;
		}
		if (dy < -slop && (child == null || isAtBottom(child))) {
			return -1;
		}
		return 0;
	}

	private boolean isAtTop(View child) {
		if (child instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) child;
			return list.getCount() == 0 || list.getFirstVisiblePosition() == 0
					&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return child.getScrollY() <= 0;
	}

	private boolean isAtBottom(View child) {
		if (child instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) child;
			return list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1;
		}
		return !child.canScrollVertically(1);
	}
}
