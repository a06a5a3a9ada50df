package com.velvebex.firetextphotoframe;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger gesture detector for the photo slot. Unlike the platform detector it passes the view
 * to its listener and also reports the span between the fingers as a vector, so the listener can
 * read rotation as well as scale. Coordinates are those of the events (the view's own space).
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        /**
         * Returns true when the step was applied; the next factor is then measured from this
         * step. Otherwise it stays measured from the last applied step (or the gesture start).
         */
        boolean onScale(View view, ScaleGestureDetector detector);

        /** Returns false to ignore the gesture. */
        boolean onScaleBegin(View view, ScaleGestureDetector detector);

        void onScaleEnd(View view, ScaleGestureDetector detector);
    }

    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
        }
    }

    private final OnScaleGestureListener mListener;
    private boolean mInProgress;
    private float mFocusX;
    private float mFocusY;
    private float mPrevSpan;
    private float mCurrSpan;
    private final Vector2D mCurrSpanVector = new Vector2D();

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        boolean pointersChange = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP;
        if (pointersChange && mInProgress) {
            mListener.onScaleEnd(view, this);
            mInProgress = false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        // The two first fingers still down (a finger going up is left out) make the gesture.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int first = -1;
        int second = -1;
        for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
            if (i != skip) {
                if (first < 0) {
                    first = i;
                } else {
                    second = i;
                }
            }
        }
        if (second < 0) {
            return true;
        }
        mFocusX = (event.getX(first) + event.getX(second)) / 2;
        mFocusY = (event.getY(first) + event.getY(second)) / 2;
        mCurrSpanVector.set(event.getX(second) - event.getX(first), event.getY(second) - event.getY(first));
        mCurrSpan = mCurrSpanVector.length();
        if (pointersChange) {
            mPrevSpan = mCurrSpan;
            mInProgress = mListener.onScaleBegin(view, this);
        } else if (action == MotionEvent.ACTION_MOVE && mInProgress && mListener.onScale(view, this)) {
            mPrevSpan = mCurrSpan;
        }
        return true;
    }

    public boolean isInProgress() {
        return mInProgress;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    public Vector2D getCurrentSpanVector() {
        return mCurrSpanVector;
    }

    /** Current finger distance over the one of the last applied step. */
    public float getScaleFactor() {
        return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1.0f;
    }
}
