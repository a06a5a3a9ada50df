package com.velvebex.firetextphotoframe;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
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

/**
 * Holds all editor state. The toolbar save item first hides handles with GoneStickerIcon and then
 * runs Save, so the handles that GoneStickerIcon reaches are not drawn into the written image. The
 * static textsticker field is the text sticker that the style, alignment, font and color controls
 * act on; addTextSticker and deselectAllTextStickers both reassign it.
 */
public class SqaureFireTextFrameActivity extends AppCompatActivity {
    //Sticker
    public static TextStickerView textsticker;
    /**
     * Image stickers in the order they were added. The adapters give each new sticker a view id
     * equal to the list size after adding it, so a sticker's id minus one is its index here; the
     * delete handle removes only the view and never the list entry, which keeps that mapping
     * valid. It is static because the static StickerView reads it without an activity reference.
     */
    public static ArrayList<StickerView> StickerTextArrayList;

    /**
     * Container for both image stickers and text stickers; addTextSticker and the sticker adapters
     * append to it, and deselectAllTextStickers walks its children to find the text ones.
     */
    public RelativeLayout flSticker;

    //Text
    public static EditText dialog_edit_add_Text;

    /**
     * Dialog for entering a new text, rebuilt on every press of the text button.
     */
    Dialog addtext_dialog;
    ArrayList<String> assetPaths = new ArrayList<>();
    ArrayList<String> font_arraylist = new ArrayList<>();
    /**
     * Color strings from R.array.background, each turned into a color with Color.parseColor when
     * applied; entry 0 colors every new text sticker.
     */
    ArrayList<String> color_arraylist;
    /**
     * Index of the highlighted row in the font strip; FontAdapter rebinds all rows after it
     * changes, so only one row shows the selected background.
     */
    public int fontpostion = 0;
    /**
     * Index of the color swatch that shows pressed_btn; as an unassigned int field it starts at 0,
     * the same entry addTextSticker applies.
     */
    public int colorpostion;
    //End Text

    // Add Frame
    public int framecatpostion = 0, stickercatpostion = 0;
    /**
     * Frames of the selected online category, rebuilt on each fetch and handed to a new
     * FrameAdapter.
     */
    public List<FrameInfo> background_list;
    /**
     * Stickers of the selected online sticker category, rebuilt on each fetch and handed to a new
     * StickerAdapter.
     */
    public List<StickerInfo> sticker_list;
    /**
     * Frame categories whose visibility value ends in "1", sorted by name; CategoryAdapter treats
     * the entry at framecatpostion as selected.
     */
    public List<CategoryInfo> cat_list;
    /**
     * All sticker categories, sorted by name; unlike the frame categories there is no visibility
     * filter.
     */
    public List<CategoryInfo> sticker_cat_list;
    /**
     * Holder of the photo slot; both frame loaders clear it first, so it only holds the slot of
     * the frame loaded last.
     */
    public FrameLayout framesImages;
    /**
     * Frame image; its laid-out width and height are the pixel scale that the slot rectangle is
     * multiplied by.
     */
    public ImageView imgFrame;

    /**
     * Screen width in pixels, used for both sides of the square canvas and for the size of frame
     * thumbnails.
     */
    int screenWidth;

    // Add Photo
    Uri Path;
    /**
     * Photo view of the current slot, created anew by every frame load; onActivityResult, the flip
     * action and the gesture listener act on whichever instance is current at the time.
     */
    public static ImageView numberofimageview;
    /**
     * Parent of numberofimageview; its margins place the slot inside the frame.
     */
    public FrameLayout numberofframelayout;

    //For Save
    File file;
    /**
     * Drawing-cache bitmap of the canvas taken during a save.
     */
    Bitmap relativelayoutbitmap = null;

    /**
     * Becomes true once a photo is loaded into the slot; from then on the add-image click does
     * nothing and a quick double tap on the photo is counted.
     */
    public boolean clicknumberofframe;

    /**
     * Starts at -1 and is set to 0 when the empty slot opens the picker or when a quick double tap
     * lands on a loaded photo.
     */
    public int postionofimage = -1;
    /**
     * imgopenPopup opens the photo popup and also shows a thumbnail of the current photo;
     * pressed_btn is made visible once a photo has been loaded.
     */
    ImageView imgopenPopup, pressed_btn;

    /**
     * Items of the photo popup; menuClicked dispatches on their ids.
     */
    LinearLayout ll_crop, ll_adjust, ll_flip, ll_effect, ll_change;
    /**
     * ll_popup_menu is shown and hidden by toggleMenuPopup; rl_textoption is the text style panel
     * that slides up after a text is confirmed.
     */
    public RelativeLayout ll_popup_menu, rl_textoption;
    /**
     * Frame and sticker bottom panels, each with an online area made of a category strip and an
     * item grid.
     */
    RelativeLayout rl_frameoption, rl_online_frame, rl_frame, rl_stickeroption, rl_online_sticker, rl_sticker, rl_frame_category, rl_sticker_category;
    TextView txt_free_frame_btn, txt_online_frame_btn, txt_online_sticker_btn, txt_free_sticker_btn;
    /**
     * The free lists show bundled resources; the others show Firebase categories and the items of
     * the selected one.
     */
    RecyclerView rv_free_frame, rv_frame, rv_frame_category, rv_free_sticker, rv_sticker, rv_sticker_category;
    /**
     * Shown in place of the online areas when offline or when a read is cancelled; the retry
     * buttons rerun the read.
     */
    LinearLayout sticker_no_internet_port, frame_no_internet_port;
    ImageView alignleft, acenter, aright;
    public RecyclerView font_type_view, color_palette;
    ImageView textstypebold, textstypeitalik, textstypebolditalik, textstypenormal;
    /**
     * Strips behind the free/online tab pairs, recolored on every tab switch.
     */
    View frame_viewlefttab, sticker_viewlefttab;
    TextView frame_retry, sticker_retry;
    /**
     * Square canvas holding the frame, the photo slot and all stickers; its drawing cache is what
     * Save writes.
     */
    private FrameLayout mainframelayout;
    Button button_background, button_sticker, button_text;
    /**
     * Spinners shown while a category list or a category's items are loading.
     */
    ProgressBar pb_frame, pb_sticker, pb_frame_category, pb_sticker_category;

    /**
     * Image sticker created last by either sticker adapter.
     */
    StickerView currentSticker;
    /**
     * Text sticker last created by addTextSticker or last clicked through Stickerlistener.
     */
    public View selectedSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_photo_frame);

        // The title is set in code; the save item and back arrow get their listeners below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Square");
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // The back arrow goes through onBackPressed, so it asks for confirmation just like the
        // system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handles are hidden before the render so they are not captured; returning false
                // does not consume the click.
                GoneStickerIcon();
                new Save().execute("");
                return false;
            }
        });

        //PopupMenu
        imgopenPopup = (ImageView) findViewById(R.id.imgopenPopup);
        pressed_btn = (ImageView) findViewById(R.id.pressed_btn);

        ll_popup_menu = (RelativeLayout) findViewById(R.id.ll_popup_menu);
        ll_flip = (LinearLayout) findViewById(R.id.ll_flip);
        ll_crop = (LinearLayout) findViewById(R.id.ll_crop);
        ll_adjust = (LinearLayout) findViewById(R.id.ll_adjust);
        ll_effect = (LinearLayout) findViewById(R.id.ll_effect);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);

        // Created fresh on each onCreate; because the field is static, stickers of an earlier
        // instance drop out of it here. It must exist before any adapter adds to it or
        // GoneStickerIcon walks it.
        StickerTextArrayList = new ArrayList<>();

        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
        framesImages = (FrameLayout) findViewById(R.id.framesImages);
        imgFrame = (ImageView) findViewById(R.id.imgFrame);
        flSticker = (RelativeLayout) findViewById(R.id.flSticker);

        // Makes the canvas square with both sides equal to the screen width, for example 1080 x
        // 1080 pixels on a screen 1080 pixels wide.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams mParam = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        mParam.width = displayMetrics.widthPixels;
        mParam.height = displayMetrics.widthPixels;
        mainframelayout.setLayoutParams(mParam);

        // Loads bundled frame 0 and its slot; it needs framesImages and imgFrame, which are looked
        // up just above.
        OfflineLoad(0);
        //Background & Sticker & Text
        button_background = (Button) findViewById(R.id.button_background);
        // The three tool buttons all use Helper.txtface.
        button_background.setTypeface(Helper.txtface);
        button_sticker = (Button) findViewById(R.id.button_sticker);
        button_sticker.setTypeface(Helper.txtface);
        button_text = (Button) findViewById(R.id.button_text);
        button_text.setTypeface(Helper.txtface);

        //Text
        rl_textoption = (RelativeLayout) findViewById(R.id.rl_textoption);
        textstypebold = (ImageView) findViewById(R.id.textstypebold);
        textstypeitalik = (ImageView) findViewById(R.id.textstypeitalik);
        textstypebolditalik = (ImageView) findViewById(R.id.textstypebolditalik);
        textstypenormal = (ImageView) findViewById(R.id.textstypenormal);
        alignleft = (ImageView) findViewById(R.id.alignleft);
        acenter = (ImageView) findViewById(R.id.acenter);
        aright = (ImageView) findViewById(R.id.aright);

        font_type_view = (RecyclerView) findViewById(R.id.font_type_view);
        // If listing or loading fonts throws, the exception is printed and the font strip is left
        // without a layout manager or adapter, while the rest of onCreate still runs.
        try {
            getAssets();
            loadFontAssets("fonts");
            font_type_view.setLayoutManager(new LinearLayoutManager(SqaureFireTextFrameActivity.this, LinearLayoutManager.HORIZONTAL, false));
            // Every row previews the text "ABC" in its own font.
            FontAdapter adapter = new FontAdapter(SqaureFireTextFrameActivity.this.font_arraylist, "ABC");
            font_type_view.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copied into an ArrayList; the same list backs the color strip and the default color of
        // new text stickers.
        color_arraylist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.background)));
        color_palette = (RecyclerView) findViewById(R.id.color_palette);
        color_palette.setLayoutManager(new LinearLayoutManager(SqaureFireTextFrameActivity.this, LinearLayoutManager.HORIZONTAL, false));
        ColorAdapter adapter = new ColorAdapter(color_arraylist);
        color_palette.setAdapter(adapter);

        rl_frameoption = (RelativeLayout) findViewById(R.id.rl_frameoption);
        txt_free_frame_btn = (TextView) findViewById(R.id.txt_free_frame_btn);
        txt_online_frame_btn = (TextView) findViewById(R.id.txt_online_frame_btn);
        frame_viewlefttab = findViewById(R.id.frame_viewlefttab);

        rv_free_frame = (RecyclerView) findViewById(R.id.rv_free_frame);
        // Four-column grid of bundled frames, visible when the screen opens.
        rv_free_frame.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));
        // A thumbnail's position is also the frame index into Helper.Square_Frame and the number
        // in the JSON key "square_" plus that index.
        FreeFrameAdapter free_adapter = new FreeFrameAdapter(this, Helper.Square_Frame, screenWidth);
        rv_free_frame.setAdapter(free_adapter);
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

        // Horizontal category strip above a four-column grid of the selected category's frames;
        // their adapters are set only when the Firebase reads return.
        rv_frame_category.setLayoutManager(new LinearLayoutManager(SqaureFireTextFrameActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rv_frame.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));

        // Retry reruns the whole category read; a successful read hides the offline panel again.
        frame_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadFrame();
            }
        });

        //Sticker
        rl_stickeroption = (RelativeLayout) findViewById(R.id.rl_stickeroption);
        txt_free_sticker_btn = (TextView) findViewById(R.id.txt_free_sticker_btn);
        txt_online_sticker_btn = (TextView) findViewById(R.id.txt_online_sticker_btn);
        sticker_viewlefttab = findViewById(R.id.sticker_viewlefttab);

        rv_free_sticker = (RecyclerView) findViewById(R.id.rv_free_sticker);
        // Four-column grid of bundled stickers, visible when the screen opens.
        rv_free_sticker.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));
        FreeStickerAdapter stickeradapter = new FreeStickerAdapter(this, Helper.Sticker);
        rv_free_sticker.setAdapter(stickeradapter);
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

        // Same strip-and-grid arrangement as the online frames, filled by LoadSticker and
        // StickerCategoryAdapter.
        rv_sticker_category.setLayoutManager(new LinearLayoutManager(SqaureFireTextFrameActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rv_sticker.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));

        // Retry reruns the sticker category read.
        sticker_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadSticker();
            }
        });

    }

    /**
     * Reads "SquareFrameCategory/" once. On success it hides the offline panel, keeps categories
     * whose visibility string ends with "1", sorts them by name and installs a CategoryAdapter;
     * binding that adapter's selected row then loads the frames of that category. A cancelled read
     * shows the offline panel and hides both online parts.
     */
    private void LoadFrame() {
        FirebaseDatabase.getInstance().getReference("SquareFrameCategory/").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                frame_no_internet_port.setVisibility(View.GONE);
                rl_frame_category.setVisibility(View.VISIBLE);
                pb_frame_category.setVisibility(View.VISIBLE);
                cat_list = new ArrayList<>();
                for (DataSnapshot dss : dataSnapshot.getChildren()) {
                    CategoryInfo info = dss.getValue(CategoryInfo.class);
                    // For example a visibility of "1" or "01" is kept and "0" is skipped.
                    if (info.getVisibility().endsWith("1")) {
                        cat_list.add(info);
                    }
                }

                if (cat_list != null) {
                    pb_frame_category.setVisibility(View.GONE);
                    rv_frame_category.setVisibility(View.VISIBLE);

                    // String.compareTo compares character codes, so the order is case-sensitive:
                    // "Zoo" sorts before "apple".
                    Collections.sort(cat_list, new Comparator<CategoryInfo>() {
                        @Override
                        public int compare(CategoryInfo o1, CategoryInfo o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });

                    // A new adapter on every read; framecatpostion keeps its old value, so the row
                    // at that index of the newly sorted list becomes the selected one.
                    CategoryAdapter adpater = new CategoryAdapter(cat_list);
                    rv_frame_category.setAdapter(adpater);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read hides the category strip and the frame grid and shows the
                // offline panel with its retry button.
                frame_no_internet_port.setVisibility(View.VISIBLE);
                rl_frame_category.setVisibility(View.GONE);
                rl_frame.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs after onCreate and again on every return from the picker, the cropper, the adjust
     * screen or an ad, so both category lists are re-read each time while online. Offline, both
     * online areas are replaced by their offline panels and no read is started.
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
     * Same flow as LoadFrame for "StickerCategory/", except that every child is kept whatever its
     * visibility value.
     */
    private void LoadSticker() {
        FirebaseDatabase.getInstance().getReference("StickerCategory/").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                sticker_no_internet_port.setVisibility(View.GONE);
                rl_sticker_category.setVisibility(View.VISIBLE);
                pb_sticker_category.setVisibility(View.VISIBLE);
                sticker_cat_list = new ArrayList<>();
                for (DataSnapshot dss : dataSnapshot.getChildren()) {
                    CategoryInfo info = dss.getValue(CategoryInfo.class);
                    sticker_cat_list.add(info);
                }

                if (sticker_cat_list != null) {
                    pb_sticker_category.setVisibility(View.GONE);
                    rv_sticker_category.setVisibility(View.VISIBLE);

                    // Same case-sensitive name order as the frame categories.
                    Collections.sort(sticker_cat_list, new Comparator<CategoryInfo>() {
                        @Override
                        public int compare(CategoryInfo o1, CategoryInfo o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });

                    // StickerCategoryAdapter's selected row, at stickercatpostion, starts the read
                    // of that category's stickers when bound.
                    StickerCategoryAdapter adpater = new StickerCategoryAdapter(sticker_cat_list);
                    rv_sticker_category.setAdapter(adpater);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Same offline handling as the frame categories.
                sticker_no_internet_port.setVisibility(View.VISIBLE);
                rl_sticker_category.setVisibility(View.GONE);
                rl_sticker.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Dispatches clicks by view id: the three tool buttons, the text style and alignment buttons,
     * the popup opener and the free/online tab pairs. Each tool button first hides sticker handles
     * with GoneStickerIcon, then toggles or leaves its own bottom panel and slides away the
     * others, so after any tool button press no more than one of the three panels is visible.
     */
    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.button_background) {
            GoneStickerIcon();
            if (rl_frameoption.getVisibility() == View.INVISIBLE) {
                // Slide in: Y runs from 1 to 0 in parent-relative units, from one full parent
                // height below its place up into it, over 700 ms and speeding up as it goes.
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(animate);
                rl_frameoption.setVisibility(View.VISIBLE);
            } else {
                // Slide out is the reverse, 0 to 1; INVISIBLE rather than GONE keeps the panel's
                // space, and the checks above compare against INVISIBLE.
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(animate);
                rl_frameoption.setVisibility(View.INVISIBLE);
            }
            // Any other open panel slides away with the same animation.
            if (rl_stickeroption.getVisibility() == View.VISIBLE) {
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(animate);
                rl_stickeroption.setVisibility(View.INVISIBLE);
            }
            if (rl_textoption.getVisibility() == View.VISIBLE) {
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_textoption.startAnimation(animate);
                rl_textoption.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.button_sticker) {
            GoneStickerIcon();
            if (rl_stickeroption.getVisibility() == View.INVISIBLE) {
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(animate);
                rl_stickeroption.setVisibility(View.VISIBLE);
            } else {
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(animate);
                rl_stickeroption.setVisibility(View.INVISIBLE);
            }
            if (rl_textoption.getVisibility() == View.VISIBLE) {
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_textoption.startAnimation(animate);
                rl_textoption.setVisibility(View.INVISIBLE);
            }
            if (rl_frameoption.getVisibility() == View.VISIBLE) {
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(animate);
                rl_frameoption.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.button_text) {
            // The text button never toggles the text panel itself; that panel slides up only when
            // a non-empty text is confirmed in the dialog.
            GoneStickerIcon();
            if (rl_frameoption.getVisibility() == View.VISIBLE) {
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(animate);
                rl_frameoption.setVisibility(View.INVISIBLE);
            }

            if (rl_stickeroption.getVisibility() == View.VISIBLE) {
                TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                animate.setDuration(700);
                animate.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(animate);
                rl_stickeroption.setVisibility(View.INVISIBLE);
            }

            // Not cancelable, so back and outside taps do nothing; the dialog closes only through
            // its add or cancel button.
            addtext_dialog = new Dialog(SqaureFireTextFrameActivity.this);
            addtext_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addtext_dialog.setCancelable(false);
            addtext_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            addtext_dialog.setContentView(R.layout.dialog_addtext);

            // Kept in a static field that a text sticker's edit handle also points at its own
            // dialog's input.
            dialog_edit_add_Text = (EditText) addtext_dialog.findViewById(R.id.edit_add_Text);

            LinearLayout addtext_btn = (LinearLayout) addtext_dialog.findViewById(R.id.addtext_btn);
            addtext_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isEmpty does not trim, so a text made only of spaces is accepted and becomes
                    // a sticker.
                    if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                        if (rl_textoption.getVisibility() == View.INVISIBLE) {
                            TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
                            animate.setDuration(700);
                            animate.setInterpolator(new AccelerateInterpolator());
                            rl_textoption.startAnimation(animate);
                            rl_textoption.setVisibility(View.VISIBLE);
                        }
                        // Always creates a new sticker; changing an existing text goes through
                        // that sticker's edit handle.
                        addTextSticker(dialog_edit_add_Text.getText().toString());
                        addtext_dialog.cancel();
                    } else {
                        Toast.makeText(SqaureFireTextFrameActivity.this, "Add Text", Toast.LENGTH_LONG).show();
                    }
                }
            });

            ImageView cancel_btn = (ImageView) addtext_dialog.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addtext_dialog.cancel();
                }
            });

            addtext_dialog.show();
        } else if (id == R.id.textstypebold) {
            // Keeps the current family and asks for its bold style; each style button sets its
            // style on textsticker in place of the previous one.
            textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD);
        } else if (id == R.id.textstypeitalik) {
            textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.ITALIC);
        } else if (id == R.id.textstypebolditalik) {
            textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD_ITALIC);
        } else if (id == R.id.textstypenormal) {
            // A null typeface with NORMAL falls back to the default family, so the chosen font is
            // dropped together with the style.
            textsticker.resizetextView.setTypeface(null, Typeface.NORMAL);
        } else if (id == R.id.alignleft) {
            // Plain LEFT, CENTER or RIGHT replaces the whole gravity, vertical part included.
            textsticker.resizetextView.setGravity(Gravity.LEFT);
        } else if (id == R.id.acenter) {
            textsticker.resizetextView.setGravity(Gravity.CENTER);
        } else if (id == R.id.aright) {
            textsticker.resizetextView.setGravity(Gravity.RIGHT);
        } else if (id == R.id.imgopenPopup) {
            toggleMenuPopup();
        } else if (id == R.id.txt_free_frame_btn) {
            frame_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_frame_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_online_frame_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_frame_btn.setBackgroundResource(0);
            txt_free_frame_btn.setBackgroundResource(R.drawable.selected_border_left_tab);
            rl_online_frame.setVisibility(View.GONE);
            rv_free_frame.setVisibility(View.VISIBLE);
        } else if (id == R.id.txt_online_frame_btn) {
            txt_online_frame_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_free_frame_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_frame_btn.setBackgroundResource(R.drawable.selected_border_right_tab);
            frame_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_frame_btn.setBackgroundResource(0);
            rl_online_frame.setVisibility(View.VISIBLE);
            rv_free_frame.setVisibility(View.GONE);
        } else if (id == R.id.txt_free_sticker_btn) {
            sticker_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_sticker_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_online_sticker_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_sticker_btn.setBackgroundResource(0);
            txt_free_sticker_btn.setBackgroundResource(R.drawable.selected_border_left_tab);
            rl_online_sticker.setVisibility(View.GONE);
            rv_free_sticker.setVisibility(View.VISIBLE);
        } else if (id == R.id.txt_online_sticker_btn) {
            txt_online_sticker_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_free_sticker_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_sticker_btn.setBackgroundResource(R.drawable.selected_border_right_tab);
            sticker_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_sticker_btn.setBackgroundResource(0);
            rl_online_sticker.setVisibility(View.VISIBLE);
            rv_free_sticker.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the photo through the popup items, then always calls toggleMenuPopup, which closes
     * the popup that was open for the click. Crop, adjust and change leave for other screens whose
     * results come back through onActivityResult.
     */
    public void menuClicked(View view) {
        int id = view.getId();
        if (id == R.id.ll_flip) {
            if (numberofimageview != null) {
                // Only the displayed bitmap is mirrored: preScale(-1, 1) flips x, and createBitmap
                // with that matrix returns a new bitmap. Path still points at the unflipped
                // source, so crop, adjust or a frame change shows the photo unflipped again.
                Bitmap originalbitmap = ((BitmapDrawable) numberofimageview.getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                Bitmap flipBitmap = Bitmap.createBitmap(originalbitmap, 0, 0, originalbitmap.getWidth(),
                        originalbitmap.getHeight(), matrix, true);
                if (flipBitmap != null && numberofimageview != null) {
                    numberofimageview.setImageBitmap(flipBitmap);
                }
            }
        } else if (id == R.id.ll_crop) {
            // The same two AppOpenManager fields are reset before each outside screen this
            // activity opens for a photo: the cropper, the change picker and the empty slot's
            // picker.
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            // Crops the photo at Path into temp.png under StartActivity.sdcardpath; the result
            // arrives with request code UCrop.REQUEST_CROP.
            UCrop uCrop = UCrop.of(Path, Uri.fromFile(new File(StartActivity.sdcardpath, "temp.png")));
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            options.setRootViewBackgroundColor(getResources().getColor(R.color.white));
            uCrop.withOptions(options);
            uCrop.start(SqaureFireTextFrameActivity.this);
        } else if (id == R.id.ll_adjust) {
            // Decodes Path to a full bitmap with both Glide caches skipped, so a file rewritten
            // under the same name is read fresh. The bitmap is handed over in the static
            // Helper.bmp, and the adjust screen opens with request code 3 only from the
            // interstitial callback.
            Glide.with(this)
                    .asBitmap()
                    .load(Path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Helper.bmp = resource;
                            InterstitialAds.InterstitialKey().Installation(SqaureFireTextFrameActivity.this, new InterstitialAds.AdsCallback() {
                                @Override
                                public void onAdClosed() {
                                    Intent adjust_Intent = new Intent(SqaureFireTextFrameActivity.this, AdjustActivity.class);
                                    adjust_Intent.putExtra("adjust", "adjust1");
                                    startActivityForResult(adjust_Intent, 3);
                                }
                            }, true);
                        }
                    });
        } else if (id == R.id.ll_change) {
            // The picker's choice arrives with request code 1.
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        }
        toggleMenuPopup();
    }

    /**
     * Opens the popup with the show animation whenever it is not VISIBLE, GONE included, and
     * otherwise closes it with the hide animation, leaving it INVISIBLE.
     */
    public final void toggleMenuPopup() {
        if (ll_popup_menu.getVisibility() != View.VISIBLE) {
            ll_popup_menu.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_show_up_tr));
            ll_popup_menu.setVisibility(View.VISIBLE);
        } else if (ll_popup_menu.getVisibility() == View.VISIBLE) {
            ll_popup_menu.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_show_down_tr));
            ll_popup_menu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides handles before a tool switch or a save. For text it reaches only the one sticker held
     * in textsticker; each image sticker in StickerTextArrayList is hidden, and an exception from
     * one is printed without stopping the loop.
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
     * Set on the placeholder slot only while Path is null. Once a photo is loaded
     * clicknumberofframe is true and the click does nothing; otherwise the picker opens and
     * answers with request code 1.
     */
    View.OnClickListener addImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clicknumberofframe) {
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                SqaureFireTextFrameActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                postionofimage = 0;
            }
        }
    };


    /**
     * Shows the bundled frame at position together with its photo slot. Placing the slot needs
     * imgFrame's laid-out size, so the work runs in a global layout listener, and the layout pass
     * comes after Picasso sets the frame image. The listener removes itself only after a full
     * pass, so after an exception it runs again on the next layout.
     */
    public void OfflineLoad(final int position) {
        framesImages.removeAllViews();
        ViewTreeObserver observer = imgFrame.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Helper.GetJSONData supplies the JSON; "dimensions" then the array "square_"
                    // plus position, of which only the first entry is read: slot x, y, w and h
                    // plus the frame's design size Frame_Width and Frame_Height.
                    JSONObject jsonObj = new JSONObject(Helper.GetJSONData(SqaureFireTextFrameActivity.this));
                    JSONArray array = jsonObj.getJSONObject("dimensions").getJSONArray("square_" + position);


                    // Fresh views on every load; reassigning the static numberofimageview sends
                    // later picks, flips and gestures to the new slot.
                    numberofimageview = new ImageView(SqaureFireTextFrameActivity.this);
                    numberofframelayout = new FrameLayout(SqaureFireTextFrameActivity.this);

                    int X = array.getJSONObject(0).getInt("x");
                    int Y = array.getJSONObject(0).getInt("y");
                    int Heights = array.getJSONObject(0).getInt("h");
                    int Width = array.getJSONObject(0).getInt("w");
                    int Frame_Width = array.getJSONObject(0).getInt("Frame_Width");
                    int Frame_Height = array.getJSONObject(0).getInt("Frame_Height");

                    // set image number1
                    if (Path != null) {
                        // fitCenter fits the whole photo inside the slot, SIZE_ORIGINAL decodes at
                        // full size, and skipping both caches rereads files rewritten under the
                        // same name.
                        Glide.with(SqaureFireTextFrameActivity.this).load(Path).apply(new RequestOptions().fitCenter().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(numberofimageview);
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);

                    } else {
                        numberofimageview.setImageResource(R.drawable.add_image);
                        numberofimageview.setOnClickListener(addImageClickListener);

                    }
                    // The views must be attached before their layout params are read: addView
                    // without params gives each child FrameLayout.LayoutParams from its
                    // FrameLayout parent, and before that getLayoutParams would return null.
                    framesImages.addView(numberofframelayout);
                    numberofframelayout.addView(numberofimageview);


                    // Frame no1 position
                    FrameLayout.LayoutParams numberofframelayoutparam = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                    // Design units become pixels, multiplying before the integer division to keep
                    // precision: x = 100 with Frame_Width = 1000 on an imgFrame 1080 wide gives
                    // 100 * 1080 / 1000 = 108. Dividing first would give 100 / 1000 = 0.
                    numberofframelayoutparam.leftMargin = (X * imgFrame.getWidth()) / Frame_Width;
                    numberofframelayoutparam.topMargin = (Y * imgFrame.getHeight()) / Frame_Height;
                    // The holder wraps the photo view, whose explicit size below sets the slot
                    // size.
                    numberofframelayoutparam.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    numberofframelayoutparam.height = FrameLayout.LayoutParams.WRAP_CONTENT;

                    // image no1 size
                    FrameLayout.LayoutParams numberofimageviewparam = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                    // Scaled the same way: w = 600 of 1000 on a frame 1080 pixels wide gives 648.
                    // The params are changed in place; the views were just added, so the pending
                    // layout pass uses these values.
                    numberofimageviewparam.width = (Width * imgFrame.getWidth()) / Frame_Width;
                    numberofimageviewparam.height = (Heights * imgFrame.getHeight()) / Frame_Height;

                    // Removed only here, after every step above has succeeded.
                    imgFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });

        // Setting the frame image brings the layout pass the listener waits for; position indexes
        // the same Helper.Square_Frame array that the free list showed.
        Picasso.with(SqaureFireTextFrameActivity.this).load(Helper.Square_Frame[position]).into(imgFrame);

    }

    /**
     * Same placement as OfflineLoad, but the slot rectangle and design size arrive as arguments,
     * parsed by FrameAdapter from the chosen FrameInfo, and the frame image is loaded from URL.
     */
    public void LoadOnline(String URL, int FirstMaskX, int FirstMaskY, int FirstMaskHight, int FirstMaskWidth, int FrameWidth, int FrameHight) {
        framesImages.removeAllViews();
        ViewTreeObserver observer = imgFrame.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {

                    // define a image holder here numbers of imagepiker
                    numberofimageview = new ImageView(SqaureFireTextFrameActivity.this);
                    numberofframelayout = new FrameLayout(SqaureFireTextFrameActivity.this);

                    if (Path != null) {
                        Glide.with(SqaureFireTextFrameActivity.this).load(Path).apply(new RequestOptions().fitCenter().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(numberofimageview);
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);

                    } else {
                        numberofimageview.setImageResource(R.drawable.add_image);
                        numberofimageview.setOnClickListener(addImageClickListener);

                    }
                    framesImages.addView(numberofframelayout);
                    numberofframelayout.addView(numberofimageview);

                    // Frame no1 position
                    FrameLayout.LayoutParams numberofframelayoutparam = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                    // Same integer scaling: FirstMaskX = 50 on a design 500 wide and a frame 1080
                    // pixels wide gives 50 * 1080 / 500 = 108. A FrameWidth or FrameHight of 0
                    // throws ArithmeticException, which none of the catch clauses here handles.
                    numberofframelayoutparam.leftMargin = (FirstMaskX * imgFrame.getWidth()) / FrameWidth;
                    numberofframelayoutparam.topMargin = (FirstMaskY * imgFrame.getHeight()) / FrameHight;
                    numberofframelayoutparam.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    numberofframelayoutparam.height = FrameLayout.LayoutParams.WRAP_CONTENT;


                    // image no1 size
                    FrameLayout.LayoutParams numberofimageviewparam = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                    numberofimageviewparam.width = (FirstMaskWidth * imgFrame.getWidth()) / FrameWidth;
                    numberofimageviewparam.height = (FirstMaskHight * imgFrame.getHeight()) / FrameHight;

                    // As in OfflineLoad, the listener stays registered until a full pass succeeds.
                    imgFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });
        Picasso.with(SqaureFireTextFrameActivity.this).load(URL).into(imgFrame);
    }

    // Add Text
    public class TextStickerView extends RelativeLayout {
        public AutoResizeTextView resizetextView;
        /**
         * Size and margins at the start of a zoom drag; each move is computed from these rather
         * than from the previous move.
         */
        int startWidth = 0;
        public Button close, rotate, zoom, outring, edit;
        /**
         * Rotation at the start of a rotate drag; each move adds the swept angle to it.
         */
        float fixedRotation;
        public RelativeLayout rlayout;
        int startHeight = 0;
        public LayoutInflater layoutinflater;
        float startLeft;
        float startTop;
        /**
         * Shared scratch values: the finger-to-margin offset while dragging, the press position
         * while zooming, and the press vector from the center while rotating.
         */
        int init_X2 = 0;
        int init_Y2 = 0;
        // rotation center
        int centerX = 0;
        int centerY = 0;
        /**
         * Gradient colors passed to resizetextView by applyGradient.
         */
        int gradientTop = 0;
        int gradientCenter = 9;
        int gradientBottom = 0;
        /**
         * Offsets used for every inner shadow that setInnerShadowColor adds.
         */
        int innerShadowDx = 5;
        int innerShadowDy = 5;
        /**
         * Current solid text color; the gradient setters set it to 0.
         */
        int color = Color.BLACK;
        Context ctx;
        boolean isFreez = false;
        /**
         * Parent layout, refreshed from getParent() by the drag, rotate and close handlers.
         */
        public RelativeLayout parentLayout;
        /**
         * Edit dialog, rebuilt on every press of the edit handle.
         */
        public Dialog dialog;
        /**
         * Shader stored by setShadert and passed on by applyShader; null until setShadert runs.
         */
        public BitmapShader filter;


        @SuppressWarnings("deprecation")
        public TextStickerView(Context context) {
            super(context);
            this.ctx = context;
            this.rlayout = this;
            this.layoutinflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutinflater.inflate(R.layout.text_view, this, true);

            // The starting size is 500 x 300 pixels, not dp, so it covers a different share of the
            // canvas on screens of different density.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(500,
                    300);
            this.rlayout.setLayoutParams(params);

            resizetextView = ((AutoResizeTextView) findViewById(R.id.textviewart));
            resizetextView.setText("");
            resizetextView.setTextColor(color);
            resizetextView.setGravity(Gravity.CENTER_HORIZONTAL);
            resizetextView.setEnableSizeCache(true);
            // setTextSize with a bare float uses sp, so the text starts at 400 sp.
            resizetextView.setTextSize(400f);

            close = (Button) findViewById(R.id.close);
            rotate = (Button) findViewById(R.id.rotate);
            zoom = (Button) findViewById(R.id.zoom);
            outring = (Button) findViewById(R.id.outring);

            // Returning false leaves editor actions to the default handling.
            resizetextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    return false;
                }
            });


            edit = (Button) findViewById(R.id.edit);
            // Slides away the frame and sticker panels and opens the text dialog with the current
            // text filled in; a confirmed non-empty text is written into textsticker and slides
            // the text panel up.
            edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rl_frameoption.getVisibility() == View.VISIBLE) {
                        TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                        animate.setDuration(700);
                        animate.setInterpolator(new AccelerateInterpolator());
                        rl_frameoption.startAnimation(animate);
                        rl_frameoption.setVisibility(View.INVISIBLE);
                    }

                    if (rl_stickeroption.getVisibility() == View.VISIBLE) {
                        TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                        animate.setDuration(700);
                        animate.setInterpolator(new AccelerateInterpolator());
                        rl_stickeroption.startAnimation(animate);
                        rl_stickeroption.setVisibility(View.INVISIBLE);
                    }

                    // Built on the sticker's own context; the static dialog_edit_add_Text is then
                    // pointed at this dialog's input.
                    dialog = new Dialog(ctx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.dialog_addtext);

                    dialog_edit_add_Text = (EditText) dialog.findViewById(R.id.edit_add_Text);

                    LinearLayout addtext_btn = (LinearLayout) dialog.findViewById(R.id.addtext_btn);
                    addtext_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                                if (rl_textoption.getVisibility() == View.INVISIBLE) {
                                    TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
                                    animate.setDuration(700);
                                    animate.setInterpolator(new AccelerateInterpolator());
                                    rl_textoption.startAnimation(animate);
                                    rl_textoption.setVisibility(View.VISIBLE);
                                }
                                textsticker.resizetextView.setText(dialog_edit_add_Text.getText().toString());
                                dialog.cancel();
                            } else {
                                Toast.makeText(ctx, "Add Text", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    ImageView cancel_btn = (ImageView) dialog.findViewById(R.id.cancel_btn);
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                    dialog_edit_add_Text.setText(resizetextView.getText().toString());

                }
            });




            // Drag handler on the text itself.
            resizetextView.setOnTouchListener(new OnTouchListener() {
                final GestureDetector myGestureListener = new GestureDetector(
                        new MyGestureDetector());

                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    // A frozen sticker consumes the touch and does nothing.
                    if (isFreez) {
                        return isFreez;
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlayout
                            .getLayoutParams();

                    // While the text view has focus the touch is passed on, so editing in place
                    // wins over dragging.
                    if (resizetextView.isFocused()) {
                        return false;
                    }
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP: {
                            break;
                        }
                        // A press selects this sticker: its handles appear and every image
                        // sticker's handles hide. The stored offset is finger minus margin: a
                        // press at raw x 400 with leftMargin 150 gives init_X2 = 250, and a move
                        // to 450 then sets leftMargin to 200.
                        case MotionEvent.ACTION_DOWN: {

                            rlayout.performClick();
                            close.setVisibility(View.VISIBLE);
                            rotate.setVisibility(View.VISIBLE);
                            zoom.setVisibility(View.VISIBLE);
                            outring.setVisibility(View.VISIBLE);


                            for (int i = 0; i < StickerTextArrayList.size(); i++) {
                                try {
                                    StickerTextArrayList.get(i).hideControls();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            edit.setVisibility(View.VISIBLE);
                            init_X2 = (int) (event.getRawX() - params.leftMargin);
                            init_Y2 = (int) (event.getRawY() - params.topMargin);

                            break;
                        }
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE: {

                            int x1 = (int) event.getRawX();
                            int y1 = (int) event.getRawY();

                            parentLayout = (RelativeLayout) getParent();

                            params.width = rlayout.getWidth();

                            params.height = rlayout.getHeight();

                            // A move is accepted only while at least a third of the sticker stays
                            // inside the parent: with width 300 and a parent 1080 wide, leftMargin
                            // must lie strictly between -200 and 980. A move outside that keeps
                            // the previous margin on that axis only.
                            if (x1 - init_X2 > -(rlayout.getWidth() * 2 / 3)
                                    && x1 - init_X2 < parentLayout.getWidth()
                                    - rlayout.getWidth() / 3) {
                                params.leftMargin = x1 - init_X2;
                            }

                            if (y1 - init_Y2 > -(rlayout.getHeight() * 2 / 3)
                                    && y1 - init_Y2 < parentLayout.getHeight()
                                    - rlayout.getHeight() / 3) {
                                params.topMargin = y1 - init_Y2;
                            }

                            rlayout.setLayoutParams(params);

                        }
                        break;
                    }
                    rlayout.invalidate();
                    // The result comes from the gesture detector rather than being a fixed true;
                    // its double-tap callback returns false.
                    return myGestureListener.onTouchEvent(event);
                }

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {

                        return false;
                    }
                }
            });

            // Zoom handle: resizes the sticker symmetrically about its center.
            zoom.setOnTouchListener(new OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    if (isFreez) {
                        return isFreez;
                    }

                    int x2 = (int) event.getRawX();
                    int y2 = (int) event.getRawY();

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlayout
                            .getLayoutParams();

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {


                            // The press clears focus from the text, so later drags on it move it
                            // instead of editing, and records raw position, size and margins.
                            resizetextView.clearFocus();
                            init_X2 = x2;
                            init_Y2 = y2;
                            startWidth = rlayout.getWidth();
                            startHeight = rlayout.getHeight();

                            startLeft = params.leftMargin;
                            startTop = params.topMargin;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {

                            break;
                        }

                        case MotionEvent.ACTION_MOVE: {
                            // rotation calculation

                            float angle = (float) Math.toDegrees(Math.atan2(y2
                                    - init_Y2, x2 - init_X2));
                            // atan2 gives -180 to 180 degrees; adding 360 to negatives gives 0 to
                            // 360, for example -30 becomes 330, which leaves the cos and sin below
                            // unchanged.
                            if (angle < 0) {
                                angle += 360;
                            }

                            // The finger's displacement is projected onto the sticker's own
                            // rotated axes: its length times the cos and sin of its angle minus
                            // the rotation. With rotation 0 and a drag of 30 right and 20 down,
                            // the length is about 36.06 at about 33.7 degrees, giving about 30 and
                            // 20 after int truncation.
                            int xRot = x2 - init_X2;
                            int yRot = y2 - init_Y2;
                            int yRotSquared = yRot * yRot;

                            // rotated dx
                            int dxRotNotCorr = (int) (Math.sqrt(xRot * xRot + yRotSquared) * Math.cos(Math
                                    .toRadians(angle - rlayout.getRotation())));

                            // rotated dy
                            int dWidthRotNotCorrected = (int) (Math.sqrt(yRotSquared
                                    + xRot * xRot) * Math
                                    .sin(Math.toRadians(angle
                                            - rlayout.getRotation())));

                            // Each side grows by twice the projected movement while its margin
                            // moves back by it once, so the center stays put: start width 300 and
                            // projected dx 30 give width 360 and leftMargin reduced by 30.
                            // Dragging inward shrinks the sticker.
                            int sum_width = dxRotNotCorr * 2 + startWidth;
                            int sum_height = dWidthRotNotCorrected * 2 + startHeight;

                            // Each axis changes only while its new size exceeds 100 pixels, so the
                            // sticker cannot get to 100 or below on that axis while the other axis
                            // can still change.
                            if (sum_width > 100) {
                                params.width = sum_width;

                                // startLeft and startTop are the margins at press time. Each move
                                // therefore sets an absolute margin from the gesture start instead
                                // of adding up steps.
                                params.leftMargin = (int) (startLeft - dxRotNotCorr);
                            }

                            if (sum_height > 100) {
                                params.height = sum_height;

                                params.topMargin = (int) (startTop - dWidthRotNotCorrected);
                            }

                            rlayout.setLayoutParams(params);
                            rlayout.invalidate();

                            break;
                        }

                    }
                    // Every event except the press fires a long click on the sticker, so a
                    // long-click listener on it runs throughout a resize.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
                        rlayout.performLongClick();
                    }
                    rlayout.invalidate();

                    // Re-draw
                    resizetextView.adjustTextSize();
                    resizetextView.invalidate();
                    invalidate();

                    return true;
                }
            });

            // Rotate handle: turns the sticker about its center so the angle follows the finger.
            rotate.setOnTouchListener(new OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    if (isFreez) {
                        return isFreez;
                    }
                    int x2 = 0;
                    int y2 = 0;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlayout
                            .getLayoutParams();

                    // Coordinates are taken relative to the parent's screen position, so they
                    // match the margins that define the center.
                    parentLayout = (RelativeLayout) getParent();

                    final int location0[] = new int[2];

                    parentLayout.getLocationOnScreen(location0);
                    x2 = (int) event.getRawX() - location0[0];
                    y2 = (int) event.getRawY() - location0[1];

                    // The action is not masked, so a second finger going down or up matches no
                    // case.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {

                            resizetextView.clearFocus();
                            // The press records the starting rotation, the center as margin plus
                            // half size, and the press vector from the center with y flipped so up
                            // is positive, as atan2 expects.
                            fixedRotation = rlayout.getRotation();
                            centerX = params.leftMargin + (getWidth() / 2);
                            centerY = params.topMargin + (getHeight() / 2);
                            init_X2 = (x2 - (centerX));
                            init_Y2 = ((centerY) - y2);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {

                            break;
                        }

                        case MotionEvent.ACTION_MOVE: {

                            // Start angle minus current angle: a finger moving clockwise on screen
                            // gives a positive value, the same sense as View.setRotation. Pressed
                            // right of center at 0 degrees and moved to directly below at -90
                            // degrees, the result is 90, a quarter turn clockwise from the
                            // starting rotation.
                            int rotatedAngle = (int) (Math.toDegrees(Math.atan2(init_Y2, init_X2))
                                    - Math.toDegrees(Math.atan2(centerY - y2, x2 - centerX)));
                            // The int cast truncates; a negative result wraps into 0 to 359 before
                            // the starting rotation is added, and % 360 keeps the positive sum
                            // below 360.
                            rotatedAngle = rotatedAngle < 0 ? (rotatedAngle + 360) : rotatedAngle;

                            rlayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            rlayout.setRotation((rotatedAngle + fixedRotation) % 360);

                            break;
                        }

                    }
                    // Re-draw
                    rlayout.invalidate();
                    resizetextView.invalidate();
                    resizetextView.adjustTextSize();
                    return true;
                }
            });

            // While not frozen: clicks the parent, removes this sticker from it and slides the
            // text panel away if it is showing.
            close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (!isFreez) {
                        parentLayout = (RelativeLayout) getParent();
                        parentLayout.performClick();

                        parentLayout.removeView(rlayout);
                        if (rl_textoption.getVisibility() == View.VISIBLE) {
                            TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
                            animate.setDuration(700);
                            animate.setInterpolator(new AccelerateInterpolator());
                            rl_textoption.startAnimation(animate);
                            rl_textoption.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            });


        }


        /**
         * While set, the drag, zoom and rotate handlers consume touches without acting and close
         * ignores clicks.
         */
        public void setFreeze(boolean isFreez) {

            this.isFreez = isFreez;
        }

        /**
         * Hides the handles with GONE, whereas StickerView hides its handles with INVISIBLE.
         */
        public void hideControls() {
            close.setVisibility(View.GONE);
            rotate.setVisibility(View.GONE);
            zoom.setVisibility(View.GONE);
            outring.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);

            resizetextView.setFocusable(false);
        }


        public void setText(String text) {

            this.resizetextView.setText(text);
        }

        /**
         * Stores and applies a solid text color.
         */
        public void setColorText(int color) {
            this.color = color;
            this.resizetextView.setTextColor(color);
        }

        /**
         * Applies the typeface, refits the text and fires a long click on the sticker.
         */
        public void setFont(Typeface typeface) {
            this.resizetextView.setTypeface(typeface);
            this.resizetextView.adjustTextSize();
            rlayout.performLongClick();
        }

        /**
         * OR-ing CENTER_VERTICAL keeps the text vertically centered whatever horizontal value is
         * passed; Gravity.LEFT gives left and vertically centered.
         */
        public void setTextGravity(int value) {
            this.resizetextView.setGravity(value | Gravity.CENTER_VERTICAL);
            rlayout.performLongClick();
        }

        /**
         * Applies the current gradient, sets the solid color field to 0, stores the new top color
         * and applies the gradient again; the center and bottom setters follow the same order.
         */
        public void setGradientTop(int gradientTop) {
            this.applyGradient();
            this.color = 0;
            this.gradientTop = gradientTop;
            this.applyGradient();
        }

        public void setGradientCenter(int gradientCenter) {
            this.applyGradient();
            this.color = 0;
            this.gradientCenter = gradientCenter;
            this.applyGradient();
        }

        public void setGradientBottom(int gradientBottom) {
            this.applyGradient();
            this.color = 0;
            this.gradientBottom = gradientBottom;
            this.applyGradient();
        }


        /**
         * Passes the three gradient fields to the text view, then redraws and refits it.
         */
        public void applyGradient() {

            this.resizetextView.setGradientColors(this.gradientTop, this.gradientCenter, this.gradientBottom);
            rlayout.invalidate();
            this.resizetextView.invalidate();
            this.resizetextView.adjustTextSize();
            invalidate();
        }

        /**
         * Passes filter to the text view, then redraws and refits it.
         */
        public void applyShader() {

            this.resizetextView.setShader(this.filter);
            rlayout.invalidate();
            this.resizetextView.invalidate();
            this.resizetextView.adjustTextSize();
            invalidate();
        }

        /**
         * Stores the shader and applies it at once.
         */
        public void setShadert(BitmapShader filter) {
            this.filter = filter;
            this.applyShader();
        }

        public void setStrokeSize(float size) {
            this.applyGradient();
        }

        public void setStrokeColor(int color) {
            this.applyGradient();
        }

        public void setShadowColor(int color) {
            this.applyGradient();
        }

        public void setInnerShadowColor(int iColor) {
            // 0 clears every inner shadow. Any other value adds one more shadow, using offsets
            // innerShadowDx and innerShadowDy.
            if (iColor == 0) {
                this.resizetextView.innerShadows.clear();
            } else {
                this.resizetextView.addInnerShadow(5, this.innerShadowDx, this.innerShadowDy, iColor);
            }
        }
    }


    /**
     * Image sticker placed on flSticker: dragging the picture moves it, the scale handle grows or
     * shrinks it about its center, the rotate handle turns it, and del removes the view and then
     * calls deleteListener. Pressing a sticker shows its handles and hides those of every other
     * image sticker and of textsticker. Being static, it reaches only the activity's static
     * fields.
     */
    public static class StickerView extends RelativeLayout {
        public RelativeLayout rlayout;
        /**
         * clipart shows the bitmap; del, rotate and sacle are handles, and image is a further
         * control hidden and shown together with them.
         */
        ImageView clipart, del, rotate, sacle, image;
        Bitmap bmp;
        /**
         * Margins and size at the start of a scale drag.
         */
        int initialRightMargin;
        int initialBottomMargin;
        public android.widget.RelativeLayout.LayoutParams layoutParams;
        int initialTopMargin, initialLeftMargin, width, hight;
        /**
         * Index of this sticker in StickerTextArrayList, derived from the view id on each press.
         */
        public int stickerIndex;
        public android.view.LayoutInflater layoutInflater;
        public RelativeLayout parentLayout;
        /**
         * Optional callback run after the view is removed; null is allowed.
         */
        public StickerDeleteListener deleteListener;
        // rotation center
        int centerX, centerY;
        /**
         * Single callback for a sticker's removal through del.
         */
        public static interface StickerDeleteListener {
            public void onDelete();
        }

        Context ctx;
        /**
         * Rotation at the start of a rotate drag.
         */
        float initialRotation;
        boolean locked = false; // while set, touches and delete clicks are ignored
        /**
         * Shared scratch values like TextStickerView's init fields: the drag offset, the scale
         * press position or the rotate press vector.
         */
        int touchOffsetX = 0, touchOffsetY = 0;

        public StickerView(Context context, Bitmap bitmap) {
            super(context);
            this.ctx = context;
            this.rlayout = this;

            touchOffsetX = 0;
            touchOffsetY = 0;
            centerX = 0;
            centerY = 0;
            // If no inflater is available the layout is not inflated, and the findViewById calls
            // below return null.
            layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {

                layoutInflater.inflate(R.layout.sticker_view, this, true);
            }
            del = (ImageView) findViewById(R.id.del);
            rotate = (ImageView) findViewById(R.id.rotate);
            sacle = (ImageView) findViewById(R.id.sacle);
            image = (ImageView) findViewById(R.id.image);

            // Width is 200 dp and height keeps the bitmap's aspect ratio: a 640 x 480 bitmap gives
            // 200 * 480 / 640 = 150 dp, which toPixels turns into 400 x 300 at density 2. The
            // bitmap width must not be 0.
            layoutParams = new android.widget.RelativeLayout.LayoutParams(toPixels(200), toPixels((bitmap.getHeight() * 200) / bitmap.getWidth()));
            rlayout.setLayoutParams(layoutParams);
            clipart = (ImageView) findViewById(R.id.clipart);
            this.bmp = bitmap;
            clipart.setImageBitmap(bitmap);
            // The tag holds the tint color; it is 0 until setColor stores one.
            clipart.setTag(0);

            clipart.setOnTouchListener(new OnTouchListener() {
                // Detector whose double-tap callback returns false.
                final GestureDetector gdt = new GestureDetector(new MyGestureDetector());

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A locked sticker swallows every touch.
                    if (locked) {
                        return true;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Id minus one is the list index, because the adapters set the id to
                            // the 1-based count when the sticker is created.
                            stickerIndex=getimageid()-1;

                            // Only the pressed sticker keeps visible handles; an exception from
                            // one sticker is printed and the loop continues.
                            for (int i = 0; i < StickerTextArrayList.size(); i++) {
                                try {
                                    if(i==stickerIndex){
                                        StickerTextArrayList.get(i).showControls();
                                    }else{
                                        StickerTextArrayList.get(i).hideControls();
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
                            gdt.onTouchEvent(event);
                            // Puts the pressed sticker at the top of flSticker's drawing order.
                            rlayout.bringToFront();
                            // Finger minus margin, kept for the moves that follow, as in text
                            // dragging.
                            touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                            touchOffsetY = (int) (event.getRawY() - layoutParams
                                    .topMargin);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x1 = (int) event.getRawX();
                            int y1 = (int) event.getRawY();
                            parentLayout = (RelativeLayout) getParent();

                            // Same rule as text dragging: at least a third of the sticker must
                            // stay inside the parent on each axis.
                            if (x1 - touchOffsetX > -(rlayout.getWidth() * 2 / 3) && x1 - touchOffsetX < parentLayout.getWidth() - (rlayout.getWidth() / 3)) {
                                layoutParams.leftMargin = x1 - touchOffsetX;

                            }

                            if (y1 - touchOffsetY > -(rlayout.getHeight() * 2 / 3) && y1 - touchOffsetY < parentLayout.getHeight() - (rlayout.getHeight() / 3)) {
                                layoutParams.topMargin = y1 - touchOffsetY;
                            }

                            // RelativeLayout limits a child's exact size to the room between its
                            // left margin and its right margin, and likewise vertically; huge
                            // negative right and bottom margins make that room practically
                            // unlimited, so a sticker near the right or bottom edge keeps its
                            // size.
                            layoutParams.rightMargin = -9999999;
                            layoutParams.bottomMargin = -9999999;
                            rlayout.setLayoutParams(layoutParams);
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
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
            // Scale handle: resizes the sticker about its center.
            sacle.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return true;
                    }

                    int x2 = 0;
                    int y2 = 0;
                    x2 = (int) event.getRawX();
                    y2 = (int) event.getRawY();

                    // Re-read from the view so the field matches the params the view actually
                    // holds.
                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();

                    // The action is not masked, so extra fingers are ignored here as well.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The press records raw position, size and all four margins.
                            rlayout.invalidate();
                            touchOffsetX = x2;
                            touchOffsetY = y2;
                            width = rlayout.getWidth();
                            hight = rlayout.getHeight();

                            initialLeftMargin = layoutParams.leftMargin;
                            initialTopMargin = layoutParams.topMargin;
                            initialRightMargin = layoutParams.rightMargin;
                            initialBottomMargin = layoutParams.bottomMargin;
                            break;

                        case MotionEvent.ACTION_UP:
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float angle = (float) Math.toDegrees(Math.atan2(y2
                                    - touchOffsetY, x2 - touchOffsetX));
                            if (angle < 0) {
                                angle += 360;
                            }

                            int xRot = x2 - touchOffsetX;
                            int yRot = y2 - touchOffsetY;
                            int yRotSquared = yRot * yRot;
                            // Same projection onto the rotated axes as the text zoom handle.
                            int dxRotNotCorr = (int) (Math.sqrt(xRot * xRot + yRotSquared) * Math.cos(Math.toRadians(angle - rlayout.getRotation())));
                            int dWidthRotNotCorrected = (int) (Math.sqrt(xRot * xRot + yRotSquared) * Math.sin(Math.toRadians(angle - rlayout.getRotation())));
                            // Only the y share is used: both sides grow by twice it and both
                            // margins move back by it once, so the sticker grows evenly about its
                            // center. With rotation 0 and a drag 40 down, both sides grow by 80
                            // and both margins drop by 40; a purely sideways drag leaves the size
                            // unchanged.
                            int dHeightRotNotCorrected = dWidthRotNotCorrected * 2;
                            int sum_width = width + dHeightRotNotCorrected;
                            int sum_height = dHeightRotNotCorrected + hight;

                            // Each axis changes only while its new size exceeds 150 pixels.
                            if (sum_width > 150) {
                                layoutParams.width = sum_width;
                                layoutParams.leftMargin = initialLeftMargin - dWidthRotNotCorrected;
                            }

                            if (sum_height > 150) {
                                layoutParams.height = sum_height;
                                layoutParams.topMargin = initialTopMargin - dWidthRotNotCorrected;
                            }
                            rlayout.setLayoutParams(layoutParams);
                            // Fires a long click on every move of the scale handle.
                            rlayout.performLongClick();

                            break;
                    }
                    return true;
                }
            });
            // Same rotation math as TextStickerView's rotate handle, in the parent's coordinates.
            rotate.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return true;
                    }
                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int x3;
                    int y3;
                    final int location[] = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    x3 = (int) event.getRawX() - location[0];
                    y3 = (int) event.getRawY() - location[1];

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rlayout.invalidate();
                            initialRotation = rlayout.getRotation();
                            // Center as margin plus half size, with the press vector from it and y
                            // flipped so up is positive.
                            centerX = layoutParams.leftMargin + getWidth() / 2;
                            centerY = layoutParams.topMargin + getHeight() / 2;
                            touchOffsetX = x3 - centerX;
                            touchOffsetY = (centerY - y3);
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Start angle minus current angle gives clockwise turns as positive,
                            // matching setRotation; the starting rotation is added and the sum
                            // kept below 360.
                            int rotatedAngle = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX))
                                    - Math.toDegrees(Math.atan2(centerY - y3, x3 - centerX)));
                            rotatedAngle = rotatedAngle < 0 ? rotatedAngle + 360 : rotatedAngle;
                            rlayout.setRotation((initialRotation + rotatedAngle) % 360);
                            break;
                    }
                    return true;
                }
            });
            // While unlocked: clicks the parent, removes the view and calls deleteListener if one
            // is set; the list entry stays in StickerTextArrayList.
            del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!locked) {
                        parentLayout = (RelativeLayout) getParent();

                        parentLayout.performClick();
                        parentLayout.removeView(rlayout);

                        if (deleteListener != null) deleteListener.onDelete();
                    }


                }
            });

        }

        /**
         * Uses the system display density and truncates: 200 dp at density 2.75 gives 550 pixels.
         */
        public int toPixels(int dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        }


        /**
         * INVISIBLE keeps the handles' layout space, so hiding them does not change the sticker's
         * layout.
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


        /**
         * Clears any previous filter, tints with the matrix below, stores the color in the tag and
         * fires a long click. Each output channel is 0.33 times the sum of red, green and blue
         * plus the chosen channel: a pixel of 90, 90, 90 with a chosen color of 100, 0, 0 becomes
         * about 189, 89, 89, and alpha is unchanged.
         */
        public void setColor(int color) {
            clipart.getDrawable().setColorFilter(null);
            // gray average of the channels, shifted by the chosen color
            ColorMatrixColorFilter cmf = new ColorMatrixColorFilter(new float[]{
                    0.33F, 0.33F, 0.33F, 0.0F, Color.red(color),
                    0.33F, 0.33F, 0.33F, 0.0F, Color.green(color),
                    0.33F, 0.33F, 0.33F, 0.0F, Color.blue(color),
                    0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
            clipart.getDrawable().setColorFilter(cmf);
            clipart.setTag(color);
            rlayout.performLongClick();
        }


        /**
         * The sticker's list position plus one, stored as its view id.
         */
        public int getimageid() {
            return getId();
        }

        public void setimageid(int id) {
            setId(id);
        }
    }


    /**
     * Grid of one online category's frames; tapping a thumbnail loads that frame through
     * LoadOnline.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {

        List<FrameInfo> frame_List;
        public int itemSize;
        Context context;

        public FrameAdapter(Context context, List<FrameInfo> frame_List, int screenWidth) {
            this.frame_List = frame_List;
            this.context = context;
            // getDimension already returns pixels; that value goes through Helper.dpToPx and is
            // subtracted from a quarter of the screen width, which is 270 for a screen 1080 wide.
            int size = (int) context.getResources().getDimension(R.dimen.four);
            this.itemSize = (screenWidth / 4) - Helper.dpToPx(size);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final FrameInfo UploadInfo = frame_List.get(position);

            // Thumbnails are decoded at itemSize square, with a placeholder until loaded.
            Glide.with(context)
                    .load(UploadInfo.getURL())
                    .placeholder(R.drawable.placebackground)
                    .override(this.itemSize, this.itemSize)
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FrameInfo holds the numbers as strings; parseInt throws
                    // NumberFormatException on a non-numeric value, before LoadOnline runs.
                    LoadOnline(UploadInfo.getURL(), Integer.parseInt(UploadInfo.get1MaskX()), Integer.parseInt(UploadInfo.get1MaskY()), Integer.parseInt(UploadInfo.get1MaskHight()), Integer.parseInt(UploadInfo.get1MaskWidth()), Integer.parseInt(UploadInfo.getFramesWidth()), Integer.parseInt(UploadInfo.getFramesHight()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return frame_List.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ivImage);
            }
        }
    }

    /**
     * Grid of bundled frame resources; tapping one calls OfflineLoad with its position.
     */
    public class FreeFrameAdapter extends RecyclerView.Adapter<FreeFrameAdapter.ViewHolder> {

        int[] frame_List;
        public int itemSize;
        Context context;

        public FreeFrameAdapter(Context context, int[] frame_List, int screenWidth) {
            this.frame_List = frame_List;
            this.context = context;
            int size = (int) context.getResources().getDimension(R.dimen.four);
            this.itemSize = (screenWidth / 4) - Helper.dpToPx(size);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            Glide.with(context)
                    .load(frame_List[position])
                    .placeholder(R.drawable.placebackground)
                    .override(this.itemSize, this.itemSize)
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position selects both the frame resource and the JSON slot entry
                    // "square_" plus position.
                    OfflineLoad(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return frame_List.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ivImage);
            }
        }
    }

    /**
     * Grid of one online category's stickers; a tap decodes the full image and adds it to the
     * canvas as a StickerView.
     */
    public class StickerAdapter extends RecyclerView.Adapter<SqaureFireTextFrameActivity.StickerAdapter.ViewHolder> {

        List<StickerInfo> sticker_List;
        Context context;

        public StickerAdapter(Context context, List<StickerInfo> sticker_List) {
            this.sticker_List = sticker_List;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_frame, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final StickerInfo UploadInfo = sticker_List.get(position);

            Glide.with(context)
                    .load(UploadInfo.getURL())
                    .placeholder(R.drawable.placebackground)
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(context)
                            .asBitmap()
                            .load(UploadInfo.getURL())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Built from the decoded bitmap and appended to
                                    // StickerTextArrayList.
                                    currentSticker = new SqaureFireTextFrameActivity.StickerView(context, resource);
                                    StickerTextArrayList.add(currentSticker);
                                    // The id is the new list size, so the third sticker gets id 3
                                    // and index 2, the mapping StickerView uses to find itself.
                                    StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());
                                    // Added on top of flSticker's children.
                                    flSticker.addView(currentSticker);
                                    for (int i = 0; i < StickerTextArrayList.size(); i++) {
                                        try {
                                            StickerTextArrayList.get(i - 1).hideControls();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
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

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.background_image);
            }
        }
    }

    /**
     * Grid of bundled sticker resources, adding stickers the same way as StickerAdapter.
     */
    public class FreeStickerAdapter extends RecyclerView.Adapter<SqaureFireTextFrameActivity.FreeStickerAdapter.ViewHolder> {

        int[] sticker_List;
        Context context;

        public FreeStickerAdapter(Context context, int[] sticker_List) {
            this.sticker_List = sticker_List;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_frame, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            Glide.with(context)
                    .load(sticker_List[position])
                    .placeholder(R.drawable.placebackground)
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(context)
                            .asBitmap()
                            .load(sticker_List[position])
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Same creation, id assignment and placement as online
                                    // stickers.
                                    currentSticker = new SqaureFireTextFrameActivity.StickerView(context, resource);
                                    StickerTextArrayList.add(currentSticker);
                                    StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());
                                    flSticker.addView(currentSticker);
                                    for (int i = 0; i < StickerTextArrayList.size(); i++) {
                                        try {
                                            StickerTextArrayList.get(i - 1).hideControls();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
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

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.background_image);
            }
        }
    }

    /**
     * Category strip for online frames: the row at framecatpostion is highlighted and, each time
     * it is bound, queries its frames. Any rebinding of that row, from scrolling back or from
     * notifyDataSetChanged, repeats the query.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<SqaureFireTextFrameActivity.CategoryAdapter.ViewHolder> {

        List<CategoryInfo> Cat_List;

        public CategoryAdapter(List<CategoryInfo> Cat_List) {
            this.Cat_List = Cat_List;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final CategoryInfo info = Cat_List.get(position);
            holder.tv_preview.setText(info.getName());

            if (position == -1) {
                holder.selectview.setVisibility(View.GONE);
            } else if (position == framecatpostion) {
                holder.selectview.setVisibility(View.VISIBLE);
                rl_frame.setVisibility(View.VISIBLE);
                pb_frame.setVisibility(View.VISIBLE);
                rv_frame.setVisibility(View.GONE);

                holder.tv_preview.setTextColor(Color.parseColor("#F44336"));
                // Reads once the children of "SquareFrame/" whose CatName equals this category's
                // name.
                FirebaseDatabase.getInstance().getReference().child("SquareFrame/").orderByChild("CatName").equalTo(Cat_List.get(position).getName()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A new list and a new adapter each time, replacing what the grid showed.
                        background_list = new ArrayList<>();
                        for (DataSnapshot post : snapshot.getChildren()) {
                            FrameInfo value = post.getValue(FrameInfo.class);
                            background_list.add(value);
                        }

                        pb_frame.setVisibility(View.GONE);
                        rv_frame.setVisibility(View.VISIBLE);

                        FrameAdapter adpater = new FrameAdapter(SqaureFireTextFrameActivity.this, background_list, screenWidth);
                        rv_frame.setAdapter(adpater);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read is only logged; the spinner stays and the grid stays
                        // hidden.
                        Log.e("onCancelled", "onCancelled", databaseError.toException());
                    }
                });

            } else {
                // Rows other than the selected one lose the marker and use the normal text color.
                holder.selectview.setVisibility(View.GONE);
                holder.tv_preview.setTextColor(Color.parseColor("#242424"));
            }

            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the choice and rebinds every row, so the newly selected row starts
                    // its fetch.
                    framecatpostion = position;
                    CategoryAdapter.this.notifyDataSetChanged();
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

            public ViewHolder(View itemView) {
                super(itemView);
                tv_preview = itemView.findViewById(R.id.tv_preview);
                selectview = itemView.findViewById(R.id.selectview);
            }
        }
    }

    /**
     * Category strip for online stickers, with the same selection and fetch-on-bind behavior as
     * CategoryAdapter, reading "Sticker/".
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<SqaureFireTextFrameActivity.StickerCategoryAdapter.ViewHolder> {

        List<CategoryInfo> Cat_List;

        public StickerCategoryAdapter(List<CategoryInfo> Cat_List) {
            this.Cat_List = Cat_List;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final CategoryInfo info = Cat_List.get(position);
            holder.tv_preview.setText(info.getName());

            if (position == -1) {
                holder.selectview.setVisibility(View.GONE);
            } else if (position == stickercatpostion) {
                holder.selectview.setVisibility(View.VISIBLE);
                rl_sticker.setVisibility(View.VISIBLE);
                pb_sticker.setVisibility(View.VISIBLE);
                rv_sticker.setVisibility(View.GONE);

                holder.tv_preview.setTextColor(Color.parseColor("#F44336"));
                // Reads once the children of "Sticker/" whose CatName equals this category's name.
                FirebaseDatabase.getInstance().getReference().child("Sticker/").orderByChild("CatName").equalTo(Cat_List.get(position).getName()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        sticker_list = new ArrayList<>();
                        for (DataSnapshot post : snapshot.getChildren()) {
                            StickerInfo value = post.getValue(StickerInfo.class);
                            sticker_list.add(value);
                        }

                        pb_sticker.setVisibility(View.GONE);
                        rv_sticker.setVisibility(View.VISIBLE);
                        StickerAdapter adpater = new StickerAdapter(SqaureFireTextFrameActivity.this, sticker_list);
                        rv_sticker.setAdapter(adpater);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("onCancelled", "onCancelled", databaseError.toException());
                    }
                });

            } else {
                holder.selectview.setVisibility(View.GONE);
                holder.tv_preview.setTextColor(Color.parseColor("#242424"));
            }

            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the choice and rebinds every row, so the newly selected row starts
                    // its fetch.
                    stickercatpostion = position;
                    StickerCategoryAdapter.this.notifyDataSetChanged();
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

            public ViewHolder(View itemView) {
                super(itemView);
                tv_preview = itemView.findViewById(R.id.tv_preview);
                selectview = itemView.findViewById(R.id.selectview);
            }
        }
    }



    /**
     * Font strip: each row previews previewText in its font, and a tap selects that row and
     * applies the font to textsticker.
     */
    public class FontAdapter extends RecyclerView.Adapter<SqaureFireTextFrameActivity.FontAdapter.ViewHolder> {

        private List<String> font_arraylist;
        String previewText;

        public FontAdapter(ArrayList<String> font_arraylist, String previewText) {
            this.font_arraylist = font_arraylist;
            this.previewText = previewText;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_font, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            holder.tv_preview.setText(previewText);
            // A Typeface is created from the asset on every bind.
            holder.tv_preview.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), font_arraylist.get(position)));

            // Only the row at fontpostion gets the text_back background; the others get plain
            // white.
            if (position == fontpostion) {
                holder.tv_preview.setBackground(getResources().getDrawable(R.drawable.text_back));
            } else {
                holder.tv_preview.setBackground(null);
                holder.tv_preview.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontpostion = position;
                    FontAdapter.this.notifyDataSetChanged();

                    // The font is applied only while textsticker's close handle is visible, that
                    // is while that sticker is selected; otherwise only the highlight moves.
                    if (textsticker.close.getVisibility() == View.VISIBLE) {
                        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), font_arraylist.get(position)));
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_preview;

            public ViewHolder(View itemView) {

                super(itemView);
                tv_preview = itemView.findViewById(R.id.tv_preview);
            }
        }

        @Override
        public int getItemCount() {
            return font_arraylist.size();
        }
    }

    /**
     * Clears both lists, then fills them from the asset folder in the order AssetManager.list
     * returns. If listing throws, strings stays null and the loop throws NullPointerException,
     * which onCreate's try block catches.
     */
    private void loadFontAssets(String path) {
        this.font_arraylist.clear();
        this.assetPaths.clear();
        String[] strings = null;
        try {
            strings = getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < strings.length; i++) {
            String fullPath = "assets://" + path + "/" + strings[i];
            this.assetPaths.add(fullPath);
            this.font_arraylist.add(path + "/" + strings[i]);
        }
    }

    /**
     * Hides text sticker handles and removes empty text stickers, then creates a new sticker with
     * color entry 0 and font entry 0 and makes it both textsticker and selectedSticker. The font
     * is always entry 0, whichever row fontpostion marks; an empty font or color list makes get(0)
     * throw.
     */
    public void addTextSticker(String TextContent) {

        deselectAllTextStickers();
        textsticker = new TextStickerView(SqaureFireTextFrameActivity.this);
        flSticker.addView(textsticker);
        textsticker.resizetextView.setText(TextContent);
        textsticker.resizetextView.setTextColor(Color.parseColor(this.color_arraylist.get(0)));
        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), this.font_arraylist.get(0)));

        selectedSticker = textsticker;
        // Clicks on the sticker's own layout go to Stickerlistener.
        selectedSticker.setOnClickListener(new Stickerlistener(SqaureFireTextFrameActivity.this));


    }

    /**
     * Color swatches; a tap colors textsticker and moves the pressed marker.
     */
    public class ColorAdapter extends RecyclerView.Adapter<SqaureFireTextFrameActivity.ColorAdapter.ViewHolder> {

        private ArrayList<String> color_arraylist;

        public ColorAdapter(ArrayList<String> color_arraylist) {
            this.color_arraylist = color_arraylist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            holder.color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stores the index, applies the color to textsticker and rebinds so
                    // pressed_btn follows the selection.
                    colorpostion = position;
                    textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(position)));
                    ColorAdapter.this.notifyDataSetChanged();
                }
            });
            // SRC_IN tints the swatch's background drawable with the color while keeping its
            // shape.
            holder.color.getBackground().setColorFilter(Color.parseColor(color_arraylist.get(position)), PorterDuff.Mode.SRC_IN);

            holder.pressed_btn.setVisibility(colorpostion == position ? View.VISIBLE : View.GONE);
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            TextView color;
            ImageView pressed_btn;

        public ViewHolder(View itemView) {

            super(itemView);
            color = itemView.findViewById(R.id.color);
            pressed_btn = itemView.findViewById(R.id.pressed_btn);
        }
    }

        @Override
        public int getItemCount() {
            return color_arraylist.size();
        }
    }

    /**
     * For each text sticker child of flSticker: hides the handles, turns off focus, click,
     * selection and cursor, removes the sticker if its text is empty, and hides the soft keyboard.
     * textsticker is reassigned on every match, so afterwards it is the last text sticker visited.
     */
    public void deselectAllTextStickers() {
        for (int j = 0; j < flSticker.getChildCount(); j++) {
            if (flSticker.getChildAt(j) instanceof TextStickerView) {
                TextStickerView p = textsticker = (TextStickerView) flSticker.getChildAt(j);
                p.close.setVisibility(View.GONE);
                p.rotate.setVisibility(View.GONE);
                p.zoom.setVisibility(View.GONE);
                p.outring.setVisibility(View.GONE);
                p.edit.setVisibility(View.GONE);
                p.resizetextView.setFocusable(false);
                p.resizetextView.setFocusableInTouchMode(false);
                p.resizetextView.setClickable(false);
                p.resizetextView.setSelected(false);
                p.resizetextView.setCursorVisible(false);

                if (p.resizetextView.getText().toString().isEmpty()) {
                    flSticker.removeView(p);
                }

                // Hides the keyboard using the sticker's window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(p.getWindowToken(), 0);
            }
        }
    }

    /**
     * Gestures on the loaded photo: one finger moves it through translation, and two fingers
     * scale, rotate and move it through the project's ScaleGestureDetector. A press also hides
     * textsticker's handles and the handles of every image sticker.
     */
    View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {
        private static final int INVALID_POINTER_ID = -1;
        long startTime;
        long duration;
        // Upper limit in ms on the summed press time of two taps.
        static final int MAX_DURATION = 500;
        public boolean isRotateEnabled = true;
        public boolean isScaleEnabled = true;
        public boolean isTranslateEnabled = true;
        private float mPrevX;
        private float mPrevY;
        // Project detector that receives every event before the translation logic.
        private ScaleGestureDetector mScaleGestureDetector;
        private int mActivePointerId = INVALID_POINTER_ID;
        // Limits on the photo's scale.
        public float maximumScale = 10.0F;
        public float minimumScale = 0.1F;
        // Presses counted toward a double tap; reset on every second release.
        int clickCount = 0;

        {
            // The initializer builds the detector with the listener defined below.
            mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
        }

        // Applies one scale step: pivot compensation first, then translation, then clamped scale
        // and normalized rotation.
        private void move(View view, TransformInfo info) {
            computeRenderOffset(view, info.pivotX, info.pivotY);
            adjustTranslation(view, info.deltaX, info.deltaY);

            // Assume that scaling still maintains aspect ratio.
            float scale = view.getScaleX() * info.deltaScale;
            // A scale of 8 with a step factor of 1.5 would give 12 and is clamped to 10; a result
            // under 0.1 becomes 0.1.
            scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);

            // Keeps the rotation between -180 and 180 degrees.
            float rotation = adjustAngle(view.getRotation() + info.deltaAngle);
            view.setRotation(rotation);
        }

        // Touch deltas are in the view's own scaled and rotated space; mapVectors turns them into
        // parent space, ignoring translation. At scale 2 a local delta of 10 becomes 20 pixels of
        // translation.
        private void adjustTranslation(View view, float deltaX, float deltaY) {
            float[] deltaVector = {deltaX, deltaY};
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
        }

        // Changing the pivot of a scaled or rotated view would make it jump, so the position of
        // the local origin is measured before and after the change and the difference is taken off
        // the translation. Nothing happens if the pivot is already at that point.
        private void computeRenderOffset(View view, float pivotX, float pivotY) {
            if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
                return;
            }

            float[] prevPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(prevPoint);

            view.setPivotX(pivotX);
            view.setPivotY(pivotY);

            float[] currPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(currPoint);

            float offsetX = currPoint[0] - prevPoint[0];
            float offsetY = currPoint[1] - prevPoint[1];

            view.setTranslationX(view.getTranslationX() - offsetX);
            view.setTranslationY(view.getTranslationY() - offsetY);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The scale detector sees every event, even when translation is disabled.
            mScaleGestureDetector.onTouchEvent(v, event);

            // With translation disabled, only the detector acts on the event.
            if (!isTranslateEnabled) {
                return true;
            }

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {

                    // A press records its start time, counts toward a double tap and hides all
                    // sticker handles.
                    startTime = System.currentTimeMillis();
                    clickCount++; // count click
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
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                    // Follows the first finger for one-finger moves.
                    mActivePointerId = event.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // -1 means the tracked finger is no longer in the event.
                    int pointerIndex = event.findPointerIndex(mActivePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }

                    float currX = event.getX(pointerIndex);
                    float currY = event.getY(pointerIndex);

                    // Skipped while a scale gesture runs, which moves the photo itself. mPrevX and
                    // mPrevY are not updated on moves: the view follows the finger, so the finger
                    // stays near the same local point and each delta is measured from the press
                    // point.
                    if (!mScaleGestureDetector.isInProgress()) {
                        adjustTranslation(v, currX - mPrevX, currY - mPrevY);
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture stops tracking any finger.
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    mActivePointerId = INVALID_POINTER_ID;
                    long endTime = System.currentTimeMillis();
                    // Only the pressed time of each tap is added; the gap between taps is not
                    // counted.
                    duration = duration + (endTime - startTime);

                    // On every second release: two taps held 120 ms and 150 ms sum to 270, within
                    // 500, so with a photo loaded postionofimage becomes 0; the counters then
                    // reset whatever the outcome.
                    if (clickCount == 2) {

                        if (duration <= MAX_DURATION && clicknumberofframe) {
                            postionofimage = 0;

                        }

                        clickCount = 0;
                        duration = 0;
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // Index of the finger that lifted, taken from the action bits.
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // If the tracked finger lifts, tracking moves to the other of the first
                        // two fingers: index 1 if index 0 lifted, otherwise index 0.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                        mPrevX = event.getX(newPointerIndex);
                        mPrevY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }

            return true;
        }

        // One wrap into -180 to 180: 190 becomes -170 and -200 becomes 160.
        private float adjustAngle(float degrees) {
            if (degrees > 180.0f) {
                degrees -= 360.0f;
            } else if (degrees < -180.0f) {
                degrees += 360.0f;
            }

            return degrees;
        }

        // Turns the detector's callbacks into TransformInfo steps for move.
        class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            private float mPivotX;
            private float mPivotY;
            private Vector2D mPrevSpanVector = new Vector2D();

            @Override
            public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
                // The focus at the start of the gesture becomes the pivot for every step.
                mPivotX = detector.getFocusX();
                mPivotY = detector.getFocusY();

                mPrevSpanVector.set(detector.getCurrentSpanVector());
                return true;
            }

            @Override
            public boolean onScale(View view, ScaleGestureDetector detector) {
                TransformInfo info = new TransformInfo();
                info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
                // Rotation comes from Vector2D.getAngle between the span vector saved at the
                // gesture start and the current one; scale and translation can each be disabled
                // through the flags.
                info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(mPrevSpanVector,
                        detector.getCurrentSpanVector()) : 0.0f;
                // Translation is the focus's movement since the gesture started.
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

        // One transform step handed from the scale listener to move.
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
     * Saves the canvas: onPreExecute renders and writes the PNG on the UI thread, doInBackground
     * asks the media scanner to index it, and onPostExecute opens the share screen after an
     * interstitial.
     */
    private class Save extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        protected void onPreExecute() {
            // Non-cancelable progress dialog shown for the whole save.
            dialog = new ProgressDialog(SqaureFireTextFrameActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();
            // A random UUID name gives every save its own file.
            String imname = UUID.randomUUID().toString() + ".png";
            // The whole square canvas is rendered: frame, photo, stickers and text. This runs
            // here, on the UI thread, since views may only be drawn there.
            createfinalbitmap(mainframelayout, StartActivity.allinonephotoframe + File.separator + imname);

            // Kept in the field for doInBackground and onPostExecute.
            file = new File(StartActivity.allinonephotoframe + File.separator + imname);
        }

        protected String doInBackground(String... params) {

            // Lets the media store index the new file; the completion callback does nothing.
            MediaScannerConnection.scanFile(SqaureFireTextFrameActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });
            return null;
        }

        protected void onPostExecute(String result) {
            // The progress dialog closes before the check below.
            dialog.dismiss();
            // A failed write leaves no file, and the share screen is not opened.
            if (!file.exists()) {
                Toast.makeText(SqaureFireTextFrameActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
                return;
            }
            // The share screen opens only from the interstitial callback, with the saved file's
            // absolute path under "imagePath".
            InterstitialAds.InterstitialKey().Installation(SqaureFireTextFrameActivity.this, new InterstitialAds.AdsCallback() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(SqaureFireTextFrameActivity.this, PhotoShareActivity.class);
                    // file is assigned in onPreExecute and read here, after the task has
                    // finished.
                    i.putExtra("imagePath", file.getAbsolutePath());
                    startActivity(i);
                }
            }, true);
        }
    }

    /**
     * Renders relativelayout through its drawing cache and writes that bitmap as a PNG to path; a
     * write failure deletes the partial file.
     */
    public Bitmap createfinalbitmap(FrameLayout relativelayout, String path) {
        // The drawing cache holds the view tree as drawn, stickers included, at the layout's size.
        relativelayout.setDrawingCacheEnabled(true);
        relativelayout.buildDrawingCache();
        relativelayoutbitmap = relativelayout.getDrawingCache();
        // Creates the output folder if needed; the result is not checked.
        new File(StartActivity.allinonephotoframe + File.separator).mkdirs();
        // try-with-resources closes the stream whether or not the write succeeds.
        try (OutputStream fout = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 is ignored.
            relativelayoutbitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // A failed write deletes what was written.
            new File(path).delete();
        } finally {
            // The cache is released whether or not the write succeeded.
            relativelayout.destroyDrawingCache();
        }
        relativelayout.setDrawingCacheEnabled(false);
        relativelayoutbitmap.recycle();
        System.gc();
        return relativelayoutbitmap;
    }

    /**
     * True while a network is connected or connecting; with no active network getActiveNetworkInfo
     * returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Handles photo results: request 1 from the picker gives a content Uri, requests 3 and 4 carry
     * a file path in the "path" extra, and UCrop.REQUEST_CROP gives the cropper's output. Each
     * success stores the Uri in Path, loads it into the current slot and into the popup thumbnail,
     * enables gestures and shows pressed_btn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // Stored in Path so later frame loads, crops and adjustments start from this
                // photo.
                Path = data.getData();

                if (Path != null) {
                    // Both caches are skipped, so a file rewritten under the same name is read
                    // fresh.
                    Glide.with(this).load(Path).apply(new RequestOptions().fitCenter().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(numberofimageview);
                    clicknumberofframe = true;
                    numberofimageview.setOnTouchListener(MyOnTouchListener);
                    // The popup opener shows the photo as its thumbnail.
                    Glide.with(this).load(Path).apply(new RequestOptions().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(imgopenPopup);
                    pressed_btn.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, "", Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException e) {
                // A null data intent lands here and is only printed.
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            if (requestCode == 3 && resultCode == RESULT_OK) {
                // A missing "path" extra makes new File(null) throw NullPointerException, which is
                // caught below.
                Path = Uri.fromFile(new File(data.getStringExtra("path")));
                if (Path != null) {
                    Glide.with(this).load(Path).apply(new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(numberofimageview);
                    clicknumberofframe = true;
                    numberofimageview.setOnTouchListener(MyOnTouchListener);
                    Glide.with(this).load(Path).apply(new RequestOptions().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(imgopenPopup);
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
            // Same handling as request 3.
            if (requestCode == 4 && resultCode == RESULT_OK) {
                Path = Uri.fromFile(new File(data.getStringExtra("path")));
                if (Path != null) {
                    Glide.with(this).load(Path).apply(new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(numberofimageview);
                    clicknumberofframe = true;
                    numberofimageview.setOnTouchListener(MyOnTouchListener);
                    Glide.with(this).load(Path).apply(new RequestOptions().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(imgopenPopup);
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

        // Crop success branch.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            try {
                // UCrop.REQUEST_CROP carries the cropper's result. A null output keeps the old image
                // and shows a toast. Path is replaced either way.
                final Uri resultUri = UCrop.getOutput(data);
                // Path is replaced even when the output Uri is null.
                Path = resultUri;

                if (resultUri == null) {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
                } else if (resultUri != null) {
                    Glide.with(this).load(Path).apply(new RequestOptions().fitCenter().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(numberofimageview);
                    clicknumberofframe = true;
                    numberofimageview.setOnTouchListener(MyOnTouchListener);
                    Glide.with(this).load(Path).apply(new RequestOptions().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).into(imgopenPopup);
                    pressed_btn.setVisibility(View.VISIBLE);

                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Any request whose result code equals UCrop.RESULT_ERROR reaches this branch and
            // shows the cannot-retrieve toast.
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
     * Confirmation before leaving: yes dismisses the dialog and finishes the activity, no only
     * dismisses it. The toolbar arrow comes through here as well.
     */
    @Override
    public void onBackPressed() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_back, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SqaureFireTextFrameActivity.this);
        dialogBuilder.setView(popupView);
        final AlertDialog backDialog = dialogBuilder.create();

        View btnYes = popupView.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
                finish();
            }
        });
        View btnNo = popupView.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
        backDialog.show();
    }


    // Sticker

    class Stickerlistener implements View.OnClickListener {

        /**
         * Click listener for text stickers.
         */
        SqaureFireTextFrameActivity activity;

        public Stickerlistener(SqaureFireTextFrameActivity sqaureFireTextFrameActivity) {

            this.activity = sqaureFireTextFrameActivity;

        }

        @Override
        public void onClick(View view) {
            // Brings the clicked sticker to the front; deselectAllTextStickers runs once more when
            // the selection changes and always at the end, so every click ends with all text
            // sticker handles hidden and empty text stickers removed.
            view.bringToFront();
            if (activity.selectedSticker != view) {
                activity.deselectAllTextStickers();
            }
            activity.selectedSticker = view;
            activity.deselectAllTextStickers();
        }
    }
}
