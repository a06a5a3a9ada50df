package com.velvebex.firetextphotoframe.blend;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * Touch handling of a blend layer (the container BlendActivity.addBlendLayer builds: hidden scaled
 * image, visible processed image, hidden copy). One finger moves the layer, two fingers scale and
 * rotate it. A touch makes it the selected layer: Global, the canvas size, the seek bars and the
 * popup preview follow it. A double tap offers to blend the layer afresh from its copy.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private final BlendActivity activity;
    private final GestureDetector gestureDetector;
    private float offsetX, offsetY;
    private float[] startSpan;
    private float startScale, startRotation;

    /**
     * BlendActivity passes 0 as the second argument for every layer.
     */
    public MultiTouchListener(BlendActivity activity, int type) {
        this.activity = activity;
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MultiTouchListener.this.activity);
                builder.setMessage("Replace this image with a fresh blend of the original?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MultiTouchListener.this.activity.onReplaceConfirmed(dialog, which);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MultiTouchListener.this.activity.onDialogCancelled(dialog, which);
                    }
                });
                builder.setCancelable(false);
                builder.show();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select(view);
                offsetX = event.getRawX() - view.getTranslationX();
                offsetY = event.getRawY() - view.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(view, event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startSpan != null) {
                    float[] span = span(view, event);
                    float scale = startScale * (float) (Math.hypot(span[0], span[1]) / Math.hypot(startSpan[0], startSpan[1]));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + (float) Math.toDegrees(
                            Math.atan2(span[1], span[0]) - Math.atan2(startSpan[1], startSpan[0])));
                } else if (startSpan == null) {
                    view.setTranslationX(event.getRawX() - offsetX);
                    view.setTranslationY(event.getRawY() - offsetY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on only after all fingers are lifted and one is put down again.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startSpan = null;
                select(view);
                break;
        }
        return true;
    }

    /**
     * Vector from the first to the second finger, in the parent's coordinates, so the layer's own
     * scale and rotation do not feed back into the gesture.
     */
    private float[] span(View view, MotionEvent event) {
        float[] span = {event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)};
        view.getMatrix().mapVectors(span);
        return span;
    }

    private void select(View view) {
        RelativeLayout layer = (RelativeLayout) view;
        Global.selectedLayer = layer;
        Global.imageView = (ImageView) layer.getChildAt(0);
        Global.imageView2 = (ImageView) layer.getChildAt(1);
        Global.imageView3 = (ImageView) layer.getChildAt(2);
        Global.blendBitmap = ((BitmapDrawable) Global.imageView.getDrawable()).getBitmap();

        // The hidden image's tag is the layer's index in widthHeightModels
        WidthHeightModel size = BlendActivity.widthHeightModels.get((Integer) Global.imageView.getTag());
        BlendActivity.canvasWidth = size.getWidth();
        BlendActivity.canvasHeight = size.getHeight();

        // The bars show the layer's own values: transparency is max - alpha, strength is kept in
        // the visible image's content description.
        BlendActivity.borderSeekbar.setProgress(BlendActivity.borderSeekbar.getMax() - Global.imageView2.getImageAlpha());
        BlendActivity.opacitySeekbar.setProgress(Integer.parseInt(Global.imageView2.getContentDescription().toString()));
        activity.setOpacityEnabled(true);
        activity.updatePopupPreview(((BitmapDrawable) Global.imageView2.getDrawable()).getBitmap(), Global.blendBitmap);
    }
}
