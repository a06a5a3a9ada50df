/*
 * Edits bitmaps for the adjustment tools. Brightness, contrast, saturation and vignette go through
 * photofilters sub-filters, temperature through a color-matrix scale, and sharpening and blur
 * through RenderScript intrinsics. resetControlSeekbar and EffectControl run the same pipeline in
 * the same order: each color step runs only when its value is off neutral and works on a fresh
 * mutable ARGB_8888 copy, then come temperature, a sharpen kernel picked by range, and blur. The
 * Context given to the constructor feeds RenderScript and the vignette filter, and static helpers
 * snapshot a view and rotate a bitmap.
 */
package com.velvebex.firetextphotoframe.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.view.View;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.util.ArrayList;
import java.util.List;

public class BitmapProcess {
    private Context context;

    public BitmapProcess(Context context) {

        this.context = context;
    }

    /**
     * Blurs with a RenderScript context made and destroyed within the call, then writes the result
     * back into originalBitmap and returns that same object, so the argument is changed in place.
     * The pipelines here pass it a copy, and outputBitmap only serves as a same-sized ARGB_8888
     * target.
     */
    public Bitmap adjustBlur(Bitmap originalBitmap, int value) {
        Bitmap outputBitmap;

        RenderScript rs = RenderScript.create(context);
        outputBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Allocation in = Allocation.createFromBitmap(rs, originalBitmap);
        Allocation out = Allocation.createFromBitmap(rs, outputBitmap);

        // U8_4 means four unsigned bytes per pixel, which matches ARGB_8888.
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        intrinsicBlur.setInput(in);
        // The blur intrinsic accepts radii above 0 up to 25 and throws otherwise, and the
        // pipelines skip radius 0.
        intrinsicBlur.setRadius(value);
        intrinsicBlur.forEach(out);
        out.copyTo(originalBitmap);
        rs.destroy();
        return originalBitmap;
    }

    public static void resetValueBitmap(int brightness, float contrast, float saturation, int vignette, String unUsed, int valueSharpen, int blurRadius, int valueTemperate, final Filter filterss, Bitmap bitmap, float vignetteValue) {

    }

    /**
     * The result is always a new bitmap. The first color step copies from bitmap and each later
     * step copies from the previous result, so no step draws on the input. A step whose value is
     * neutral (0 for brightness and vignette, 1.0 for contrast and saturation) is skipped.
     */
    public Bitmap resetControlSeekbar(Bitmap bitmap, Filter filter, int brightness, float contrast, float saturation, int vignette, int valueSharpen, int blurRadius, int valueTemperate) {
        Bitmap temporaryBitmap = bitmap;
        if (brightness != 0) {
            filter = new Filter();
            filter.addSubFilter(new BrightnessSubFilter(brightness));
            temporaryBitmap = filter.processFilter(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (contrast != 1.0f) {

            filter = new Filter();
            filter.addSubFilter(new ContrastSubFilter(contrast));
            temporaryBitmap = filter.processFilter(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (saturation != 1.0f) {
            filter = new Filter();
            filter.addSubFilter(new SaturationSubfilter(saturation));
            temporaryBitmap = filter.processFilter(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (vignette != 0) {
            filter = new Filter();
            filter.addSubFilter(new VignetteSubfilter(context, vignette));
            temporaryBitmap = filter.processFilter(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }

        // Temperature always runs on a copy, and at the neutral value 9 that copy comes back as
        // is.
        temporaryBitmap = convertBitmapTemperature(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true), valueTemperate);

        // A sharpen value above 12 leaves the original input bitmap in place
        if (valueSharpen == 0) {
            // Values 1 to 4 use the lightest kernel, 5 to 8 the middle one and 9 to 12 the
            // strongest, and negative values also land in the lightest.
            bitmap = temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else if (valueSharpen <= 4) {
            bitmap = loadBitmapSharp2(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        } else if (valueSharpen <= 8) {
            bitmap = loadBitmapSharp1(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        } else if (valueSharpen <= 12) {
            bitmap = loadBitmapSharp(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }

        // Blur runs last, on a copy, so the radius acts on the sharpened image. Radius 0 still
        // returns a fresh copy.
        if (blurRadius != 0) {
            return adjustBlur(bitmap.copy(Bitmap.Config.ARGB_8888, true), blurRadius);
        } else {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

    }

    /**
     * Runs exactly the steps of resetControlSeekbar, in the same order and with the same
     * thresholds.
     */
    public Bitmap EffectControl(Bitmap bitmap, Filter filter, int brightness, float contrast, float saturation, int vignette, int valueSharpen, int blurRadius, int valueTemperate) {


        Bitmap temporaryBitmap = bitmap;
        if (brightness != 0) {
            filter = new Filter();
            filter.addSubFilter(new BrightnessSubFilter(brightness));
            temporaryBitmap = filter.processFilter(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (contrast != 1.0f) {

            filter = new Filter();
            filter.addSubFilter(new ContrastSubFilter(contrast));
            temporaryBitmap = filter.processFilter(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (saturation != 1.0f) {
            filter = new Filter();
            filter.addSubFilter(new SaturationSubfilter(saturation));
            temporaryBitmap = filter.processFilter(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (vignette != 0) {
            filter = new Filter();
            filter.addSubFilter(new VignetteSubfilter(context, vignette));
            temporaryBitmap = filter.processFilter(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }

        temporaryBitmap = convertBitmapTemperature(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true), valueTemperate);

        // A sharpen value above 12 leaves the original input bitmap in place
        if (valueSharpen == 0) {
            bitmap = temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else if (valueSharpen <= 4) {
            bitmap = loadBitmapSharp2(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        } else if (valueSharpen <= 8) {
            bitmap = loadBitmapSharp1(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        } else if (valueSharpen <= 12) {
            bitmap = loadBitmapSharp(temporaryBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }

        if (blurRadius != 0) {
            return adjustBlur(bitmap.copy(Bitmap.Config.ARGB_8888, true), blurRadius);
        } else {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }


    }

    public Bitmap convertBitmapTemperature(Bitmap src, int value) {
        Paint paint = new Paint();
        // Target for the tinted draw. It is returned only when a tint applies, while value 9
        // returns src itself.
        Bitmap processedBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(processedBitmap);


        List<Temperature> list = getListTemperature();

        // 9 is the neutral temperature and leaves the bitmap unchanged
        if (value != 9) {
            // value runs 0 to 18 and picks entries in reverse. 0 takes the last entry (204, 219,
            // 255), scaling red by 0.8 and green by about 0.86, while 18 takes (255, 56, 0) and
            // zeroes blue. Values outside 0 to 18 throw IndexOutOfBoundsException.
            Temperature temperature = list.get(18 - value);

            int r = temperature.getRed();
            int g = temperature.getGreen();
            int b = temperature.getBlue();

            float mRedT = r / 255f;
            float mGreenT = g / 255f;
            float mBlueT = b / 255f;

            // In this 4x5 color matrix each color channel is multiplied by its factor, alpha is
            // kept and no offset is added.
            float[] mat = new float[]{
                    mRedT, 0, 0, 0, 0,
                    0, mGreenT, 0, 0, 0,
                    0, 0, mBlueT, 0, 0,
                    0, 0, 0, 1, 0
            };


            ColorMatrix matrix = new ColorMatrix(mat);

            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            c.drawBitmap(src, 0, 0, paint);
            return processedBitmap;
        } else {
            return src;
        }
    }

    /**
     * 19 RGB tints rebuilt on every call. They run from red-heavy at index 0, through near-white
     * around the middle, to blue-heavy at index 18.
     */
    public List<Temperature> getListTemperature() {
        List<Temperature> list = new ArrayList<>();
        list.add(new Temperature(255, 56, 0));
        list.add(new Temperature(255, 106, 0));
        list.add(new Temperature(255, 137, 18));
        list.add(new Temperature(255, 161, 72));
        list.add(new Temperature(255, 180, 107));
        list.add(new Temperature(255, 196, 137));
        list.add(new Temperature(255, 209, 163));
        list.add(new Temperature(255, 219, 186));
        list.add(new Temperature(255, 228, 206));
        list.add(new Temperature(255, 236, 224));
        list.add(new Temperature(255, 243, 239));
        list.add(new Temperature(255, 249, 253));
        list.add(new Temperature(245, 243, 255));
        list.add(new Temperature(235, 238, 255));
        list.add(new Temperature(227, 233, 255));
        list.add(new Temperature(220, 229, 255));
        list.add(new Temperature(214, 225, 255));
        list.add(new Temperature(208, 222, 255));
        list.add(new Temperature(204, 219, 255));
        return list;
    }

    /**
     * Runs a 3x3 convolution whose nine coefficients are read row by row, writing into a new
     * ARGB_8888 bitmap of the same size and leaving src unchanged.
     */
    public Bitmap doSharpen(Bitmap src, float[] mat) {
        Bitmap sharpen = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        Allocation inAlloc = Allocation.createFromBitmap(rs, src);
        Allocation outAlloc = Allocation.createFromBitmap(rs, sharpen);

        ScriptIntrinsicConvolve3x3 convolve3x3 = ScriptIntrinsicConvolve3x3
                .create(rs, Element.U8_4(rs));
        convolve3x3.setInput(inAlloc);
        convolve3x3.setCoefficients(mat);
        convolve3x3.forEach(outAlloc);
        outAlloc.copyTo(sharpen);
        rs.destroy();


        return sharpen;
    }

    /**
     * Strongest kernel: neighbours weigh -0.6 each, and 8 × -0.6 + 5.81 = 1.01, so overall
     * brightness stays nearly unchanged while edges are boosted most.
     */
    private Bitmap loadBitmapSharp(final Bitmap originalBitmap) {
        final float[] matrix = new float[]{
                -0.60f, -0.60f, -0.60f,
                -0.60f, 5.8100f, -0.60f,
                -0.60f, -0.60f, -0.60f,
        };
        return doSharpen(originalBitmap, matrix);
    }

    /**
     * Middle kernel: only the four side neighbours weigh -1, and 4 × -1 + 5 = 1 keeps overall
     * brightness.
     */
    private Bitmap loadBitmapSharp1(final Bitmap originalBitmap) {

        final float[] matrix = new float[]{
                0.0f, (-1.0f), 0.0f,
                (-1.0f), 5.0f, (-1.0f),
                0.0f, (-1.0f), 0.0f,
        };


        return doSharpen(originalBitmap, matrix);

    }

    /**
     * Lightest kernel: 8 × -0.15 + 2.2 = 1.0, with the weakest neighbour weight.
     */
    private Bitmap loadBitmapSharp2(final Bitmap originalBitmap) {
        final float[] matrix = new float[]{
                -0.15f, -0.15f, -0.15f,
                -0.15f, 2.2000f, -0.15f,
                -0.15f, -0.15f, -0.15f,
        };

        return doSharpen(originalBitmap, matrix);
    }

    /**
     * Turns on the view's drawing cache, builds it and returns the cached bitmap, and caching
     * stays enabled afterwards.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }


    /**
     * Rotates about the origin. createBitmap sizes the result to the rotated bounds, so 90 degrees
     * swaps width and height, and filtering smooths the resampled pixels.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return bmp;
    }


}
