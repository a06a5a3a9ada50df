/*
 * Fits a text view's size to its box and paints the letters with a fill and inner shadows. The
 * size set at construction or by setTextSize becomes a ceiling. adjustTextSize then bisects
 * between 8 px (or the ceiling, if that is lower) and that ceiling, testing each size with fits,
 * and it runs again on every resize and text change. onDraw puts the shader on the view's own
 * paint and lets TextView draw; when shadows exist, it then lays each shadow over the letters in
 * layers.
 */
package com.velvebex.firetextphotoframe.autoresizetextsview;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A text box whose text size is refitted to its bounds: the largest size, up to the one last set
 * with setTextSize, at which the text fits. It can paint the text with a vertical three-colour
 * gradient or a bitmap shader, and add inner shadows.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Floor of the search in pixels. A text that does not fit even at this size is still set to
     * it.
     */
    private static final float MIN_TEXT_SIZE = 8.0f;

    /** Shadows drawn inside the letters, each offset by (dx, dy) and blurred by radius. */
    public List<InnerShadow> innerShadows = new ArrayList<>();
    /**
     * Ceiling in pixels: the size from the layout attributes or from the last setTextSize, never
     * the fitted size, which goes through super.setTextSize.
     */
    private float maxTextSize;
    private boolean enableSizeCache;
    /**
     * Fitted sizes keyed by text, box, typeface and ceiling; cleared whenever the ceiling or the
     * cache switch changes.
     */
    private final Map<String, Float> sizeCache = new HashMap<>();
    /**
     * Top, centre and bottom colours of the fill, used only while no bitmap shader is set.
     */
    private int[] gradientColors;
    private BitmapShader shader;

    public static class InnerShadow {
        float radius, dx, dy;
        int color;

        InnerShadow(float radius, float dx, float dy, int color) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextView has already applied any size from the attributes, so that size is the starting
        // ceiling.
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // While the TextView constructor runs, this class's field initialisers have not run yet
        // and sizeCache is null, so such a call only sets the size as TextView would.
        if (sizeCache == null) {
            super.setTextSize(unit, size);
            return;
        }
        // Converts to pixels first: for example, 20 sp at font scale 1 and density 2 gives 40 px.
        // The text is then refitted at once instead of taking the size as given.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        sizeCache.clear();
        adjustTextSize();
    }

    public void setEnableSizeCache(boolean enable) {
        // Off by default, so each call searches anew.
        enableSizeCache = enable;
        sizeCache.clear();
    }

    /** Sets the text size to the largest one at which the text fits the current bounds. */
    public void adjustTextSize() {
        // The box is the view less its compound padding. Before the first layout it is empty and
        // nothing happens; onSizeChanged refits later.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || text == null || maxTextSize <= 0) {
            return;
        }
        String key = text + "|" + width + "|" + height + "|" + getTypeface() + "|" + maxTextSize;
        Float size = enableSizeCache ? sizeCache.get(key) : null;
        if (size == null) {
            // Bisection example: with a ceiling of 40 and text that fits up to 30 px, the middle
            // points are 24, 32, 28, 30, 31 and 30.5, and the search stops at 30 once the gap is
            // 0.5.
            float low = Math.min(MIN_TEXT_SIZE, maxTextSize);
            float high = maxTextSize;
            TextPaint paint = new TextPaint(getPaint());
            // Testing the ceiling first keeps text that fits from being shrunk by up to the
            // half-pixel tolerance of the search.
            if (fits(paint, text, high, width, height)) {
                low = high;
            }
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                if (fits(paint, text, mid, width, height)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            // low is the largest size proven to fit, or the floor when no size fit.
            size = low;
            if (enableSizeCache) {
                sizeCache.put(key, size);
            }
        }
        // Setting a size requests a new layout, so an unchanged size is skipped. Going through
        // super in px leaves the ceiling untouched.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Measures on a copy of the view's paint so the drawing paint keeps its size. A single word
     * wider than the box fails outright; otherwise the layout would break it inside the word and
     * could still pass the height test.
     */
    private boolean fits(TextPaint paint, CharSequence text, float size, int width, int height) {
        paint.setTextSize(size);
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        // Uses the view's own line spacing and font padding, so the measured height uses the same
        // spacing the view draws with.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() <= height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Same constructor case as in setTextSize: TextView sets its first text before sizeCache
        // exists.
        if (sizeCache != null) {
            adjustTextSize();
        }
    }

    /**
     * The bottom colour sits at the lower padding edge; a bitmap shader, if set, takes precedence.
     */
    public void setGradientColors(int top, int center, int bottom) {
        gradientColors = new int[]{top, center, bottom};
        invalidate();
    }

    public void setShader(BitmapShader shader) {
        this.shader = shader;
        invalidate();
    }

    public void addInnerShadow(float radius, float dx, float dy, int color) {
        innerShadows.add(new InnerShadow(radius, dx, dy, color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // The bitmap shader wins over the gradient. With neither, the shader is cleared and the
        // plain text colour shows.
        Shader fill = shader;
        if (fill == null && gradientColors != null) {
            // Vertical gradient across the text area between the extended paddings, clamped beyond
            // it. It is rebuilt on each draw so it follows the current height.
            fill = new LinearGradient(0, getExtendedPaddingTop(), 0, getHeight() - getExtendedPaddingBottom(),
                    gradientColors, null, Shader.TileMode.CLAMP);
        }
        paint.setShader(fill);
        Layout layout = getLayout();
        // With no shadows or no layout yet, the text is drawn as TextView draws it.
        if (innerShadows.isEmpty() || layout == null) {
            super.onDraw(canvas);
            return;
        }
        // The letters go into a layer of their own; each shadow is then drawn atop them only: the
        // shadow colour minus a blurred copy of the letters moved by (dx, dy).
        int letters = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // This is the paint TextView draws with, so its colour, shader, transfer mode and mask
        // filter are changed for the shadows and restored after the loop.
        int color = paint.getColor();
        Paint atop = new Paint();
        atop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        for (InnerShadow s : innerShadows) {
            // Each shadow layer is composited SRC_ATOP, so it shows only where the letters are.
            int shadow = canvas.saveLayer(0, 0, getWidth(), getHeight(), atop);
            canvas.drawColor(s.color);
            paint.setShader(null);
            // Opaque black with DST_OUT erases the shadow colour wherever the shifted letters
            // cover it, leaving colour along the edges they uncover; the blur softens that border.
            paint.setColor(0xFF000000);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setMaskFilter(s.radius > 0 ? new BlurMaskFilter(s.radius, BlurMaskFilter.Blur.NORMAL) : null);
            // Places the layout where TextView drew it, plus the shadow offset. For example, dx 3
            // and dy 3 leave colour along the top and left inner edges. Restoring the layer also
            // undoes this translation before the next shadow.
            canvas.translate(getCompoundPaddingLeft() + s.dx, getExtendedPaddingTop() + verticalOffset(layout) + s.dy);
            layout.draw(canvas);
            canvas.restoreToCount(shadow);
        }
        paint.setXfermode(null);
        paint.setMaskFilter(null);
        paint.setColor(color);
        paint.setShader(fill);
        canvas.restoreToCount(letters);
    }

    /**
     * Top of the text inside the box, following the vertical gravity. For example, with a box of
     * 100 and text of 60, centred gives 20 and bottom gives 40; text taller than the box starts at
     * the top.
     */
    private int verticalOffset(Layout layout) {
        int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int gap = box - layout.getHeight();
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gap <= 0 || gravity == Gravity.TOP) {
            return 0;
        }
        return gravity == Gravity.BOTTOM ? gap : gap / 2;
    }
}
