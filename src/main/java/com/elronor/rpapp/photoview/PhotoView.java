/*
 * Image view that draws its drawable through baseMatrix, which fits the image centred in the view,
 * post-concatenated with suppMatrix, which holds the user's zoom and pan. Touches go to a
 * ScaleDragDetector that calls onScale, onDrag and onFling. Each of these changes suppMatrix, and
 * applyMatrix then clamps it so the image leaves no gap along an axis where it is larger than the
 * view, and stays centred along an axis where it is smaller. Flings are animated by an
 * OverScroller stepped once per frame. A new drawable or a new size resets both matrices.
 */
package com.elronor.rpapp.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.elronor.rpapp.photoview.gestures.GestureDetector;
import com.elronor.rpapp.photoview.gestures.OnGestureListener;
import com.elronor.rpapp.photoview.gestures.ScaleDragDetector;

/**
 * 可缩放的图片：双指缩放（1 到 3 倍），放大后可拖动，松手后按速度继续滑动。图片始终贴边或居中。
 */
public class PhotoView extends ImageView implements OnGestureListener {
	private static final float MAX_SCALE = 3f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final GestureDetector detector;
	private final OverScroller scroller;
	/**
	 * Last scroller position applied, so each frame translates only by the change since the
	 * previous frame.
	 */
	private int flingX, flingY;

	private final Runnable flingTask = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int x = scroller.getCurrX(), y = scroller.getCurrY();
				// Scroller positions are the image's negated left and top, so a forward scroller
				// step moves the image back; going from 100 to 140 translates by -40.
				suppMatrix.postTranslate(flingX - x, flingY - y);
				applyMatrix();
				flingX = x;
				flingY = y;
				// Reposts every frame until computeScrollOffset reports the fling finished.
				postOnAnimation(this);
			}
		}
	};

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scroller = new OverScroller(context);
		detector = new ScaleDragDetector(context);
		detector.setOnGestureListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new touch stops any running fling.
			scroller.forceFinished(true);
		}
		detector.onTouchEvent(ev);
		// 放大或缩放中不让父控件（ViewPager）抢走手势
		ViewParent parent = getParent();
		if (parent != null) {
			// At scale 1 with no pinch the parent may intercept, so a pager can swipe; once
			// zoomed, drags pan the image instead.
			parent.requestDisallowInterceptTouchEvent(getScale() > 1f || detector.isScaling());
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/**
	 * Reads only suppMatrix's X scale, which onScale always changes together with Y, so 1 means
	 * the fitted size.
	 */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	// 图片当前显示的区域
	public RectF getDisplayRect() {
		Drawable d = getDrawable();
		// Null without a drawable or when it reports no intrinsic width, as a plain colour
		// drawable does.
		if (d == null || d.getIntrinsicWidth() <= 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(suppMatrix);
		matrix.mapRect(rect);
		return rect;
	}

	@Override
	public void onDrag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		// The scroller range runs from 0 to the overhang: a 2000 px wide image in a 1000 px view
		// gives 0..1000. Velocities are negated because the position moves opposite to the finger.
		flingX = Math.round(-rect.left);
		flingY = Math.round(-rect.top);
		scroller.fling(flingX, flingY, -(int) velocityX, -(int) velocityY,
				0, (int) Math.max(0, rect.width() - getWidth()), 0, (int) Math.max(0, rect.height() - getHeight()));
		postOnAnimation(flingTask);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Keeps the total scale between 1 and MAX_SCALE: at scale 2.5 a requested 1.5 becomes
		// min(1.5, 3/2.5) = 1.2, and at scale 1 a requested 0.8 becomes max(1, 0.8) = 1.
		float factor = Math.max(1f / scale, Math.min(scaleFactor, MAX_SCALE / scale));
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private void resetMatrix() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		// Before layout (width 0) or without a drawable, baseMatrix stays identity; onSizeChanged
		// runs this again once the size is known.
		if (d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	// 小于控件的一边居中，大于控件的一边不留空白
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			// The correction is added to suppMatrix itself, so the clamped position carries into
			// later drags.
			suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		}
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(suppMatrix);
		setImageMatrix(matrix);
	}

	/**
	 * Shift for one axis. If the span fits, it is centred: start 10, end 410, size 600 gives 200/2
	 * - 10 = 90. If it overhangs, a gap at the start is pulled back, and a gap at the end is
	 * pushed out: start -100, end 800, size 1000 gives 200. Otherwise the shift is 0.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
