/*
 * Lets the user place one photo into the mask slot of a frame picture, lay image stickers and
 * auto-resizing text stickers over it, and save the whole composition as a PNG. Frames and
 * stickers come either from drawables bundled in Helper, with mask geometry read from
 * Helper.GetJSONData, or from Firebase category nodes that are queried when a category row is
 * bound. The chosen photo is held in Path, and it is set by the picker, the adjust screen, the
 * crop screen and request 4. Each time a frame is loaded the slot image view numberofimageview is
 * recreated and loaded from Path, and the flip, crop and adjust actions work on it. Static fields
 * textsticker and StickerTextArrayList hold the text sticker that the style, color and font
 * controls act on and the image stickers, so the nested sticker views and the adapters share one
 * selection state. Saving first hides every sticker handle with GoneStickerIcon and then renders
 * mainframelayout in an AsyncTask.
 */
package com.velvebex.firetextphotoframe;

import android.app.Activity;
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
import android.view.Menu;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortraitFireTextActivity extends AppCompatActivity {
    /**
     * Width of the display in pixels, read once in onCreate. The frame adapters divide it by four
     * to size their grid thumbnails.
     */
    int screenWidth;
    /**
     * Static reference to the text sticker that the bold, italic, alignment, color and font
     * controls act on. addTextSticker points it at the new sticker, and deselectStickers reassigns
     * it to each TextStickerView it walks over, so after a walk it names the last one in child
     * order. It stays null until the first text is added.
     */
    static public TextStickerView textsticker;
    /**
     * Static handle to the input field of whichever text dialog was opened last. It is reassigned
     * both by the add-text dialog and by a sticker's edit dialog, and each submit handler reads
     * from it.
     */
    public static EditText dialog_edit_add_Text;
    /**
     * Uri of the user's photo, or null before one is chosen. It is replaced by the picker result
     * (request 1), by a file path returned from requests 3 and 4, and by the crop output.
     * OfflineLoad and LoadOnline read it to decide between showing the photo and showing the
     * add-image placeholder.
     */
    Uri Path;
    private FrameLayout mainframelayout;
    /**
     * framesImages holds the slot wrapper. numberofframelayout is that wrapper, and it is
     * recreated and offset to the mask position on every frame load.
     */
    public FrameLayout framesImages,numberofframelayout;
    /**
     * Shows the frame artwork. Its measured width and height turn the mask coordinates, given in
     * frame pixels, into on-screen pixels.
     */
    public ImageView imgFrame;
    /**
     * Parent of every image and text sticker. The drag bounds of the stickers are checked against
     * its size.
     */
    public RelativeLayout flSticker;
    /**
     * Static photo slot. It is rebuilt inside the layout callback of OfflineLoad and LoadOnline,
     * and onActivityResult and the flip action write into whichever instance is current.
     */
    public static ImageView numberofimageview;
    /**
     * Set to true once a photo has been loaded into the slot. pickImageListener ignores taps while
     * it is true, and the double-tap check in MyOnTouchListener requires it.
     */
    public boolean clicknumberofframe;
    ArrayList<String> assetPaths = new ArrayList<>();
    ArrayList<String> font_arraylist = new ArrayList<>();
    /**
     * Drawing-cache bitmap from the last save. It has already been recycled by the time
     * createfinalbitmap returns it.
     */
    Bitmap relativelayoutbitmap = null;
    /**
     * Color strings from R.array.background, parsed with Color.parseColor wherever they are used.
     * Entry 0 is the starting color of every new text sticker.
     */
    ArrayList<String> color_arraylist;
    /**
     * PNG written by the most recent Save. onPreExecute sets it, and doInBackground and
     * onPostExecute read it.
     */
    File file;
    /**
     * Static list of image stickers in the order they were added. Each sticker's view id is set to
     * its position plus one, and StickerView maps the id back with getimageid() - 1. The delete
     * handle removes a sticker from flSticker but leaves its entry here, so the positions of later
     * stickers do not shift.
     */
    public static ArrayList<StickerView> StickerTextArrayList;
    /**
     * imgopenPopup shows a thumbnail of the chosen photo and opens the edit popup when tapped.
     * pressed_btn is made visible as soon as a photo has been set.
     */
    ImageView imgopenPopup, pressed_btn;
    /**
     * The text sticker that was added or tapped last. Its click listener compares against it
     * before it deselects the others.
     */
    public View focusedView;
    /**
     * The image sticker added most recently from either sticker adapter.
     */
    StickerView selectedSticker;
    /**
     * Popup holding the flip, crop, adjust, effect and change actions. togglePopupMenu slides it
     * in or out.
     */
    public RelativeLayout ll_popup_menu;
    LinearLayout ll_flip, ll_crop, ll_adjust, ll_effect, ll_change;
    Button button_background, button_sticker, button_text;
    /**
     * Panel with the style, alignment, font and color controls. It slides up after text is
     * submitted and slides down when a text sticker is closed.
     */
    public RelativeLayout rl_textoption;
    ImageView textstypebold, textstypeitalik, textstypebolditalik, textstypenormal;
    ImageView alignleft, acenter, aright;
    public RecyclerView font_type_view;
    public RecyclerView color_palette;
    /**
     * Index of the selected color swatch. ColorAdapter shows its check mark only on this row, and
     * the index starts at 0 by default.
     */
    public int colorpostion;
    /**
     * Index of the highlighted font row in FontAdapter.
     */
    public int fontpostion = 0;
    /**
     * Index of the selected online frame category. Binding the row at this index starts the
     * Firebase query for that category's frames.
     */
    public int framecatpostion = 0;
    /**
     * Index of the selected online sticker category, used by StickerCategoryAdapter in the same
     * way as framecatpostion.
     */
    public int stickercatpostion = 0;
    /**
     * Dialog that asks for the text of a new text sticker. A new instance is built on every press
     * of the text button.
     */
    Dialog addtext_dialog;
    /**
     * Views of the frame panel: the free and online tabs, the category strip, the frame grid with
     * its progress bars, and the no-internet block with its retry text.
     */
    RelativeLayout rl_frameoption, rl_online_frame, rl_frame_category, rl_frame;
    TextView txt_free_frame_btn, txt_online_frame_btn, frame_retry;
    View frame_viewlefttab;
    RecyclerView rv_free_frame, rv_frame_category, rv_frame;
    ProgressBar pb_frame_category, pb_frame;
    LinearLayout frame_no_internet_port;
    /**
     * Views of the sticker panel, laid out the same way as the frame panel fields above.
     */
    RelativeLayout rl_stickeroption, rl_online_sticker, rl_sticker_category, rl_sticker;
    TextView txt_free_sticker_btn, txt_online_sticker_btn, sticker_retry;
    View sticker_viewlefttab;
    RecyclerView rv_free_sticker, rv_sticker_category, rv_sticker;
    ProgressBar pb_sticker_category, pb_sticker;
    LinearLayout sticker_no_internet_port;
    /**
     * Starts at -1. It is set to 0 when the picker is launched from the empty slot and when a
     * quick double tap lands on a loaded photo.
     */
    public int postionofimage = -1;

    /**
     * Binds every view, sizes the canvas, shows bundled frame 0 with an empty slot, and fills the
     * font, color, frame and sticker lists. The online categories are not fetched here, because
     * onResume does that after this method returns.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_frame);
        Toolbar toolbar_top = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar_top.findViewById(R.id.toolbar_title);
        title.setText("Photo Frame");
        toolbar_top.inflateMenu(R.menu.menu_save);
        toolbar_top.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar_top.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Menu menu = toolbar_top.getMenu();
        MenuItem menuItem = menu.findItem(R.id.item_save);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Handles must be hidden before Save renders mainframelayout, or they would be
                // drawn into the saved PNG.
                GoneStickerIcon();
                new Save().execute("");
                // Returning false leaves the menu event unconsumed, so further menu handling can
                // still run.
                return false;
            }
        });
        imgopenPopup = (ImageView) this.findViewById(R.id.imgopenPopup);
        pressed_btn = (ImageView) this.findViewById(R.id.pressed_btn);
        ll_popup_menu = (RelativeLayout) this.findViewById(R.id.ll_popup_menu);
        ll_flip = (LinearLayout) this.findViewById(R.id.ll_flip);
        ll_crop = (LinearLayout) this.findViewById(R.id.ll_crop);
        ll_adjust = (LinearLayout) this.findViewById(R.id.ll_adjust);
        ll_effect = (LinearLayout) this.findViewById(R.id.ll_effect);
        ll_change = (LinearLayout) this.findViewById(R.id.ll_change);
        // A new list is made for each activity instance. It is static so that the static
        // StickerView class can reach the stickers of the current screen.
        StickerTextArrayList = new ArrayList<>();
        mainframelayout = (FrameLayout) findViewById(R.id.mainframelayout);
        framesImages = (FrameLayout) findViewById(R.id.framesImages);
        imgFrame = (ImageView) findViewById(R.id.imgFrame);
        flSticker = (RelativeLayout) findViewById(R.id.flSticker);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // The canvas is set to the full display width and height, and the saved PNG takes the size
        // of mainframelayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainframelayout.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        mainframelayout.setLayoutParams(layoutParams);
        // Must come after framesImages and imgFrame are bound, because OfflineLoad uses both at
        // once. Path is still null here, so the slot shows the add-image placeholder.
        OfflineLoad(0);
        //<editor-fold desc="Main Options">
        button_background = (Button) findViewById(R.id.button_background);
        button_background.setTypeface(Helper.txtface);
        button_sticker = (Button) findViewById(R.id.button_sticker);
        button_sticker.setTypeface(Helper.txtface);
        button_text = (Button) findViewById(R.id.button_text);
        button_text.setTypeface(Helper.txtface);
        //</editor-fold>
        //<editor-fold desc="Layout Option">
        rl_textoption = (RelativeLayout) this.findViewById(R.id.rl_textoption);
        textstypebold = (ImageView) findViewById(R.id.textstypebold);
        textstypeitalik = (ImageView) findViewById(R.id.textstypeitalik);
        textstypebolditalik = (ImageView) findViewById(R.id.textstypebolditalik);
        textstypenormal = (ImageView) findViewById(R.id.textstypenormal);
        alignleft = (ImageView) findViewById(R.id.alignleft);
        acenter = (ImageView) findViewById(R.id.acenter);
        aright = (ImageView) findViewById(R.id.aright);
        font_type_view = (RecyclerView) this.findViewById(R.id.font_type_view);
        // Any failure while listing or binding fonts is caught here, including the null listing
        // that loadFontAssets can throw on, so the screen still opens.
        try {
            String folderName = "fonts";
            loadFontAssets(folderName);
            LinearLayoutManager layoutManager = new LinearLayoutManager(PortraitFireTextActivity.this, RecyclerView.HORIZONTAL, false);
            font_type_view.setLayoutManager(layoutManager);
            // "ABC" is the sample text that each font row draws in its own typeface.
            FontAdapter mAdapter1 = new FontAdapter(font_arraylist, "ABC");
            font_type_view.setAdapter(mAdapter1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each string must be a format that Color.parseColor accepts, since ColorAdapter and
        // addTextSticker parse them without a check.
        String[] listStr = getResources().getStringArray(R.array.background);
        color_arraylist = new ArrayList<>(Arrays.asList(listStr));
        color_palette = (RecyclerView) findViewById(R.id.color_palette);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(PortraitFireTextActivity.this, LinearLayoutManager.HORIZONTAL, false);
        color_palette.setLayoutManager(horizontalLayoutManagaer);
        ColorAdapter theAdapter = new ColorAdapter(color_arraylist);
        color_palette.setAdapter(theAdapter);
        //</editor-fold>
        //<editor-fold desc="Background">
        rl_frameoption = (RelativeLayout) this.findViewById(R.id.rl_frameoption);
        txt_free_frame_btn = (TextView) this.findViewById(R.id.txt_free_frame_btn);
        txt_online_frame_btn = (TextView) this.findViewById(R.id.txt_online_frame_btn);
        frame_viewlefttab = this.findViewById(R.id.frame_viewlefttab);
        rv_free_frame = (RecyclerView) findViewById(R.id.rv_free_frame);
        // Four columns, which matches the screenWidth / 4 thumbnail size computed in
        // FreeFrameAdapter and FrameAdapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        rv_free_frame.setLayoutManager(gridLayoutManager);
        FreeFrameAdapter FreeFrameAdapter = new FreeFrameAdapter(this, Helper.Alphabet_English_Frame, screenWidth);
        rv_free_frame.setAdapter(FreeFrameAdapter);
        rv_free_frame.setVisibility(View.VISIBLE);

        //Online
        rl_online_frame = (RelativeLayout) this.findViewById(R.id.rl_online_frame);
        rl_frame_category = (RelativeLayout) this.findViewById(R.id.rl_frame_category);
        rv_frame_category = (RecyclerView) findViewById(R.id.rv_frame_category);
        pb_frame_category = (ProgressBar) this.findViewById(R.id.pb_frame_category);
        rl_frame = (RelativeLayout) this.findViewById(R.id.rl_frame);
        rv_frame = (RecyclerView) findViewById(R.id.rv_frame);
        pb_frame = (ProgressBar) this.findViewById(R.id.pb_frame);
        frame_no_internet_port = (LinearLayout) findViewById(R.id.frame_no_internet_port);
        frame_retry = (TextView) findViewById(R.id.frame_retry);

        LinearLayoutManager layoutManager_cat = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_frame_category.setLayoutManager(layoutManager_cat);
        GridLayoutManager gridLayoutManager_frame = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        rv_frame.setLayoutManager(gridLayoutManager_frame);

        // Retry only runs the category query again. Its success handler hides the no-internet
        // block and shows the strip.
        frame_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadFrame();
            }
        });
        //</editor-fold>
        //<editor-fold desc="Stickers">
        rl_stickeroption = (RelativeLayout) this.findViewById(R.id.rl_stickeroption);
        txt_free_sticker_btn = (TextView) this.findViewById(R.id.txt_free_sticker_btn);
        txt_online_sticker_btn = (TextView) this.findViewById(R.id.txt_online_sticker_btn);
        sticker_viewlefttab = this.findViewById(R.id.sticker_viewlefttab);
        rv_free_sticker = (RecyclerView) findViewById(R.id.rv_free_sticker);
        // Same four-column grid as the frames. Sticker thumbnails, however, are not given a fixed
        // size override.
        GridLayoutManager gridLayoutManager_sticker = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        rv_free_sticker.setLayoutManager(gridLayoutManager_sticker);
        FreeStickerAdapter FreeStickerAdapter = new FreeStickerAdapter(this, Helper.Sticker);
        rv_free_sticker.setAdapter(FreeStickerAdapter);
        rv_free_sticker.setVisibility(View.VISIBLE);
        //Online
        rl_online_sticker = (RelativeLayout) this.findViewById(R.id.rl_online_sticker);
        rl_sticker_category = (RelativeLayout) this.findViewById(R.id.rl_sticker_category);
        rv_sticker_category = (RecyclerView) findViewById(R.id.rv_sticker_category);
        pb_sticker_category = (ProgressBar) this.findViewById(R.id.pb_sticker_category);
        rl_sticker = (RelativeLayout) this.findViewById(R.id.rl_sticker);
        rv_sticker = (RecyclerView) findViewById(R.id.rv_sticker);
        pb_sticker = (ProgressBar) this.findViewById(R.id.pb_sticker);
        sticker_no_internet_port = (LinearLayout) findViewById(R.id.sticker_no_internet_port);
        sticker_retry = (TextView) findViewById(R.id.sticker_retry);
        LinearLayoutManager layoutManager_cat_sticker = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_sticker_category.setLayoutManager(layoutManager_cat_sticker);
        GridLayoutManager gridLayoutManager_sticker_cat = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        rv_sticker.setLayoutManager(gridLayoutManager_sticker_cat);
        // Runs the sticker category query again after a failure, in the same way as the frame
        // retry.
        sticker_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadSticker();
            }
        });
        //</editor-fold>
    }

    //<editor-fold desc="Frame">
    //Frame
    private void LoadFrame() {
        // Reads the "FrameCategory/" node once. It keeps the categories whose visibility ends in
        // "1", sorts them by name and shows them as a strip. A cancelled read shows the
        // no-internet block and hides both the strip and the frame grid.
        FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
        final DatabaseReference reference = rootNode.getReference("FrameCategory/");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                frame_no_internet_port.setVisibility(View.GONE);
                rl_frame_category.setVisibility(View.VISIBLE);
                pb_frame_category.setVisibility(View.VISIBLE);
                cat_list = new ArrayList<>();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    CategoryInfo UploadInfo = dataSnapshot1.getValue(CategoryInfo.class);
                    // Each category must have a non-null visibility string. endsWith("1") lets
                    // both "1" and "01" through and drops "0".
                    if (UploadInfo.getVisibility().endsWith("1")) {
                        cat_list.add(UploadInfo);
                    }
                }
                if (cat_list != null) {
                    pb_frame_category.setVisibility(View.GONE);
                    rv_frame_category.setVisibility(View.VISIBLE);
                    // String.compareTo is case-sensitive, so "Zoo" sorts before "apple" because
                    // capital letters have lower code points.
                    Collections.sort(cat_list, new Comparator<CategoryInfo>() {
                        @Override
                        public int compare(CategoryInfo item, CategoryInfo t1) {
                            String name1 = item.getName();
                            String name2 = t1.getName();
                            return name1.compareTo(name2);
                        }
                    });
                    // A new adapter is built each time, but framecatpostion keeps its old value,
                    // so the category at that index is selected and its frames are loaded as soon
                    // as the row is bound.
                    CategoryAdapter CatAdapter = new CategoryAdapter(cat_list);
                    rv_frame_category.setAdapter(CatAdapter);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                frame_no_internet_port.setVisibility(View.VISIBLE);
                rl_frame_category.setVisibility(View.GONE);
                rl_frame.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on every resume, including the return from the picker, crop and adjust screens, so both
     * category lists are fetched again each time. With no connection both panels show their
     * no-internet block instead.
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
     * Frame categories from the last successful LoadFrame, after filtering and sorting.
     */
    public List<CategoryInfo> cat_list;

    /**
     * Lists category names. Binding the row whose position equals framecatpostion highlights it,
     * shows the frame area with a spinner and queries "Frame/" for that category. Tapping a row
     * stores its index and rebinds every visible row, so the new selection runs its query.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        List<CategoryInfo> Cat_List;

        public CategoryAdapter(List<CategoryInfo> cat_List) {
            Cat_List = cat_List;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_category, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_preview;
            public View selectview;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_preview = (TextView) itemView.findViewById(R.id.tv_preview);
                selectview = itemView.findViewById(R.id.selectview);
            }
        }

        public void onBindViewHolder(ViewHolder holder, final int position) {
            final CategoryInfo UploadInfo = Cat_List.get(position);
            holder.tv_preview.setText(UploadInfo.getName());
            if (position == -1) {
                holder.selectview.setVisibility(View.GONE);
            } else if (position == framecatpostion) {
                // This branch runs on every bind of the selected row, so scrolling it back into
                // view or any call to notifyDataSetChanged repeats the query.
                holder.selectview.setVisibility(View.VISIBLE);
                rl_frame.setVisibility(View.VISIBLE);
                pb_frame.setVisibility(View.VISIBLE);
                rv_frame.setVisibility(View.GONE);
                holder.tv_preview.setTextColor(Color.parseColor("#F44336"));
                // Runs a one-time query for the Frame children whose CatName field exactly equals
                // this category's name.
                FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
                DatabaseReference reference = rootNode.getReference().child("Frame/");
                reference.orderByChild("CatName").equalTo(Cat_List.get(position).getName()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // background_list is replaced, not appended to, and a new FrameAdapter is
                        // attached, so only the frames of the latest query are shown.
                        background_list = new ArrayList<>();
                        for (DataSnapshot datas : dataSnapshot.getChildren()) {
                            FrameInfo upload = datas.getValue(FrameInfo.class);
                            background_list.add(upload);
                        }
                        pb_frame.setVisibility(View.GONE);
                        rv_frame.setVisibility(View.VISIBLE);
                        FrameAdapter FrameAdapter = new FrameAdapter(PortraitFireTextActivity.this, background_list, screenWidth);
                        rv_frame.setAdapter(FrameAdapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // A failed frame query is only logged, so the spinner stays visible and
                        // rv_frame stays hidden.
                        Log.e("onCancelled", "onCancelled", databaseError.toException());
                    }
                });
            } else {
                holder.selectview.setVisibility(View.GONE);
                holder.tv_preview.setTextColor(Color.parseColor("#242424"));
            }
            // The listener is replaced on every bind. It holds the position from that bind, which
            // is the row that becomes selected.
            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the index and then calling notifyDataSetChanged is the whole
                    // selection step. The rebind of the matching row does the highlighting and the
                    // loading.
                    framecatpostion = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return Cat_List.size();
        }
    }

    /**
     * Frames returned by the last category query. Each one carries its URL, its mask box and its
     * frame size as strings.
     */
    public List<FrameInfo> background_list;

    /**
     * Grid of online frame thumbnails. A tap parses the stored strings to ints and hands them to
     * LoadOnline.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
        List<FrameInfo> frame_List;
        Context context;
        public int thumbnailSize;

        public FrameAdapter(Context context, List<FrameInfo> background_list, int screenWidth) {
            this.frame_List = background_list;
            this.context = context;
            // For example, with screenWidth 1080 the thumbnail is 1080 / 4 = 270 pixels, minus the
            // converted R.dimen.four margin.
            this.thumbnailSize = (screenWidth / 4) - Helper.dpToPx((int) context.getResources().getDimension(R.dimen.four));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_frame, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View view) {
                super(view);

                imageView = (ImageView) view.findViewById(R.id.ivImage);
            }
        }

        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final FrameInfo UploadInfo = frame_List.get(position);
            // override makes Glide decode each thumbnail at thumbnailSize square instead of at the
            // full frame size.
            Glide.with(context).load(UploadInfo.getURL()).placeholder(R.drawable.placebackground).override(thumbnailSize, thumbnailSize).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arguments follow LoadOnline's parameter order: URL, x, y, height, width,
                    // frame width, frame height. Any field that is not a decimal integer makes
                    // Integer.parseInt throw here.
                    LoadOnline(UploadInfo.getURL(), Integer.parseInt(UploadInfo.get1MaskX()), Integer.parseInt(UploadInfo.get1MaskY()), Integer.parseInt(UploadInfo.get1MaskHight()), Integer.parseInt(UploadInfo.get1MaskWidth()), Integer.parseInt(UploadInfo.getFramesWidth()), Integer.parseInt(UploadInfo.getFramesHight()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return frame_List.size();
        }
    }

    /**
     * Grid of bundled frame drawables. Position i in the array must match the key "Frame_i" in the
     * dimensions JSON, because OfflineLoad looks the mask up by that index.
     */
    public class FreeFrameAdapter extends RecyclerView.Adapter<FreeFrameAdapter.ViewHolder> {
        int frame_List[];
        Context context;
        public int thumbnailSize;

        public FreeFrameAdapter(Context context, int[] alphabet_english_frame, int screenWidth) {
            this.frame_List = alphabet_english_frame;
            this.context = context;
            // The same 270-pixel-style thumbnail size as FrameAdapter, so both grids line up.
            this.thumbnailSize = (screenWidth / 4) - Helper.dpToPx((int) context.getResources().getDimension(R.dimen.four));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_frame, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View view) {
                super(view);

                imageView = (ImageView) view.findViewById(R.id.ivImage);
            }
        }

        public void onBindViewHolder(final ViewHolder holder, final int position) {
            Glide.with(context).load(frame_List[position]).placeholder(R.drawable.placebackground).override(thumbnailSize, thumbnailSize).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped index goes directly to OfflineLoad, which picks both the drawable
                    // and its mask data by that index.
                    OfflineLoad(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return frame_List.length;
        }
    }
    //</editor-fold>
    //<editor-fold desc="Sticker">
    private void LoadSticker() {
        // Reads "StickerCategory/" once and lists every child sorted by name. Unlike LoadFrame it
        // applies no visibility filter. A cancelled read shows the sticker no-internet block.
        FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
        final DatabaseReference reference = rootNode.getReference("StickerCategory/");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                sticker_no_internet_port.setVisibility(View.GONE);
                rl_sticker_category.setVisibility(View.VISIBLE);
                pb_sticker_category.setVisibility(View.VISIBLE);
                sticker_cat_list = new ArrayList<>();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    CategoryInfo UploadInfo = dataSnapshot1.getValue(CategoryInfo.class);
                    sticker_cat_list.add(UploadInfo);
                }
                if (sticker_cat_list != null) {
                    pb_sticker_category.setVisibility(View.GONE);
                    rv_sticker_category.setVisibility(View.VISIBLE);
                    Collections.sort(sticker_cat_list, new Comparator<CategoryInfo>() {
                        @Override
                        public int compare(CategoryInfo item, CategoryInfo t1) {
                            String name1 = item.getName();
                            String name2 = t1.getName();
                            return name1.compareTo(name2);
                        }
                    });
                    StickerCategoryAdapter CatAdapter = new StickerCategoryAdapter(sticker_cat_list);
                    rv_sticker_category.setAdapter(CatAdapter);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                sticker_no_internet_port.setVisibility(View.VISIBLE);
                rl_sticker_category.setVisibility(View.GONE);
                rl_sticker.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same selection pattern as CategoryAdapter. The row at stickercatpostion is highlighted and
     * queries "Sticker/" by CatName, and a tap stores the index and rebinds every visible row.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {
        List<CategoryInfo> Cat_List;

        public StickerCategoryAdapter(List<CategoryInfo> cat_List) {
            Cat_List = cat_List;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_category, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_preview;
            public View selectview;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_preview = (TextView) itemView.findViewById(R.id.tv_preview);
                selectview = itemView.findViewById(R.id.selectview);
            }
        }

        public void onBindViewHolder(ViewHolder holder, final int position) {
            final CategoryInfo UploadInfo = Cat_List.get(position);
            holder.tv_preview.setText(UploadInfo.getName());
            if (position == -1) {
                holder.selectview.setVisibility(View.GONE);
            } else if (position == stickercatpostion) {
                // Runs on every bind of the selected row, so rebinds repeat the query.
                holder.selectview.setVisibility(View.VISIBLE);
                rl_sticker.setVisibility(View.VISIBLE);
                pb_sticker.setVisibility(View.VISIBLE);
                rv_sticker.setVisibility(View.GONE);
                holder.tv_preview.setTextColor(Color.parseColor("#F44336"));
                FirebaseDatabase rootNode = FirebaseDatabase.getInstance();
                DatabaseReference reference = rootNode.getReference().child("Sticker/");
                reference.orderByChild("CatName").equalTo(Cat_List.get(position).getName()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A new list and a new adapter for each query result, so stickers from
                        // earlier categories are dropped.
                        sticker_list = new ArrayList<>();
                        for (DataSnapshot datas : dataSnapshot.getChildren()) {
                            StickerInfo upload = datas.getValue(StickerInfo.class);
                            sticker_list.add(upload);
                        }
                        pb_sticker.setVisibility(View.GONE);
                        rv_sticker.setVisibility(View.VISIBLE);
                        StickerAdapter StickerAdapter = new StickerAdapter(PortraitFireTextActivity.this, sticker_list);
                        rv_sticker.setAdapter(StickerAdapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.e("onCancelled", "onCancelled", databaseError.toException());
                    }
                });
            } else {
                holder.selectview.setVisibility(View.GONE);
                holder.tv_preview.setTextColor(Color.parseColor("#242424"));
            }
            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tapped index. The rebind that follows starts the query for that
                    // category.
                    stickercatpostion = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return Cat_List.size();
        }
    }

    /**
     * sticker_list holds the stickers of the selected online category, and sticker_cat_list holds
     * the sorted category list from LoadSticker.
     */
    public List<StickerInfo> sticker_list;
    public List<CategoryInfo> sticker_cat_list;

    /**
     * Grid of online sticker thumbnails. A tap downloads the full bitmap and places it on the
     * canvas as a new StickerView.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
        List<StickerInfo> sticker_List;
        Context context;

        public StickerAdapter(Context context, List<StickerInfo> sticker_list) {
            this.sticker_List = sticker_list;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_square_frame, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View view) {
                super(view);

                imageView = (ImageView) view.findViewById(R.id.background_image);
            }
        }

        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final StickerInfo UploadInfo = sticker_List.get(position);
            Glide.with(context).load(UploadInfo.getURL()).placeholder(R.drawable.placebackground).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // asBitmap with a CustomTarget gives the decoded Bitmap that the StickerView
                    // constructor needs. The sticker is created only when onResourceReady fires.
                    Glide.with(context).asBitmap().load(UploadInfo.getURL()).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Creating the view, appending it to the list, setting its id and
                            // adding it to flSticker must happen together, because touch handling
                            // looks a sticker up by id - 1 in StickerTextArrayList.
                            selectedSticker = new StickerView(context, resource);
                            StickerTextArrayList.add(selectedSticker);
                            // The id equals the new list size, so the third sticker gets id 3 and
                            // its touch handler uses index 2.
                            StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());
                            // Stickers added later sit above earlier ones in flSticker until a
                            // touch calls bringToFront.
                            flSticker.addView(selectedSticker);
                            for (int stk = 0; stk < StickerTextArrayList.size(); stk++) {
                                try {
                                    StickerTextArrayList.get(stk - 1).hideControls();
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
    }

    /**
     * Grid of bundled sticker drawables. A tap decodes the drawable with Glide and adds it to the
     * canvas in the same way as StickerAdapter.
     */
    public class FreeStickerAdapter extends RecyclerView.Adapter<FreeStickerAdapter.ViewHolder> {
        int sticker_List[];
        Context context;

        public FreeStickerAdapter(Context context, int[] sticker) {
            this.sticker_List = sticker;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_square_frame, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.background_image);
            }
        }

        public void onBindViewHolder(final ViewHolder holder, final int position) {
            Glide.with(context).load(sticker_List[position]).placeholder(R.drawable.placebackground).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The drawable id is loaded again as a full bitmap, since the thumbnail in the
                    // grid is not reused.
                    Glide.with(context).asBitmap().load(sticker_List[position]).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Same add sequence as the online stickers: append, give it id equal
                            // to list size, then add to flSticker.
                            selectedSticker = new StickerView(context, resource);
                            StickerTextArrayList.add(selectedSticker);
                            StickerTextArrayList.get(StickerTextArrayList.size() - 1).setimageid(StickerTextArrayList.size());
                            flSticker.addView(selectedSticker);
                            for (int stk = 0; stk < StickerTextArrayList.size(); stk++) {
                                try {
                                    StickerTextArrayList.get(stk - 1).hideControls();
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
    }

    //</editor-fold>
    //<editor-fold desc="Onclick">
    public void myClickHandler(View view) {
        // Click handler for the three main buttons, the style and alignment icons, the popup
        // opener and the free and online tabs, chosen by view id. Each bottom panel slides up from
        // one parent height below over 700 ms and slides back down when closed. Opening the frame
        // or sticker panel closes the other panels, so at most one of them is open.
        int id = view.getId();
        if (id == R.id.button_background) {
            GoneStickerIcon();
            // The check is for INVISIBLE exactly, so a panel in any other state takes the hide
            // branch.
            if (rl_frameoption.getVisibility() == View.INVISIBLE) {
                // Arguments are fromX 0, toX 0, fromY 1.0 and toY 0, each relative to the parent,
                // so the panel rises by one full parent height.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                translateAnimation.setDuration(700);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(translateAnimation);
                rl_frameoption.setVisibility(View.VISIBLE);
            } else {
                // The reverse move, from 0 to 1.0 of the parent height, after which the panel is
                // set INVISIBLE.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                translateAnimation.setDuration(700);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(translateAnimation);
                rl_frameoption.setVisibility(View.INVISIBLE);
            }
            if (rl_stickeroption.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                translateAnimation1.setDuration(700);
                translateAnimation1.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(translateAnimation1);
                rl_stickeroption.setVisibility(View.INVISIBLE);
            }
            if (rl_textoption.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                translateAnimation1.setDuration(700);
                translateAnimation1.setInterpolator(new AccelerateInterpolator());
                rl_textoption.startAnimation(translateAnimation1);
                rl_textoption.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.button_sticker) {
            GoneStickerIcon();
            if (rl_stickeroption.getVisibility() == View.INVISIBLE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                translateAnimation.setDuration(700);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(translateAnimation);
                rl_stickeroption.setVisibility(View.VISIBLE);
            } else {
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                translateAnimation.setDuration(700);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(translateAnimation);
                rl_stickeroption.setVisibility(View.INVISIBLE);
            }
            if (rl_textoption.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                translateAnimation1.setDuration(700);
                translateAnimation1.setInterpolator(new AccelerateInterpolator());
                rl_textoption.startAnimation(translateAnimation1);
                rl_textoption.setVisibility(View.INVISIBLE);
            }
            if (rl_frameoption.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                translateAnimation1.setDuration(700);
                translateAnimation1.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(translateAnimation1);
                rl_frameoption.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.button_text) {
            GoneStickerIcon();
            if (rl_frameoption.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                translateAnimation1.setDuration(700);
                translateAnimation1.setInterpolator(new AccelerateInterpolator());
                rl_frameoption.startAnimation(translateAnimation1);
                rl_frameoption.setVisibility(View.INVISIBLE);
            }
            if (rl_stickeroption.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                translateAnimation1.setDuration(700);
                translateAnimation1.setInterpolator(new AccelerateInterpolator());
                rl_stickeroption.startAnimation(translateAnimation1);
                rl_stickeroption.setVisibility(View.INVISIBLE);
            }
            // The text button closes the frame and sticker panels but not the text panel. It then
            // opens a dialog that only its own buttons can close.
            addtext_dialog = new Dialog(PortraitFireTextActivity.this);
            addtext_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addtext_dialog.setCancelable(false);
            addtext_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            addtext_dialog.setContentView(R.layout.dialog_addtext);
            dialog_edit_add_Text = (EditText) addtext_dialog.findViewById(R.id.edit_add_Text);
            LinearLayout submit_btn = (LinearLayout) addtext_dialog.findViewById(R.id.addtext_btn);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input only shows a toast and leaves the dialog open. Non-empty input
                    // opens the text panel if needed and adds a sticker.
                    if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                        if (rl_textoption.getVisibility() == View.INVISIBLE) {
                            TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.0f);
                            translateAnimation1.setDuration(700);
                            translateAnimation1.setInterpolator(new AccelerateInterpolator());
                            rl_textoption.startAnimation(translateAnimation1);
                            rl_textoption.setVisibility(View.VISIBLE);
                        }
                        // Text is read after the panel animation starts, so the panel and the new
                        // sticker show up together.
                        String myString = dialog_edit_add_Text.getText().toString();
                        addTextSticker(myString);
                        addtext_dialog.cancel();
                    } else {
                        Toast.makeText(PortraitFireTextActivity.this, "Add Text", Toast.LENGTH_LONG).show();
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
            // The dialog is shown only after both listeners are set.
            addtext_dialog.show();
        } else if (id == R.id.textstypebold) {
            // Passing the current typeface with a style keeps the chosen font family. These four
            // branches act on textsticker, so a text sticker must already exist.
            textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD);
        } else if (id == R.id.textstypeitalik) {
            textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.ITALIC);
        } else if (id == R.id.textstypebolditalik) {
            textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD_ITALIC);
        } else if (id == R.id.textstypenormal) {
            // A null typeface goes back to the default family, so choosing "normal" also drops the
            // font picked from FontAdapter.
            textsticker.resizetextView.setTypeface(null, Typeface.NORMAL);
        } else if (id == R.id.alignleft) {
            // setGravity replaces the whole gravity, so the earlier CENTER_HORIZONTAL is replaced
            // by the chosen side.
            textsticker.resizetextView.setGravity(Gravity.LEFT);
        } else if (id == R.id.acenter) {
            textsticker.resizetextView.setGravity(Gravity.CENTER);
        } else if (id == R.id.aright) {
            textsticker.resizetextView.setGravity(Gravity.RIGHT);
        } else if (id == R.id.imgopenPopup) {
            togglePopupMenu();
        } else if (id == R.id.txt_free_frame_btn) {
            // The free tab is selected: it gets the left-border background and the selected text
            // style, the online tab is cleared, and the online panel is hidden.
            frame_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_frame_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_online_frame_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_frame_btn.setBackgroundResource(0);
            txt_free_frame_btn.setBackgroundResource(R.drawable.selected_border_left_tab);
            rl_online_frame.setVisibility(View.GONE);
            rv_free_frame.setVisibility(View.VISIBLE);
        } else if (id == R.id.txt_online_frame_btn) {
            // The online tab is selected: the right-border background moves to it and the online
            // categories take the place of the free grid.
            txt_online_frame_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundSelectedFree);
            txt_free_frame_btn.setTextAppearance(this, R.style.TabTextStyleBackgroundUNSelected);
            txt_online_frame_btn.setBackgroundResource(R.drawable.selected_border_right_tab);
            frame_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            txt_free_frame_btn.setBackgroundResource(0);
            rl_online_frame.setVisibility(View.VISIBLE);
            rv_free_frame.setVisibility(View.GONE);
        } else if (id == R.id.txt_free_sticker_btn) {
            // The same tab switch as for frames, applied to the sticker panel.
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

    //</editor-fold>
    //<editor-fold desc="Flip,Crop,Change,Adjust">
    public void menuClicked(View view) {
        // Runs the popup actions on the current slot image. Flip mirrors it, crop sends Path to
        // UCrop, adjust passes the decoded photo to AdjustActivity as request 3, and change opens
        // the picker as request 1. Every branch ends in togglePopupMenu, which closes the popup
        // that was open when the item was tapped.
        Intent intent;
        int id = view.getId();
        if (id == R.id.ll_flip) {
            // Flip does nothing before any frame layout has created the slot view.
            if (numberofimageview != null) {
                Bitmap result, originalBMP;
                originalBMP = ((BitmapDrawable) numberofimageview.getDrawable()).getBitmap();
                Matrix winMatrix = new Matrix();
                // preScale(-1, 1) mirrors left to right. createBitmap with this matrix and
                // filtering on returns a new bitmap, which replaces the slot image.
                winMatrix.preScale(-1.0f, 1.0f);

                result = Bitmap.createBitmap(originalBMP, 0, 0,
                        originalBMP.getWidth(), originalBMP.getHeight(),
                        winMatrix, true);
                if (result != null) {
                    if (numberofimageview != null) {
                        numberofimageview.setImageBitmap(result);
                    }
                }
            }
        } else if (id == R.id.ll_crop) {
            // AppOpenManager.appOpenAd is set to null and isShowingAd to false before leaving for
            // the crop screen. The change branch and pickImageListener do the same before the
            // picker.
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            options.setRootViewBackgroundColor(getResources().getColor(R.color.white));
            // The crop output always goes to the same temp.png under StartActivity.sdcardpath, so
            // each crop overwrites the previous one. The result comes back in onActivityResult
            // under UCrop.REQUEST_CROP.
            UCrop.of(Path, Uri.fromFile(new File(StartActivity.sdcardpath, "temp.png")))
                    .withOptions(options)
                    .start(PortraitFireTextActivity.this);
        } else if (id == R.id.ll_adjust) {
            // Decodes Path with no disk or memory cache, so a file rewritten at the same path is
            // read again instead of taken from a cache.
            Glide.with(this)
                    .asBitmap()
                    .load(Path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The decoded photo is handed over through the static Helper.bmp field
                            // rather than through the Intent.
                            Helper.bmp = resource;
                            // AdjustActivity is started only from onAdClosed, after the
                            // interstitial step calls back. Its result arrives as request 3 with a
                            // "path" extra.
                            InterstitialAds.InterstitialKey().Installation(PortraitFireTextActivity.this, new InterstitialAds.AdsCallback() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(PortraitFireTextActivity.this, AdjustActivity.class);
                                    intent.putExtra("adjust", "adjust1");
                                    startActivityForResult(intent, 3);
                                }

                            }, true);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } else if (id == R.id.ll_change) {
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request 1 comes back to the first branch of onActivityResult, which puts the picked
            // Uri in Path.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        }
        // Runs after every id, including ids none of the branches handle.
        togglePopupMenu();
    }

    /**
     * If the popup is not VISIBLE it plays the slide-up animation and shows it. Otherwise it plays
     * the slide-down animation and sets it INVISIBLE.
     */
    public final void togglePopupMenu() {
        if (ll_popup_menu.getVisibility() != View.VISIBLE) {
            Animation slideUpIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_show_up_tr);
            ll_popup_menu.startAnimation(slideUpIn);
            ll_popup_menu.setVisibility(View.VISIBLE);
        } else if (ll_popup_menu.getVisibility() == View.VISIBLE) {
            Animation slideDownOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_show_down_tr);
            ll_popup_menu.startAnimation(slideDownOut);
            ll_popup_menu.setVisibility(View.INVISIBLE);
        }
    }

    //</editor-fold>
    //<editor-fold desc="StickerView">
    public void GoneStickerIcon() {
        // Hides the handles of textsticker and of every image sticker. Other text stickers are not
        // touched here. Used before saving and before opening a panel, so that no handles stay on
        // screen.
        if (textsticker != null) {
            textsticker.close.setVisibility(View.GONE);
            textsticker.rotate.setVisibility(View.GONE);
            textsticker.zoom.setVisibility(View.GONE);
            textsticker.outring.setVisibility(View.GONE);
            textsticker.edit.setVisibility(View.GONE);
            textsticker.resizetextView.setFocusable(false);

        }
        // Each sticker is hidden inside its own try, so a failure on one sticker does not stop the
        // rest.
        for (int stk = 0; stk < StickerTextArrayList.size(); stk++) {
            try {
                StickerTextArrayList.get(stk).hideControls();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draggable, scalable and rotatable image sticker placed in flSticker. The clipart view drags
     * it, sacle resizes it around its center, rotate turns it around its center and del removes
     * it. All handlers use the layout margins and measured size as the sticker's geometry. It is
     * static, so it reaches the activity only through the static StickerTextArrayList and
     * textsticker fields. The width starts at 200 dp and the height follows the bitmap's aspect
     * ratio.
     */
    public static class StickerView extends RelativeLayout {
        public LayoutInflater inflater;
        public RelativeLayout.LayoutParams layoutParams;
        Context ctx;
        public RelativeLayout rlayout;
        /**
         * Optional callback run after del removes the sticker from its parent.
         */
        public StickerDeleteListener deleteListener;
        /**
         * Index of this sticker in StickerTextArrayList, computed again on each touch down from
         * getimageid() - 1.
         */
        public int stickerIndex;
        /**
         * While true, every touch and click handler returns at once, leaving the sticker
         * unchanged.
         */
        boolean locked = false;
        int hight, width;
        /**
         * Reused by all three gestures. Dragging stores finger-minus-margin, scaling stores the
         * raw finger position at touch down, and rotating stores the vector from center to finger
         * with y pointing up.
         */
        int dragOffsetX, dragOffsetY;
        public RelativeLayout parentLayout;
        ImageView del, rotate, sacle, image;
        /**
         * pivotX and pivotY are the sticker's center in parent coordinates for a rotation. The
         * start margins are captured at the beginning of a resize.
         */
        int pivotX, pivotY, startLeftMargin, startRightMargin, startTopMargin, startBottomMargin;
        float startRotation;
        ImageView clipart;
        /**
         * The bitmap the sticker was created with, kept next to clipart.
         */
        Bitmap bmp;

        public interface StickerDeleteListener {
            void onDelete();
        }

        public StickerView(final Context context, final Bitmap bmp) {
            super(context);
            ctx = context;
            rlayout = this;

            dragOffsetX = 0;
            dragOffsetY = 0;
            pivotX = 0;
            pivotY = 0;
            // The sticker_view layout is inflated into this RelativeLayout, and the handle views
            // are looked up from it.
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                inflater.inflate(R.layout.sticker_view, this, true);
            }

            del = (ImageView) this.findViewById(R.id.del);
            rotate = (ImageView) this.findViewById(R.id.rotate);
            sacle = (ImageView) this.findViewById(R.id.sacle);
            image = (ImageView) this.findViewById(R.id.image);
            // Width is 200 dp and height is 200 dp times height over width, in integer math. For a
            // 400x300 bitmap the height is 300 * 200 / 400 = 150 dp.
            layoutParams = new RelativeLayout.LayoutParams(dpToPx(200), dpToPx(bmp.getHeight() * 200 / bmp.getWidth()));

            rlayout.setLayoutParams(layoutParams);
            clipart = (ImageView) this.findViewById(R.id.clipart);
            this.bmp = bmp;
            clipart.setImageBitmap(bmp);
            // Tag 0 marks an untinted sticker. setColor replaces it with the tint color.
            clipart.setTag(0);
            // Touches on the image itself select the sticker and drag it.
            clipart.setOnTouchListener(new OnTouchListener() {
                private final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                }

                public boolean onTouch(View v, MotionEvent event) {
                    // A locked sticker still consumes the touch, so it does not reach views below
                    // it.
                    if (locked)
                        return true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Maps the view id back to a list index, shows handles only on the
                            // sticker at that index, and hides the text sticker's handles, so a
                            // single sticker shows handles at a time.
                            stickerIndex = getimageid() - 1;
                            for (int stk = 0; stk < StickerTextArrayList.size(); stk++) {
                                try {
                                    if (stk == stickerIndex) {
                                        StickerTextArrayList.get(stk).showControls();

                                    } else {
                                        StickerTextArrayList.get(stk).hideControls();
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
                            // Moves this sticker above its siblings in flSticker, so the one being
                            // dragged is drawn on top.
                            rlayout.bringToFront();
                            // Stores the finger's offset from the current margins so the sticker
                            // keeps its grab point. For example, a finger at raw x 500 with
                            // leftMargin 300 gives an offset of 200, and moving to 620 later sets
                            // leftMargin to 420.
                            dragOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                            dragOffsetY = (int) (event.getRawY() - layoutParams.topMargin);

                            break;
                        }
                        case MotionEvent.ACTION_MOVE:

                            int x_cord = (int) event.getRawX();
                            int y_cord = (int) event.getRawY();

                            // The parent is read on each move because the bounds below use its
                            // current size.
                            parentLayout = (RelativeLayout) StickerView.this.getParent();

                            // The new left edge must lie between -2/3 of the sticker width and the
                            // parent width minus 1/3 of it, so at least a third stays inside. With
                            // width 300 and parent 1080 the allowed range is -200 to 980. A move
                            // outside this range leaves that axis where it was instead of clamping
                            // it.
                            if (x_cord - dragOffsetX > -(rlayout.getWidth() * 2 / 3)
                                    && (x_cord - dragOffsetX) < parentLayout.getWidth() - (rlayout.getWidth() / 3)) {
                                layoutParams.leftMargin = x_cord - dragOffsetX;
                            }

                            if (y_cord - dragOffsetY > -(rlayout.getHeight() * 2 / 3)
                                    && (y_cord - dragOffsetY) < parentLayout.getHeight() - (rlayout.getHeight() / 3)) {
                                layoutParams.topMargin = y_cord - dragOffsetY;
                            }

                            // Large negative right and bottom margins keep the sticker at its full
                            // size when it is pushed past the right or bottom edge of the parent.
                            layoutParams.rightMargin = -9999999;
                            layoutParams.bottomMargin = -9999999;
                            rlayout.setLayoutParams(layoutParams);
                            break;
                    }
                    return true;
                }
            });

            // Resizes around the sticker's center. Width and height both grow by twice the drag
            // component along the sticker's own y axis, and the left and top margins move back by
            // the same component, so the center stays fixed.
            sacle.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked)
                        return true;
                    int action = event.getAction();
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    // The layout params are read again on each event, so this handler and the drag
                    // handler share one params object.
                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            rlayout.invalidate();
                            // Raw screen coordinates of the finger at touch down. Each move is
                            // measured from here, not from the previous move.
                            dragOffsetX = x_cord;
                            dragOffsetY = y_cord;
                            // Width, height and margins at touch down. Every move computes from
                            // these start values, so errors do not add up across moves.
                            width = rlayout.getWidth();
                            hight = rlayout.getHeight();
                            int[] location = new int[2];
                            rlayout.getLocationOnScreen(location);
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            startRightMargin = layoutParams.rightMargin;
                            startBottomMargin = layoutParams.bottomMargin;

                            break;
                        case MotionEvent.ACTION_MOVE:

                            // atan2 of the drag in degrees, moved into 0 to 360. A drag straight
                            // down gives 90, and a drag straight up gives -90, which becomes 270.
                            float dragAngle = (float) Math.toDegrees(Math.atan2((y_cord - dragOffsetY), (x_cord - dragOffsetX)));
                            if (dragAngle < 0) {
                                dragAngle = 360 + dragAngle;
                            }
                            // offsetY * offsetY is computed once and used in both the cos and sin
                            // terms below.
                            int offsetX = x_cord - dragOffsetX;
                            int offsetY = y_cord - dragOffsetY;
                            int offsetYSquared = offsetY * offsetY;

                            // Subtracting the sticker's rotation turns the screen drag into the
                            // sticker's own axes. For example, with a 90-degree rotation, a
                            // 50-pixel drag down gives 90 - 90 = 0, so x1 = 50 and y1 = 0.
                            int x1 = (int) (Math.sqrt(offsetX * offsetX + offsetYSquared) * Math.cos(Math.toRadians(dragAngle - rlayout.getRotation())));
                            int y1 = (int) (Math.sqrt(offsetX * offsetX + offsetYSquared) * Math.sin(Math.toRadians(dragAngle - rlayout.getRotation())));
                            // both sides grow by the same amount
                            int new_width = y1 * 2 + width;
                            int new_hight = y1 * 2 + hight;

                            // Each axis has a floor of 150 pixels, checked on its own. For
                            // example, with rotation 0, a 50-pixel drag down makes y1 = 50, which
                            // widens and heightens by 100 and moves left and top by -50.
                            if (new_width > 150) {
                                layoutParams.width = new_width;
                                layoutParams.leftMargin = startLeftMargin - y1;
                            }
                            if (new_hight > 150) {
                                layoutParams.height = new_hight;
                                layoutParams.topMargin = startTopMargin - y1;
                            }

                            rlayout.setLayoutParams(layoutParams);
                            // Fires any long-click listener on the sticker after every resize
                            // step.
                            rlayout.performLongClick();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });

            // Turns the sticker around its center by the angle the finger has swept since touch
            // down, measured in parent coordinates.
            rotate.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked)
                        return true;
                    // Layout params and parent are read on each event, so the center follows the
                    // latest drag or resize.
                    layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
                    parentLayout = (RelativeLayout) (StickerView.this.getParent());
                    int[] location = new int[2];
                    // Subtracting the parent's screen origin puts the finger in the same
                    // coordinates as the margins.
                    parentLayout.getLocationOnScreen(location);
                    int parentScreenX = location[0];
                    int parentScreenY = location[1];
                    int x_cord = (int) event.getRawX() - parentScreenX;
                    int y_cord = (int) event.getRawY() - parentScreenY;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rlayout.invalidate();
                            // The starting rotation and starting vector are taken once per
                            // gesture, and each move rotates from them.
                            startRotation = rlayout.getRotation();
                            // The center is the margins plus half the measured size. View
                            // translation is not included.
                            pivotX = layoutParams.leftMargin + StickerView.this.getWidth() / 2;
                            pivotY = layoutParams.topMargin + StickerView.this.getHeight() / 2;
                            // y is flipped so that up is positive, as atan2 expects.
                            dragOffsetX = x_cord - pivotX;
                            dragOffsetY = pivotY - y_cord;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Start angle minus current angle, since View rotation runs clockwise
                            // while this y-up atan2 runs counterclockwise. For example, a finger
                            // that starts to the right of center (0 degrees) and moves below it
                            // (-90 degrees) gives 0 - (-90) = 90, a quarter turn clockwise.
                            int angle = (int) (Math.toDegrees(Math.atan2(dragOffsetY, dragOffsetX)) - Math.toDegrees(Math.atan2(pivotY - y_cord, x_cord - pivotX)));
                            if (angle < 0) {
                                angle = angle + 360;
                            }
                            // Negative angles were moved up by 360 first, and the sum is taken
                            // modulo 360. For example, a start of 300 plus a sweep of 100 gives
                            // 40.
                            rlayout.setRotation((startRotation + angle) % 360);
                            break;
                    }
                    return true;
                }
            });

            // Removes the sticker from its parent and then calls deleteListener if one is set.
            // StickerTextArrayList is not changed here.
            del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locked)
                        return;
                    // The parent gets performClick before the sticker is removed.
                    parentLayout = (RelativeLayout) StickerView.this.getParent();
                    parentLayout.performClick();
                    parentLayout.removeView(rlayout);

                    if (deleteListener != null) {
                        deleteListener.onDelete();
                    }
                }
            });
        }

        /**
         * INVISIBLE rather than GONE keeps the handles' layout space, so the sticker's content
         * does not shift when handles are hidden or shown.
         */
        public void hideControls() {
            del.setVisibility(View.INVISIBLE);
            rotate.setVisibility(View.INVISIBLE);
            sacle.setVisibility(View.INVISIBLE);
            image.setVisibility(View.INVISIBLE);
        }

        /**
         * Shows all four handles. The ACTION_DOWN handler calls this only on the touched sticker.
         */
        public void showControls() {
            del.setVisibility(View.VISIBLE);
            rotate.setVisibility(View.VISIBLE);
            sacle.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
        }

        /**
         * The view id doubles as the 1-based position in StickerTextArrayList.
         */
        public int getimageid() {
            return getId();

        }

        /**
         * Called once, right after the sticker is appended, with the new list size.
         */
        public void setimageid(int value) {
            setId(value);
        }

        /**
         * The color matrix makes each output channel equal to 0.33 times (R+G+B) plus the matching
         * channel of the tint, and leaves alpha unchanged. For example, a grey pixel (90, 90, 90)
         * tinted pure red becomes about (255 after clamping, 89, 89).
         */
        public void setColor(int color) {
            clipart.getDrawable().setColorFilter(null);
            clipart.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
                    0.33f, 0.33f, 0.33f, 0, android.graphics.Color.red(color),
                    0.33f, 0.33f, 0.33f, 0, android.graphics.Color.green(color),
                    0.33f, 0.33f, 0.33f, 0, android.graphics.Color.blue(color),
                    0, 0, 0, 1, 0,
            }));
            // The tint color is stored as the tag, where 0 still means untinted.
            clipart.setTag(color);
            rlayout.performLongClick();
        }

        /**
         * Uses the system display density, and the cast truncates. At density 2.75, 200 dp becomes
         * 550 pixels.
         */
        public int dpToPx(int dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        }
    }

    /**
     * Text sticker built around an AutoResizeTextView inside a 500x300-pixel box. Its handles are
     * close, rotate, zoom, outring and edit. Dragging the text moves the box, zoom resizes it
     * around its center and refits the text, rotate turns it, edit reopens the text dialog, and
     * close removes it. It is an inner class because its handlers reach the activity's panels and
     * the static textsticker and StickerTextArrayList fields. Setting frozen stops every gesture.
     */
    public class TextStickerView extends RelativeLayout {
        public AutoResizeTextView resizetextView;
        Context ctx;
        public LayoutInflater layoutinflater;
        public RelativeLayout rlayout;
        public Button close, rotate, zoom, outring, edit;
        /**
         * touchOffsetX and touchOffsetY are reused per gesture in the same way as StickerView's
         * drag offsets. The gradient fields go to setGradientColors through refresh, the inner
         * shadow offsets are 5 and 5 pixels, and textColor starts at black.
         */
        int touchOffsetX = 0, touchOffsetY = 0, centerX = 0, centerY = 0, previousWidth, previousHeight,
                gradientTop = 0, gradientCenter = 9, gradientBottom = 0, innerShadowX = 5, innerShadowY = 5, textColor = Color.BLACK;
        /**
         * Shader passed to the text view by applyShader.
         */
        public BitmapShader shader;
        public Dialog dialog;
        public RelativeLayout parentLayout;
        /**
         * Rotation and margins captured at touch down for the rotate and zoom gestures.
         */
        float startRotation, startLeft, startTop;
        /**
         * While true, the touch handlers consume events without acting, and close does nothing.
         */
        boolean frozen = false;

        /**
         * Pushes the three gradient colors to the text view, refits the text size to the box, and
         * redraws the box and the text.
         */
        public void refresh() {
            resizetextView.setGradientColors(gradientTop, gradientCenter, gradientBottom);
            rlayout.invalidate();
            resizetextView.invalidate();
            resizetextView.adjustTextSize();
            invalidate();
        }

        /**
         * Applies shader to the text, then refits and redraws in the same way as refresh.
         */
        public void applyShader() {
            resizetextView.setShader(shader);
            rlayout.invalidate();
            resizetextView.invalidate();
            resizetextView.adjustTextSize();
            invalidate();
        }

        /**
         * Inflates the text_view layout, looks up the text view and handles, and sets the drag,
         * zoom, rotate, edit and close handlers.
         */
        public TextStickerView(Context context) {
            super(context);
            this.ctx = context;
            rlayout = this;

            layoutinflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutinflater.inflate(R.layout.text_view, this, true);

            // The box starts at 500 by 300 pixels, not dp, so its size on screen depends on the
            // display density.
            rlayout.setLayoutParams(new RelativeLayout.LayoutParams(500, 300));

            resizetextView = (AutoResizeTextView) this.findViewById(R.id.textviewart);
            resizetextView.setText("");
            resizetextView.setTextColor(textColor);
            resizetextView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Lets AutoResizeTextView cache the sizes it has computed, since adjustTextSize runs
            // on every zoom and rotate event.
            resizetextView.setEnableSizeCache(true);
            // The text starts at 400 sp. adjustTextSize is called after each box change to refit it.
            resizetextView.setTextSize(400);
            close = (Button) this.findViewById(R.id.close);
            rotate = (Button) this.findViewById(R.id.rotate);
            zoom = (Button) this.findViewById(R.id.zoom);
            outring = (Button) this.findViewById(R.id.outring);
            resizetextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });

            edit = (Button) this.findViewById(R.id.edit);
            // Edit closes the frame and sticker panels and opens a dialog with the same layout as
            // the add-text dialog, filled with the current text.
            edit.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Uses the same 700 ms slide-down as the main buttons.
                    if (rl_frameoption.getVisibility() == View.VISIBLE) {
                        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                        translateAnimation1.setDuration(700);
                        translateAnimation1.setInterpolator(new AccelerateInterpolator());
                        rl_frameoption.startAnimation(translateAnimation1);
                        rl_frameoption.setVisibility(View.INVISIBLE);
                    }
                    if (rl_stickeroption.getVisibility() == View.VISIBLE) {
                        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                        translateAnimation1.setDuration(700);
                        translateAnimation1.setInterpolator(new AccelerateInterpolator());
                        rl_stickeroption.startAnimation(translateAnimation1);
                        rl_stickeroption.setVisibility(View.INVISIBLE);
                    }
                    // A new dialog for each edit, which cannot be closed by back or by a tap
                    // outside.
                    dialog = new Dialog(ctx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.dialog_addtext);
                    dialog_edit_add_Text = (EditText) dialog.findViewById(R.id.edit_add_Text);
                    LinearLayout submit_btn = (LinearLayout) dialog.findViewById(R.id.addtext_btn);
                    // Submit writes into textsticker, the shared field, rather than into this
                    // view. Empty input shows a toast and keeps the dialog open.
                    submit_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!dialog_edit_add_Text.getText().toString().isEmpty()) {
                                if (rl_textoption.getVisibility() == View.INVISIBLE) {
                                    TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.0f);
                                    translateAnimation1.setDuration(700);
                                    translateAnimation1.setInterpolator(new AccelerateInterpolator());
                                    rl_textoption.startAnimation(translateAnimation1);
                                    rl_textoption.setVisibility(View.VISIBLE);
                                }
                                String myString = dialog_edit_add_Text.getText().toString();
                                // The text panel has already been brought up by this point.
                                textsticker.resizetextView.setText(myString);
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

                    // The field is filled after show(). dialog_edit_add_Text now points at this
                    // dialog's input.
                    dialog_edit_add_Text.setText(resizetextView.getText().toString());

                }

            });

            // Drags the text box. Touch down selects this sticker and records the grab offset, and
            // each move sets new margins inside the same two-thirds bounds used by image stickers.
            OnTouchListener onTouchListener = new OnTouchListener() {
                private final GestureDetector myGestureListener = new GestureDetector(
                        new MyGestureDetector());

                class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return false;
                    }
                }

                public final boolean onTouch(View v, MotionEvent event) {
                    // A frozen sticker returns true and so consumes the touch.
                    if (frozen)
                        return frozen;
                    // The params are read on each event, so drag, zoom and rotate all edit one
                    // object.
                    final LayoutParams parms = (LayoutParams) rlayout.getLayoutParams();
                    // Returning false while the text view has focus leaves touches to the text
                    // view itself.
                    if (resizetextView.isFocused()) {
                        return false;
                    }

                    // Masking the action strips the pointer index, so a second finger going down
                    // does not count as ACTION_DOWN here.
                    int action = (event.getAction() & MotionEvent.ACTION_MASK);
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // performClick runs the listener set in addTextSticker, which moves
                            // this view to the end of flSticker's children and calls
                            // deselectStickers. That walk ends on this view, so textsticker points
                            // here, and only then are this sticker's handles shown again.
                            rlayout.performClick();
                            close.setVisibility(View.VISIBLE);
                            rotate.setVisibility(View.VISIBLE);
                            zoom.setVisibility(View.VISIBLE);
                            outring.setVisibility(View.VISIBLE);

                            // Image sticker handles are hidden, so only this text sticker shows
                            // handles.
                            for (int stk = 0; stk < StickerTextArrayList.size(); stk++) {
                                try {
                                    StickerTextArrayList.get(stk).hideControls();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            edit.setVisibility(View.VISIBLE);
                            // Stores the finger position minus the margins, so the box keeps its
                            // grab point while dragged.
                            touchOffsetX = (int) (event.getRawX() - parms.leftMargin);
                            touchOffsetY = (int) (event.getRawY() - parms.topMargin);
                            break;

                        case MotionEvent.ACTION_UP:
                            break;

                        case MotionEvent.ACTION_MOVE:

                            int x_cord = (int) event.getRawX();
                            int y_cord = (int) event.getRawY();

                            // The parent is read on each move because the bounds use its current
                            // size.
                            parentLayout = (RelativeLayout) TextStickerView.this.getParent();
                            // Width and height are fixed to the measured size before the margins
                            // change, so the drag keeps the box's current size.
                            parms.width = rlayout.getWidth();
                            parms.height = rlayout.getHeight();
                            if (x_cord - touchOffsetX > -(rlayout.getWidth() * 2 / 3)
                                    && (x_cord - touchOffsetX) < parentLayout.getWidth() - (rlayout.getWidth() / 3)) {
                                // Left margin is updated only when the box would keep at least a
                                // third of its width inside the parent. Otherwise that axis stays
                                // where it was.
                                parms.leftMargin = x_cord - touchOffsetX;
                            }

                            if (y_cord - touchOffsetY > -(rlayout.getHeight() * 2 / 3)
                                    && (y_cord - touchOffsetY) < parentLayout.getHeight() - (rlayout.getHeight() / 3)) {
                                parms.topMargin = y_cord - touchOffsetY;
                            }

                            // The top margin follows the same two-thirds rule as the left margin,
                            // and both are applied at once here.
                            rlayout.setLayoutParams(parms);
                            break;
                    }
                    rlayout.invalidate();
                    // The result of the gesture detector becomes this listener's return value. Its
                    // double-tap callback returns false.
                    return myGestureListener.onTouchEvent(event);
                }
            };
            resizetextView.setOnTouchListener(onTouchListener);

            // Resizes the box around its center. The drag is turned into the box's own axes, width
            // grows by 2*x1, height grows by 2*y1, and the margins move back by x1 and y1.
            zoom.setOnTouchListener(new OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent event) {
                    if (frozen)
                        return frozen;
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();

                    final LayoutParams parms = (LayoutParams) rlayout.getLayoutParams();

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Clearing focus ends any text editing, so the text touch listener
                            // stops passing touches through.
                            resizetextView.clearFocus();
                            touchOffsetX = x_cord;
                            touchOffsetY = y_cord;
                            // Width, height and margins at touch down. Each move is computed from
                            // them.
                            previousWidth = rlayout.getWidth();
                            previousHeight = rlayout.getHeight();
                            startLeft = parms.leftMargin;
                            startTop = parms.topMargin;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Angle of the drag from the touch-down point, moved into 0 to 360.
                            float dragAngle = (float) Math.toDegrees(Math.atan2((y_cord - touchOffsetY), (x_cord - touchOffsetX)));
                            if (dragAngle < 0) {
                                dragAngle = 360 + dragAngle;
                            }
                            int offsetX = x_cord - touchOffsetX;
                            int offsetY = y_cord - touchOffsetY;
                            int offsetYSquared = offsetY * offsetY;
                            // Turned into the box's axes by subtracting its rotation. With
                            // rotation 0, a drag of 40 right and 20 down gives x1 and y1 of about
                            // 40 and 20, since the int cast truncates.
                            int x1 = (int) (Math.sqrt(offsetX * offsetX + offsetYSquared) * Math.cos(Math.toRadians(dragAngle - rlayout.getRotation())));
                            int y1 = (int) (Math.sqrt(offsetYSquared + offsetX * offsetX) * Math.sin(Math.toRadians(dragAngle - rlayout.getRotation())));

                            // Both sides grow so that the center stays fixed. In the example above
                            // the width grows by 80 and the height by 40, while left moves by -40
                            // and top by -20.
                            int new_width = 2 * x1 + previousWidth;
                            int new_hight = 2 * y1 + previousHeight;

                            // Each axis has a floor of 100 pixels, checked on its own, so one axis
                            // can keep shrinking after the other has stopped.
                            if (new_width > 100) {
                                parms.width = new_width;
                                parms.leftMargin = (int) (startLeft - x1);
                            }
                            if (new_hight > 100) {
                                parms.height = new_hight;
                                parms.topMargin = (int) (startTop - y1);
                            }

                            rlayout.setLayoutParams(parms);
                            rlayout.invalidate();
                            // Fires any long-click listener after each resize step.
                            rlayout.performLongClick();
                            break;
                        default:
                            // Up, cancel and other actions also fire the long-click.
                            rlayout.performLongClick();
                            break;
                    }
                    rlayout.invalidate();
                    // Text is refitted to the new box after every event, including touch down.
                    resizetextView.adjustTextSize();
                    resizetextView.invalidate();
                    TextStickerView.this.invalidate();
                    return true;
                }
            });

            // Turns the text box around its center using the same start-minus-current angle method
            // as StickerView's rotate handle.
            rotate.setOnTouchListener(new OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent event) {
                    if (frozen)
                        return frozen;
                    final LayoutParams parms = (LayoutParams) rlayout.getLayoutParams();
                    parentLayout = (RelativeLayout) (TextStickerView.this.getParent());
                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    int parentScreenX = location[0];
                    int parentScreenY = location[1];
                    // Finger position relative to the parent's screen origin, so it matches the
                    // margins.
                    int x_cord = (int) event.getRawX() - parentScreenX;
                    int y_cord = (int) event.getRawY() - parentScreenY;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            resizetextView.clearFocus();
                            // Starting rotation and the vector from center to finger, with y up,
                            // are stored once per gesture.
                            startRotation = rlayout.getRotation();
                            // Center is margins plus half the measured size, with translation not
                            // included.
                            centerX = parms.leftMargin + TextStickerView.this.getWidth() / 2;
                            centerY = parms.topMargin + TextStickerView.this.getHeight() / 2;
                            touchOffsetX = x_cord - centerX;
                            touchOffsetY = centerY - y_cord;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // For example, a finger starting straight above the center (90
                            // degrees) that moves to its right (0 degrees) gives 90 - 0 = 90, a
                            // quarter turn clockwise.
                            int angle = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(centerY - y_cord, x_cord - centerX)));
                            if (angle < 0) {
                                angle = angle + 360;
                            }
                            // A hardware layer is set before rotating, so the rotated box is drawn
                            // from that layer.
                            rlayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            // Negative sweeps were moved up by 360 first, and the sum is taken
                            // modulo 360.
                            rlayout.setRotation((angle + startRotation) % 360);
                            break;
                    }
                    rlayout.invalidate();
                    resizetextView.invalidate();
                    resizetextView.adjustTextSize();
                    return true;
                }
            });

            // Removes this box from its parent and, if the text panel is showing, slides it down.
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frozen)
                        return;
                    parentLayout = (RelativeLayout) TextStickerView.this.getParent();
                    parentLayout.performClick();
                    // The parent gets performClick before this view is removed.
                    parentLayout.removeView(rlayout);
                    // The text panel is hidden together with the box, since it has no sticker to
                    // act on.
                    if (rl_textoption.getVisibility() == View.VISIBLE) {
                        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
                        translateAnimation1.setDuration(700);
                        translateAnimation1.setInterpolator(new AccelerateInterpolator());
                        rl_textoption.startAnimation(translateAnimation1);
                        rl_textoption.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        /**
         * Uses GONE, unlike StickerView's INVISIBLE, and also makes the text view non-focusable.
         */
        public void hideControls() {
            close.setVisibility(View.GONE);
            rotate.setVisibility(View.GONE);
            zoom.setVisibility(View.GONE);
            outring.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            resizetextView.setFocusable(false);
        }

        /**
         * CENTER_VERTICAL is ORed in, so the chosen horizontal side keeps vertical centering.
         * Gravity.LEFT becomes LEFT | CENTER_VERTICAL.
         */
        public void setTextGravity(int gravity) {
            resizetextView.setGravity(gravity | Gravity.CENTER_VERTICAL);
            rlayout.performLongClick();
        }

        public void setStrokeSize(float size) {
            this.refresh();
        }

        public void setShadowColor(int shadowColor) {
            this.refresh();
        }

        /**
         * Sets a solid text color and stores it in textColor.
         */
        public void setColorText(int color) {
            this.textColor = color;
            resizetextView.setTextColor(textColor);
        }

        public void setStrokeColor(int color) {
            this.refresh();
        }

        /**
         * Stores the new top gradient color and sets textColor to 0, then refresh passes all three
         * gradient colors to the text view.
         */
        public void setGradientTop(int color) {
            this.refresh();
            this.textColor = 0;
            gradientTop = color;
            this.refresh();
        }

        public void setGradientCenter(int color) {
            this.refresh();
            this.textColor = 0;
            gradientCenter = color;
            this.refresh();
        }

        public void setGradientBottom(int color) {
            this.refresh();
            this.textColor = 0;
            gradientBottom = color;
            this.refresh();
        }

        /**
         * A color of 0 clears every inner shadow. Any other color adds a shadow with the arguments
         * 5, innerShadowX and innerShadowY, so repeated calls add up instead of replacing the
         * shadow.
         */
        public void setInnerShadowColor(int color) {
            if (color == 0)
                resizetextView.innerShadows.clear();
            else
                resizetextView.addInnerShadow(5, innerShadowX, innerShadowY, color);
        }

        /**
         * Stores the shader and applies it at once through applyShader.
         */
        public void setShadert(BitmapShader shader) {
            this.shader = shader;
            this.applyShader();
        }

        public void setText(String text) {
            resizetextView.setText(text);
        }

        /**
         * After the typeface changes, the text is refitted, because glyph widths differ between
         * fonts.
         */
        public void setFont(Typeface textFont) {
            resizetextView.setTypeface(textFont);
            resizetextView.adjustTextSize();
            rlayout.performLongClick();
        }

        /**
         * Turns every gesture and the close handle on or off.
         */
        public void setFreeze(boolean b) {
            frozen = b;
        }
    }

    //</editor-fold>
    //<editor-fold desc="Bitmap,Connection,loadFont">
    public Bitmap createfinalbitmap(FrameLayout frameLayout, String mypath) {
        // Renders the layout through its drawing cache and writes a PNG to mypath. mypath must lie
        // inside StartActivity.allinonephotoframe, which is created first. The quality of 100 has
        // no effect, since PNG is lossless. A failed write deletes what was written.
        frameLayout.setDrawingCacheEnabled(true);
        // The drawing cache must be built before getDrawingCache returns the rendered pixels of
        // frameLayout.
        frameLayout.buildDrawingCache();
        // The bitmap belongs to the view's cache. The recycle below frees it, so the returned
        // bitmap cannot be drawn or compressed by the caller.
        relativelayoutbitmap = frameLayout.getDrawingCache();
        // mkdirs creates any missing folders. If the folder already exists it returns false, which
        // is ignored.
        File sd = new File(StartActivity.allinonephotoframe + File.separator);
        sd.mkdirs();
        // try-with-resources closes the stream before the catch block runs, so the partial file is
        // closed when it is deleted.
        try (FileOutputStream out = new FileOutputStream(mypath)) {
            relativelayoutbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            new File(mypath).delete();
        } finally {
            // The cache is released whether or not the write succeeded.
            frameLayout.destroyDrawingCache();
        }
        frameLayout.setDrawingCacheEnabled(false);
        // Recycling after the cache is destroyed frees the pixels at once. The System.gc call
        // below is only a request for a collection.
        relativelayoutbitmap.recycle();
        System.gc();
        return (relativelayoutbitmap);
    }

    /**
     * Returns true when a network is active and connected or connecting. A null network info means
     * no network and gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Adds a new text sticker that becomes the current one. Other text stickers are deselected
     * first, and any with empty text are removed. At least one color and one font must be loaded,
     * because entry 0 of each is read.
     */
    public void addTextSticker(String text) {
        // Deselecting first also hides the keyboard and clears the handles of the previous text
        // sticker.
        deselectStickers();
        textsticker = new TextStickerView(this);
        flSticker.addView(textsticker);
        textsticker.setText(text);
        // New text starts in the first palette color and the first listed font, whatever
        // colorpostion and fontpostion currently are.
        textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(0)));
        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), font_arraylist.get(0)));
        // The new sticker becomes both focusedView and textsticker, so the style controls act on
        // it right away.
        focusedView = textsticker;
        // bringToFront moves the tapped sticker to the end of flSticker's children.
        // deselectStickers then walks them and leaves textsticker pointing at this one.
        textsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.bringToFront();
                if (focusedView != v)
                    deselectStickers();

                focusedView = v;
                deselectStickers();
            }
        });
    }

    /**
     * For each TextStickerView in flSticker it hides the handles, turns off focus, click,
     * selection and cursor, removes the sticker if its text is empty, and hides the keyboard. As a
     * side effect, textsticker ends up pointing at the last text sticker in child order.
     */
    public void deselectStickers() {
        for (int i = 0; i < flSticker.getChildCount(); i++) {
            if (flSticker.getChildAt(i) instanceof TextStickerView) {
                // textsticker is reassigned on every matching child, not only when the walk ends.
                textsticker = ((TextStickerView) flSticker.getChildAt(i));
                textsticker.close.setVisibility(View.GONE);
                textsticker.rotate.setVisibility(View.GONE);
                textsticker.zoom.setVisibility(View.GONE);
                textsticker.outring.setVisibility(View.GONE);
                textsticker.edit.setVisibility(View.GONE);
                textsticker.resizetextView.setFocusable(false);
                textsticker.resizetextView.setFocusableInTouchMode(false);
                textsticker.resizetextView.setClickable(false);
                textsticker.resizetextView.setSelected(false);
                textsticker.resizetextView.setCursorVisible(false);
                // A sticker whose text is empty is removed, so text cleared during editing does
                // not leave an empty box behind.
                if (textsticker.resizetextView.getText().toString().isEmpty()) {
                    flSticker.removeView(flSticker.getChildAt(i));
                }
                // Hides the soft keyboard using the window token of the sticker being walked.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textsticker.getWindowToken(), 0);
            }
        }
    }

    private void loadFontAssets(String folder) {
        // Both lists are cleared first, so calling this again does not create duplicates.
        font_arraylist.clear();
        assetPaths.clear();
        String[] files = null;
        try {
            // AssetManager.list returns file names only, in the order the asset manager gives
            // them.
            files = getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If listing failed, files is still null and this loop throws; the catch in onCreate then
        // handles it.
        for (int i = 0; i < files.length; i++) {
            assetPaths.add("assets://" + folder + "/" + files[i]);
            font_arraylist.add(folder + "/" + files[i]);
        }
    }

    /**
     * Shows bundled frame i and rebuilds the photo slot over its first mask. A one-time global
     * layout listener waits until imgFrame has its size, then reads the mask box and the frame
     * size from the "Frame_i" JSON entry and scales them to imgFrame's pixels. Path decides
     * whether the slot shows the photo or the add-image placeholder.
     */
    public void OfflineLoad(int i) {
        // The old slot is removed first, so only one slot exists at a time.
        framesImages.removeAllViews();
        // The listener is added before Picasso starts loading, so the layout pass caused by the
        // new frame image is not missed. Before that pass, imgFrame.getWidth() could still be 0 or
        // the previous frame's size.
        imgFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The whole JSON document is parsed again on every layout callback until
                    // parsing succeeds.
                    JSONObject json = new JSONObject(Helper.GetJSONData(PortraitFireTextActivity.this));
                    JSONObject dimensions = json.getJSONObject("dimensions");
                    // The key is "Frame_" plus the grid index, for example "Frame_3" for the
                    // fourth drawable. Only element 0 is read, so each frame has a single slot.
                    JSONArray framejson = dimensions.getJSONArray("Frame_" + i);
                    numberofimageview = new ImageView(PortraitFireTextActivity.this);
                    numberofframelayout = new FrameLayout(PortraitFireTextActivity.this);
                    // x, y, w and h give the mask box, and Frame_Width and Frame_Height give the
                    // frame's own pixel size that those values refer to.
                    int FirstMaskX = framejson.getJSONObject(0).getInt("x");
                    int FirstMaskY = framejson.getJSONObject(0).getInt("y");
                    int FirstMaskHight = framejson.getJSONObject(0).getInt("h");
                    int FirstMaskWidth = framejson.getJSONObject(0).getInt("w");
                    int FrameWidth = framejson.getJSONObject(0).getInt("Frame_Width");
                    int FrameHight = framejson.getJSONObject(0).getInt("Frame_Height");
                    // With a photo, the slot loads it at original size with no caching and
                    // fit-center, and gets the pan, pinch and rotate listener. Without a photo, a
                    // tap opens the picker.
                    if (Path != null) {
                        Glide.with(PortraitFireTextActivity.this)
                                .load(Path)
                                .apply(new RequestOptions()
                                        .fitCenter()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL))
                                .into(numberofimageview);
                        // Marks the slot as filled, which turns off the picker tap and turns on
                        // the double-tap check.
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                    } else {
                        // The placeholder drawable is shown until a photo is picked.
                        numberofimageview.setImageResource(R.drawable.add_image);
                        numberofimageview.setOnClickListener(pickImageListener);
                    }
                    // The wrapper is attached before the image view is added to it, so both end up
                    // with FrameLayout params.
                    framesImages.addView(numberofframelayout);
                    numberofframelayout.addView(numberofimageview);
                    // The params object that addView attached is changed in place. The margins
                    // place the wrapper, while the image view gets the mask size.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                    // Multiplying before dividing keeps precision in integer math. A mask x of 100
                    // on a 1000-pixel-wide frame shown 540 pixels wide gives 100 * 540 / 1000 =
                    // 54.
                    layoutParams.leftMargin = FirstMaskX * imgFrame.getWidth() / FrameWidth;
                    layoutParams.topMargin = FirstMaskY * imgFrame.getHeight() / FrameHight;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    FrameLayout.LayoutParams layoutParams_img = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                    // Mask width and height are scaled by the same two ratios, so the photo fills
                    // exactly the scaled mask box.
                    layoutParams_img.width = FirstMaskWidth * imgFrame.getWidth() / FrameWidth;
                    layoutParams_img.height = FirstMaskHight * imgFrame.getHeight() / FrameHight;
                    // The listener removes itself only after success. When parsing fails it stays
                    // registered and tries again on the next layout pass.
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
        // Loads frame drawable i into imgFrame. The layout that follows triggers the listener
        // above.
        Picasso.with(PortraitFireTextActivity.this).load(Helper.Alphabet_English_Frame[i]).into(imgFrame);
    }

    /**
     * Does the same as OfflineLoad for a frame from the network. The mask box and frame size come
     * as arguments instead of from JSON, and the frame image is loaded from the given URL.
     */
    public void LoadOnline(String image, final int FirstMaskX, final int FirstMaskY, final int FirstMaskHight, final int FirstMaskWidth, final int FrameWidth, final int FrameHight) {
        // The previous slot is removed before the layout callback builds a new one.
        framesImages.removeAllViews();
        imgFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // A new slot view and wrapper are made for each online frame, as OfflineLoad
                    // does.
                    numberofimageview = new ImageView(PortraitFireTextActivity.this);
                    numberofframelayout = new FrameLayout(PortraitFireTextActivity.this);
                    if (Path != null) {
                        Glide.with(PortraitFireTextActivity.this)
                                .load(Path)
                                .apply(new RequestOptions()
                                        .fitCenter()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL))
                                .into(numberofimageview);
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                    } else {
                        numberofimageview.setImageResource(R.drawable.add_image);
                        numberofimageview.setOnClickListener(pickImageListener);
                    }
                    framesImages.addView(numberofframelayout);
                    numberofframelayout.addView(numberofimageview);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) numberofframelayout.getLayoutParams();
                    // Same integer scaling as OfflineLoad: mask coordinate times shown size
                    // divided by the frame's pixel size.
                    layoutParams.leftMargin = FirstMaskX * imgFrame.getWidth() / FrameWidth;
                    layoutParams.topMargin = FirstMaskY * imgFrame.getHeight() / FrameHight;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    FrameLayout.LayoutParams layoutParams_img = (FrameLayout.LayoutParams) numberofimageview.getLayoutParams();
                    layoutParams_img.width = FirstMaskWidth * imgFrame.getWidth() / FrameWidth;
                    layoutParams_img.height = FirstMaskHight * imgFrame.getHeight() / FrameHight;
                    // The listener removes itself after a successful layout, and an exception
                    // leaves it registered for the next pass.
                    imgFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });
        // The URL is loaded after the listener is registered, so the layout caused by the new
        // image runs it.
        Picasso.with(PortraitFireTextActivity.this).load(image).into(imgFrame);
    }

    //</editor-fold>
    //<editor-fold desc="Activity Result">
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles four kinds of result: the picker (1), two screens that return a file path in
        // "path" (3 and 4), and UCrop. Every success sets Path, loads it into the slot and into
        // the popup button, switches the slot to gesture handling, and shows pressed_btn. The
        // request blocks are checked one after another, and each has its own try, so an exception
        // in one does not stop the others.
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1, the picked content Uri becomes Path and is shown in the slot and on the
        // popup button, and touch gestures replace the picker.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    // A content Uri from ACTION_GET_CONTENT. It becomes the source for later crop,
                    // adjust and frame loads.
                    Path = data.getData();
                    if (Path != null) {
                        Glide.with(this)
                                .load(Path)
                                .apply(new RequestOptions()
                                        .fitCenter()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL))
                                .into(numberofimageview);
                        // After the first photo, taps on the slot no longer open the picker, and
                        // touches move, scale and rotate the photo.
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                        // The thumbnail on the popup button is loaded without fitCenter, so it
                        // follows imgopenPopup's own scale type.
                        Glide.with(this)
                                .load(Path)
                                .apply(new RequestOptions()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL))
                                .into(imgopenPopup);
                        // pressed_btn appears once any photo has been set.
                        pressed_btn.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(PortraitFireTextActivity.this, "", Toast.LENGTH_LONG).show();

                    }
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
            // Request 3 is the AdjustActivity result. Its "path" extra is a file path that is
            // turned into a file Uri.
            if (requestCode == 3 && resultCode == RESULT_OK) {
                if (data != null) {
                    // A missing "path" extra makes new File(null) throw NullPointerException,
                    // which the catch below handles.
                    Path = Uri.fromFile(new File(data.getStringExtra("path")));
                    if (Path != null) {
                        // Unlike requests 1 and 4, this slot load has no error placeholder.
                        Glide.with(this)
                                .load(Path)
                                .apply(new RequestOptions()
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL))
                                .into(numberofimageview);
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                        Glide.with(this)
                                .load(Path)
                                .apply(new RequestOptions()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL))
                                .into(imgopenPopup);
                        pressed_btn.setVisibility(View.VISIBLE);
                    }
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
            if (requestCode == 4 && resultCode == RESULT_OK) {
                if (data != null) {
                    // Request 4 reads a "path" extra in the same way as request 3.
                    Path = Uri.fromFile(new File(data.getStringExtra("path")));
                    if (Path != null) {
                        Glide.with(this)
                                .load(Path)
                                .apply(new RequestOptions()
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL))
                                .into(numberofimageview);
                        clicknumberofframe = true;
                        numberofimageview.setOnTouchListener(MyOnTouchListener);
                        Glide.with(this)
                                .load(Path)
                                .apply(new RequestOptions()
                                        .error(R.drawable.add_image)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .format(DecodeFormat.PREFER_ARGB_8888)
                                        .override(Target.SIZE_ORIGINAL))
                                .into(imgopenPopup);
                        pressed_btn.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // The cropped file, temp.png, becomes the new Path, so later frame loads and adjust use
        // the cropped image.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            try {
                // UCrop.getOutput returns null when the result carries no output Uri. A toast is
                // shown then and Path is left null.
                Path = UCrop.getOutput(data);
                if (Path == null) {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
                } else if (Path != null) {
                    Glide.with(this)
                            .load(Path)
                            .apply(new RequestOptions()
                                    .fitCenter()
                                    .error(R.drawable.add_image)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .override(Target.SIZE_ORIGINAL))
                            .into(numberofimageview);
                    clicknumberofframe = true;
                    numberofimageview.setOnTouchListener(MyOnTouchListener);
                    Glide.with(this)
                            .load(Path)
                            .apply(new RequestOptions()
                                    .error(R.drawable.add_image)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .override(Target.SIZE_ORIGINAL))
                            .into(imgopenPopup);
                    pressed_btn.setVisibility(View.VISIBLE);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Checked for any request code. A UCrop error shows the same toast as a missing crop
            // output.
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tap handler on the placeholder slot. It opens the picker only while no photo is loaded.
     */
    View.OnClickListener pickImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once a photo is loaded, the slot has the touch listener and this tap does nothing.
            if (!clicknumberofframe) {
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Shows a chooser over the ACTION_GET_CONTENT image picker. The result comes back
                // as request 1.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                // postionofimage is set to 0 when the picker opens.
                postionofimage = 0;
            }
        }
    };

    //</editor-fold>
    //<editor-fold desc="Override">
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Asks for confirmation before leaving. Yes finishes the activity, and No only closes the
     * dialog. The toolbar's back arrow also calls this.
     */
    @Override
    public void onBackPressed() {
        final LayoutInflater inflater = (LayoutInflater) PortraitFireTextActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // dialog_back is inflated without a parent, so the AlertDialog provides the container.
        final View dialogLayout = inflater.inflate(R.layout.dialog_back, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(PortraitFireTextActivity.this);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialogLayout.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finish, so it is not left attached to a window
                // that is closing.
                dialog.dismiss();
                PortraitFireTextActivity.this.finish();
            }
        });
        dialogLayout.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //</editor-fold>
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
        /**
         * Same list as the activity's color_arraylist, so entry positions match colorpostion.
         */
        private ArrayList<String> color_arraylist;

        public ColorAdapter(ArrayList<String> color_arraylist) {
            this.color_arraylist = color_arraylist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_color, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView color;

            ImageView pressed_btn;

            public ViewHolder(final View view) {
                super(view);


                color = (TextView) view.findViewById(R.id.color);
                pressed_btn = (ImageView) view.findViewById(R.id.pressed_btn);

            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Tapping a swatch stores its index, colors textsticker's text with it, and rebinds so
            // the check mark moves.
            holder.color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorpostion = position;
                    // textsticker must exist here, so a color can only be chosen once a text
                    // sticker has been added.
                    textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(position)));
                    notifyDataSetChanged();
                }
            });
            // SRC_IN keeps the shape of the background drawable and fills it with the swatch
            // color.
            holder.color.getBackground().setColorFilter(Color.parseColor(color_arraylist.get(position)), PorterDuff.Mode.SRC_IN);
            // Only the row at colorpostion shows the check mark, which starts on row 0.
            holder.pressed_btn.setVisibility(colorpostion == position ? View.VISIBLE : View.GONE);


        }

        @Override
        public int getItemCount() {
            return color_arraylist.size();

        }
    }

    /**
     * Lists the fonts, each drawing previewText in its own typeface. The row at fontpostion gets
     * the selected background, and a tap selects a row and applies the font to textsticker when
     * its handles are showing.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
        /**
         * Same list object as the activity's font_arraylist, holding asset-relative paths.
         */
        private List<String> font_arraylist;
        String previewText;

        public FontAdapter(ArrayList<String> font_arraylist, String previewText) {
            this.font_arraylist = font_arraylist;
            this.previewText = previewText;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_preview;

            public ViewHolder(final View view) {
                super(view);
                tv_preview = (TextView) view.findViewById(R.id.tv_preview);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_list_font, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tv_preview.setText(previewText);
            // The Typeface is created from the assets again on every bind.
            holder.tv_preview.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), font_arraylist.get(position)));
            // The selected row uses the text_back drawable. Other rows have their background
            // cleared and set to a solid color.
            if (position == fontpostion) {
                holder.tv_preview.setBackground(getResources().getDrawable(R.drawable.text_back));
            } else {
                holder.tv_preview.setBackground(null);
                // SETTING UNSELECTED BACKGROUND COLOR TO WHITE
                holder.tv_preview.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The highlight moves even when no text sticker is selected.
                    fontpostion = position;
                    notifyDataSetChanged();
                    // A visible close handle marks a selected text sticker. When the handles are
                    // hidden, the tap only changes the highlight.
                    if (textsticker.close.getVisibility() == View.VISIBLE) {
                        textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), font_arraylist.get(position)));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return font_arraylist.size();
        }
    }

    /**
     * Saves the canvas. The PNG is rendered and written on the UI thread in onPreExecute, a media
     * scan is requested in the background, and afterwards the share screen opens after an
     * interstitial step if the file exists.
     */
    private class Save extends AsyncTask<String, Void, String> {
        /**
         * Progress dialog that cannot be cancelled, shown during the render and dismissed in
         * onPostExecute.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PortraitFireTextActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();
            // The layout is rendered here, on the UI thread, since views may only be drawn there.
            // A random UUID name means each save creates a new file and never overwrites one.
            String imageName = UUID.randomUUID().toString() + ".png";
            // The caller has already hidden the sticker handles, so they are not in the PNG.
            createfinalbitmap(mainframelayout, StartActivity.allinonephotoframe + File.separator + imageName);
            // Built from the same folder and name as the written path. If the write failed, this
            // File names a path that no longer exists.
            file = new File(StartActivity.allinonephotoframe + File.separator + imageName);
        }

        @Override
        protected String doInBackground(String... params) {
            // The scan lets media apps find the new PNG. Its completion callback is empty.
            MediaScannerConnection.scanFile(PortraitFireTextActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the existence check, so it closes on failure too.
            dialog.dismiss();
            // A failed write leaves no file, and the share screen is not opened.
            if (!file.exists()) {
                Toast.makeText(PortraitFireTextActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
                return;
            }

            // The share screen opens only from onAdClosed, after the interstitial step calls back.
            InterstitialAds.InterstitialKey().Installation(PortraitFireTextActivity.this, new InterstitialAds.AdsCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(PortraitFireTextActivity.this, PhotoShareActivity.class);
                    // PhotoShareActivity gets the absolute file path under the "imagePath" extra.
                    intent.putExtra("imagePath", file.getAbsolutePath());
                    startActivity(intent);
                }

            }, true);


        }
    }
    /**
     * Holds the changes from one pinch step, scale factor, angle, focus movement and pivot, along
     * with the scale limits. ScaleGestureListener fills it and move applies it.
     */
    public class TransformInfo {

        public float deltaScale;

        public float deltaAngle;

        public float deltaX;

        public float deltaY;

        public float pivotX;

        public float pivotY;

        public float minimumScale;

        public float maximumScale;

    }
    /**
     * Touch handler for the loaded photo in the slot. One finger pans it. The scale detector
     * handles pinch zoom, twist rotation and focus movement through move. A quick double tap sets
     * postionofimage. Touching the photo also hides every sticker handle.
     */
    View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {

        // The ‘active pointer’ is the one currently moving our object.
        public boolean isRotateEnabled = true;
        // Each flag turns off one kind of change: scale, rotate, or translate. Turning off
        // translate also turns off single-finger panning.
        public boolean isScaleEnabled = true;
        public boolean isTranslateEnabled = true;
        // Id of the pointer that drives panning, or -1 when there is none.
        private int mActivePointerId = INVALID_POINTER_ID;
        private float mPrevX;
        private float mPrevY;
        private ScaleGestureDetector mScaleGestureDetector ;
        private static final int INVALID_POINTER_ID = -1;
        long startTime, duration;
        // Upper limit in milliseconds on the summed press time of two taps for them to count as a
        // double tap.
        static final int MAX_DURATION = 500;
        // Counts touch-downs since the last double-tap check. It is reset when it reaches 2.
        int clickCount = 0;
        // The scale limits are 10 and 0.1, copied into each TransformInfo.
        public float maximumScale = 10.0f;

        public float minimumScale = 0.1f;
        {
          // Instance initializer, so the detector exists before the first touch arrives.
          mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
        }
        public boolean onTouch(View v, MotionEvent ev) {
            // The detector sees every event first, so a pinch is tracked even while the pan code
            // below is skipped.
            mScaleGestureDetector.onTouchEvent(v, ev);
            if (isTranslateEnabled) {
                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    // Touching the photo deselects all stickers, so none of their handles stay
                    // visible.
                    case MotionEvent.ACTION_DOWN: {
                        startTime = System.currentTimeMillis();
                        // Each touch down counts as one tap toward the double-tap check on touch
                        // up.
                        clickCount++;
                        if (textsticker != null) {
                            textsticker.close.setVisibility(View.GONE);
                            textsticker.rotate.setVisibility(View.GONE);
                            textsticker.zoom.setVisibility(View.GONE);
                            textsticker.outring.setVisibility(View.GONE);
                            textsticker.edit.setVisibility(View.GONE);
                            textsticker.resizetextView.setFocusable(false);
                        }
                        for (int stk = 0; stk < StickerTextArrayList.size(); stk++) {
                            try {
                                StickerTextArrayList.get(stk).hideControls();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Local coordinates of the first pointer. Panning is measured against this
                        // point.
                        mPrevX = ev.getX();
                        mPrevY = ev.getY();
                        mActivePointerId = ev.getPointerId(0);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // findPointerIndex returns -1 once the tracked pointer has left the event,
                        // and the move is then skipped.
                        final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                        if (pointerIndex != -1) {
                            final float x = ev.getX(pointerIndex);
                            final float y = ev.getY(pointerIndex);
                            // No panning during a pinch. Focus movement during a pinch is applied
                            // by move instead.
                            if (!mScaleGestureDetector.isInProgress()) {
                                // mPrevX is not updated on move. The view is moved with the
                                // finger, so the finger's local x returns to mPrevX after each
                                // step, and x - mPrevX is the new motion. For example, touching
                                // down at local 100 and moving 8 pixels right gives dx 8, the view
                                // shifts 8, and the finger is at local 100 again.
                                final float dx = x - mPrevX;
                                final float dy = y - mPrevY;
                                adjustTranslation(v, dx, dy);
                            }
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // Press time of this tap is added to duration. The gap between the two
                        // taps is not counted.
                        long elapsed = System.currentTimeMillis() - startTime;
                        duration = duration + elapsed;
                        // On the second up, a summed press time of at most 500 ms on a loaded
                        // photo sets postionofimage to 0. For example, presses of 120 and 150 ms
                        // sum to 270 and count. The counters reset whether or not the test passes.
                        if (clickCount == 2) {
                            if (duration <= MAX_DURATION && clicknumberofframe) {
                                postionofimage = 0;
                            }
                            clickCount = 0;
                            duration = 0;
                        }
                        mActivePointerId = INVALID_POINTER_ID;
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        mActivePointerId = INVALID_POINTER_ID;
                        break;
                    }

                    case MotionEvent.ACTION_POINTER_UP: {
                        // Gets the index of the lifting pointer from the action bits using the
                        // pointer mask and shift.
                        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = ev.getPointerId(pointerIndex);
                        if (pointerId == mActivePointerId) {
                            // When the tracked finger lifts, tracking moves to the other pointer
                            // (index 1 if 0 lifted, else 0), and the reference point is reset so
                            // the photo does not jump.
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            mPrevX = ev.getX(newPointerIndex);
                            mPrevY = ev.getY(newPointerIndex);
                            mActivePointerId = ev.getPointerId(newPointerIndex);
                        }
                        break;
                    }
                }
            }
            return true;
        }
        // Turns pinch events into TransformInfo steps. The focus point and the span vector at the
        // start of the pinch are the reference, and each onScale compares the current values
        // against them.
        class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            private float mPivotX;
            private float mPivotY;
            /**
             * Span vector at the start of the pinch. The rotation step is measured from it using
             * Vector2D.getAngle.
             */
            private Vector2D mPrevSpanVector = new Vector2D();

            @Override
            public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
                // The pinch focus becomes the pivot for scaling and rotation during this gesture.
                mPivotX = detector.getFocusX();
                mPivotY = detector.getFocusY();
                mPrevSpanVector.set(detector.getCurrentSpanVector());
                return true;
            }

            @Override
            public boolean onScale(View view, ScaleGestureDetector detector) {
                TransformInfo ti = new TransformInfo();
                // Each disabled flag turns its part into no change: scale 1, angle 0, movement 0.
                ti.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
                ti.deltaAngle = isRotateEnabled ? Vector2D
                        .getAngle(mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
                ti.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX : 0.0f;
                ti.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY : 0.0f;
                ti.pivotX = mPivotX;
                ti.pivotY = mPivotY;
                ti.minimumScale = minimumScale;
                ti.maximumScale = maximumScale;
                // Applies the step to the view that the detector passes in, which is the photo
                // slot.
                move(view, ti);
                return false;
            }
        }
        // Applies one pinch step. It first moves the pivot to the gesture focus without a visible
        // jump, then translates, then scales within the limits, then rotates and wraps the angle.
        private void move(View view, TransformInfo info) {
            // The pivot must be moved before scaling or rotating, so that both act around the
            // fingers and not around the old pivot.
            computeRenderOffset(view, info.pivotX, info.pivotY);
            adjustTranslation(view, info.deltaX, info.deltaY);

            // Assume that scaling still maintains aspect ratio.
            float scale = view.getScaleX() * info.deltaScale;
            // Scale is clamped between minimumScale and maximumScale, 0.1 and 10, and the same
            // factor is applied to x and y.
            scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);

            // The new rotation is the current rotation plus the step, wrapped by adjustAngle.
            float rotation = adjustAngle(view.getRotation() + info.deltaAngle);
            view.setRotation(rotation);
        }

        // Moves the view by a delta given in its own local coordinates, converted to parent
        // coordinates first.
        private void adjustTranslation(View view, float deltaX, float deltaY) {
            float[] deltaVector = {deltaX, deltaY};
            // mapVectors applies the view's scale and rotation but not its translation. At scale
            // 2, a local delta of 5 becomes 10 in the parent.
            view.getMatrix().mapVectors(deltaVector);
            view.setTranslationX(view.getTranslationX() + deltaVector[0]);
            view.setTranslationY(view.getTranslationY() + deltaVector[1]);
        }

        // Changing the pivot of a scaled or rotated view moves where it is drawn. This measures
        // where the local origin maps before and after the change and cancels the difference with
        // translation.
        private void computeRenderOffset(View view, float pivotX, float pivotY) {
            // The exact float comparison skips the work when the pivot is already in place.
            if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
                return;
            }

            // For example, with scale 2 and the pivot moving from x 0 to 100, the origin maps to 0
            // before and 100 + 2 * (0 - 100) = -100 after. The translation then gains 100, which
            // puts the origin back at 0.
            float[] prevPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(prevPoint);

            view.setPivotX(pivotX);
            view.setPivotY(pivotY);

            float[] currPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(currPoint);

            float offsetX = currPoint[0] - prevPoint[0];
            float offsetY = currPoint[1] - prevPoint[1];

            // Subtracting the offset puts the origin back where it was drawn before the pivot
            // changed.
            view.setTranslationX(view.getTranslationX() - offsetX);
            view.setTranslationY(view.getTranslationY() - offsetY);
        }

        /**
         * @return the angle in degrees, wrapped into the range -180 to 180.
         */
        private float adjustAngle(float degrees) {
            // A single step of 360 is applied. 190 becomes -170 and -200 becomes 160, which covers
            // a current angle in range plus a step smaller than 360.
            if (degrees > 180.0f) {
                degrees -= 360.0f;
            } else if (degrees < -180.0f) {
                degrees += 360.0f;
            }

            return degrees;
        }
    };

}
