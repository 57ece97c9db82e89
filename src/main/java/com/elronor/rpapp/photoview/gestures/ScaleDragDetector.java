/*
 * Turns raw touch events into pinch, drag and fling callbacks on an OnGestureListener. Every event
 * goes first to ScaleGestureDetector, whose onScale forwards the factor and focus point. Drags
 * follow the average position of the pointers still down, and only start once that centre has
 * moved the touch slop. Drags are not reported while a pinch is in progress. On the final lift, a
 * fling is reported if the tracked velocity reaches the system minimum.
 */
package com.elronor.rpapp.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Pinch through Android's ScaleGestureDetector; drag and fling from the pointers' centre.
 */
public class ScaleDragDetector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {
	private final ScaleGestureDetector scaleDetector;
	private final float touchSlop;
	private final float minimumVelocity;
	private OnGestureListener listener;
	private VelocityTracker velocityTracker;
	private float lastX, lastY;
	private boolean dragging;

	public ScaleDragDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		// 抬起的手指不计入中心点
		int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		float x = 0, y = 0;
		int count = 0;
		for (int i = 0; i < ev.getPointerCount(); i++) {
			if (i != skip) {
				x += ev.getX(i);
				y += ev.getY(i);
				count++;
			}
		}
		// count is at least 1, since a POINTER_UP event carries two or more pointers and other
		// events skip none.
		x /= count;
		y /= count;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
				dragging = false;
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Re-basing the centre when a finger lands or lifts keeps the jump in the average
				// from being reported as a drag.
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX, dy = y - lastY;
				if (!dragging) {
					// lastX does not move before dragging starts, so distance builds from the down
					// point; with a slop of 8, moves of 5 px and then 10 px start the drag on the
					// second move.
					dragging = Math.hypot(dx, dy) >= touchSlop;
				}
				if (dragging) {
					if (!scaleDetector.isInProgress() && listener != null) {
						listener.onDrag(dx, dy);
					}
					// Updated during a pinch too, so the drag does not jump when the pinch ends.
					lastX = x;
					lastY = y;
				}
				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging && velocityTracker != null && listener != null) {
					velocityTracker.addMovement(ev);
					// Units of 1000 give pixels per second, the same units as the scaled minimum
					// fling velocity.
					velocityTracker.computeCurrentVelocity(1000);
					float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
						listener.onFling(lastX, lastY, vx, vy);
					}
				}
			// ACTION_UP falls through, so both UP and CANCEL recycle the tracker and clear
			// dragging.
			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				dragging = false;
				break;
		}
		return true;
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean isDragging() {
		return dragging;
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		// Non-finite factors are dropped; returning false makes ScaleGestureDetector keep
		// measuring from the previous span.
		if (Float.isNaN(factor) || Float.isInfinite(factor)) {
			return false;
		}
		if (listener != null) {
			listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the pinch begin.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
