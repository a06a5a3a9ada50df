/*
 * Runs a landscape photo-frame editor: the user picks a frame, puts one photo into the frame's
 * slot, adds image and text stickers on top, and saves the result as a PNG. A frame comes either
 * from bundled drawables, with slot geometry read from the JSON that Helper.GetJSONData returns
 * (OfflineLoad), or from Firebase Realtime Database listings (LoadFrame, CategoryAdapter,
 * FrameAdapter, LoadOnline). Both paths rebuild the slot once imgFrame has been laid out, scaling
 * the slot by the ratio of shown to original frame size. The photo reaches the slot through
 * onActivityResult and is then dragged, scaled and rotated by MyOnTouchListener. Static fields
 * StickerTextArrayList and textsticker let every touch handler hide the other stickers' handles,
 * and Save draws mainframelayout to a file before opening PhotoShareActivity.
 */
package com.velvebex.firetextphotoframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.velvebex.firetextphotoframe.adjust.AdjustActivity;
import com.velvebex.firetextphotoframe.autoresizetextsview.AutoResizeTextView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandscapeFireTextFrameActivity extends AppCompatActivity {
    /**
     * Shared input field of the add-text dialogs. Both the dialog built in myClickHandler and the
     * edit dialog in TextStickerView assign it when they are built, so after either one opens it
     * refers to that dialog's EditText, and the confirm handlers read it from here.
     */
    public static EditText dialog_edit_add_Text;
    /**
     * The text sticker that the text panel, the font list and the color list act on.
     * addTextSticker sets it to the new sticker, and clearStickerSelection reassigns it to the
     * last TextStickerView it visits among flSticker's children. It is static so the static
     * StickerView class can hide its handles when an image sticker is touched.
     */
    public static TextStickerView textsticker = null;
    /**
     * Image stickers added through StickerAdapter or FreeStickerAdapter, in the order they were
     * added. Each sticker's view id is set to its 1-based position in this list, and its touch
     * code uses id - 1 to find itself here. Recreated empty in onCreate.
     */
    public static ArrayList<StickerView> StickerTextArrayList;
    /**
     * The ImageView inside the frame's photo slot. OfflineLoad and LoadOnline replace it with a
     * new instance on each frame load, and onActivityResult, the flip action and the touch
     * listener act on whichever instance is current. It stays null until the first layout callback
     * of a frame load has run.
     */
    public static ImageView numberofimageview;
    ImageView imgopenPopup, pressed_btn;
    LinearLayout ll_flip, ll_crop, ll_adjust, ll_effect, ll_change;
    /**
     * Uri of the current photo. It is set by the picker, adjust, request 4 and crop results and
     * read again by each frame load, so switching frames keeps the same photo; while it is null
     * the slot shows the add_image placeholder and opens the picker on tap.
     */
    Uri Path;
    public RecyclerView color_palette;
    ArrayList<String> color_arraylist;
    LinearLayout frame_no_internet_port, sticker_no_internet_port;
    RelativeLayout rl_frame, rl_frame_category, rl_sticker, rl_sticker_category, rl_online_frame, rl_online_sticker;
    RecyclerView rv_frame, rv_frame_category, rv_sticker, rv_sticker_category, rv_free_frame, rv_free_sticker;
    TextView txt_free_frame_btn, txt_online_frame_btn, frame_retry, txt_free_sticker_btn, txt_online_sticker_btn, sticker_retry;
    View frame_viewlefttab, sticker_viewlefttab;
    ProgressBar pb_frame, pb_frame_category, pb_sticker, pb_sticker_category;
    public RelativeLayout ll_popup_menu, rl_textoption;
    RelativeLayout rl_frameoption, rl_stickeroption;
    LinearLayout button_background, button_sticker, button_text, button_save;

    ImageView alignleft, acenter, aright;
    ImageView textstypebold, textstypeitalik, textstypebolditalik, textstypenormal;

    Bitmap relativelayoutbitmap = null;
    public FrameLayout framesImages;
    private FrameLayout mainframelayout;
    public ImageView imgFrame;
    private InterstitialAd mInterstitialAd;

    public RelativeLayout flSticker;
    public RecyclerView font_type_view;
    public FrameLayout numberofframelayout;
    StickerView currentSticker;
    /**
     * The text sticker last tapped, compared in its click listener to tell a tap on a new sticker
     * from a repeated tap.
     */
    public View focusedSticker;
    Dialog addtext_dialog;
    /**
     * The PNG written by the most recent Save; set in Save.onPreExecute and read by its later
     * steps and by the share intent.
     */
    File file;
    int screenWidth;

    /**
     * Index into color_arraylist of the swatch last tapped; ColorAdapter shows its pressed marker
     * on that swatch alone. Starts at 0.
     */
    public int colorpostion;
    /**
     * Index into font_arraylist of the font last tapped; FontAdapter draws the text_back
     * background behind that entry and a plain white one behind the rest.
     */
    public int fontpostion = 0;
    /**
     * Selected row of the frame and sticker category strips. Binding the row at this index both
     * highlights it and starts the query for its items, so setting the index and calling
     * notifyDataSetChanged is how a new category gets loaded.
     */
    public int framecatpostion = 0;
    public int stickercatpostion = 0;
    /**
     * Starts at -1 and is set to 0 when the picker opens from the slot and when a double tap lands
     * on a slot that already holds a photo.
     */
    public int postionofimage = -1;
    /**
     * Set to true once the slot holds a photo. While it is false the slot's click listener opens
     * the picker; after that, the listener does nothing and touches on the slot go to
     * MyOnTouchListener.
     */
    public boolean clicknumberofframe;

    public List<StickerInfo> sticker_list;
    public List<CategoryInfo> cat_list;
    public List<FrameInfo> background_list;
    public List<CategoryInfo> sticker_cat_list;

    ArrayList<String> font_arraylist = new ArrayList<>();
    ArrayList<String> assetPaths = new ArrayList<>();

    /**
     * Opens the system chooser for any image type; the chosen Uri comes back to onActivityResult
     * under request code 1. Before leaving, it clears AppOpenManager's static ad and showing
     * flags.
     */
    View.OnClickListener pickImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clicknumberofframe) {
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                postionofimage = 0;
            }
        }
    };

    // drag, pinch-scale and rotate the picked photo inside the frame
    View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {
        private static final int INVALID_POINTER_ID = -1;
        // Double-tap limit in milliseconds. ACTION_UP adds each press's down-to-up time into
        // duration, and on the second tap the sum is compared with this value: presses of 120 ms
        // and 150 ms give 270, which passes.
        static final int MAX_DURATION = 500;
        long duration;
        private float mPrevX;
        private float mPrevY;
        long startTime;
        public boolean isRotateEnabled = true;
        public boolean isScaleEnabled = true;
        public boolean isTranslateEnabled = true;
        private int mActivePointerId = INVALID_POINTER_ID;
        // Project detector whose onTouchEvent takes the view as well as the event. It turns
        // two-finger motion into a scale factor, a span vector and a focus point, reported to
        // ScaleGestureListener, and isInProgress tells the drag code when a pinch is running.
        private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
        // Scale bounds for the photo; move clamps the current scale times each step's factor into
        // [minimumScale, maximumScale], that is [0.1, 10].
        public float maximumScale = 10.0f;
        public float minimumScale = 0.1f;
        int clickCount = 0;

        // Applies one pinch step in a fixed order: move the pivot to the pinch's start focus
        // without shifting the picture, pan by the focus movement, multiply and clamp the scale,
        // then add the rotation step and wrap it with adjustAngle. Example: scale 9.0 times a step
        // factor of 1.2 gives 10.8, which is clamped to 10.0.
        private void move(View view, TransformInfo info) {
            computeRenderOffset(view, info.pivotX, info.pivotY);
            adjustTranslation(view, info.deltaX, info.deltaY);
            float scale = Math.max(info.minimumScale, Math.min(info.maximumScale, view.getScaleX() * info.deltaScale));
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(adjustAngle(view.getRotation() + info.deltaAngle));
        }

        // Touch coordinates arrive in the view's own untransformed frame, so the delta is mapped
        // through the view's matrix (scale and rotation; vectors ignore translation) before it is
        // added to the translation. Example: at scale 2.0 a 20 px finger movement reads as 10
        // local pixels and maps back to 20.
        private void adjustTranslation(View view, float deltaX, float deltaY) {
            float[] deltaVector = {deltaX, deltaY};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
        }

        // Changes the pivot without a visible jump. It records where the view's local origin
        // lands, sets the new pivot, measures where the origin lands now and subtracts that shift
        // from the translation. Example: at scale 2 with no rotation, moving pivot x from 0 to 100
        // moves the origin by -100, so translationX grows by 100.
        private void computeRenderOffset(View view, float pivotX, float pivotY) {
            if (view.getPivotX() != pivotX || view.getPivotY() != pivotY) {
                float[] prevPoint = {0.0f, 0.0f};
                view.getMatrix().mapPoints(prevPoint);
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                float[] currPoint = {0.0f, 0.0f};
                view.getMatrix().mapPoints(currPoint);
                float offsetY = currPoint[1] - prevPoint[1];
                view.setTranslationX(view.getTranslationX() - (currPoint[0] - prevPoint[0]));
                view.setTranslationY(view.getTranslationY() - offsetY);
            }
        }

        // Every event goes to the pinch detector first, then one-finger dragging is handled here.
        // It returns true for every event so the slot keeps receiving the rest of the gesture.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            mScaleGestureDetector.onTouchEvent(view, event);
            if (isTranslateEnabled) {
                int action = event.getAction();
                switch (event.getActionMasked() & action) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch on the photo deselects everything: the text sticker's handles
                        // are hidden, its text stops taking focus, and each image sticker hides
                        // its controls.
                        startTime = System.currentTimeMillis();
                        clickCount++;
                        if (textsticker != null) {
                            textsticker.close.setVisibility(View.GONE);
                            textsticker.rotate.setVisibility(View.GONE);
                            textsticker.zoom.setVisibility(View.GONE);
                            textsticker.outring.setVisibility(View.GONE);
                            textsticker.edit.setVisibility(View.GONE);
                            textsticker.resizetextView.setFocusable(false);
                        }
                        for (int s = 0; s < StickerTextArrayList.size(); s++) {
                            try {
                                StickerTextArrayList.get(s).hideControls();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The drag start is kept in the view's local coordinates, along with the
                        // id of the finger that leads the drag.
                        mPrevX = event.getX();
                        mPrevY = event.getY();
                        mActivePointerId = event.getPointerId(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        // duration sums the press lengths of the taps counted so far rather than
                        // the time between them.
                        long elapsed = System.currentTimeMillis() - startTime;
                        duration += elapsed;
                        // The check runs on every second tap; clickCount and duration are reset
                        // afterwards whatever the outcome, so a slow pair starts a new count.
                        if (clickCount == 2) {
                            if (duration <= MAX_DURATION && clicknumberofframe) {
                                postionofimage = 0;
                            }
                            clickCount = 0;
                            duration = 0L;
                        }
                        mActivePointerId = INVALID_POINTER_ID;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // findPointerIndex returns -1 when the leading finger is no longer in this
                        // event, and the move is then ignored.
                        int pointerIndex = event.findPointerIndex(mActivePointerId);
                        if (pointerIndex != -1) {
                            float x = event.getX(pointerIndex);
                            float y = event.getY(pointerIndex);
                            // mPrevX and mPrevY are not advanced here: once the view has been
                            // translated the finger sits at the same local point again, so x -
                            // mPrevX is the fresh movement. During a pinch, move already pans by
                            // the focus shift, so this drag is skipped to avoid moving twice.
                            if (!mScaleGestureDetector.isInProgress()) {
                                adjustTranslation(view, x - mPrevX, y - mPrevY);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mActivePointerId = INVALID_POINTER_ID;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The lifted finger's index is packed into the action bits. If it was the
                        // leading finger, the drag passes to the other one (index 1 when finger 0
                        // lifted, otherwise index 0) and the start point is reset to it so the
                        // picture does not jump.
                        int upIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if (event.getPointerId(upIndex) == mActivePointerId) {
                            int newIndex = 0;
                            if (upIndex == 0) {
                                newIndex = 1;
                            }
                            mPrevX = event.getX(newIndex);
                            mPrevY = event.getY(newIndex);
                            mActivePointerId = event.getPointerId(newIndex);
                        }
                        break;
                }
            }
            return true;
        }

        // Wraps an angle into [-180, 180] by at most one turn: 190 becomes -170 and -200 becomes
        // 160.
        private float adjustAngle(float degrees) {
            if (degrees > 180.0f) {
                return degrees - 360.0f;
            }
            return degrees < -180.0f ? degrees + 360.0f : degrees;
        }

        // Stores the focus point and span vector at the start of a pinch; each onScale measures
        // its shift and angle against these stored values.
        class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            private float mPivotX;
            private float mPivotY;
            private Vector2D mPrevSpanVector = new Vector2D();

            @Override
            public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
                mPivotX = detector.getFocusX();
                mPivotY = detector.getFocusY();
                mPrevSpanVector.set(detector.getCurrentSpanVector());
                return true;
            }

            /**
             * Each disabled gesture contributes its neutral value (factor 1, angle 0, shift 0), so
             * move leaves that part of the transform as it is.
             */
            @Override
            public boolean onScale(View view, ScaleGestureDetector detector) {
                TransformInfo info = new TransformInfo();
                info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
                info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
                info.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX : 0.0f;
                info.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY : 0.0f;
                info.pivotX = mPivotX;
                info.pivotY = mPivotY;
                info.minimumScale = minimumScale;
                info.maximumScale = maximumScale;
                move(view, info);
                return false;
            }
        }

        // One pinch step's deltas plus the pivot and scale bounds, passed from onScale to move.
        class TransformInfo {
            public float deltaAngle;
            public float deltaScale;
            public float deltaX;
            public float deltaY;
            public float maximumScale;
            public float minimumScale;
            public float pivotX;
            public float pivotY;
        }
    };

    /**
     * Binds the views, sizes the canvas, shows the first bundled frame and sets up the font,
     * color, frame and sticker strips. The online frame and sticker lists are not fetched here but
     * in onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is passed both as value and as mask.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_landscape_photo_frame);
        imgopenPopup = (ImageView) findViewById(R.id.imgopenPopup);
        pressed_btn = (ImageView) findViewById(R.id.pressed_btn);
        ll_popup_menu = (RelativeLayout) findViewById(R.id.ll_popup_menu);
        ll_flip = (LinearLayout) findViewById(R.id.ll_flip);
        ll_crop = (LinearLayout) findViewById(R.id.ll_crop);
        ll_adjust = (LinearLayout) findViewById(R.id.ll_adjust);
        ll_effect = (LinearLayout) findViewById(R.id.ll_effect);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        // A fresh list for each creation of this screen; being static, it is the one the sticker
        // views and adapters read.
        StickerTextArrayList = new ArrayList<>();
        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
        framesImages = (FrameLayout) findViewById(R.id.framesImages);
        imgFrame = (ImageView) findViewById(R.id.imgFrame);
        flSticker = (RelativeLayout) findViewById(R.id.flSticker);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The photo canvas is made square, with both sides equal to the display width in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.widthPixels;
        mainframelayout.setLayoutParams(layoutParams);

        // Shows bundled frame 0 at once; its photo slot is placed in a layout callback after
        // imgFrame has a size.
        OfflineLoad(0);

        button_background = (LinearLayout) findViewById(R.id.button_background);
        button_sticker = (LinearLayout) findViewById(R.id.button_sticker);
        button_text = (LinearLayout) findViewById(R.id.button_text);
        button_save = (LinearLayout) findViewById(R.id.button_save);

        rl_textoption = (RelativeLayout) findViewById(R.id.rl_textoption);
        textstypebold = (ImageView) findViewById(R.id.textstypebold);
        textstypeitalik = (ImageView) findViewById(R.id.textstypeitalik);
        textstypebolditalik = (ImageView) findViewById(R.id.textstypebolditalik);
        textstypenormal = (ImageView) findViewById(R.id.textstypenormal);
        alignleft = (ImageView) findViewById(R.id.alignleft);
        acenter = (ImageView) findViewById(R.id.acenter);
        aright = (ImageView) findViewById(R.id.aright);

        this.font_type_view = (RecyclerView) findViewById(R.id.font_type_view);
        // Fonts are listed before the adapter is made, since FontAdapter reads entries by index.
        // If anything here throws, the font strip is left without an adapter and the exception is
        // only printed.
        try {
            loadFontAssets("fonts");
            font_type_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            font_type_view.setAdapter(new FontAdapter(font_arraylist, "ABC"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Color strings from the background array resource. They go through Color.parseColor, so
        // each must be in a form it accepts, such as #RRGGBB, and entry 0 is the starting color of
        // each new text sticker.
        color_arraylist = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.background)));
        color_palette = (RecyclerView) findViewById(R.id.color_palette);
        color_palette.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        color_palette.setAdapter(new ColorAdapter(this.color_arraylist));


        rl_frameoption = (RelativeLayout) findViewById(R.id.rl_frameoption);
        txt_free_frame_btn = (TextView) findViewById(R.id.txt_free_frame_btn);
        txt_online_frame_btn = (TextView) findViewById(R.id.txt_online_frame_btn);
        frame_viewlefttab = findViewById(R.id.frame_viewlefttab);
        rv_free_frame = (RecyclerView) findViewById(R.id.rv_free_frame);
        rv_free_frame.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping item i calls OfflineLoad(i), so the order of Helper.Landscape_Frame has to match
        // the landscape_i entries of the dimensions JSON.
        rv_free_frame.setAdapter(new FreeFrameAdapter(this, Helper.Landscape_Frame, screenWidth));
        rv_free_frame.setVisibility(View.VISIBLE);

        rl_online_frame = (RelativeLayout) findViewById(R.id.rl_online_frame);
        rl_frame_category = (RelativeLayout) findViewById(R.id.rl_frame_category);
        rv_frame_category = (RecyclerView) findViewById(R.id.rv_frame_category);
        pb_frame_category = (ProgressBar) findViewById(R.id.pb_frame_category);
        rl_frame = (RelativeLayout) findViewById(R.id.rl_frame);
        rv_frame = (RecyclerView) findViewById(R.id.rv_frame);
        pb_frame = (ProgressBar) findViewById(R.id.pb_frame);
        frame_no_internet_port = (LinearLayout) findViewById(R.id.frame_no_internet_port);
        frame_retry = (TextView) findViewById(R.id.frame_retry);

        // The category and item strips scroll sideways; their adapters are set only after
        // LoadFrame or LoadSticker and the category bind get data.
        rv_frame_category.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_frame.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        frame_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadFrame();
            }
        });

        rl_stickeroption = (RelativeLayout) findViewById(R.id.rl_stickeroption);
        txt_free_sticker_btn = (TextView) findViewById(R.id.txt_free_sticker_btn);
        txt_online_sticker_btn = (TextView) findViewById(R.id.txt_online_sticker_btn);
        sticker_viewlefttab = findViewById(R.id.sticker_viewlefttab);
        rv_free_sticker = (RecyclerView) findViewById(R.id.rv_free_sticker);
        rv_free_sticker.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_free_sticker.setAdapter(new FreeStickerAdapter(this, Helper.Sticker));
        rv_free_sticker.setVisibility(View.VISIBLE);

        rl_online_sticker = (RelativeLayout) findViewById(R.id.rl_online_sticker);
        rl_sticker_category = (RelativeLayout) findViewById(R.id.rl_sticker_category);
        rv_sticker_category = (RecyclerView) findViewById(R.id.rv_sticker_category);
        pb_sticker_category = (ProgressBar) findViewById(R.id.pb_sticker_category);
        rl_sticker = (RelativeLayout) findViewById(R.id.rl_sticker);
        rv_sticker = (RecyclerView) findViewById(R.id.rv_sticker);
        pb_sticker = (ProgressBar) findViewById(R.id.pb_sticker);
        sticker_no_internet_port = (LinearLayout) findViewById(R.id.sticker_no_internet_port);
        sticker_retry = (TextView) findViewById(R.id.sticker_retry);

        rv_sticker_category.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_sticker.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        sticker_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadSticker();
            }
        });
    }


    /**
     * Reads the LandscapeFrameCategory node once. Categories whose visibility string ends in 1 are
     * kept, sorted by name and shown in the frame category strip, and binding the selected row
     * then loads that category's frames. A cancelled read shows the no-internet panel in place of
     * both frame strips.
     */
    private void LoadFrame() {
        FirebaseDatabase.getInstance().getReference("LandscapeFrameCategory/").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                frame_no_internet_port.setVisibility(View.GONE);
                rl_frame_category.setVisibility(View.VISIBLE);
                pb_frame_category.setVisibility(View.VISIBLE);

                cat_list = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    CategoryInfo UploadInfo = postSnapshot.getValue(CategoryInfo.class);
                    // Example: a visibility of "1" or "01" keeps the category and "0" leaves it
                    // out.
                    if (UploadInfo.getVisibility().endsWith("1")) {
                        cat_list.add(UploadInfo);
                    }
                }
                if (cat_list != null) {
                    pb_frame_category.setVisibility(View.GONE);
                    rv_frame_category.setVisibility(View.VISIBLE);

                    // String.compareTo orders by character code, so names starting with an
                    // uppercase letter come before lowercase ones.
                    Collections.sort(cat_list, new Comparator<CategoryInfo>() {
                        public int compare(CategoryInfo listData, CategoryInfo listData1) {
                            return listData.getName().compareTo(listData1.getName());
                        }
                    });

                    // A new adapter is set on each successful read; framecatpostion survives the
                    // reload, so the same index is selected again in the fresh list.
                    rv_frame_category.setAdapter(new CategoryAdapter(cat_list));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                frame_no_internet_port.setVisibility(View.VISIBLE);
                rl_frame_category.setVisibility(View.GONE);
                rl_frame.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both online listings are fetched again on each resume, which includes returns from the
     * picker, cropper and adjust screen. Offline, the frame and sticker online tabs show the
     * no-internet panel and hide their category and item strips; the free tabs are left as they
     * are.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isOnline()) {
            LoadFrame();
            LoadSticker();
        } else {
            frame_no_internet_port.setVisibility(View.VISIBLE);
            rl_frame_category.setVisibility(View.GONE);
            rl_frame.setVisibility(View.GONE);

            sticker_no_internet_port.setVisibility(View.VISIBLE);
            rl_sticker_category.setVisibility(View.GONE);
            rl_sticker.setVisibility(View.GONE);
        }

    }


    /**
     * Same flow as LoadFrame for the StickerCategory node, except that no visibility filter is
     * applied and every category is listed.
     */
    private void LoadSticker() {
        FirebaseDatabase.getInstance().getReference("StickerCategory/").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                sticker_no_internet_port.setVisibility(View.GONE);
                rl_sticker_category.setVisibility(View.VISIBLE);
                pb_sticker_category.setVisibility(View.VISIBLE);
                sticker_cat_list = new ArrayList<>();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    CategoryInfo UploadInfo = postSnapshot.getValue(CategoryInfo.class);
                    sticker_cat_list.add(UploadInfo);
                }
                if (sticker_cat_list != null) {
                    pb_sticker_category.setVisibility(View.GONE);
                    rv_sticker_category.setVisibility(View.VISIBLE);

                    Collections.sort(sticker_cat_list, new Comparator<CategoryInfo>() {
                        public int compare(CategoryInfo listData, CategoryInfo listData1) {
                            return listData.getName().compareTo(listData1.getName());
                        }
                    });

                    rv_sticker_category.setAdapter(new StickerCategoryAdapter(sticker_cat_list));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                sticker_no_internet_port.setVisibility(View.VISIBLE);
                rl_sticker_category.setVisibility(View.GONE);
                rl_sticker.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared onClick for the bottom bar, the text style and alignment icons, the popup opener and
     * the free and online tabs, told apart by view id. The background, sticker and text buttons
     * first hide the sticker handles and then slide away the other bottom panels, so panels do not
     * stack.
     */
    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.button_background) {
            GoneStickerIcon();
            if (rl_frameoption.getVisibility() == View.INVISIBLE) {
                // The panel slides from one parent height below into place over 700 ms, and the
                // hide animation runs the reverse. Closed panels are set INVISIBLE rather than
                // GONE, and the visibility checks here treat INVISIBLE as the closed state.
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(animation);
                rl_frameoption.setVisibility(View.VISIBLE);
            } else {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(animation);
                rl_frameoption.setVisibility(View.INVISIBLE);
            }
            if (rl_stickeroption.getVisibility() == View.VISIBLE) {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(animation);
                rl_stickeroption.setVisibility(View.INVISIBLE);
            }
            if (rl_textoption.getVisibility() == View.VISIBLE) {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_textoption.startAnimation(animation);
                rl_textoption.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.button_sticker) {
            GoneStickerIcon();
            if (rl_stickeroption.getVisibility() == View.INVISIBLE) {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(animation);
                rl_stickeroption.setVisibility(View.VISIBLE);
            } else {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(animation);
                rl_stickeroption.setVisibility(View.INVISIBLE);
            }
            if (rl_textoption.getVisibility() == View.VISIBLE) {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_textoption.startAnimation(animation);
                rl_textoption.setVisibility(View.INVISIBLE);
            }
            if (rl_frameoption.getVisibility() == View.VISIBLE) {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(animation);
                rl_frameoption.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.button_text) {
            GoneStickerIcon();
            if (rl_frameoption.getVisibility() == View.VISIBLE) {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(animation);
                rl_frameoption.setVisibility(View.INVISIBLE);
            }
            if (rl_stickeroption.getVisibility() == View.VISIBLE) {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animation.setDuration(700);
                animation.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(animation);
                rl_stickeroption.setVisibility(View.INVISIBLE);
            }

            // A new dialog is built on each tap. It cannot be cancelled by back or an outside
            // touch, so it closes through its add and cancel buttons.
            addtext_dialog = new Dialog(this);
            addtext_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addtext_dialog.setCancelable(false);
            addtext_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            addtext_dialog.setContentView(R.layout.dialog_addtext);
            dialog_edit_add_Text = (EditText) addtext_dialog.findViewById(R.id.edit_add_Text);

            ((LinearLayout) addtext_dialog.findViewById(R.id.addtext_btn)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {

                    // Empty input keeps the dialog open with a prompt; otherwise the text panel
                    // slides in if it is hidden and a new text sticker is added with the entered
                    // text.
                    if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                        if (rl_textoption.getVisibility() == View.INVISIBLE) {
                            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
                            animation.setDuration(700);
                            animation.setInterpolator(new AccelerateInterpolator());
                            rl_textoption.startAnimation(animation);
                            rl_textoption.setVisibility(View.VISIBLE);
                        }
                        addTextSticker(dialog_edit_add_Text.getText().toString());
                        addtext_dialog.cancel();
                    } else {
                        Toast.makeText(LandscapeFireTextFrameActivity.this, "Add Text", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ((ImageView) addtext_dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    addtext_dialog.cancel();
                }
            });

            addtext_dialog.show();
        } else if (id == R.id.button_save) {
            GoneStickerIcon();
            // Save does not read the string argument; its work happens in its three callbacks.
            new Save().execute(new String[]{""});
        } else if (id == R.id.textstypebold) {
            // Bold, italic and bold-italic derive a style from the current typeface, so the chosen
            // font family stays. Normal passes null, which gives the default family in normal
            // style.
            textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD);
        } else if (id == R.id.textstypeitalik) {
            textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.ITALIC);
        } else if (id == R.id.textstypebolditalik) {
            textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD_ITALIC);
        } else if (id == R.id.textstypenormal) {
            textsticker.resizetextView.setTypeface(null, Typeface.NORMAL);
        } else if (id == R.id.alignleft) {
            textsticker.resizetextView.setGravity(Gravity.LEFT);
        } else if (id == R.id.acenter) {
            // Centered text is centered on both axes, while left and right set only the horizontal
            // gravity.
            textsticker.resizetextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else if (id == R.id.aright) {
            textsticker.resizetextView.setGravity(Gravity.RIGHT);
        } else if (id == R.id.imgopenPopup) {
            togglePopupMenu();
        } else if (id == R.id.txt_free_frame_btn) {
            // The free and online tabs swap which list is visible and which tab gets the selected
            // style and border; the online list's content comes from LoadFrame and the category
            // adapter.
            frame_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_frame_btn.setTextAppearance(LandscapeFireTextFrameActivity.this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_online_frame_btn.setTextAppearance(LandscapeFireTextFrameActivity.this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_frame_btn.setBackgroundResource(0);
            txt_free_frame_btn.setBackgroundResource(R.drawable.selected_border_left_tab);
            rl_online_frame.setVisibility(View.GONE);
            rv_free_frame.setVisibility(View.VISIBLE);
        } else if (id == R.id.txt_online_frame_btn) {

            txt_online_frame_btn.setTextAppearance(LandscapeFireTextFrameActivity.this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_free_frame_btn.setTextAppearance(LandscapeFireTextFrameActivity.this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_frame_btn.setBackgroundResource(R.drawable.selected_border_right_tab);

            frame_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_frame_btn.setBackgroundResource(0);
            rl_online_frame.setVisibility(View.VISIBLE);
            rv_free_frame.setVisibility(View.GONE);
        } else if (id == R.id.txt_free_sticker_btn) {
            sticker_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_sticker_btn.setTextAppearance(LandscapeFireTextFrameActivity.this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_online_sticker_btn.setTextAppearance(LandscapeFireTextFrameActivity.this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_sticker_btn.setBackgroundResource(0);
            txt_free_sticker_btn.setBackgroundResource(R.drawable.selected_border_left_tab);
            rl_online_sticker.setVisibility(View.GONE);
            rv_free_sticker.setVisibility(View.VISIBLE);
        } else if (id == R.id.txt_online_sticker_btn) {

            txt_online_sticker_btn.setTextAppearance(LandscapeFireTextFrameActivity.this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_free_sticker_btn.setTextAppearance(LandscapeFireTextFrameActivity.this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_sticker_btn.setBackgroundResource(R.drawable.selected_border_right_tab);

            sticker_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_sticker_btn.setBackgroundResource(0);
            rl_online_sticker.setVisibility(View.VISIBLE);
            rv_free_sticker.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the photo popup menu: flip, crop, adjust and change photo. Every choice ends by
     * toggling the popup, which closes it since the choice was made from the open menu.
     */
    public void menuClicked(View v) {

        int id = v.getId();
        if (id == R.id.ll_flip) {

            if (numberofimageview != null) {
                // Flips the bitmap the slot shows now, not the file at Path, so a later crop or
                // adjust starts again from the unflipped photo.
                Bitmap originalBitmap = ((BitmapDrawable) numberofimageview.getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                // preScale(-1, 1) mirrors left to right, and createBitmap applies the matrix to
                // build a new bitmap of the same width and height.
                matrix.preScale(-1.0f, 1);
                Bitmap flippedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                if (flippedBitmap != null) {
                    if (numberofimageview != null) {
                        numberofimageview.setImageBitmap(flippedBitmap);
                    }
                }
            }

        } else if (id == R.id.ll_crop) {
            // Crops the photo at Path into temp.png under StartActivity.sdcardpath, with the app's
            // primary color on the toolbar and status bar. The cropper returns to onActivityResult
            // with UCrop.REQUEST_CROP.
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            UCrop uCrop = UCrop.of(Path, Uri.fromFile(new File(StartActivity.sdcardpath, "temp.png")));

            UCrop.Options options = new UCrop.Options();
            // Toolbar color
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            // StatusBar color
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            options.setRootViewBackgroundColor(getResources().getColor(R.color.white));
            uCrop.withOptions(options);

            uCrop.start(LandscapeFireTextFrameActivity.this);

        } else if (id == R.id.ll_adjust) {
            // Decodes the photo at Path into a bitmap with both caches off and hands it over
            // through the static Helper.bmp. AdjustActivity opens with request code 3 from the
            // interstitial callback, and onActivityResult reads the edited file's path from its
            // "path" extra.
            Glide.with(this)
                    .asBitmap()
                    .load(Path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bmp, @Nullable Transition<? super Bitmap> transition) {
                            Helper.bmp = bmp;
                            com.velvebex.firetextphotoframe.InterstitialAds.InterstitialKey().Installation(LandscapeFireTextFrameActivity.this, new com.velvebex.firetextphotoframe.InterstitialAds.AdsCallback() {
                                @Override
                                public void onAdClosed() {
                                    Intent adjust_intent = new Intent(LandscapeFireTextFrameActivity.this, AdjustActivity.class);
                                    adjust_intent.putExtra("adjust", "adjust1");
                                    startActivityForResult(adjust_intent, 3);
                                }
                            }, true);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

        } else if (id == R.id.ll_change) {
            // Same picker request as pickImageListener, but without its guard, so the photo can be
            // replaced after the slot is filled.
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    1);
        }
        // Runs for every id that reaches this method, including ones not matched above.
        togglePopupMenu();
    }


    /**
     * Any state other than VISIBLE counts as closed, so a GONE menu opens here as well as an
     * INVISIBLE one.
     */
    public final void togglePopupMenu() {
        if (ll_popup_menu.getVisibility() != View.VISIBLE) {
            ll_popup_menu.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_show_up_tr));
            ll_popup_menu.setVisibility(View.VISIBLE);
        } else if (ll_popup_menu.getVisibility() == View.VISIBLE) {
            ll_popup_menu.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_show_down_tr));
            ll_popup_menu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called before a panel opens and before Save, so no handles show when the canvas is drawn.
     * Only the text sticker held in textsticker is cleared; image stickers are cleared through
     * StickerTextArrayList.
     */
    public void GoneStickerIcon() {
        if (textsticker != null) {
            textsticker.close.setVisibility(View.GONE);
            textsticker.rotate.setVisibility(View.GONE);
            textsticker.zoom.setVisibility(View.GONE);
            textsticker.outring.setVisibility(View.GONE);
            textsticker.edit.setVisibility(View.GONE);
            textsticker.resizetextView.setFocusable(false);
        }
        for (int i = 0; i < StickerTextArrayList.size(); i++) {
            try {
                StickerTextArrayList.get(i).hideControls();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the canvas (frame, photo and stickers) through the view drawing cache and writes it
     * as PNG. The quality value is ignored for PNG. A failed write deletes what was written.
     */
    @SuppressLint("ResourceType")
    public Bitmap createfinalbitmap(FrameLayout frameLayout, String path) {
        // The drawing cache is a bitmap of the layout as drawn now, including every child, so
        // frame, photo and stickers come out as one image at the layout's pixel size.
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        relativelayoutbitmap = frameLayout.getDrawingCache();
        // Makes the output folder if needed; mkdirs has no effect when it already exists.
        File file = new File(StartActivity.allinonephotoframe + File.separator);
        file.mkdirs();
        // try-with-resources closes the stream before the finally block releases the drawing
        // cache.
        try (OutputStream outputStream = new FileOutputStream(path)) {
            relativelayoutbitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            new File(path).delete();
        } finally {
            frameLayout.destroyDrawingCache();
        }
        frameLayout.setDrawingCacheEnabled(false);
        relativelayoutbitmap.recycle();
        System.gc();
        return relativelayoutbitmap;
    }

    /**
     * True when some network is connected or connecting. A connected network does not mean the
     * database reads succeed, and a cancelled read shows the same no-internet panel.
     */
    public boolean isOnline() {
        NetworkInfo ni = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * An image sticker: a RelativeLayout inflated from sticker_view holding the picture (clipart)
     * and handles to delete, rotate and resize. It places itself through margins in its
     * RelativeLayout parent, and its view id, set by setimageid, is its 1-based index in
     * StickerTextArrayList. While locked is true, every handle ignores input.
     */
    public static class StickerView extends RelativeLayout {
        public interface OnDeleteListener {
            void onDelete();
        }

        Context ctx;
        Bitmap bmp;
        public StickerView.OnDeleteListener deleteListener;
        /**
         * Rotation and margins captured on touch-down by the handles; each move is computed from
         * this snapshot, not from the previous move.
         */
        float startRotation;
        int startBottomMargin;
        int startLeftMargin;
        int startRightMargin;
        int startTopMargin;
        int downY;
        int width, hight;
        public RelativeLayout rlayout;
        ImageView sacle;
        ImageView rotate;
        ImageView del;
        public RelativeLayout.LayoutParams layoutParams;
        ImageView clipart;
        ImageView image;

        public int imageIndex;
        public LayoutInflater inflater;
        boolean locked = false;
        public RelativeLayout parentLayout;
        /**
         * downX and downY hold the drag offset from the margins, the resize start point, or the
         * rotate start vector from the center, depending on which handle is in use; pivotX and
         * pivotY hold the center used while rotating.
         */
        int downX;
        int pivotY;
        int pivotX;

        @SuppressLint("ClickableViewAccessibility")
        public StickerView(Context context, Bitmap resource) {
            super(context);
            ctx = context;
            rlayout = this;
            downX = 0;
            downY = 0;
            pivotX = 0;
            pivotY = 0;
            inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
            if (inflater != null) {
                inflater.inflate(R.layout.sticker_view, this, true);
            }

            del = (ImageView) findViewById(R.id.del);
            rotate = (ImageView) findViewById(R.id.rotate);
            sacle = (ImageView) findViewById(R.id.sacle);
            image = (ImageView) findViewById(R.id.image);


            // Width is 200 dp and height keeps the bitmap's aspect ratio, with the integer
            // division done before dpToPx: a 400 x 300 bitmap gives 200 * 300 / 400 = 150 dp.
            this.layoutParams = new RelativeLayout.LayoutParams(dpToPx(200), dpToPx(200 * resource.getHeight() / resource.getWidth()));
            rlayout.setLayoutParams(this.layoutParams);

            clipart = (ImageView) findViewById(R.id.clipart);
            this.bmp = resource;
            clipart.setImageBitmap(resource);
            // The tag records the tint last applied by setColor; it is 0 until setColor runs.
            clipart.setTag(0);

            clipart.setOnTouchListener(new View.OnTouchListener() {
                final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

                public boolean onTouch(View view, MotionEvent event) {

                    if (locked) {
                        return true;
                    }

                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {

                        // On touch-down the sticker finds its own entry through id - 1, shows its
                        // handles and hides every other image sticker's, clears the text sticker's
                        // handles and comes to the front.
                        imageIndex = getimageid() - 1;

                        for (int s = 0; s < StickerTextArrayList.size(); s++) {
                            try {
                                if (s == imageIndex) {
                                    StickerTextArrayList.get(s).showControls();
                                } else {
                                    StickerTextArrayList.get(s).hideControls();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (textsticker != null) {
                            textsticker.close.setVisibility(View.GONE);
                            textsticker.rotate.setVisibility(View.GONE);
                            textsticker.zoom.setVisibility(View.GONE);
                            textsticker.outring.setVisibility(View.GONE);
                            textsticker.edit.setVisibility(View.GONE);
                            textsticker.resizetextView.setFocusable(false);
                        }

                        rlayout.invalidate();
                        gestureDetector.onTouchEvent(event);
                        rlayout.bringToFront();

                        // The offset between the finger and the top-left margins is kept so the
                        // sticker does not jump to the finger on the first move.
                        downX = (int) (event.getRawX() - layoutParams.leftMargin);
                        downY = (int) (event.getRawY() - layoutParams.topMargin);
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        int X = (int) event.getRawX();
                        int Y = (int) event.getRawY();

                        // The move bounds keep more than a third of the sticker inside the parent
                        // on every side. Example: a sticker 300 px wide in a 1080 px parent needs
                        // a leftMargin above -200 and below 980. A position outside the range
                        // leaves that axis where it was while the other axis still follows.
                        parentLayout = (RelativeLayout) getParent();

                        //To Limit on HorizontalAlign
                        if (X - downX > -(rlayout.getWidth() * 2 / 3) && X - downX < parentLayout.getWidth() - rlayout.getWidth() / 3) {
                            layoutParams.leftMargin = X - downX;
                        }

                        //To Limit on VerticalAlign
                        if (Y - downY > -(rlayout.getHeight() * 2 / 3) && Y - downY < parentLayout.getHeight() - rlayout.getHeight() / 3) {
                            layoutParams.topMargin = Y - downY;
                        }
                        // Large negative right and bottom margins stop RelativeLayout from
                        // shrinking the sticker as it nears the right or bottom edge, so its size
                        // stays as set.
                        layoutParams.rightMargin = -9999999;
                        layoutParams.bottomMargin = -9999999;
                        rlayout.setLayoutParams(layoutParams);
                    }
                    return true;
                }

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                }
            });

            // Resize handle. It projects the drag onto the sticker's rotated vertical axis and
            // grows both width and height by twice that projection, shifting both margins back by
            // it so the sticker grows about its center. With no rotation the projection is just
            // the vertical drag: dragging 40 px down turns a 200 x 150 sticker into 280 x 230 and
            // moves it 40 px left and up.
            sacle.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    if (locked) {
                        return true;
                    }

                    int X = (int) event.getRawX();
                    int Y = (int) event.getRawY();
                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            rlayout.invalidate();

                            //save X
                            downX = X;
                            //save Y
                            downY = Y;

                            //get layout hight and width
                            width = rlayout.getWidth();
                            hight = rlayout.getHeight();

                            //get This Layout margins
                            int[] location2 = new int[2];
                            rlayout.getLocationOnScreen(location2);
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            startRightMargin = layoutParams.rightMargin;
                            startBottomMargin = layoutParams.bottomMargin;

                            break;
                        case MotionEvent.ACTION_MOVE:

                            // get Angle
                            float dragAngle = (float) Math.toDegrees(Math.atan2(Y - downY, X - downX));
                            if (dragAngle < 0)
                                dragAngle += 360;

                            //get Distance
                            int xDistance = X - downX;
                            int yDistance = Y - downY;
                            int ySquared = yDistance * yDistance;

                            //get movableView angle
                            float angle = dragAngle - rlayout.getRotation();

                            //get newWidth and newHeight by simple math
                            int newWidth = (int) (Math.sqrt(xDistance * xDistance + ySquared) * Math.cos(Math.toRadians(angle)));
                            int newHeight = (int) (Math.sqrt(xDistance * xDistance + ySquared) * Math.sin(Math.toRadians(angle)));

                            //grow width and height by the same amount
                            int grow = newHeight * 2;
                            // A width or height of 150 px or less is refused for that axis, which
                            // keeps its last value.
                            if (width + grow > 150) {
                                layoutParams.width = width + grow;
                                layoutParams.leftMargin = startLeftMargin - newHeight;
                            }
                            if (grow + hight > 150) {
                                layoutParams.height = grow + hight;
                                layoutParams.topMargin = startTopMargin - newHeight;
                            }
                            rlayout.setLayoutParams(layoutParams);
                            // Each resize move also fires a long click on the sticker, running
                            // whatever long-click listener it has.
                            rlayout.performLongClick();
                    }
                    return true;
                }
            });

            // Rotation handle. Positions are measured relative to the parent so they match the
            // margins. On down it stores the start rotation and the vector from the center to the
            // finger with y flipped so up is positive; on move it adds the angle between that
            // start vector and the current one.
            rotate.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (locked) {
                        return true;
                    }

                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    int rawX = ((int) motionEvent.getRawX()) - location[0];
                    int rawY = ((int) motionEvent.getRawY()) - location[1];
                    int action = motionEvent.getAction();

                    if (action == MotionEvent.ACTION_DOWN) {

                        rlayout.invalidate();

                        //start Rotation
                        startRotation = rlayout.getRotation();

                        //getMid of the layout
                        pivotX = layoutParams.leftMargin + getWidth() / 2;
                        pivotY = layoutParams.topMargin + getHeight() / 2;

                        //get diffrent of two point
                        downX = rawX - pivotX;
                        downY = pivotY - rawY;

                    } else {
                        if (action == MotionEvent.ACTION_MOVE) {
                            // Example: starting 100 px right of center gives 0 degrees; moving to
                            // 100 px below center gives atan2(-100, 0) = -90, so degrees = 0 -
                            // (-90) = 90 and the sticker turns 90 degrees clockwise.
                            double degrees = Math.toDegrees(Math.atan2(downY, downX)) - Math.toDegrees(Math.atan2(pivotY - rawY, rawX - pivotX));
                            int angle = (int) degrees;
                            //get rotation
                            if (angle < 0) {
                                angle += 360;
                            }

                            // Negative differences are first raised by 360, and the modulo keeps
                            // startRotation + angle below 360 for non-negative sums: 300 + 90
                            // gives 30.
                            rlayout.setRotation((startRotation + angle) % 360.0f);
                        }
                    }
                    return true;
                }
            });

            // Delete first clicks the parent, then removes the sticker's view from it, then calls
            // deleteListener when one is set; a locked sticker ignores it.
            del.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!locked) {
                        parentLayout = (RelativeLayout) getParent();
                        parentLayout.performClick();
                        parentLayout.removeView(rlayout);

                        if (deleteListener != null) {
                            deleteListener.onDelete();
                        }
                    }
                }
            });
        }

        /**
         * Uses the system display density, not that of the context: 200 dp at density 2.75 gives
         * 550 px.
         */
        public int dpToPx(int i) {
            return (int) (((float) i) * Resources.getSystem().getDisplayMetrics().density);
        }

        /**
         * Image handles are set INVISIBLE and keep their space in the layout, while the text
         * sticker's hideControls uses GONE.
         */
        public void hideControls() {
            del.setVisibility(View.INVISIBLE);
            rotate.setVisibility(View.INVISIBLE);
            sacle.setVisibility(View.INVISIBLE);
            image.setVisibility(View.INVISIBLE);
        }

        public void showControls() {
            del.setVisibility(View.VISIBLE);
            rotate.setVisibility(View.VISIBLE);
            sacle.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
        }

        public int getimageid() {
            return getId();
        }

        /**
         * Replaces the clipart's colors with a flat tint that keeps alpha. Each output channel is
         * a third of R + G + B plus the chosen color's channel, so a pure red pixel (255, 0, 0)
         * with tint (100, 0, 0) gives about (184, 84, 84).
         */
        public void setColor(int color) {

            clipart.getDrawable().setColorFilter(null);
            clipart.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{0.33f, 0.33f, 0.33f, 0.0f, Color.red(color), 0.33f, 0.33f, 0.33f, 0.0f, Color.green(color), 0.33f, 0.33f, 0.33f, 0.0f, Color.blue(color), 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));

            clipart.setTag(color);
            rlayout.performLongClick();
        }

        public void setimageid(int i) {
            setId(i);
        }
    }

    /**
     * A text sticker: a RelativeLayout inflated from text_view whose AutoResizeTextView is fitted
     * to the box, plus handles to close, edit, rotate and resize. Like StickerView it moves
     * through margins in its parent, and frozen blocks dragging, rotating, resizing and closing.
     * It is an inner class so its handlers can slide the activity's panels.
     */
    public class TextStickerView extends RelativeLayout {

        public RelativeLayout parentLayout;
        public Dialog dialog;
        Context ctx;
        int downX = 0;
        int downY = 0;
        float startRotation;
        int centerX = 0;
        int centerY = 0;
        float startLeft;
        float startTop;
        int startHeight;
        int startWidth;

        public LayoutInflater layoutinflater;
        public AutoResizeTextView resizetextView;
        /**
         * Colors passed to setGradientColors by redraw as top, center and bottom; each gradient
         * setter changes one of them.
         */
        int gradientTop = 0;
        int gradientCenter = 9;
        int gradientBottom = 0;
        int shadowDx = 5;
        int shadowDy = 5;
        int textColor = Color.BLACK;
        public BitmapShader shader;
        boolean frozen = false;
        public RelativeLayout rlayout;

        public Button close;
        public Button edit;
        public Button rotate;
        public Button zoom;
        public Button outring;

        @SuppressLint("ClickableViewAccessibility")
        public TextStickerView(Context context) {
            super(context);
            this.ctx = context;
            this.rlayout = this;
            this.layoutinflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
            this.layoutinflater.inflate(R.layout.text_view, this, true);
            // Each text sticker starts as a 500 x 300 px box at the parent's top-left corner.
            this.rlayout.setLayoutParams(new RelativeLayout.LayoutParams(500, 300));
            this.resizetextView = ((AutoResizeTextView) findViewById(R.id.textviewart));

            this.resizetextView.setText("");
            this.resizetextView.setTextColor(textColor);
            this.resizetextView.setGravity(Gravity.CENTER_HORIZONTAL);
            this.resizetextView.setEnableSizeCache(true);
            this.resizetextView.setTextSize(400.0F);
            this.close = ((Button) findViewById(R.id.close));
            this.rotate = ((Button) findViewById(R.id.rotate));
            this.zoom = ((Button) findViewById(R.id.zoom));
            this.outring = ((Button) findViewById(R.id.outring));

            this.resizetextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });

            this.edit = ((Button) findViewById(R.id.edit));
            // Opens the add-text layout filled with this sticker's text, after sliding away the
            // frame and sticker panels. On confirm the text is written to the sticker held in
            // textsticker rather than to this instance, and the text panel slides in if hidden.
            this.edit.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {


                    if (rl_frameoption.getVisibility() == View.VISIBLE) {
                        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                        animation.setDuration(700);
                        animation.setInterpolator(new AccelerateInterpolator());
                        rl_frameoption.startAnimation(animation);
                        rl_frameoption.setVisibility(View.INVISIBLE);
                    }
                    if (rl_stickeroption.getVisibility() == View.VISIBLE) {
                        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                        animation.setDuration(700);
                        animation.setInterpolator(new AccelerateInterpolator());
                        rl_stickeroption.startAnimation(animation);
                        rl_stickeroption.setVisibility(View.INVISIBLE);
                    }

                    dialog = new Dialog(ctx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.dialog_addtext);
                    dialog_edit_add_Text = (EditText) dialog.findViewById(R.id.edit_add_Text);
                    ((LinearLayout) dialog.findViewById(R.id.addtext_btn)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View param1View) {

                            if (!dialog_edit_add_Text.getText().toString().isEmpty()) {

                                if (rl_textoption.getVisibility() == View.INVISIBLE) {
                                    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
                                    animation.setDuration(700);
                                    animation.setInterpolator(new AccelerateInterpolator());
                                    rl_textoption.startAnimation(animation);
                                    rl_textoption.setVisibility(View.VISIBLE);
                                }

                                textsticker.resizetextView.setText(dialog_edit_add_Text.getText().toString());
                                dialog.cancel();
                            } else {
                                Toast.makeText(ctx, "Add Text", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    ((ImageView) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View param1View) {
                            dialog.cancel();
                        }
                    });


                    dialog.show();

                    // The field is filled after show with the sticker's current text, so the user
                    // edits it rather than typing it again.
                    dialog_edit_add_Text.setText(resizetextView.getText().toString());


                }
            });

            // drag the text sticker
            resizetextView.setOnTouchListener(new OnTouchListener() {

                final GestureDetector myGestureListener = new GestureDetector(new MyGestureDetector());

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public final boolean onTouch(View v, MotionEvent event) {

                    // A frozen sticker consumes the touch without acting on it.
                    if (frozen) {
                        return frozen;
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();

                    // While the text view has focus the touch is not consumed here, so it reaches
                    // the text view instead of dragging the box.
                    if (resizetextView.isFocused()) {
                        return false;
                    }

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            // performClick runs the listener set in addTextSticker, which brings
                            // this sticker to the front and clears every text sticker's selection;
                            // the handles are shown after that call so they stay visible. Being
                            // the last child now, this sticker is also the one
                            // clearStickerSelection leaves in textsticker.
                            rlayout.performClick();
                            close.setVisibility(View.VISIBLE);
                            rotate.setVisibility(View.VISIBLE);
                            zoom.setVisibility(View.VISIBLE);
                            outring.setVisibility(View.VISIBLE);

                            for (int s = 0; s < StickerTextArrayList.size(); s++) {
                                try {
                                    StickerTextArrayList.get(s).hideControls();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            edit.setVisibility(View.VISIBLE);

                            downX = (int) (event.getRawX() - layoutParams.leftMargin);
                            downY = (int) (event.getRawY() - layoutParams.topMargin);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();

                            parentLayout = (RelativeLayout) getParent();

                            // Width and height are pinned to the current size so changing the
                            // margins only moves the box; the bounds match those of the image
                            // sticker drag.
                            layoutParams.width = rlayout.getWidth();
                            layoutParams.height = rlayout.getHeight();

                            // Limit Horizontal Move
                            if (x - downX > -(rlayout.getWidth() * 2 / 3) && x - downX < parentLayout.getWidth() - rlayout.getWidth() / 3) {
                                layoutParams.leftMargin = x - downX;
                            }
                            // Limit Vertical Move
                            if (y - downY > -(rlayout.getHeight() * 2 / 3) && y - downY < parentLayout.getHeight() - rlayout.getHeight() / 3) {
                                layoutParams.topMargin = y - downY;
                            }

                            rlayout.setLayoutParams(layoutParams);

                            break;
                    }
                    rlayout.invalidate();
                    return myGestureListener.onTouchEvent(event);
                }

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                }
            });

            // resize the text sticker
            zoom.setOnTouchListener(new OnTouchListener() {
                // Resize handle. It projects the drag onto the sticker's rotated axes, newWidth
                // along its x axis and newHeight along its y axis, grows each side by twice that
                // and shifts the margin by it, so the box grows about its center. With no rotation
                // a drag of (30, 20) adds 60 to the width and 40 to the height and moves the box
                // 30 left and 20 up.
                @Override
                public final boolean onTouch(View v, MotionEvent event) {

                    if (frozen) {
                        return frozen;
                    }

                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();

                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:

                            // Focus is cleared first, since the drag handler ignores touches while
                            // the text view has focus.
                            resizetextView.clearFocus();

                            downX = x;
                            downY = y;

                            startWidth = rlayout.getWidth();
                            startHeight = rlayout.getHeight();

                            startLeft = layoutParams.leftMargin;
                            startTop = layoutParams.topMargin;

                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dragAngle = (float) Math.toDegrees(Math.atan2(y - downY, x - downX));
                            if (dragAngle < 0) {
                                dragAngle += 360;
                            }

                            int xDistance = x - downX;
                            int yDistance = y - downY;
                            int ySquared = yDistance * yDistance;

                            float angle = dragAngle - rlayout.getRotation();

                            int newWidth = (int) (Math.sqrt(xDistance * xDistance + ySquared) * Math.cos(Math.toRadians(angle)));
                            int newHeight = (int) (Math.sqrt(ySquared + xDistance * xDistance) * Math.sin(Math.toRadians(angle)));

                            // A width or height of 100 px or less is refused for that axis, which
                            // keeps its last value.
                            if (newWidth * 2 + startWidth > 100) {
                                layoutParams.width = newWidth * 2 + startWidth;
                                layoutParams.leftMargin = (int) (startLeft - newWidth);
                            }
                            if (newHeight * 2 + startHeight > 100) {
                                layoutParams.height = newHeight * 2 + startHeight;
                                layoutParams.topMargin = (int) (startTop - newHeight);
                            }

                            rlayout.setLayoutParams(layoutParams);
                            rlayout.invalidate();
                            break;
                    }
                    // Every event after the down fires a long click on the sticker, running
                    // whatever long-click listener it has.
                    if (action != MotionEvent.ACTION_DOWN) {
                        rlayout.performLongClick();
                    }
                    rlayout.invalidate();

                    // The text is refitted on every event, so the font size follows the box while
                    // it is dragged.
                    resizetextView.adjustTextSize();
                    resizetextView.invalidate();
                    invalidate();
                    return true;
                }
            });

            // Rotation handle, computed the same way as the image sticker's: the angle between the
            // start vector from the box center and the current one is added to the start rotation,
            // and negative differences are raised by 360 first.
            rotate.setOnTouchListener(new OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {

                    if (frozen) {
                        return frozen;
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();

                    parentLayout = (RelativeLayout) getParent();

                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    int x = (int) event.getRawX() - location[0];
                    int y = (int) event.getRawY() - location[1];

                    int action = event.getAction();

                    if (action == MotionEvent.ACTION_DOWN) {

                        resizetextView.clearFocus();
                        startRotation = rlayout.getRotation();

                        // The center is taken from the margins plus half the box's size, in the
                        // same parent coordinates as x and y.
                        centerX = layoutParams.leftMargin + getWidth() / 2;
                        centerY = layoutParams.topMargin + getHeight() / 2;

                        downX = x - centerX;
                        downY = centerY - y;

                    } else if (action == MotionEvent.ACTION_MOVE) {

                        double startAngle = Math.toDegrees(Math.atan2(downY, downX));
                        double currentAngle = Math.toDegrees(Math.atan2((centerY - y), (x - centerX)));
                        int angle = (int) (startAngle - currentAngle);
                        if (angle < 0) {
                            angle += 360;
                        }
                        rlayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        rlayout.setRotation((startRotation + angle) % 360);
                    }

                    rlayout.invalidate();
                    resizetextView.invalidate();
                    resizetextView.adjustTextSize();
                    return true;
                }
            });
            // Removes the sticker from its parent after clicking the parent, then slides the text
            // panel away if it is open.
            this.close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!frozen) {
                        parentLayout = ((RelativeLayout) getParent());
                        parentLayout.performClick();
                        parentLayout.removeView(rlayout);

                        // hide the text options panel
                        if (rl_textoption.getVisibility() == View.VISIBLE) {
                            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                            animation.setDuration(700);
                            animation.setInterpolator(new AccelerateInterpolator());
                            rl_textoption.startAnimation(animation);
                            rl_textoption.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            });
        }

        /**
         * Hides every handle with GONE and stops the text from taking focus.
         */
        public void hideControls() {
            this.close.setVisibility(View.GONE);
            this.rotate.setVisibility(View.GONE);
            this.zoom.setVisibility(View.GONE);
            this.outring.setVisibility(View.GONE);
            this.edit.setVisibility(View.GONE);
            this.resizetextView.setFocusable(false);
        }


        public void setText(String text) {
            this.resizetextView.setText(text);
        }

        public void setColorText(int color) {

            textColor = color;
            this.resizetextView.setTextColor(textColor);

        }

        public void setFont(Typeface tf) {
            this.resizetextView.setTypeface(tf);
            this.resizetextView.adjustTextSize();
            this.rlayout.performLongClick();
        }

        public void setFreeze(boolean st) {
            frozen = st;
        }

        /**
         * Sets one gradient stop and redraws with setGradientColors(top, center, bottom); the
         * first redraw still uses the previous stops and the second applies the new one.
         */
        public void setGradientBottom(int c) {
            redraw();
            textColor = 0;
            gradientBottom = c;
            redraw();
        }

        public void setGradientCenter(int c) {
            redraw();
            textColor = 0;
            gradientCenter = c;
            redraw();
        }

        public void setGradientTop(int c) {
            redraw();
            textColor = 0;
            gradientTop = c;
            redraw();
        }

        /**
         * Color 0, fully transparent, clears the inner shadow list; any other color goes to
         * addInnerShadow with radius 5 and offset (shadowDx, shadowDy), that is (5, 5).
         */
        public void setInnerShadowColor(int color) {
            if (color == 0) {
                resizetextView.innerShadows.clear();
            } else {
                int rsize = 5;
                resizetextView.addInnerShadow(rsize, shadowDx, shadowDy, color);
            }
        }

        public void setShadert(BitmapShader shader) {
            this.shader = shader;
            applyShader();
        }

        public void redraw() {
            resizetextView.setGradientColors(gradientTop, gradientCenter, gradientBottom);
            this.rlayout.invalidate();
            resizetextView.invalidate();
            resizetextView.adjustTextSize();
            this.invalidate();
        }

        public void setShadowColor(int color) {
            redraw();
        }

        public void setStrokeColor(int color) {
            redraw();
        }

        public void setStrokeSize(float size) {
            redraw();
        }

        /**
         * The caller's horizontal gravity is combined with vertical centering.
         */
        public void setTextGravity(int gravity) {
            resizetextView.setGravity(gravity | Gravity.CENTER_VERTICAL);
            this.rlayout.performLongClick();
        }

        public void applyShader() {
            resizetextView.setShader(shader);
            this.rlayout.invalidate();
            resizetextView.invalidate();
            resizetextView.adjustTextSize();
            this.invalidate();
        }
    }

    /**
     * Clears the selection on existing text stickers first, then adds a new one with palette entry
     * 0 and font entry 0, so both color_arraylist and font_arraylist need at least one entry. The
     * new sticker becomes both textsticker and focusedSticker.
     */
    public void addTextSticker(String st) {

        this.clearStickerSelection();
        this.textsticker = new TextStickerView(this);
        this.flSticker.addView(this.textsticker);
        this.textsticker.resizetextView.setText(st);
        this.textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(0)));
        this.textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), this.font_arraylist.get(0)));

        this.focusedSticker = this.textsticker;

        // A tap brings the sticker to the front and clears every text sticker's handles; the drag
        // handler calls this through performClick on touch-down and shows the handles again
        // afterwards.
        textsticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.bringToFront();

                if (focusedSticker != view) {
                    clearStickerSelection();
                }

                focusedSticker = view;
                clearStickerSelection();
            }
        });
    }

    /**
     * For each TextStickerView child of flSticker it hides the handles, makes the text
     * non-editable, removes the sticker if its text is empty and hides the soft keyboard. It
     * leaves textsticker set to the last text sticker visited in child order.
     */
    public void clearStickerSelection() {

        for (int i = 0; i < this.flSticker.getChildCount(); i++) {
            if (this.flSticker.getChildAt(i) instanceof TextStickerView) {

                this.textsticker = (TextStickerView) this.flSticker.getChildAt(i);
                this.textsticker.close.setVisibility(View.GONE);
                this.textsticker.rotate.setVisibility(View.GONE);
                this.textsticker.zoom.setVisibility(View.GONE);
                this.textsticker.outring.setVisibility(View.GONE);
                this.textsticker.edit.setVisibility(View.GONE);
                this.textsticker.resizetextView.setFocusable(false);
                this.textsticker.resizetextView.setFocusableInTouchMode(false);
                this.textsticker.resizetextView.setClickable(false);
                this.textsticker.resizetextView.setSelected(false);
                this.textsticker.resizetextView.setCursorVisible(false);

                // A sticker with empty text is dropped here rather than kept as an invisible box.
                if (textsticker.resizetextView.getText().toString().isEmpty()) {
                    flSticker.removeView(textsticker);
                }


                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textsticker.getWindowToken(), 0);
            }
        }
    }

    /**
     * Shows previewText in each font from font_arraylist, with fontpostion marking the chosen one.
     * A tap changes textsticker's typeface only while its close handle is visible, that is while
     * it is selected.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
        String previewText;
        private List<String> font_arraylist;

        public FontAdapter(ArrayList<String> font_arraylist, String previewText) {
            this.font_arraylist = font_arraylist;
            this.previewText = previewText;
        }

        public int getItemCount() {
            return this.font_arraylist.size();
        }

        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tv_preview.setText(this.previewText);
            holder.tv_preview.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), font_arraylist.get(position)));

            // The selected font gets the text_back drawable; the others are reset to plain white
            // because rows are recycled.
            if (position == fontpostion) {
                holder.tv_preview.setBackground(LandscapeFireTextFrameActivity.this.getResources().getDrawable(R.drawable.text_back));
            } else {
                holder.tv_preview.setBackground(null);
                holder.tv_preview.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    fontpostion = position;
                    notifyDataSetChanged();
                    // notifyDataSetChanged rebinds every row, moving the highlight to the tapped
                    // font.
                    if (textsticker.close.getVisibility() == View.VISIBLE) {
                        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), font_arraylist.get(position)));
                    }
                }
            });
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_font, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_preview;

            public ViewHolder(View view) {
                super(view);
                this.tv_preview = (TextView) view.findViewById(R.id.tv_preview);
            }
        }
    }

    /**
     * Lists the palette colors as tinted swatches. A tap stores the index in colorpostion, sets
     * textsticker's text color at once whether or not it is selected, and rebinds so the marker
     * moves.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
        private ArrayList<String> color_arraylist;

        public ColorAdapter(ArrayList<String> color_arraylist) {
            this.color_arraylist = color_arraylist;
        }

        public int getItemCount() {
            return this.color_arraylist.size();
        }

        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.color.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {

                    colorpostion = position;
                    textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(position)));
                    ColorAdapter.this.notifyDataSetChanged();
                }
            });
            // SRC_IN keeps the swatch background's shape and replaces its color. Only the chosen
            // color shows the marker.
            holder.color.getBackground().setColorFilter(Color.parseColor(this.color_arraylist.get(position)), PorterDuff.Mode.SRC_IN);
            holder.pressed_btn.setVisibility(colorpostion == position ? View.VISIBLE : View.GONE);
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView color;
            ImageView pressed_btn;

            public ViewHolder(View view) {
                super(view);
                this.color = (TextView) view.findViewById(R.id.color);
                this.pressed_btn = (ImageView) view.findViewById(R.id.pressed_btn);
            }
        }
    }

    private void loadFontAssets(String folder) {
        this.font_arraylist.clear();
        this.assetPaths.clear();
        String[] files = null;
        try {
            files = getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            this.assetPaths.add("assets://" + folder + "/" + files[i]);
            this.font_arraylist.add(folder + "/" + files[i]);
        }
    }

    /**
     * Shows bundled frame type and rebuilds its photo slot. The old slot views are removed at
     * once, and the new slot is built in a global-layout callback because its position and size
     * depend on imgFrame's laid-out size. Slot geometry comes from the first entry of the
     * landscape_<type> array under dimensions.
     */
    public void OfflineLoad(int type) {

        this.framesImages.removeAllViews();
        this.imgFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                try {
                    JSONObject jsonObj = new JSONObject(Helper.GetJSONData(LandscapeFireTextFrameActivity.this));
                    // Each entry gives the slot's x, y, w and h in the frame image's own pixels,
                    // plus that image's Frame_Width and Frame_Height.
                    JSONArray jArray = jsonObj.getJSONObject("dimensions").getJSONArray("landscape_" + type);

                    numberofimageview = new ImageView(LandscapeFireTextFrameActivity.this);
                    numberofframelayout = new FrameLayout(LandscapeFireTextFrameActivity.this);

                    int xx = jArray.getJSONObject(0).getInt("x");
                    int yy = jArray.getJSONObject(0).getInt("y");
                    int height = jArray.getJSONObject(0).getInt("h");
                    int width = jArray.getJSONObject(0).getInt("w");
                    int orginalWidth = jArray.getJSONObject(0).getInt("Frame_Width");
                    int orginalHeight = jArray.getJSONObject(0).getInt("Frame_Height");

                    // With a photo already chosen, it is loaded at full resolution, fitted inside
                    // the slot, and the slot takes dragging and pinching; without one the slot
                    // shows the add_image placeholder and opens the picker on tap.
                    if (Path != null) {
                        Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                        .fitCenter()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL)
                        ).into(numberofimageview);

                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                    } else {
                        numberofimageview.setImageResource(R.drawable.add_image);
                        numberofimageview.setOnClickListener(pickImageListener);
                    }

                    // The views are added before their layout params are read, since addView
                    // without params gives each child default FrameLayout params for the casts
                    // below to use.
                    framesImages.addView(numberofframelayout);
                    numberofframelayout.addView(numberofimageview);

                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                    // Converts frame pixels to screen pixels, multiplying before dividing to keep
                    // integer precision: slot x 300 in a frame 1200 wide shown 1080 wide gives
                    // leftMargin 300 * 1080 / 1200 = 270.
                    frameParams.leftMargin = xx * imgFrame.getWidth() / orginalWidth;
                    frameParams.topMargin = imgFrame.getHeight() * yy / orginalHeight;
                    frameParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    frameParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                    FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                    // The photo view takes the slot's scaled size: w 600 in the same frame gives
                    // 540 px, while the holder wraps around it.
                    imageParams.width = imgFrame.getWidth() * width / orginalWidth;
                    imageParams.height = imgFrame.getHeight() * height / orginalHeight;

                    // lay out the photo slot only once per frame load
                    imgFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                } catch (JSONException e) {
                    // When parsing throws, the listener is not removed and runs again on the next
                    // layout pass of imgFrame.
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
        });
        // Loads the frame image itself; the slot callback above runs on imgFrame's next layout
        // pass.
        Picasso.with(this).load(Helper.Landscape_Frame[type]).into(this.imgFrame);
    }

    /**
     * Same flow as OfflineLoad for a database frame: the frame image comes from its URL and the
     * slot geometry arrives as arguments, already parsed from the FrameInfo strings by
     * FrameAdapter.
     */
    public void LoadOnline(final String Frame, final int FirstMaskX, final int FirstMaskY, final int FirstMaskHight, final int FirstMaskWidth, final int FrameWidth, final int FrameHight) {

        this.framesImages.removeAllViews();
        this.imgFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                try {
                    numberofimageview = new ImageView(LandscapeFireTextFrameActivity.this);
                    numberofframelayout = new FrameLayout(LandscapeFireTextFrameActivity.this);

                    if (Path != null) {
                        Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                        .fitCenter()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL)
                        ).into(numberofimageview);

                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                    } else {
                        numberofimageview.setImageResource(R.drawable.add_image);
                        numberofimageview.setOnClickListener(pickImageListener);
                    }

                    framesImages.addView(numberofframelayout);
                    numberofframelayout.addView(numberofimageview);

                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                    frameParams.leftMargin = FirstMaskX * imgFrame.getWidth() / FrameWidth;
                    frameParams.topMargin = imgFrame.getHeight() * FirstMaskY / FrameHight;
                    frameParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    frameParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                    FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                    imageParams.width = imgFrame.getWidth() * FirstMaskWidth / FrameWidth;
                    imageParams.height = imgFrame.getHeight() * FirstMaskHight / FrameHight;

                    // lay out the photo slot only once per frame load
                    imgFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
        });
        Picasso.with(this).load(Frame).into(this.imgFrame);
    }

    /**
     * Every result that brings a new photo (picker 1, adjust 3, request 4 and crop) does the same
     * three things: loads it fitted into the slot, switches the slot to dragging and pinching, and
     * shows it on the popup button with pressed_btn visible. A result other than RESULT_OK leaves
     * Path and the slot as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // Only the returned Uri is stored; the slot and later frame loads read the photo
                // through it with Glide.
                Path = data.getData();
                if (Path != null) {

                    Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                    .fitCenter()
                                    .error(R.drawable.add_image)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .override(Target.SIZE_ORIGINAL)
                    ).into(numberofimageview);
                    clicknumberofframe = true;
                    numberofimageview.setOnTouchListener(MyOnTouchListener);

                    // The popup button gets the same photo without fitCenter in the request, so
                    // its fit is left to that ImageView's own scale type.
                    Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                    .error(R.drawable.add_image)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .override(Target.SIZE_ORIGINAL)
                    ).into(imgopenPopup);
                    pressed_btn.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, "", Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        try {
            if (requestCode == 3 && resultCode == RESULT_OK) {
                // The adjust screen returns a file path in the path extra; turned into a file Uri,
                // it makes later crops and adjusts start from the adjusted image.
                String imagePath = data.getStringExtra("path");
                Path = Uri.fromFile(new File(imagePath));

                if (Path != null) {

                    Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .override(Target.SIZE_ORIGINAL)
                    ).into(numberofimageview);
                    clicknumberofframe = true;

                    numberofimageview.setOnTouchListener(MyOnTouchListener);

                    Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                    .error(R.drawable.add_image)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .override(Target.SIZE_ORIGINAL)
                    ).into(imgopenPopup);
                    pressed_btn.setVisibility(View.VISIBLE);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            // Request code 4 is handled like 3: a file path in the path extra becomes the new
            // photo.
            if (requestCode == 4 && resultCode == RESULT_OK) {
                String imagePath = data.getStringExtra("path");
                Path = Uri.fromFile(new File(imagePath));

                if (Path != null) {

                    Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .override(Target.SIZE_ORIGINAL)
                    ).into(numberofimageview);
                    clicknumberofframe = true;
                    numberofimageview.setOnTouchListener(MyOnTouchListener);
                    Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                    .error(R.drawable.add_image)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .override(Target.SIZE_ORIGINAL)
                    ).into(imgopenPopup);
                    pressed_btn.setVisibility(View.VISIBLE);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {

            try {
                // UCrop.getOutput returns the cropped file's Uri, the temp.png set in menuClicked;
                // when it is null the error toast is shown.
                Path = UCrop.getOutput(data);
                if (Path == null) {
                    Toast.makeText(LandscapeFireTextFrameActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
                } else {
                    if (Path != null) {

                        Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                        .fitCenter()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL)
                        ).into(numberofimageview);
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                        Glide.with(LandscapeFireTextFrameActivity.this).load(Path).apply(new RequestOptions()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL)
                        ).into(imgopenPopup);
                        pressed_btn.setVisibility(View.VISIBLE);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back first asks for confirmation with the dialog_back layout: yes closes the dialog and
     * finishes the activity, no only closes the dialog.
     */
    @Override
    public void onBackPressed() {


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_back, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(LandscapeFireTextFrameActivity.this);
        builder.setView(v);

        final AlertDialog backdialog = builder.create();
        v.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backdialog.dismiss();
                finish();
            }
        });
        v.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backdialog.dismiss();
            }
        });


        backdialog.show();

    }

    /**
     * Saves in three steps: onPreExecute shows a non-cancellable progress dialog and writes the
     * PNG on the UI thread, doInBackground asks the media scanner to index it, and onPostExecute
     * checks the file and opens PhotoShareActivity with its path from the interstitial callback.
     */
    private class Save extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(LandscapeFireTextFrameActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();
            // The canvas is rendered here, on the UI thread, since views may only be drawn there.
            // A random UUID names each saved file, so saves never overwrite each other. The same
            // path is rebuilt into file for onPostExecute.
            String uuid = UUID.randomUUID().toString();
            String path = StartActivity.allinonephotoframe + File.separator + uuid + ".png";
            createfinalbitmap(mainframelayout, path);
            file = new File(StartActivity.allinonephotoframe + File.separator + uuid + ".png");
        }

        @Override
        protected String doInBackground(String... params) {
            // scanFile only starts the scan and returns, and the completion listener is empty, so
            // the task does not wait for indexing to finish.
            MediaScannerConnection.scanFile(LandscapeFireTextFrameActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // A failed write leaves no file, and the share screen is not opened.
            if (!file.exists()) {
                Toast.makeText(LandscapeFireTextFrameActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
                return;
            }

            com.velvebex.firetextphotoframe.InterstitialAds.InterstitialKey().Installation(LandscapeFireTextFrameActivity.this, new com.velvebex.firetextphotoframe.InterstitialAds.AdsCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(LandscapeFireTextFrameActivity.this, PhotoShareActivity.class);
                    // The share screen gets the absolute path of the saved PNG in the imagePath
                    // extra.
                    intent.putExtra("imagePath", LandscapeFireTextFrameActivity.this.file.getAbsolutePath());
                    startActivity(intent);
                }
            }, true);

        }
    }

    /**
     * Binding the row at stickercatpostion highlights it and starts a one-time query of the
     * Sticker node for items whose CatName equals that category's name; the result replaces
     * sticker_list and gets a new StickerAdapter. A tap stores the row's index and rebinds all
     * rows, which starts the query for the new selection, and any rebind of the selected row
     * queries again.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {

        List<CategoryInfo> Cat_List;

        public StickerCategoryAdapter(List<CategoryInfo> sticker_cat_list1) {
            this.Cat_List = sticker_cat_list1;
        }

        @Override
        public StickerCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            StickerCategoryAdapter.ViewHolder viewHolder = new StickerCategoryAdapter.ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final StickerCategoryAdapter.ViewHolder viewHolder, final int position) {
            final CategoryInfo UploadInfo = Cat_List.get(position);
            viewHolder.tv_preview.setText(UploadInfo.getName());
            if (position == -1) {
                viewHolder.selectview.setVisibility(View.GONE);
            } else if (position == stickercatpostion) {
                viewHolder.selectview.setVisibility(View.VISIBLE);
                rl_sticker.setVisibility(View.VISIBLE);
                pb_sticker.setVisibility(View.VISIBLE);
                rv_sticker.setVisibility(View.GONE);
                viewHolder.tv_preview.setTextColor(Color.parseColor("#F44336"));

                // While the query runs, the item strip is hidden behind its progress bar.
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                databaseReference.child("Sticker/").orderByChild("CatName").equalTo(Cat_List.get(position).getName()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        sticker_list = new ArrayList<>();

                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            StickerInfo UploadInfo = postSnapshot.getValue(StickerInfo.class);
                            sticker_list.add(UploadInfo);
                        }
                        pb_sticker.setVisibility(View.GONE);
                        rv_sticker.setVisibility(View.VISIBLE);
                        rv_sticker.setAdapter(new StickerAdapter(LandscapeFireTextFrameActivity.this, sticker_list));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("onCancelled", "onCancelled", databaseError.toException());
                    }
                });
            } else {
                viewHolder.selectview.setVisibility(View.GONE);
                viewHolder.tv_preview.setTextColor(Color.parseColor("#242424"));
            }


            viewHolder.tv_preview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    stickercatpostion = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return Cat_List.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_preview;
            public View selectview;

            public ViewHolder(View v) {
                super(v);
                tv_preview = v.findViewById(R.id.tv_preview);
                selectview = v.findViewById(R.id.selectview);
            }
        }
    }

    /**
     * Same flow as StickerCategoryAdapter for frames: the selected row queries the LandscapeFrame
     * node by CatName and fills background_list and rv_frame with a FrameAdapter.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

        List<CategoryInfo> Cat_List;

        public CategoryAdapter(List<CategoryInfo> cat_list) {

            Cat_List = cat_list;
        }

        @Override
        public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            CategoryAdapter.ViewHolder viewHolder = new CategoryAdapter.ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CategoryAdapter.ViewHolder viewHolder, final int position) {
            final CategoryInfo UploadInfo = Cat_List.get(position);
            viewHolder.tv_preview.setText(UploadInfo.getName());
            if (position == -1) {
                viewHolder.selectview.setVisibility(View.GONE);
            } else if (position == framecatpostion) {
                viewHolder.selectview.setVisibility(View.VISIBLE);
                rl_frame.setVisibility(View.VISIBLE);
                pb_frame.setVisibility(View.VISIBLE);
                rv_frame.setVisibility(View.GONE);
                viewHolder.tv_preview.setTextColor(Color.parseColor("#F44336"));

                // Each query's results replace the list when it returns, so a query still pending
                // from another category or an earlier bind never adds to the list shown.
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                databaseReference.child("LandscapeFrame/").orderByChild("CatName").equalTo(Cat_List.get(position).getName()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        background_list = new ArrayList<>();

                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            FrameInfo UploadInfo = postSnapshot.getValue(FrameInfo.class);
                            background_list.add(UploadInfo);
                        }
                        pb_frame.setVisibility(View.GONE);
                        rv_frame.setVisibility(View.VISIBLE);
                        rv_frame.setAdapter(new FrameAdapter(LandscapeFireTextFrameActivity.this, background_list, screenWidth));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("onCancelled", "onCancelled", databaseError.toException());
                    }
                });
            } else {
                viewHolder.selectview.setVisibility(View.GONE);
                viewHolder.tv_preview.setTextColor(Color.parseColor("#242424"));
            }


            viewHolder.tv_preview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    framecatpostion = position;
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return Cat_List.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_preview;
            public View selectview;

            public ViewHolder(View v) {
                super(v);
                tv_preview = v.findViewById(R.id.tv_preview);
                selectview = v.findViewById(R.id.selectview);
            }
        }
    }

    /**
     * Lists the frames of the selected online category. A tap passes the frame's URL and mask
     * geometry to LoadOnline, which rebuilds the canvas around it.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {

        List<FrameInfo> frame_List;
        Context context;
        public int itemSize;

        public FrameAdapter(Context context, List<FrameInfo> frameList, int screenWidth) {
            this.frame_List = frameList;
            this.context = context;
            this.itemSize = (screenWidth / 4 - Helper.dpToPx((int) context.getResources().getDimension(R.dimen.four)));
        }

        public FrameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_landscape_frame, parent, false));
        }

        public void onBindViewHolder(final FrameAdapter.ViewHolder holder, int position) {
            final FrameInfo UploadInfo = frame_List.get(position);

            // Thumbnails show the placebackground drawable until the frame image arrives.
            Glide.with(this.context).load(UploadInfo.getURL()).placeholder(R.drawable.placebackground).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The mask and frame size fields are strings parsed as ints here; a value that
                    // is not a plain integer throws NumberFormatException.
                    LoadOnline(UploadInfo.getURL(), Integer.parseInt(UploadInfo.get1MaskX()), Integer.parseInt(UploadInfo.get1MaskY()), Integer.parseInt(UploadInfo.get1MaskHight()), Integer.parseInt(UploadInfo.get1MaskWidth()), Integer.parseInt(UploadInfo.getFramesWidth()), Integer.parseInt(UploadInfo.getFramesHight()));
                }
            });
        }

        public int getItemCount() {
            return this.frame_List.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                this.imageView = ((ImageView) view.findViewById(R.id.imageView));
            }
        }
    }

    /**
     * Lists the stickers of the selected online category. A tap loads the full sticker bitmap and
     * wraps it in a new StickerView, which is appended to StickerTextArrayList, given an id equal
     * to the new list size and added to flSticker on top of the other stickers.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

        List<StickerInfo> sticker_List;
        Context context;

        public StickerAdapter(Context context, List<StickerInfo> sticker_List) {
            this.sticker_List = sticker_List;
            this.context = context;
        }

        @Override
        public StickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_frame, parent, false);
            StickerAdapter.ViewHolder viewHolder = new StickerAdapter.ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final StickerAdapter.ViewHolder viewHolder, final int position) {
            final StickerInfo UploadInfo = sticker_List.get(position);

            Glide.with(context).load(UploadInfo.getURL()).placeholder(R.drawable.placebackground).into(viewHolder.imageView);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Glide.with(context).asBitmap()
                            .load(UploadInfo.getURL())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                    // The view is built in the Glide callback because StickerView
                                    // sizes itself from the bitmap's aspect ratio.
                                    currentSticker = new StickerView(context, resource);
                                    StickerTextArrayList.add(currentSticker);
                                    // The id is the new list size, so id - 1 is the list index:
                                    // with two stickers already in the list, the new one gets id 3
                                    // and index 2.
                                    StickerTextArrayList.get((StickerTextArrayList.size() - 1)).setimageid(StickerTextArrayList.size());
                                    flSticker.addView(currentSticker);

                                    for (int s = 0; s < (StickerTextArrayList.size()); s++) {
                                        try {
                                            StickerTextArrayList.get((s - 1)).hideControls();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            });

        }

        @Override
        public int getItemCount() {
            return sticker_List.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View v) {
                super(v);
                imageView = v.findViewById(R.id.background_image);
            }
        }
    }

    /**
     * Lists the bundled frame drawables; tapping item i rebuilds the canvas with OfflineLoad(i),
     * which reads the landscape_i geometry.
     */
    public class FreeFrameAdapter extends RecyclerView.Adapter<FreeFrameAdapter.ViewHolder> {

        int[] frame_List;
        Context context;
        public int itemSize;

        public FreeFrameAdapter(Context context, int[] frameList, int screenWidth) {
            this.frame_List = frameList;
            this.context = context;
            this.itemSize = (screenWidth / 4 - Helper.dpToPx((int) context.getResources().getDimension(R.dimen.four)));
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_landscape_frame, parent, false));
        }

        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Each thumbnail is a drawable resource id loaded through Glide, with placebackground
            // shown until it is ready.
            Glide.with(this.context)
                    .load(frame_List[position])
                    .placeholder(R.drawable.placebackground)
                    .into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    OfflineLoad(position);

                }
            });
        }

        public int getItemCount() {
            return this.frame_List.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                this.imageView = ((ImageView) view.findViewById(R.id.imageView));
            }
        }
    }

    /**
     * Lists the bundled sticker drawables. A tap works like StickerAdapter: the drawable is
     * decoded to a bitmap, wrapped in a new StickerView, appended to StickerTextArrayList with an
     * id equal to the new list size, and added to flSticker.
     */
    public class FreeStickerAdapter extends RecyclerView.Adapter<FreeStickerAdapter.ViewHolder> {

        int[] sticker_List;
        Context context;

        public FreeStickerAdapter(Context context, int[] sticker_List) {
            this.sticker_List = sticker_List;
            this.context = context;
        }

        @Override
        public FreeStickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_landscape_sticker, parent, false);
            FreeStickerAdapter.ViewHolder viewHolder = new FreeStickerAdapter.ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final FreeStickerAdapter.ViewHolder viewHolder, final int position) {

            Glide.with(context).load(sticker_List[position]).placeholder(R.drawable.placebackground).into(viewHolder.imageView);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Glide.with(context).asBitmap()
                            .load(sticker_List[position])
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                                    // The sticker is built only once the bitmap is ready, since
                                    // its height is derived from the bitmap's width and height.
                                    currentSticker = new StickerView(context, resource);
                                    StickerTextArrayList.add(currentSticker);
                                    StickerTextArrayList.get((StickerTextArrayList.size() - 1)).setimageid(StickerTextArrayList.size());
                                    flSticker.addView(currentSticker);

                                    for (int s = 0; s < (StickerTextArrayList.size()); s++) {
                                        try {
                                            StickerTextArrayList.get((s - 1)).hideControls();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            });

        }

        @Override
        public int getItemCount() {
            return sticker_List.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View v) {
                super(v);
                imageView = v.findViewById(R.id.background_image);
            }
        }
    }
}
