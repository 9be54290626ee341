/*
 * Stand-in for the Swipe library's detector, which no registry serves. Fed every touch event, it
 * tells its listener of a finger moving along the dominant axis (onSwiping*) and, when the finger
 * lifts after moving far enough that way, of the swipe (onSwiped*).
 */
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

public class Swipe {

	private static final float SWIPING_THRESHOLD = 20;
	private static final float SWIPED_THRESHOLD = 100;

	private SwipeListener listener;
	private float downX;
	private float downY;

	public void addListener(SwipeListener listener) {
		this.listener = listener;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (listener == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return false;
		}
		boolean lifted = event.getActionMasked() == MotionEvent.ACTION_UP;
		if (!lifted && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		float dx = event.getX() - downX;
		float dy = event.getY() - downY;
		boolean horizontal = Math.abs(dx) > Math.abs(dy);
		float distance = Math.abs(horizontal ? dx : dy);
		if (distance <= (lifted ? SWIPED_THRESHOLD : SWIPING_THRESHOLD)) {
			return false;
		}
		if (horizontal && dx < 0) {
			if (lifted) listener.onSwipedLeft(event); else listener.onSwipingLeft(event);
		} else if (horizontal) {
			if (lifted) listener.onSwipedRight(event); else listener.onSwipingRight(event);
		} else if (dy < 0) {
			if (lifted) listener.onSwipedUp(event); else listener.onSwipingUp(event);
		} else {
			if (lifted) listener.onSwipedDown(event); else listener.onSwipingDown(event);
		}
		return lifted;
	}
}
