/*
 * Animates a view open or shut through its bottom margin: a margin of 0 counts as open and moves
 * to minus the height, any other margin moves to 0. The view is made visible at the start and
 * hidden at the end only when it began visible and open.
 */
package com.teltalio.customer.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or shuts a view by moving its bottom margin between 0 and minus its height.
 */
public class ExpandAnimation extends Animation {

	private View mAnimatedView;
	private ViewGroup.MarginLayoutParams mViewLayoutParams;
	private int mMarginStart, mMarginEnd;
	private boolean mIsVisibleAfter = false;
	private boolean mWasEndedAlready = false;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		mAnimatedView = view;
		mViewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		mIsVisibleAfter = (view.getVisibility() != View.VISIBLE || mViewLayoutParams.bottomMargin != 0);
		mMarginStart = mViewLayoutParams.bottomMargin;
		// Example: an open 120-pixel view goes from 0 to -120; a view at -120 goes back to 0.
		mMarginEnd = (mMarginStart == 0 ? (0 - view.getHeight()) : 0);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Below time 1 the margin is interpolated; halfway from 0 to -120 it is -60.
		if (interpolatedTime < 1.0f) {
			mViewLayoutParams.bottomMargin = mMarginStart
					+ (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
			mAnimatedView.requestLayout();
		} else if (!mWasEndedAlready) {
			mViewLayoutParams.bottomMargin = mMarginEnd;
			mAnimatedView.requestLayout();
			if (!mIsVisibleAfter) {
				mAnimatedView.setVisibility(View.GONE);
			}
			mWasEndedAlready = true;
		}
	}
}
