/*
 * Lets the user adjust the brightness, contrast, saturation, vignette, temperature, blur and
 * sharpening of a shared bitmap, then save the full-size result as a PNG. initVariable takes a
 * mutable copy of Helper.bmp, scales it to fit the preview view, and keeps that scaled bitmap as
 * the base that every preview render starts from. Tapping an item in the horizontal list shows the
 * matching seek bar. Dragging the bar updates the value label, and releasing it stores the derived
 * value and re-renders the preview through BitmapProcess with all current values at once. Saving
 * applies the same values to the full-size copy in an AsyncTask, writes the file, and returns its
 * path to the caller.
 */
package com.velvebex.firetextphotoframe.adjust;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.firetextphotoframe.BannerAds;
import com.velvebex.firetextphotoframe.Helper;
import com.velvebex.firetextphotoframe.R;
import com.velvebex.firetextphotoframe.StartActivity;
import com.zomato.photofilters.imageprocessors.Filter;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One instance listens to the adjustment list and to all seven seek bars. The callbacks tell the
 * bars apart by view id.
 */
public class AdjustActivity extends BaseActivity implements AdapterAdjust.OnItemClicked, SeekBar.OnSeekBarChangeListener {
    private ImageView imgFrame;
    private Filter filterProccess = null;
    private ImageView imgPhotoEdit;
    private FrameLayout frameLayoutImage;
    private SeekBar seekBarBrightness;
    private SeekBar seekBarContrast;
    /**
     * Brightness offset, derived as progress − 100. The neutral 0 matches progress 100, where the
     * label turns white.
     */
    private int brightnessFinal = 0;
    /**
     * Saturation factor, derived as progress × 0.1. The default 1.0 matches progress 10, the
     * position where the label is white.
     */
    private float saturationFinal = 1.0f;
    /**
     * Contrast factor, derived as (progress + 10) × 0.1. Progress 0 gives the default 1.0, and
     * progress 5 gives 1.5.
     */
    private float contrastFinal = 1.0f;
    /**
     * Vignette amount, stored as the raw progress. 0 is the neutral position.
     */
    private int vignetteFinal = 0;
    /**
     * Full-resolution mutable copy of the incoming bitmap. The save task processes this one, not
     * the scaled preview.
     */
    private Bitmap originalImage;
    private SeekBar seekBarSaturation;
    private RecyclerView recyclerView;
    private AdapterAdjust adapterAdjust;
    private RelativeLayout relativeSeekBar;
    private SeekBar seekBarVignette;
    private ImageView imageFrame;
    private SeekBar seekBarTemperature;
    private SeekBar seekBarBlur;
    /**
     * Blur amount, stored as the raw progress of its bar.
     */
    private int valueBlur = 0;
    private SeekBar seekBarSharpen;
    private int valueSharpen = 0;
    /**
     * Separate mutable copy of the scaled preview, made after layout. Pressing back recycles it.
     */
    private Bitmap finalImage;
    /**
     * Preview bitmap scaled to fit the edit view. It is built inside the post() callback once the
     * view has a size.
     */
    private Bitmap bitmapTest;
    /**
     * Temperature step, stored as the raw progress. The default 9 is the neutral position, where
     * the label is white.
     */
    private int index = 9;
    /**
     * Handed to each save task, which passes it on to FileUtils.
     */
    private MediaScannerConnection msConn;
    /**
     * Renders the preview on the UI thread each time a seek bar is released.
     */
    private BitmapProcess bitmapProcessUtils;
    private TextView txtValue;
    private ImageView imgOrignalImage;
    /**
     * The same object as bitmapTest. It is only ever copied before rendering, so each render
     * starts from the unadjusted preview.
     */
    private Bitmap bitmapOrignal;
    /**
     * Stays true until a seek bar is released. While it is false, back asks whether to save before
     * leaving.
     */
    private boolean isSave = true;
    /**
     * Holds Helper.bmp just long enough to copy it; it is recycled right after.
     */
    private Bitmap bitmapSum;
    /**
     * Target file of the latest save. The save task sets it on its background thread and reads it
     * back in onPostExecute.
     */
    File imageFileName;

    static {
        // Loads the native code used by the photofilters library. It runs once, when the class is
        // initialised, before any instance does image work.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        txtTitle.setText("Adjust");
        // Adds the save action to the toolbar. Its listener is attached below.
        mToolbar.inflateMenu(R.menu.menu_save);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Save starts a background task with the current values. The listener returns false, so
        // the menu item is not marked as consumed.
        mToolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The values are copied into the task when it is created, so moving a bar after
                // this does not change the running save.
                new SaveFilterBitmapOrignal(AdjustActivity.this, msConn, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index).execute(originalImage);

                return false;
            }
        });
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ll_banner_adview);
        // Places a banner ad in the container found just above.
        BannerAds.BannerKey().Installation(this, adContainer);

        // These lookups must happen here, because initVariable attaches listeners to these views
        // and resizes them.
        frameLayoutImage = (FrameLayout) findViewById(R.id.frameLayoutEditImage);
        imgPhotoEdit = (ImageView) findViewById(R.id.imagePhotoEdit);
        imgFrame = (ImageView) findViewById(R.id.imageFrame);
        seekBarBrightness = (SeekBar) findViewById(R.id.seekbar_brightness);
        seekBarContrast = (SeekBar) findViewById(R.id.seekbar_contrast);
        seekBarSaturation = (SeekBar) findViewById(R.id.seekbar_saturation);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewDetailTool);
        relativeSeekBar = (RelativeLayout) findViewById(R.id.relativeSeekBar);
        seekBarVignette = (SeekBar) findViewById(R.id.seekbar_Vigette);
        // Looks up the same id as imgFrame, so both fields refer to one overlay view.
        imageFrame = (ImageView) findViewById(R.id.imageFrame);
        seekBarTemperature = (SeekBar) findViewById(R.id.seekBarTemperature);
        seekBarBlur = (SeekBar) findViewById(R.id.seekBarBlur);
        seekBarSharpen = (SeekBar) findViewById(R.id.seekBarSharpen);
        imgOrignalImage = (ImageView) findViewById(R.id.imgOrignalBitmap);
        txtValue = (TextView) findViewById(R.id.txtValue);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initVariable() {
        // Helper.bmp must be set before this screen opens. It is copied and then recycled, so the
        // shared bitmap can no longer be drawn after this point.
        bitmapSum = Helper.bmp;
        bitmapProcessUtils = new BitmapProcess(AdjustActivity.this);
        // ARGB_8888 with mutable set to true gives a bitmap that later processing can write into.
        originalImage = bitmapSum.copy(Bitmap.Config.ARGB_8888, true);
        bitmapSum.recycle();
        // A single listener covers every bar. onProgressChanged and onStopTrackingTouch switch on
        // the bar's id.
        seekBarBrightness.setOnSeekBarChangeListener(this);
        seekBarSaturation.setOnSeekBarChangeListener(this);
        seekBarContrast.setOnSeekBarChangeListener(this);
        seekBarVignette.setOnSeekBarChangeListener(this);
        seekBarTemperature.setOnSeekBarChangeListener(this);
        seekBarBlur.setOnSeekBarChangeListener(this);
        seekBarSharpen.setOnSeekBarChangeListener(this);

        // A final array lets the anonymous Runnable below store the measured size.
        final int[] frame_size = new int[2];
        // Fit the image into the view once its size is known
        imgPhotoEdit.post(new Runnable() {
            @Override
            public void run() {
                // The size is read inside post() because a view reports 0 width and height until
                // it has been laid out.
                frame_size[0] = imgPhotoEdit.getWidth();
                frame_size[1] = imgPhotoEdit.getHeight();
                int width = originalImage.getWidth();
                int height = originalImage.getHeight();
                // An image at least as wide as the view, relative to their heights: fill the view
                // width and scale the height. For a 4000x3000 image in a 1080-wide view,
                // h = 1080*3000/4000 = 810. Multiplying before dividing keeps integer precision.
                if (width * frame_size[1] >= height * frame_size[0]) {
                    int h = frame_size[0] * height / width;
                    // Scales with filtering so the downsized preview stays smooth.
                    bitmapTest = Bitmap.createScaledBitmap(originalImage, frame_size[0], h, true);
                    imgPhotoEdit.setImageBitmap(bitmapTest);
                    // The photo, the frame overlay, the original-image view and their container
                    // all get the same box, so they stack exactly over each other.
                    imgPhotoEdit.getLayoutParams().height = h;
                    frameLayoutImage.getLayoutParams().width = frame_size[0];
                    frameLayoutImage.getLayoutParams().height = h;
                    imgFrame.getLayoutParams().width = frame_size[0];
                    imgFrame.getLayoutParams().height = h;
                    imgOrignalImage.getLayoutParams().height = h;
                    imgOrignalImage.getLayoutParams().width = frame_size[0];

                    // requestLayout makes the changed layout params take effect on the next layout
                    // pass.
                    imgOrignalImage.requestLayout();
                    imgPhotoEdit.requestLayout();
                    frameLayoutImage.requestLayout();

                } else {
                    // Narrower than the view: fill the view height and scale the width. For a
                    // 3000x4000 image in a 1200-high view, w = 3000*1200/4000 = 900.
                    int w = width * frame_size[1] / height;
                    // In this branch the preview spans the full view height, with the scaled width
                    // w.
                    bitmapTest = Bitmap.createScaledBitmap(originalImage, w, frame_size[1], true);

                    imgPhotoEdit.setImageBitmap(bitmapTest);
                    imgPhotoEdit.getLayoutParams().height = frame_size[1];
                    imgPhotoEdit.getLayoutParams().width = w;

                    frameLayoutImage.getLayoutParams().width = w;
                    frameLayoutImage.getLayoutParams().height = frame_size[1];

                    // imageFrame is the same view as imgFrame, so this sets the overlay's width to
                    // match the photo.
                    imageFrame.getLayoutParams().width = w;
                    imgFrame.getLayoutParams().height = frame_size[1];

                    imgOrignalImage.getLayoutParams().height = frame_size[1];
                    imgOrignalImage.getLayoutParams().width = w;

                    // The three views are laid out again with their new sizes.
                    imgPhotoEdit.requestLayout();
                    imgOrignalImage.requestLayout();
                    frameLayoutImage.requestLayout();

                }
                // Preview renders copy bitmapOrignal, so they rely on this callback having run.
                bitmapOrignal = bitmapTest;
                finalImage = bitmapTest.copy(Bitmap.Config.ARGB_8888, true);
            }
        });


        // The activity is passed as the click listener, so taps on the list arrive in
        // onItemCLicked.
        adapterAdjust = new AdapterAdjust(AdjustActivity.this, this);
        recyclerView.setAdapter(adapterAdjust);
        adapterAdjust.notifyDataSetChanged();
        // Lays the adjustment tools out as one horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(AdjustActivity.this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected int injectLayout() {
        // Layout resource that the base activity inflates for this screen.
        return R.layout.activity_adjust_photo;
    }

    @Override
    public void onBackPressed() {
        // Without an unsaved adjustment, back behaves normally and closes the screen.
        if (isSave) {
            super.onBackPressed();
            finish();
        } else {
            // After an adjustment, the user is asked to save before leaving.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Warning");
            builder.setMessage("Do you want to save this image ?");
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing No sets isSave first, so the repeated onBackPressed call takes the
                    // first branch and leaves.
                    isSave = true;
                    onBackPressed();
                    finish();
                }
            });
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing Yes runs the same save as the toolbar action. The screen closes
                    // from onPostExecute once the file is written.
                    new SaveFilterBitmapOrignal(AdjustActivity.this, msConn, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index).execute(originalImage);
                }
            });
            builder.show();
        }

        // This runs in both branches, including while the dialog is still open.
        if (finalImage != null) {
            finalImage.recycle();
        }
    }

    @Override
    public void onItemCLicked(Adjust adjust) {
        if (adjust.getTYPE() == TypeAdjust.Brightness) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarBrightness.setVisibility(View.VISIBLE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            txtValue.setVisibility(View.VISIBLE);
            // Brightness is the only label that shows a derived value: the offset progress − 100,
            // not the raw progress.
            txtValue.setText(fromInt(brightnessFinal));
            // Progress 100 means a brightness offset of 0, the neutral position.
            if (seekBarBrightness.getProgress() == 100) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#F44336"));
            }

        }
        if (adjust.getTYPE() == TypeAdjust.Contract) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarContrast.setVisibility(View.VISIBLE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            txtValue.setVisibility(View.VISIBLE);
            // The contrast label shows the raw progress, not the factor. Progress 0 is the neutral
            // factor 1.0.
            txtValue.setText(fromInt(seekBarContrast.getProgress()));
            if (seekBarContrast.getProgress() == 0) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#F44336"));
            }
        }
        if (adjust.getTYPE() == TypeAdjust.Blur) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.VISIBLE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(fromInt(seekBarBlur.getProgress()));
            if (seekBarBlur.getProgress() == 0) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#F44336"));
            }

        }
        if (adjust.getTYPE() == TypeAdjust.Temperate) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.VISIBLE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(fromInt(seekBarTemperature.getProgress()));
            // Temperature is neutral at progress 9, which matches the default index.
            if (seekBarTemperature.getProgress() == 9) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#F44336"));
            }
        }

        if (adjust.getTYPE() == TypeAdjust.Saturation) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.VISIBLE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(fromInt(seekBarSaturation.getProgress()));
            // Saturation is neutral at progress 10, which matches the default factor 1.0.
            if (seekBarSaturation.getProgress() == 10) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#F44336"));
            }
        }
        if (adjust.getTYPE() == TypeAdjust.Vignette) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            seekBarSharpen.setVisibility(View.GONE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            seekBarVignette.setVisibility(View.VISIBLE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(fromInt(seekBarVignette.getProgress()));
            seekBarBrightness.setVisibility(View.GONE);
            // Vignette, blur and sharpen are all neutral at progress 0.
            if (seekBarVignette.getProgress() == 0) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#F44336"));
            }
        }
        if (adjust.getTYPE() == TypeAdjust.Sharpen) {
            relativeSeekBar.setVisibility(View.VISIBLE);
            seekBarContrast.setVisibility(View.GONE);
            seekBarSaturation.setVisibility(View.GONE);
            txtValue.setVisibility(View.VISIBLE);
            txtValue.setText(fromInt(seekBarSharpen.getProgress()));
            seekBarSharpen.setVisibility(View.VISIBLE);
            seekBarBlur.setVisibility(View.GONE);
            seekBarTemperature.setVisibility(View.GONE);
            seekBarVignette.setVisibility(View.GONE);
            seekBarBrightness.setVisibility(View.GONE);
            if (seekBarSharpen.getProgress() == 0) {
                txtValue.setTextColor(Color.WHITE);
            } else {
                txtValue.setTextColor(Color.parseColor("#F44336"));
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar_brightness:
                // For example, progress 130 gives brightnessFinal 30, and progress 70 gives −30.
                brightnessFinal = progress - 100;
                if (seekBar.getProgress() == 100) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#F44336"));
                }
                txtValue.setText(fromInt(brightnessFinal));
                break;
            case R.id.seekbar_contrast:
                if (seekBar.getProgress() == 0) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#F44336"));
                }
                // Shows the raw progress. contrastFinal is not changed until the bar is released.
                txtValue.setText(fromInt(seekBar.getProgress()));
                break;
            case R.id.seekbar_saturation:
                if (seekBar.getProgress() == 10) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#F44336"));
                }
                txtValue.setText(fromInt(progress));
                break;
            case R.id.seekbar_Vigette:
                if (seekBar.getProgress() == 0) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#F44336"));
                }
                txtValue.setText(fromInt(progress));
                break;
            case R.id.seekBarTemperature:
                // The temperature step is stored live, so a save started mid-drag already uses it.
                index = progress;
                if (seekBar.getProgress() == 9) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#F44336"));
                }
                txtValue.setText(fromInt(index));
                break;
            case R.id.seekBarBlur:
                valueBlur = progress;
                if (seekBar.getProgress() == 0) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#F44336"));
                }
                txtValue.setText(fromInt(valueBlur));
                break;
            case R.id.seekBarSharpen:
                valueSharpen = progress;
                if (seekBar.getProgress() == 0) {
                    txtValue.setTextColor(Color.WHITE);
                } else {
                    txtValue.setTextColor(Color.parseColor("#F44336"));
                }
                txtValue.setText(fromInt(valueSharpen));
                break;
        }
    }

    public String fromInt(int i) {
        // Turns a value into the label text.
        return String.valueOf(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekbar_brightness:
                isSave = false;
                brightnessFinal = seekBar.getProgress() - 100;
                // The render starts from a fresh copy of bitmapOrignal, so the base preview is
                // never altered.
                imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index));
                break;
            case R.id.seekbar_contrast:
                isSave = false;
                // For example, progress 5 gives (5 + 10) × 0.1 = 1.5, and progress 0 gives 1.0.
                contrastFinal = (seekBar.getProgress() + 10) * 0.1f;
                imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index));
                break;
            case R.id.seekbar_saturation:
                isSave = false;
                // For example, progress 10 gives 1.0 and progress 0 gives 0.0.
                saturationFinal = seekBar.getProgress() * 0.1f;
                imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index));
                break;
            case R.id.seekbar_Vigette:
                isSave = false;
                vignetteFinal = (seekBar.getProgress());
                imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index));
                break;
            case R.id.seekBarTemperature:
                isSave = false;
                // The stored temperature step is also what the save task receives as index.
                index = seekBar.getProgress();
                imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index));
                break;
            case R.id.seekBarBlur:
                isSave = false;
                valueBlur = seekBar.getProgress();
                imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index));
                break;
            case R.id.seekBarSharpen:
                isSave = false;
                // Reads seekBarSharpen directly; in this case it is the same bar as seekBar.
                valueSharpen = seekBarSharpen.getProgress();
                imgPhotoEdit.setImageBitmap(bitmapProcessUtils.resetControlSeekbar(bitmapOrignal.copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index));
                break;
        }
    }


    /**
     * An inner class, so it can reach the activity's intent, imageFileName, setResult and finish.
     * Its fields shadow the activity's values with the snapshot taken when it is created.
     */
    public class SaveFilterBitmapOrignal extends AsyncTask<Bitmap, Void, Void> {
        private Context context;
        private FileUtils fileUtils;
        private BitmapProcess bitmapProcessUtils;
        private SpotsDialog spotsDialog;
        private int brightnessFinal;
        private float contrastFinal;
        private float saturationFinal;
        private int vignetteFinal;
        private int valueSharpen;
        private int valueBlur;
        private int index;
        private MediaScannerConnection mSC;
        /**
         * Set only after the PNG has been fully written. onPostExecute uses it to choose between
         * returning the path and showing a toast.
         */
        private boolean saved;

        /**
         * Copies every adjustment value, so the task renders with the values from the moment it
         * was started.
         */
        public SaveFilterBitmapOrignal(Context context, MediaScannerConnection mSC, int brightnessFinal, float contrastFinal, float saturationFinal, int vignetteFinal, int valueSharpen, int valueBlur, int index) {
            this.context = context;
            this.mSC = mSC;
            this.brightnessFinal = brightnessFinal;
            this.contrastFinal = contrastFinal;
            this.saturationFinal = saturationFinal;
            this.vignetteFinal = vignetteFinal;
            this.valueSharpen = valueSharpen;
            this.valueBlur = valueBlur;
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spotsDialog = new SpotsDialog(context, R.style.Custom);
            spotsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            fileUtils = new FileUtils(context, mSC);
            bitmapProcessUtils = new BitmapProcess(context);
            spotsDialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... bitmap) {
            // Creates the output directory, and any missing parents, before the file is opened.
            new File(StartActivity.allinonephotoframetemp).mkdirs();
            // The file name comes from the "adjust" extra of the launching intent, so saves with
            // the same extra write to the same file.
            imageFileName = new File(StartActivity.allinonephotoframetemp, getIntent().getExtras().getString("adjust") + ".png");
            // Exceptions and OutOfMemoryError are only printed and leave saved false, so
            // onPostExecute reports the failure instead of returning the path.
            try {
                // Renders a copy of the full-resolution bitmap, so originalImage itself stays
                // unchanged.
                Bitmap result = bitmapProcessUtils.resetControlSeekbar(bitmap[0].copy(Bitmap.Config.ARGB_8888, true), filterProccess, brightnessFinal, contrastFinal, saturationFinal, vignetteFinal, valueSharpen, valueBlur, index);
                // try-with-resources closes the stream even if compress or flush throws.
                try (FileOutputStream stream = new FileOutputStream(imageFileName)) {
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    result.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                }
                saved = true;
                // Asks the media scanner to index the new file so galleries can find it. Nothing
                // is done when the scan completes.
                MediaScannerConnection.scanFile(AdjustActivity.this, new String[]{imageFileName.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // The result is reported through the saved field, not through a return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the progress dialog, then hands the saved file's path back to the caller
            // under "path" and closes the screen. A failed save keeps the screen open.
            spotsDialog.cancel();
            // On failure, the dialog is already closed and the screen stays open so the user can
            // try again.
            if (!saved) {
                Toast.makeText(context, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("path", imageFileName.toString());
            // RESULT_OK, together with the "path" extra, lets the calling activity load the saved
            // image.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
