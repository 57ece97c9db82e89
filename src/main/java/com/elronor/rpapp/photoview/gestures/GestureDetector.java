/*
 * Contract for a touch detector that consumes MotionEvents, reports whether it is scaling or
 * dragging, and forwards results to an OnGestureListener.
 */
package com.elronor.rpapp.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);

}
