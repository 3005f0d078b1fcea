/*
 * Scales the first child between 1x and 4x and pans it while above 1x, through the child's scale
 * and translation rather than its layout. onInterceptTouchEvent lets plain taps reach the child
 * and takes the gesture over once it becomes a drag, a second finger or a scale; onTouchEvent then
 * pans. The scale listener, the pan code and moveBy share the scale field.
 */
package com.belsara.joinpos.pos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the floor map and zooms it with a pinch (1x to 4x); a zoomed map is moved with one finger.
 * Taps go on to the tables.
 */
public class ZoomView extends FrameLayout {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    /**
     * Current zoom, used by moveBy for its limits; only onScale and resetZoom change it.
     */
    private float scale = 1f;
    private float lastX, lastY;
    private boolean dragging;
    /**
     * Set when a pointer goes up, so the next move only records a new base position instead of
     * panning.
     */
    private boolean resync;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                View child = getChildAt(0);
                if (child == null) return false;
                // Clamped to 1..4; at a limit factor is 1, so the translation is only re-clamped.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                // keep the point under the fingers in place
                float fx = detector.getFocusX() - child.getLeft();
                float fy = detector.getFocusY() - child.getTop();
                // scale has to be set before moveBy, which derives its limits from it. Example:
                // going from 1x to 2x with the focus 100 px into the child and no translation
                // shifts it by −100, so child point 100 stays under the fingers (−100 + 100×2 =
                // 100).
                scale = newScale;
                child.setPivotX(0);
                child.setPivotY(0);
                child.setScaleX(scale);
                child.setScaleY(scale);
                moveBy(child, (fx - child.getTranslationX()) * (1 - factor), (fy - child.getTranslationY()) * (1 - factor));
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    /** Back to 1x with no offset. */
    public void resetZoom() {
        scale = 1f;
        View child = getChildAt(0);
        if (child != null) {
            child.setScaleX(1f);
            child.setScaleY(1f);
            child.setTranslationX(0);
            child.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the down position because lastX and lastY are not
                // updated here; at 1x nothing turns into a drag, so moves reach the child.
                if (scale > 1f && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop)) {
                    dragging = true;
                }
                break;
        }
        return dragging || ev.getPointerCount() > 1 || scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector is fed here as well because, after an intercept or when no child took the
        // down, the events arrive here and not in onInterceptTouchEvent.
        scaleDetector.onTouchEvent(ev);
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!resync && child != null && ev.getPointerCount() == 1 && !scaleDetector.isInProgress() && scale > 1f) {
                    moveBy(child, ev.getX() - lastX, ev.getY() - lastY);
                }
                // Cleared on every move, so only the first move after a pointer up is skipped; the
                // position is stored either way as the base for the next delta.
                resync = false;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left may not be pointer 0: take its position afresh
                resync = true;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        // Always true, so the gesture stays with this view even if it began where no child took
        // it.
        return true;
    }

    /** Moves the zoomed child, keeping it over the whole of this view. */
    private void moveBy(View child, float dx, float dy) {
        // With pivot 0 the scaled child is width×scale wide, so its translation stays in [width −
        // width×scale, 0]: for width 800 at 2x that is −800..0, and at 1x only 0.
        float minX = child.getWidth() - child.getWidth() * scale;
        float minY = child.getHeight() - child.getHeight() * scale;
        child.setTranslationX(Math.max(minX, Math.min(0, child.getTranslationX() + dx)));
        child.setTranslationY(Math.max(minY, Math.min(0, child.getTranslationY() + dy)));
    }
}
