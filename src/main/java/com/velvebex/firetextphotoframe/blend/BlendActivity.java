/*
 * Runs the blend editor screen: a background frame image inside relSave, photos stacked on it as
 * blend layers, and image and text stickers placed on flSticker. Taps on the bottom bar go through
 * onClick, which slides one option panel up and the others down. A picked photo goes through
 * EasyImage, then UCrop, then handleCropResult, which either replaces the background or builds a
 * new layer through AddBlendImage and addBlendLayer. Flip, adjust, opacity, delete and the sticker
 * views share state through static fields here and in Global (imageView, imageView2, imageView3,
 * selectedLayer, blendBitmap). Frame and sticker catalogs are read from Firebase in two steps:
 * categories on every resume, then the items of the selected category when its row binds. Saving
 * renders relSave to a PNG, has the media scanner index it, and opens the share screen after an
 * interstitial closes.
 */
package com.velvebex.firetextphotoframe.blend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.SystemClock;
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
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.velvebex.firetextphotoframe.AppOpenManager;
import com.velvebex.firetextphotoframe.BackgroundInfo;
import com.velvebex.firetextphotoframe.BannerAds;
import com.velvebex.firetextphotoframe.CategoryInfo;
import com.velvebex.firetextphotoframe.Helper;
import com.velvebex.firetextphotoframe.InterstitialAds;
import com.velvebex.firetextphotoframe.PhotoShareActivity;
import com.velvebex.firetextphotoframe.R;
import com.velvebex.firetextphotoframe.StartActivity;
import com.velvebex.firetextphotoframe.StickerInfo;
import com.velvebex.firetextphotoframe.adjust.AdjustActivity;
import com.velvebex.firetextphotoframe.autoresizetextsview.AutoResizeTextView;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

/**
 * Acts as the listener for both seekbars and for the bottom-bar buttons, which onCreate registers
 * with this instance, so onProgressChanged and onClick tell their sources apart by view id.
 */
public class BlendActivity extends AppCompatActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/**
	 * Its progress is turned into the alpha of the visible blend layer as max minus progress, so
	 * moving it right makes the layer fainter. With a max of 255, a progress of 55 gives an image
	 * alpha of 200.
	 */
	public static SeekBarCompat borderSeekbar;
	/**
	 * canvasWidth and canvasHeight are passed as the width and height arguments of
	 * CompressImage.processBitmap when OpacitySeekarTask reprocesses the blend bitmap.
	 */
	public static int canvasWidth;
	public static int canvasHeight;
	/**
	 * Gets one entry per blend layer, holding the size returned by CompressImage.scaleBitmap. Each
	 * hidden layer's tag is its index in this list. onCreate replaces the list, so every launch
	 * starts empty.
	 */
	public static ArrayList<WidthHeightModel> widthHeightModels;
	public static SeekBarCompat opacitySeekbar;

	Dialog addtext_dialog;
	/**
	 * Static, and points to the text sticker that the font list, the colour list and the style
	 * buttons in myClickHandler change. addTextSticker points it at the new sticker.
	 * deselectAllTextStickers reassigns it to each text sticker it walks over, so afterwards it
	 * holds the last TextStickerView child of flSticker.
	 */
	public static TextStickerView textsticker;
	Bitmap relativelayoutbitmap = null;
	public List<StickerInfo> sticker_list;
	public List<BackgroundInfo> background_list;
	public List<CategoryInfo> cat_list;
	public List<CategoryInfo> sticker_cat_list;

	private int heightPixels;
	private int widthPixels;
	private ImageView ivopacity;
	private LinearLayout seekbarDisplay;
	private HorizontalScrollView rlbottom;
	private RelativeLayout llTop;
	private Button llblendimage;
	private Button llbackground;
	private Button lladdimage;
	private Button button_sticker, button_text;
	private FrameLayout adContainerView;
	private AdView adView;
	LinearLayout ll_flip, ll_adjust, ll_delete;
	public RelativeLayout ll_popup_menu;
	ImageView textstypebold;
	ImageView textstypeitalik;
	ImageView textstypebolditalik;
	ImageView textstypenormal;
	ImageView alignleft;
	ImageView acenter;
	ImageView aright;
	public RecyclerView font_type_view;
	ArrayList<String> color_arraylist;
	public RecyclerView color_palette;
	public static EditText dialog_edit_add_Text;
	public RelativeLayout rl_textoption;
	public RelativeLayout flSticker;
	public ProgressBar progressbar;
	public ImageView imgimagedelete;
	private ImageView frameImage;
	public View selectedView;
	private RelativeLayout relSave;
	/**
	 * Image stickers in the order they were added. Each sticker's view id is set to its 1-based
	 * position in this list, and a touch on a sticker finds its own entry again as id minus 1.
	 * onCreate replaces the list, and GoneStickerIcon and the sticker touch handlers walk it.
	 */
	public static ArrayList<StickerView> StickerTextArrayList;
	StickerView currentStickerView;
	/**
	 * Chooses where an incoming cropped or returned image goes: true sends it to
	 * SetGalleryBackground, which replaces the frame image, and false turns it into a new blend
	 * layer. The add-image button and the adjust entry set it to false before they leave the
	 * screen.
	 */
	public boolean pickingBackground = false;
	ArrayList<String> assetPaths = new ArrayList<>();
	ArrayList<String> font_arraylist = new ArrayList<String>();
	/**
	 * Holds the most recent opacity job. onProgressChanged cancels it while it is still running
	 * before starting the next, so only the newest progress value can reach onPostExecute.
	 */
	OpacitySeekarTask opacitytask;
	/**
	 * Index of the selected swatch in ColorAdapter. Only the row at this index shows its pressed
	 * marker.
	 */
	public int colorpostion;
	/**
	 * The last sampling value given to CompressImage.processBitmap for the visible layer. The same
	 * value is also stored as that layer's content description.
	 */
	public int sampleSize;
	public ImageView imgopenPopup;

	// Frame and Sticker
	int displayWidth;
	RelativeLayout rl_frameoption;
	TextView txt_free_frame_btn, txt_online_frame_btn;
	RecyclerView rv_free_frame;
	RelativeLayout rl_online_frame, rl_frame_category, rl_frame;
	RecyclerView rv_frame_category, rv_frame;
	ProgressBar pb_frame_category, pb_frame;
	LinearLayout frame_no_internet_port;
	TextView frame_retry;
	/**
	 * Selected row indexes for the font list, the frame categories and the sticker categories. The
	 * category adapters start a Firebase query for the row at their index, so a start of 0 makes
	 * the first category load its items without a tap.
	 */
	public int fontpostion = 0, framecatpostion = 0, stickercatpostion = 0;
	RelativeLayout rl_stickeroption;
	TextView txt_free_sticker_btn, txt_online_sticker_btn;
	RecyclerView rv_free_sticker;
	RelativeLayout rl_online_sticker, rl_sticker_category, rl_sticker;
	RecyclerView rv_sticker_category, rv_sticker;
	ProgressBar pb_sticker_category, pb_sticker;
	LinearLayout sticker_no_internet_port;
	TextView sticker_retry;
	View frame_viewlefttab, sticker_viewlefttab;

	private EasyImage easyImage;
	/**
	 * Set in Save.onPreExecute to the PNG that was just written, and read again in onPostExecute
	 * and when the interstitial closes.
	 */
	File file;

	/**
	 * Builds the screen in a fixed order: toolbar and save item, sticker and popup views, fonts
	 * and colours, seekbars, the optional incoming image, frame sizing and default frame, then the
	 * frame and sticker panels. The static lists are replaced first, because the sticker views and
	 * layer code read them as soon as anything is added. It ends by clicking llblendimage, which
	 * toggles the blend seekbar panel exactly as a tap would, and by building the EasyImage picker
	 * used by ChoosePick and onActivityResult.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blend_activity);

		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView title = toolbar.findViewById(R.id.toolbar_title);
		title.setText("Blend");
		toolbar.inflateMenu(R.menu.menu_save);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {// If user click back
					@Override
					public void onClick(View v) {
						BlendActivity.this.onBackPressed();
					}
                });
		toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The handles of the current text sticker and of every image sticker are hidden
				// before the capture starts.
				GoneStickerIcon();
				// AsyncTask.execute runs onPreExecute on the calling thread before it returns, so
				// the PNG is already written when this call comes back. Only the media scan
				// happens in the background.
				new Save().execute("");
				return false;
			}
		});

		ll_popup_menu = findViewById(R.id.ll_popup_menu);
		ll_flip = findViewById(R.id.ll_flip);
		ll_adjust = findViewById(R.id.ll_adjust);
		ll_delete = findViewById(R.id.ll_delete);

		// Both static lists are created fresh here, so stickers and layer sizes from an earlier
		// instance of the screen are not carried over.
		StickerTextArrayList = new ArrayList<>();
		flSticker = findViewById(R.id.flSticker);
		widthHeightModels = new ArrayList<>();
		// The screen size in pixels read here drives frame sizing in fitFrameToWidth,
		// setFrameSquare and clampFrameHeight, and it is the target size for
		// CompressImage.scaleBitmap when a layer is added. displayWidth is the same width, used to
		// size the grid thumbnails.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		heightPixels = metrics.heightPixels;
		widthPixels = metrics.widthPixels;
		displayWidth = metrics.widthPixels;

		textstypebold = findViewById(R.id.textstypebold);
		textstypeitalik = findViewById(R.id.textstypeitalik);
		textstypebolditalik = findViewById(R.id.textstypebolditalik);
		textstypenormal = findViewById(R.id.textstypenormal);
		alignleft = findViewById(R.id.alignleft);
		acenter = findViewById(R.id.acenter);
		aright = findViewById(R.id.aright);

		font_type_view = findViewById(R.id.font_type_view);
		rl_textoption = findViewById(R.id.rl_textoption);
		// loadFontList fills font_arraylist with asset paths such as "fonts/a.ttf", and the
		// adapter previews each font with the text "ABC". Any exception here skips the rest of the
		// block, leaving the font row without an adapter, and only prints the trace.
		try {
			getAssets();
			loadFontList("fonts");
			font_type_view.setLayoutManager(new LinearLayoutManager(BlendActivity.this, LinearLayoutManager.HORIZONTAL, false));
			font_type_view.setAdapter(new FontAdapter(font_arraylist, "ABC"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every entry of this array is later parsed with Color.parseColor, both for the swatches
		// and for new text stickers, so each must be a colour string such as "#FF0000".
		// addTextSticker uses entry 0 as its default colour.
		color_arraylist = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.background)));
		color_palette = findViewById(R.id.color_palette);
		color_palette.setLayoutManager(new LinearLayoutManager(BlendActivity.this, LinearLayoutManager.HORIZONTAL, false));
		color_palette.setAdapter(new ColorAdapter(color_arraylist));

		borderSeekbar = findViewById(R.id.borderSeekbar);
		progressbar = findViewById(R.id.progressbar);
		opacitySeekbar = findViewById(R.id.opacitySeekbar);
		seekbarDisplay = findViewById(R.id.seekbarDisplay);
		llTop = findViewById(R.id.llTop);
		rlbottom = findViewById(R.id.rlbottom);

		// Both seekbars report to this activity's onProgressChanged, which tells them apart by id.
		// The opacity seekbar also reports start and stop of touches, which set opacityTracking.
		borderSeekbar.setOnSeekBarChangeListener(this);
		opacitySeekbar.setOnSeekBarChangeListener(this);
		frameImage = findViewById(R.id.frameImage);
		relSave = findViewById(R.id.relSave);
		imgimagedelete = findViewById(R.id.imgimagedelete);
		imgopenPopup = findViewById(R.id.imgopenPopup);
		llblendimage = findViewById(R.id.llblendimage);
		llbackground = findViewById(R.id.llbackground);
		lladdimage = findViewById(R.id.lladdimage);
		button_sticker = findViewById(R.id.llsticker);
		button_text = findViewById(R.id.lltext);
		ivopacity = findViewById(R.id.ivopacity);

		String ImageUri="";
		// The "imageUri" extra is loaded asynchronously by AddBlendImage, so the layer appears
		// only after Glide delivers the image. Everything thrown while the load is being set up is
		// caught and printed, and the rest of onCreate still runs.
		if (getIntent() != null && getIntent().getExtras() != null) {
			try {
				ImageUri = getIntent().getStringExtra("imageUri");
				AddBlendImage(ImageUri);
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Gives the frame a first size from the screen alone. SetBackground(0) sizes it again once
		// the default frame image has loaded, and switches to setFrameSquare if that image is
		// square.
		fitFrameToWidth();

		SetBackground(0);// Set Default Frame

		llblendimage.setOnClickListener(this);
		llbackground.setOnClickListener(this);
		lladdimage.setOnClickListener(this);
		button_sticker.setOnClickListener(this);
		button_text.setOnClickListener(this);
		imgimagedelete.setOnClickListener(this);

		rl_frameoption = findViewById(R.id.rl_frameoption);
		txt_free_frame_btn = findViewById(R.id.txt_free_frame_btn);
		txt_online_frame_btn = findViewById(R.id.txt_online_frame_btn);
		frame_viewlefttab = findViewById(R.id.frame_viewlefttab);

		rv_free_frame = findViewById(R.id.rv_free_frame);
		// Four thumbnails per row. FreeFrameAdapter sizes each one to about a quarter of
		// displayWidth.
		rv_free_frame.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));
		FreeFrameAdapter adapter = new FreeFrameAdapter(BlendActivity.this, Helper.Fire_BG, displayWidth);
		rv_free_frame.setAdapter(adapter);
		rv_free_frame.setVisibility(View.VISIBLE);


		rl_online_frame = findViewById(R.id.rl_online_frame);
		rl_frame_category = findViewById(R.id.rl_frame_category);
		rv_frame_category = findViewById(R.id.rv_frame_category);
		pb_frame_category = findViewById(R.id.pb_frame_category);
		rl_frame = findViewById(R.id.rl_frame);
		rv_frame = findViewById(R.id.rv_frame);
		pb_frame = findViewById(R.id.pb_frame);
		frame_no_internet_port = findViewById(R.id.frame_no_internet_port);
		frame_retry = findViewById(R.id.frame_retry);

		rv_frame_category.setLayoutManager(new LinearLayoutManager(BlendActivity.this, LinearLayoutManager.HORIZONTAL, false));
		rv_frame.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));

		LinearLayout ll_adView = findViewById(R.id.ll_banner_adview);
		BannerAds.BannerKey().Installation(this, ll_adView);

		// Retries only the Firebase category query. It does not check isOnline first.
		frame_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadFrame();
			}
		});


		rl_stickeroption = findViewById(R.id.rl_stickeroption);
		txt_free_sticker_btn = findViewById(R.id.txt_free_sticker_btn);
		txt_online_sticker_btn = findViewById(R.id.txt_online_sticker_btn);
		sticker_viewlefttab = findViewById(R.id.sticker_viewlefttab);

		rv_free_sticker = findViewById(R.id.rv_free_sticker);
		rv_free_sticker.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));
		FreeStickerAdapter stickerAdapter = new FreeStickerAdapter(BlendActivity.this, Helper.Sticker);
		rv_free_sticker.setAdapter(stickerAdapter);
		rv_free_sticker.setVisibility(View.VISIBLE);

		rl_online_sticker = findViewById(R.id.rl_online_sticker);
		rl_sticker_category = findViewById(R.id.rl_sticker_category);
		rv_sticker_category = findViewById(R.id.rv_sticker_category);
		pb_sticker_category = findViewById(R.id.pb_sticker_category);
		rl_sticker = findViewById(R.id.rl_sticker);
		rv_sticker = findViewById(R.id.rv_sticker);
		pb_sticker = findViewById(R.id.pb_sticker);
		sticker_no_internet_port = findViewById(R.id.sticker_no_internet_port);
		sticker_retry = findViewById(R.id.sticker_retry);

		rv_sticker_category.setLayoutManager(new LinearLayoutManager(BlendActivity.this, LinearLayoutManager.HORIZONTAL, false));
		rv_sticker.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));
		sticker_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadSticker();
			}
		});

		// Runs the llblendimage case of onClick as if the button had been tapped, so the screen
		// opens with the blend seekbar panel toggled.
		llblendimage.performClick();

		// Picks are not copied into a public gallery folder, and the camera and the gallery are
		// both offered. allowMultiple is on, but onMediaFilesPicked crops only the first file.
		easyImage = new EasyImage.Builder(BlendActivity.this)
				.setChooserTitle("Pick media")
				.setCopyImagesToPublicGalleryFolder(false)
				.setChooserType(ChooserType.CAMERA_AND_GALLERY)
				.setFolderName("EasyImage")
				.allowMultiple(true)
				.build();
	}// onCreate



	/**
	 * Reads every child of "BackgroundCategory/" once, keeps the categories whose visibility value
	 * ends in "1", sorts them by name and shows them in rv_frame_category. When the read is
	 * cancelled, the no-internet panel replaces both lists. The items of a category are loaded
	 * later, by CategoryAdapter, when the selected row binds.
	 */
	private void LoadFrame() {
		FirebaseDatabase.getInstance().getReference("BackgroundCategory/").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				frame_no_internet_port.setVisibility(View.GONE);
				rl_frame_category.setVisibility(View.VISIBLE);
				pb_frame_category.setVisibility(View.VISIBLE);
				cat_list = new ArrayList<>();
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					CategoryInfo info = snapshot.getValue(CategoryInfo.class);
					// Matching is on the last character only: "1" and "01" are kept, while "0" and
					// "10" are dropped.
					if (info.getVisibility().endsWith("1")) {
						cat_list.add(info);
					}
				}
				if (cat_list != null) {
					pb_frame_category.setVisibility(View.GONE);
					rv_frame_category.setVisibility(View.VISIBLE);

					// String.compareTo orders by character code, so names starting with an
					// upper-case letter come before lower-case ones: "Zoo" sorts before "apple".
					Collections.sort(cat_list, new Comparator<CategoryInfo>() {
						public int compare(CategoryInfo o1, CategoryInfo o2) {
							return o1.getName().compareTo(o2.getName());
						}
					});

					CategoryAdapter categoryAdapter = new CategoryAdapter(cat_list);
					rv_frame_category.setAdapter(categoryAdapter);
				}
			}

			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {
				frame_no_internet_port.setVisibility(View.VISIBLE);
				rl_frame_category.setVisibility(View.GONE);
				rl_frame.setVisibility(View.GONE);
			}
		});
	}// LoadFrame

	/**
	 * Both catalogs are queried again on every resume, including each return from the picker, the
	 * crop screen and the adjust screen, so a selection in the online lists is rebuilt each time.
	 * When isOnline is false, both online panels show their no-internet view and hide their lists.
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
	}// onResume

	/**
	 * Works like LoadFrame but reads "StickerCategory/" and keeps every category, with no
	 * visibility filter. StickerCategoryAdapter then loads the stickers of the row at
	 * stickercatpostion.
	 */
	private void LoadSticker() {
		FirebaseDatabase.getInstance().getReference("StickerCategory/").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				sticker_no_internet_port.setVisibility(View.GONE);
				rl_sticker_category.setVisibility(View.VISIBLE);
				pb_sticker_category.setVisibility(View.VISIBLE);
				sticker_cat_list = new ArrayList<>();
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					CategoryInfo info = snapshot.getValue(CategoryInfo.class);
					sticker_cat_list.add(info);
				}
				if (sticker_cat_list != null) {
					pb_sticker_category.setVisibility(View.GONE);
					rv_sticker_category.setVisibility(View.VISIBLE);

					Collections.sort(sticker_cat_list, new Comparator<CategoryInfo>() {
						public int compare(CategoryInfo o1, CategoryInfo o2) {
							return o1.getName().compareTo(o2.getName());
						}
					});

					StickerCategoryAdapter stickerCategoryAdapter = new StickerCategoryAdapter(sticker_cat_list);
					rv_sticker_category.setAdapter(stickerCategoryAdapter);
				}
			}

			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {
				sticker_no_internet_port.setVisibility(View.VISIBLE);
				rl_sticker_category.setVisibility(View.GONE);
				rl_sticker.setVisibility(View.GONE);
			}
		});
	}// LoadSticker

	/**
	 * True when there is an active network that is connected or still connecting, so a network
	 * that is still being set up counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}// isOnline

	/**
	 * Anything other than VISIBLE, including GONE, counts as hidden and slides the menu in. Hiding
	 * uses INVISIBLE, so the menu keeps its place in the layout.
	 */
	public final void toggleMenuPopup(){
		if (ll_popup_menu.getVisibility() !=View.VISIBLE ) {
			// Slide the popup menu in
			Animation popupshow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_show_up_tr);
			ll_popup_menu.startAnimation(popupshow);
			ll_popup_menu.setVisibility(View.VISIBLE);
		}
		else if (ll_popup_menu.getVisibility() == View.VISIBLE){
			// Slide the popup menu out
			Animation hide_menu = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_show_down_tr);
			ll_popup_menu.startAnimation(hide_menu);
			ll_popup_menu.setVisibility(View.INVISIBLE);
		}
	}// toggleMenuPopup

	/**
	 * Handles the flip, adjust and delete entries of the popup menu, and then always calls
	 * toggleMenuPopup. A tap on any entry therefore closes an open menu, even when the entry found
	 * no layer to act on.
	 */
	public void menuClicked(View v){
		int presid = v.getId();
			if (presid == R.id.ll_flip) {
				if (Global.imageView2 != null) {
					Bitmap bitmap = ((BitmapDrawable) Global.imageView2.getDrawable()).getBitmap();
					Matrix matrix = new Matrix();
					// preScale(-1, 1) mirrors the bitmap left to right, and createBitmap applies
					// that matrix with filtering to produce a new bitmap. Only the visible layer
					// (imageView2) is flipped; the hidden layers keep their orientation.
					matrix.preScale(-1, 1);
					Bitmap flip = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					if (flip != null) {
						if (Global.imageView2 != null) {
							Global.imageView2.setImageBitmap(flip);
						}
					}
				}
			}
			else if (presid == R.id.ll_adjust) {
				pickingBackground = false;
				Bitmap bitmap = null;
				if (Global.imageView != null) {
					bitmap = ((BitmapDrawable) Global.imageView.getDrawable()).getBitmap();
					if (bitmap != null) {
						// AdjustActivity gets a mutable ARGB_8888 copy through Helper.bmp, so its
						// edits do not touch the hidden layer's own bitmap.
						Helper.bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
						Intent intent = new Intent(BlendActivity.this, AdjustActivity.class);
						intent.putExtra("adjust", "adjust1");
						// The adjusted image comes back in onActivityResult under request code 3,
						// with its file path in the "path" extra. There it replaces the selected
						// layer.
						startActivityForResult(intent, 3);
					}
				}
			}
			else if (presid == R.id.ll_delete) {
				if (Global.selectedLayer != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Are you sure, You wanted to Delete this Image?");
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
							// Only the view is removed from relSave. The Global image references
							// and the widthHeightModels entry for the layer stay as they were.
							relSave.removeView(Global.selectedLayer);
							imgopenPopup.setImageBitmap(null);
							Global.selectedLayer = null;
						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.show();
				}
			}

		toggleMenuPopup();
	}// menuClicked


	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Handles clicks for the text-style buttons, the popup button and the free and online tabs,
	 * choosing the action by view id. The style and alignment buttons always act on the static
	 * textsticker, so they need a text sticker to have been created first.
	 */
	public void myClickHandler(View view) {
		int btn_id = view.getId();
		if (btn_id == R.id.textstypebold) {
			textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD);
		} else if (btn_id == R.id.textstypeitalik) {
			textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.ITALIC);
		} else if (btn_id == R.id.textstypebolditalik) {
			textsticker.resizetextView.setTypeface(textsticker.resizetextView.getTypeface(), Typeface.BOLD_ITALIC);
		} else if (btn_id == R.id.textstypenormal) {
			// Normal passes a null typeface, which means the default family. It therefore also
			// drops any font picked in FontAdapter, while the bold and italic buttons keep the
			// current family and change only its style.
			textsticker.resizetextView.setTypeface(null, Typeface.NORMAL);
		} else if (btn_id == R.id.alignleft) {
			// setGravity replaces the whole gravity, so after these buttons the text is no longer
			// centred vertically the way setTextGravity would keep it.
			textsticker.resizetextView.setGravity(Gravity.LEFT);
		} else if (btn_id == R.id.acenter) {
			textsticker.resizetextView.setGravity(Gravity.CENTER);
		} else if (btn_id == R.id.aright) {
			textsticker.resizetextView.setGravity(Gravity.RIGHT);
		} else if (btn_id == R.id.imgopenPopup) {
			toggleMenuPopup();
		}

		else if (btn_id == R.id.txt_free_frame_btn) {
			frame_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
			txt_free_frame_btn.setTextAppearance(BlendActivity.this, R.style.TabTextStyleBackgroundSelectedFree);
			txt_online_frame_btn.setTextAppearance(BlendActivity.this, R.style.TabTextStyleBackgroundUNSelected);
			txt_online_frame_btn.setBackgroundResource(0);
			txt_free_frame_btn.setBackgroundResource(R.drawable.selected_border_left_tab);

			rl_online_frame.setVisibility(View.GONE);
			rv_free_frame.setVisibility(View.VISIBLE);
		} else if (btn_id == R.id.txt_online_frame_btn) {
			txt_online_frame_btn.setTextAppearance(BlendActivity.this, R.style.TabTextStyleBackgroundSelectedFree);
			txt_free_frame_btn.setTextAppearance(BlendActivity.this, R.style.TabTextStyleBackgroundUNSelected);
			txt_online_frame_btn.setBackgroundResource(R.drawable.selected_border_right_tab);
			frame_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
			txt_free_frame_btn.setBackgroundResource(0);
			rl_online_frame.setVisibility(View.VISIBLE);
			rv_free_frame.setVisibility(View.GONE);
		}

		else if (btn_id == R.id.txt_free_sticker_btn) {
			sticker_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
			txt_free_sticker_btn.setTextAppearance(BlendActivity.this, R.style.TabTextStyleBackgroundSelectedFree);
			txt_online_sticker_btn.setTextAppearance(BlendActivity.this, R.style.TabTextStyleBackgroundUNSelected);
			txt_online_sticker_btn.setBackgroundResource(0);
			txt_free_sticker_btn.setBackgroundResource(R.drawable.selected_border_left_tab);

			rl_online_sticker.setVisibility(View.GONE);
			rv_free_sticker.setVisibility(View.VISIBLE);
		} else if (btn_id == R.id.txt_online_sticker_btn) {
			txt_online_sticker_btn.setTextAppearance(BlendActivity.this, R.style.TabTextStyleBackgroundSelectedFree);
			txt_free_sticker_btn.setTextAppearance(BlendActivity.this, R.style.TabTextStyleBackgroundUNSelected);
			txt_online_sticker_btn.setBackgroundResource(R.drawable.selected_border_right_tab);
			sticker_viewlefttab.setBackgroundColor(getResources().getColor(R.color.colorAccent));
			txt_free_sticker_btn.setBackgroundResource(0);
			rl_online_sticker.setVisibility(View.VISIBLE);
			rv_free_sticker.setVisibility(View.GONE);
		}
	}// myClickHandler

	/**
	 * Every panel button first hides the sticker handles and slides down any other panel that is
	 * showing, then toggles its own panel. Add image opens the picker instead, and text opens the
	 * add-text dialog instead. Each slide is a 700 ms accelerating TranslateAnimation. Sliding
	 * down moves the panel from its place to one full parent height lower, and sliding up moves it
	 * from one parent height lower back to 0. After an animation starts, the panel's visibility is
	 * set to its final state.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			// The delete button only toggles the popup menu. The actual deletion is asked for
			// through the popup's own delete entry in menuClicked.
			case R.id.imgimagedelete:
				toggleMenuPopup();
				break;
			case R.id.llbackground:
				GoneStickerIcon();
				if (seekbarDisplay.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					seekbarDisplay.startAnimation(animate);
					seekbarDisplay.setVisibility(View.INVISIBLE);
				}
				if (rl_stickeroption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_stickeroption.startAnimation(animate);
					rl_stickeroption.setVisibility(View.INVISIBLE);
				}
				if (rl_textoption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_textoption.startAnimation(animate);
					rl_textoption.setVisibility(View.INVISIBLE);
				}
				// Only INVISIBLE counts as closed here. A panel in any other state is treated as
				// open and slides down.
				if (rl_frameoption.getVisibility() == View.INVISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_frameoption.startAnimation(animate);
					rl_frameoption.setVisibility(View.VISIBLE);
				} else {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_frameoption.startAnimation(animate);
					rl_frameoption.setVisibility(View.INVISIBLE);
				}
				break;

			case R.id.lladdimage:
				GoneStickerIcon();
				if (rl_frameoption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_frameoption.startAnimation(animate);
					rl_frameoption.setVisibility(View.INVISIBLE);
				}
				if (seekbarDisplay.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					seekbarDisplay.startAnimation(animate);
					seekbarDisplay.setVisibility(View.INVISIBLE);
				}
				if (rl_stickeroption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_stickeroption.startAnimation(animate);
					rl_stickeroption.setVisibility(View.INVISIBLE);
				}
				if (rl_textoption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_textoption.startAnimation(animate);
					rl_textoption.setVisibility(View.INVISIBLE);
				}
				// An image picked from here becomes a new blend layer, not a new background.
				pickingBackground = false;
				ChoosePick();
				break;
			case R.id.llblendimage:
				GoneStickerIcon();
				if (rl_frameoption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_frameoption.startAnimation(animate);
					rl_frameoption.setVisibility(View.INVISIBLE);
				}
				if (rl_stickeroption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_stickeroption.startAnimation(animate);
					rl_stickeroption.setVisibility(View.INVISIBLE);
				}
				if (rl_textoption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_textoption.startAnimation(animate);
					rl_textoption.setVisibility(View.INVISIBLE);
				}
				// The blend seekbar panel is the one that onBackPressed also closes.
				if (seekbarDisplay.getVisibility() == View.INVISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					seekbarDisplay.startAnimation(animate);
					seekbarDisplay.setVisibility(View.VISIBLE);
				} else {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					seekbarDisplay.startAnimation(animate);
					seekbarDisplay.setVisibility(View.INVISIBLE);
				}
				break;

			case R.id.llsticker:
				GoneStickerIcon();
				if (rl_frameoption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_frameoption.startAnimation(animate);
					rl_frameoption.setVisibility(View.INVISIBLE);
				}
				if (seekbarDisplay.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					seekbarDisplay.startAnimation(animate);
					seekbarDisplay.setVisibility(View.INVISIBLE);
				}
				if (rl_textoption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_textoption.startAnimation(animate);
					rl_textoption.setVisibility(View.INVISIBLE);
				}
				if (rl_stickeroption.getVisibility() == View.INVISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_stickeroption.startAnimation(animate);
					rl_stickeroption.setVisibility(View.VISIBLE);
				} else {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_stickeroption.startAnimation(animate);
					rl_stickeroption.setVisibility(View.INVISIBLE);
				}
				break;


			case R.id.lltext:
				GoneStickerIcon();
				if (rl_frameoption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_frameoption.startAnimation(animate);
					rl_frameoption.setVisibility(View.INVISIBLE);
				}
				if (seekbarDisplay.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					seekbarDisplay.startAnimation(animate);
					seekbarDisplay.setVisibility(View.INVISIBLE);
				}
				if (rl_stickeroption.getVisibility() == View.VISIBLE) {
					TranslateAnimation animate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
					animate.setDuration(700);
					animate.setInterpolator(new AccelerateInterpolator());
					rl_stickeroption.startAnimation(animate);
					rl_stickeroption.setVisibility(View.INVISIBLE);
				}

				// A new dialog is built on every tap. It cannot be cancelled by back or by
				// touching outside, so it closes only through its add or close button.
				addtext_dialog = new Dialog(BlendActivity.this);
				addtext_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				addtext_dialog.setCancelable(false);
				addtext_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				addtext_dialog.setContentView(R.layout.dialog_addtext);
				dialog_edit_add_Text = (EditText) addtext_dialog.findViewById(R.id.edit_add_Text);

				LinearLayout text_btn = addtext_dialog.findViewById(R.id.addtext_btn);
				text_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = dialog_edit_add_Text.getText().toString();
						// Empty text keeps the dialog open with a toast. Any non-empty text slides
						// the text option panel up if it is hidden and creates a new sticker
						// through addTextSticker.
						if (!text.isEmpty()) {
							if (rl_textoption.getVisibility() == View.INVISIBLE) {
								TranslateAnimation animate = new TranslateAnimation(
										Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
										Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
								animate.setDuration(700);
								animate.setInterpolator(new AccelerateInterpolator());
								rl_textoption.startAnimation(animate);
								rl_textoption.setVisibility(View.VISIBLE);
							}
							addTextSticker(dialog_edit_add_Text.getText().toString());
							addtext_dialog.cancel();
						} else {
							Toast.makeText(BlendActivity.this, "Add Text", Toast.LENGTH_LONG).show();
						}
					}
				});

				ImageView closebtn = addtext_dialog.findViewById(R.id.cancel_btn);
				closebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addtext_dialog.cancel();
					}
				});

				addtext_dialog.show();
				break;

			default:
				break;
		}
	}// onClick

	/**
	 * Clears AppOpenManager's ad reference and its showing flag before the gallery opens. The same
	 * two fields are cleared again after a pick, before UCrop starts.
	 */
	public void ChoosePick() {
		AppOpenManager.appOpenAd = null;
		AppOpenManager.isShowingAd = false;

		easyImage.openGallery(BlendActivity.this);
	}// ChoosePick

	/**
	 * UCrop.getOutput reads the crop result from the intent. pickingBackground then decides
	 * whether it replaces the frame image or becomes a new blend layer. With no output URI, only a
	 * toast is shown.
	 */
	private void handleCropResult(@NonNull Intent result) {
		final Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null) {

			if (pickingBackground) {
				try {
					SetGalleryBackground(resultUri.toString());
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					AddBlendImage(resultUri.toString());
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				Toast.makeText(BlendActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}// handleCropResult

	/**
	 * The border seekbar acts at once on the UI thread by setting the visible layer's alpha. The
	 * opacity seekbar starts a background job only while the finger is on it, so setProgress calls
	 * made from code do no work. Any exception, such as when no layer exists yet, is caught and
	 * printed.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int sk_id = seekBar.getId();
		if (sk_id == R.id.borderSeekbar) {
			try {
				Global.imageView2.setImageAlpha(borderSeekbar.getMax()-progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				if (sk_id == R.id.opacitySeekbar) {
					if (opacityTracking) {
						// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a
						// job overtaken by a newer progress value never writes its bitmap into the
						// layer.
						if ((opacitytask != null) && (opacitytask.getStatus() == AsyncTask.Status.RUNNING)) {
							opacitytask.cancel(true);
						}
						opacitytask = new OpacitySeekarTask();
						opacitytask.execute(progress);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}// onProgressChanged


	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch of the opacity seekbar.
	 */
	private boolean opacityTracking = false;

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.opacitySeekbar) {
			opacityTracking = true;
		}
	}// onStartTrackingTouch

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.opacitySeekbar) {
			opacityTracking = false;
		}
	}// onStopTrackingTouch

	/**
	 * Loads a picked or cropped image into frameImage, shows the progress bar until it has loaded,
	 * and then resizes the frame to match the image's shape. Both Glide caches are skipped because
	 * the crop always writes to the same file path. A cached copy would return the previous crop
	 * for the same path.
	 */
	private void SetGalleryBackground(String path) {
		progressbar.setVisibility(View.VISIBLE);
		RequestBuilder<Drawable> load = Glide.with(getApplicationContext())
				.load(path).apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
		load.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
				progressbar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						"Image not found", Toast.LENGTH_LONG).show();
				// Returning false lets Glide go on with its normal handling: on success the
				// drawable is still set into frameImage after the size is adjusted.
				return false;

			}

			@Override
			public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				try {
					progressbar.setVisibility(View.GONE);
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					// A square image gets a square frame. Any other shape goes back to the
					// width-based layout.
					if (bitmap.getWidth() == bitmap.getHeight()) {
						setFrameSquare();
					} else {
						fitFrameToWidth();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Image not found", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		load.into(this.frameImage);
	}// SetGalleryBackground


	/**
	 * The side is the full screen width in portrait, or two thirds of the height in landscape. On
	 * a 1080 x 2340 portrait screen the frame is 1080 square. On a 2340 x 1080 landscape screen it
	 * is 720 square. relSave gets the same fixed size as the frame image.
	 */
	public void setFrameSquare() {
		int minDimension = heightPixels < widthPixels ?
				heightPixels * 2 / 3 : widthPixels;
		frameImage.getLayoutParams().height = minDimension;
		frameImage.getLayoutParams().width = minDimension;
		frameImage.requestLayout();
		relSave.getLayoutParams().height = minDimension;
		relSave.getLayoutParams().width = minDimension;
		relSave.requestLayout();
	}// setFrameSquare

	/**
	 * relSave is reset to fill its parent, which undoes any fixed size from setFrameSquare. The
	 * frame height is then half the width in landscape, or 1.4 times the width in portrait. For a
	 * 1080 px wide portrait screen that is 1512 px. If that fits under the screen height, it is
	 * applied to frameImage and llTop at full width. Otherwise the check waits for layout.
	 */
	public void fitFrameToWidth() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relSave.setLayoutParams(params);
		final int[] frameHeight = {0};
		if (heightPixels < widthPixels) {
			frameHeight[0] = widthPixels * 3 / 6;
		} else {
			frameHeight[0] = (widthPixels * 14) / 10;
		}
		if (frameHeight[0] < heightPixels) {
			frameImage.getLayoutParams().height = frameHeight[0];
			frameImage.getLayoutParams().width = widthPixels;
			frameImage.requestLayout();
			llTop.getLayoutParams().height = frameHeight[0];
			llTop.getLayoutParams().width = widthPixels;
			llTop.requestLayout();
		} else {
			// rlbottom has no height until it has been laid out, so the clamp runs as a posted
			// message. The height is passed in a one-element array so that the anonymous Runnable
			// can read it.
			rlbottom.post(new Runnable() {
				public void run() {
					clampFrameHeight(frameHeight);
				}
			});
		}
	}// fitFrameToWidth

	/**
	 * Captures relSave through its drawing cache and writes it as PNG. The quality value 100 has
	 * no effect for PNG, which is lossless. The cache is destroyed even when writing fails, and a
	 * failed write deletes what was written.
	 */
	public Bitmap createfinalbitmap(RelativeLayout relativeLayout, String path) {
		relativeLayout.setDrawingCacheEnabled(true);
		relativeLayout.buildDrawingCache();
		relativelayoutbitmap = relativeLayout.getDrawingCache();

		// The folder is created first so that FileOutputStream can create the file. The path is
		// expected to point inside this folder.
		new File(StartActivity.allinonephotoframe + File.separator).mkdirs();
		try (OutputStream fOutputStream = new FileOutputStream(path)) {
			relativelayoutbitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

			fOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			new File(path).delete();
		} finally {
			relativeLayout.destroyDrawingCache();
		}
		relativeLayout.setDrawingCacheEnabled(false);
		relativelayoutbitmap.recycle();
		System.gc();
		return relativelayoutbitmap;
	}// createfinalbitmap

	/**
	 * Builds the same 700 ms slide-up animation that the panel toggles create inline: from one
	 * parent height lower back to the panel's own place.
	 */
	private Animation createSlideUpAnimation() {
		TranslateAnimation animate = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
		animate.setDuration(700);
		animate.setInterpolator(new AccelerateInterpolator());
		return animate;
	}

	/**
	 * Rebuilds the visible layer from the hidden copy (imageView3). It samples with one sixth of
	 * the shorter side: a 900 x 1200 bitmap gives 900 / 3 / 2 = 150. The result goes into both the
	 * visible and the hidden layer, and Global.blendBitmap is then read back from the hidden one.
	 * Called from onReplaceConfirmed once the user has confirmed.
	 */
	public void applyBlendBitmap() {
		Bitmap bitmap = ((BitmapDrawable) Global.imageView3.getDrawable()).getBitmap();
		if ((bitmap != null) && (Global.imageView2 != null) && (Global.imageView != null)) {
			try {
				Global.imageView2.setTag("0");
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				if (height < width) {
					sampleSize = height / 3 / 2;
				} else if (width < height) {
					sampleSize = width / 3 / 2;
				} else {
					sampleSize = width / 3 / 2;
				}

				bitmap = CompressImage.processBitmap(bitmap, sampleSize, width, height);
				Global.imageView2.setContentDescription(sampleSize + "");
				// setImageAlpha takes 0 to 255, so 230 leaves the visible layer at about 90
				// percent opacity. addBlendLayer uses the same starting value.
				Global.imageView2.setImageAlpha(230);
				Global.imageView2.setImageBitmap(bitmap);
				Global.imageView.setImageBitmap(bitmap);

				Global.blendBitmap = ((BitmapDrawable) Global.imageView.getDrawable()).getBitmap();
				// A synthetic ACTION_UP goes to the selected layer so its touch
				// listener handles the change as a finished touch. With no selected layer, the
				// NullPointerException is caught and nothing is sent.
				Global.selectedLayer.dispatchTouchEvent(MotionEvent.obtain(this.downTime, this.eventTime, MotionEvent.ACTION_UP, this.eventX, this.eventY, this.metaState));
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}// applyBlendBitmap

	/**
	 * Loads entry frameIndex of Helper.Fire_BG into frameImage with Glide's default caching, and
	 * resizes the frame to match the image's shape once it has loaded. The index must be inside
	 * the array. onCreate calls this with 0.
	 */
	public void SetBackground(int frameIndex) {
		progressbar.setVisibility(View.VISIBLE);
		RequestBuilder<Drawable> load = Glide.with(getApplicationContext()).load(Helper.Fire_BG[frameIndex]);
		load.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
				progressbar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "Image not found, Please try again", Toast.LENGTH_LONG).show();
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				try {
					progressbar.setVisibility(View.GONE);
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap.getWidth() == bitmap.getHeight()) {
						setFrameSquare();
					} else {
						fitFrameToWidth();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Image not found, Please try again", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		load.into(this.frameImage);
	}// SetBackground

	/**
	 * Uses the DialogInterface.OnClickListener parameters, so it can serve as a dialog button
	 * callback. It closes the dialog before the layer is rebuilt.
	 */
	public void onReplaceConfirmed(DialogInterface dialog, int which) {
		dialog.dismiss();
		applyBlendBitmap();
	}// onReplaceConfirmed

	/**
	 * submit() loads the image into no view, so it reaches the screen only through the listener. A
	 * failed load returns false and shows nothing to the user. A drawable that is not a
	 * BitmapDrawable ends in the toast.
	 */
	private void AddBlendImage(String path) {
		RequestBuilder<Drawable> load = Glide.with(getApplicationContext())
				.load(path)
				.apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
		load.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				// runOnUiThread makes the layer views get built on the UI thread, whichever thread
				// delivers Glide's callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addDrawableAsLayer(drawable);
					}
				});
				return false;
			}

			void addDrawableAsLayer(Drawable drawable) {
				try {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null) {
						addBlendLayer(bitmap);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Image not found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		load.submit();
	}// AddBlendImage

	/**
	 * Runs only after rlbottom has been laid out. When the planned height does not fit above the
	 * bottom bar, the frame, relSave and llTop take all the space above it and become narrower.
	 * For example, with a width of 1080, a height of 1500 and a 200 px bar, the planned 1512
	 * exceeds 1300, so each becomes 1300 high and 1080 * 10 / 14 = 771 wide.
	 */
	public void clampFrameHeight(int[] frameHeight) {
		if (frameHeight[0] > this.heightPixels - this.rlbottom.getHeight()) {
			try {
				frameHeight[0] = (this.widthPixels * 10) / 14;
				frameImage.getLayoutParams().height =  heightPixels - rlbottom.getHeight();
				frameImage.getLayoutParams().width =  frameHeight[0];
				frameImage.requestLayout();
				relSave.getLayoutParams().height =  heightPixels - rlbottom.getHeight();
				relSave.getLayoutParams().width =  frameHeight[0];
				relSave.requestLayout();
				llTop.getLayoutParams().height = heightPixels - rlbottom.getHeight();
				llTop.getLayoutParams().width = frameHeight[0];
				llTop.requestLayout();
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}// clampFrameHeight

	/**
	 * Adds a bitmap as a new blend layer on top of the frame.
	 */
	private int blendLayerId = 1;
	/**
	 * Adds one blend layer to relSave: a container holding a hidden scaled image, the visible
	 * processed layer, and a hidden copy. Global.imageView, imageView2 and imageView3 are then
	 * pointed at this layer, so flip, adjust and opacity work on it from here on. The container
	 * also receives a synthetic ACTION_UP so MultiTouchListener sees a touch on it without the
	 * user touching it.
	 */
	public void addBlendLayer(Bitmap bitmap) {
		// Every size below is the size returned by CompressImage.scaleBitmap for the screen size,
		// not the size of the picked image.
		bitmap = CompressImage.scaleBitmap(bitmap, widthPixels, heightPixels);
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();

		WidthHeightModel widthHeightModel = new WidthHeightModel();
		widthHeightModel.setHeight(originalHeight);
		widthHeightModel.setWidth(originalWidth);

		// The hidden layer's tag is set from this list's size right after the add, so the tag
		// equals the index of this entry.
		widthHeightModels.add(widthHeightModel);// Store scaled width and height

		// 1. Create container RelativeLayout
		RelativeLayout blendContainer = new RelativeLayout(getApplicationContext());
		blendContainer.setId(blendLayerId);

		// 2. Hidden layer holding the scaled image
		ImageView blendLayer = new ImageView(getApplicationContext());
		blendLayer.setImageBitmap(bitmap);
		blendLayer.setTag(widthHeightModels.size() - 1);
		blendLayer.setVisibility(View.INVISIBLE);
		blendContainer.addView(blendLayer);

		// 3. Visible processed layer
		ImageView colorLayer = new ImageView(getApplicationContext());
		FrameLayout.LayoutParams colorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		colorParams.gravity = Gravity.CENTER;
		colorLayer.setLayoutParams(colorParams);

		// All three branches take the shorter side divided by 6, and a square uses its width. A
		// 720 x 960 image gives 720 / 3 / 2 = 120.
		if (originalHeight < originalWidth) {
			sampleSize = originalHeight / 3 / 2;
		} else if (originalWidth < originalHeight) {
			sampleSize = originalWidth / 3 / 2;
		} else {
			sampleSize = originalWidth / 3 / 2;
		}
		Bitmap changeColor = CompressImage.processBitmap(bitmap, sampleSize, originalWidth, originalHeight);
		colorLayer.setImageBitmap(changeColor);
		colorLayer.setTag("0");
		colorLayer.setContentDescription(sampleSize+"");
		colorLayer.setImageAlpha(230);
		blendContainer.addView(colorLayer);

		// 4. Hidden copy of the scaled image
		ImageView copyimage = new ImageView(getApplicationContext());
		copyimage.setImageBitmap(bitmap);
		copyimage.setVisibility(View.INVISIBLE);
		blendContainer.addView(copyimage);

		// 5. Bind multitouchlistener to blendContainer
		blendContainer.setOnTouchListener(new MultiTouchListener(BlendActivity.this, 0));

		// 6. Add the container to mainImage
		relSave.addView(blendContainer);

		// 7. Store references
		Global.imageView2 = colorLayer;
		Global.imageView = blendLayer;
		Global.imageView3 = copyimage;

		// 8. Send a synthetic ACTION_UP to the new container
		blendContainer.dispatchTouchEvent(
				MotionEvent.obtain(this.downTime, this.eventTime, MotionEvent.ACTION_UP,
						this.eventX, this.eventY, this.metaState));
	}// addBlendLayer


	/**
	 * Created with the activity and never updated, so every synthetic ACTION_UP sent to a layer
	 * carries the same times, 100 ms apart, and the position (0, 0).
	 */
	long downTime = SystemClock.uptimeMillis();
	long eventTime = SystemClock.uptimeMillis() + 100;
	float eventX = 0;
	float eventY = 0;
	int metaState = 0;
	/**
	 * A visible view becomes INVISIBLE. A view in any other state, including GONE, becomes
	 * VISIBLE.
	 */
	private void toggleVisibility(View layer) {
		if (layer.getVisibility() == View.VISIBLE) {
			try {
				layer.setVisibility(View.INVISIBLE);
				return;
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		layer.setVisibility(View.VISIBLE);
	}// toggleVisibility


	/**
	 * Hides the view only when it is VISIBLE, and uses INVISIBLE so the view keeps its place in
	 * the layout. It never shows a view.
	 */
	private void hideView(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			try {
				view.setVisibility(View.INVISIBLE);
				return;
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}// hideView


	// Enables or disables the opacity seekbar and updates its icon
	public void setOpacityEnabled(boolean isSupported) {
		opacitySeekbar.setEnabled(isSupported);
		if (isSupported) {
			ivopacity.setImageResource(R.mipmap.icon_contrast);
		} else {
			ivopacity.setImageResource(R.mipmap.icon_contrast_disabled);
		}
	}// setOpacityEnabled

	public void updatePopupPreview(Bitmap preview, Bitmap bitmap) {
		imgopenPopup.setImageBitmap(preview);
	}// updatePopupPreview

	/**
	 * Back first closes the blend seekbar panel, and it does so without the slide animation used
	 * elsewhere. With that panel closed, back asks before leaving, whatever other panels are open.
	 * The dialog cannot be dismissed without choosing an answer.
	 */
	@Override
	public void onBackPressed() {
		if (seekbarDisplay.getVisibility() == View.VISIBLE) {
			try {
				hideView(seekbarDisplay);
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure you want to exit without save changes?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onExitConfirmed(dialog, which);
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setCancelable(false);
				builder.show();
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}// onBackPressed

	/**
	 * Global.blendBitmap is static and would outlive this activity, so it is cleared before the
	 * screen finishes.
	 */
	public void onExitConfirmed(DialogInterface dialog, int which) {
		Global.blendBitmap = null;
		finish();
	}// onExitConfirmed


	public void onDialogCancelled(DialogInterface dialog, int which) { }


	/**
	 * EasyImage checks the result first and starts UCrop for a picked file. The request codes are
	 * then checked in turn. Code 3 replaces the selected layer with the adjusted image.
	 * UCrop.REQUEST_CROP goes to handleCropResult. Code 50 sets the background or adds a layer,
	 * depending on pickingBackground. Each path reads its file from the "path" extra or from the
	 * crop output.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		easyImage.handleActivityResult(requestCode, resultCode, data,BlendActivity.this, new EasyImage.Callbacks() {
			@Override
			public void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source) {
				error.printStackTrace();
			}

			@Override
			public void onMediaFilesPicked(@NonNull MediaFile[] imageFiles, @NonNull MediaSource source) {
				// Crop the first picked image

				if (imageFiles.length > 0) {
					AppOpenManager.appOpenAd = null;
					AppOpenManager.isShowingAd = false;
					// Only the first picked file is cropped, even though the picker allows
					// several. The crop always writes to the same cache file, overwriting the
					// previous result. UCrop.REQUEST_CROP below receives it.
					UCrop.of(Uri.fromFile(new File(imageFiles[0].getFile().toString())),
							Uri.fromFile(new File(getCacheDir(), "BlendCropImage.jpg")))
							.withOptions(new UCrop.Options() {{
								setToolbarColor(getResources().getColor(R.color.colorPrimary));
								setStatusBarColor(getResources().getColor(R.color.colorPrimary));
								setRootViewBackgroundColor(getResources().getColor(R.color.white));
							}})
							.start(BlendActivity.this);
				} else {
					Toast.makeText(BlendActivity.this, "Not Found", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCanceled(@NonNull MediaSource source) {
			}
		});

		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				try {
					Uri uri = Uri.fromFile(new File(data.getStringExtra("path")));

						if (uri != null) {
							// The adjusted image replaces a layer only when one is selected. With
							// no selected layer the result is dropped.
							if (Global.selectedLayer != null) {
								relSave.removeView(Global.selectedLayer);
								imgopenPopup.setImageBitmap(null);
								Global.selectedLayer = null;

								AddBlendImage(uri.toString());
							}
						}
						else if (pickingBackground) {
							try {
								SetGalleryBackground(uri.toString());
							} catch (NoSuchMethodError e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							Toast.makeText(BlendActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_LONG).show();
						}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}

		// UCrop.REQUEST_CROP is the request code for the crop screen started above.
		if (requestCode == UCrop.REQUEST_CROP) {
			if (resultCode == RESULT_OK) {
				try {
					handleCropResult(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Handled like a crop result, but the image path comes from the "path" extra.
		if (requestCode == 50) {
			if (resultCode == RESULT_OK) {
				try {
					Uri uri = Uri.fromFile(new File(data.getStringExtra("path")));
					if (uri == null) {
						Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
					}
					if (uri != null) {
						if (pickingBackground) {
							try {
								SetGalleryBackground(uri.toString());
							} catch (NoSuchMethodError e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							try {
								AddBlendImage(uri.toString());
							} catch (NoSuchMethodError e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}// onActivityResult

	/**
	 * Static so that code without an activity reference can call it. It hides the handles of the
	 * single text sticker held in textsticker and of every image sticker. Other text stickers are
	 * handled by deselectAllTextStickers.
	 */
	public static void GoneStickerIcon() {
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
	}// GoneStickerIcon

	/**
	 * Deselects the existing text stickers first, which also removes any with empty text, and then
	 * adds the new sticker on top in flSticker. The first colour and the first font are used as
	 * defaults, so both lists must be non-empty or the call throws.
	 */
	public void addTextSticker(String text) {
		deselectAllTextStickers();
		textsticker = new TextStickerView(BlendActivity.this);
		flSticker.addView(textsticker);
		textsticker.resizetextView.setText(text);
		textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(0)));
		textsticker.resizetextView.setTypeface(Typeface.createFromAsset(getAssets(), font_arraylist.get(0)));

		selectedView = textsticker;
		// On a tap the sticker moves to the front, is recorded in selectedView, and then every
		// text sticker is deselected. The touch listener calls performClick before it shows the
		// handles, so only the touched sticker ends up with visible handles.
		textsticker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.bringToFront();
				if (selectedView != view) {
					deselectAllTextStickers();
				}
				selectedView = view;
				deselectAllTextStickers();
			}
		});

	}// addTextSticker

	/**
	 * Hides the handles of every text sticker in flSticker, stops their text from taking focus or
	 * clicks, and removes any sticker whose text is empty. The keyboard is closed once per text
	 * sticker found.
	 */
	public void deselectAllTextStickers() {
		for (int i = 0; i < flSticker.getChildCount(); i++) {
			if (flSticker.getChildAt(i) instanceof TextStickerView) {
				textsticker = (TextStickerView) flSticker.getChildAt(i);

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

				if (textsticker.resizetextView.getText().toString().isEmpty()) {
					flSticker.removeView(textsticker);
				}

				// hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textsticker.getWindowToken(), 0);
			}
		}
	}// deselectAllTextStickers

	/**
	 * An image sticker built from the sticker_view layout around a bitmap. Dragging the image
	 * moves it, the scale handle resizes it, the rotate handle turns it, and the delete button
	 * removes it. When locked is true, every touch is consumed and nothing changes.
	 */
	public static class StickerView extends RelativeLayout {
		int width;
		int hight;
		int dragOffsetX;
		int dragOffsetY;
		int centerX;
		int centerY;
		float startRotation;
		public int stickerIndex;
		int startTopMargin;
		int startBottomMargin;
		int startLeftMargin;
		int startRightMargin;

		public RelativeLayout rlayout;
		Bitmap bmp;
		public LayoutInflater inflater;
		public RelativeLayout.LayoutParams layoutParams;
		public RelativeLayout parentLayout;
		Context ctx;
		ImageView del, rotate, sacle, image, clipart;
		/**
		 * Called after the delete button has removed the sticker from its parent, if a listener
		 * was set.
		 */
		public interface DeleteListener {
			void onStickerDeleted();
		}
		public DeleteListener deleteListener;
		boolean locked = false;

		@SuppressLint("ClickableViewAccessibility")
		public StickerView(final Context context, Bitmap bmp) {
			super(context);
			ctx = context;
			rlayout = this;

			dragOffsetX = 0;
			dragOffsetY = 0;
			centerX = 0;
			centerY = 0;
			inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				inflater.inflate(R.layout.sticker_view, this, true);
			}
			del = (ImageView) findViewById(R.id.del);
			rotate = (ImageView) findViewById(R.id.rotate);
			sacle = (ImageView) findViewById(R.id.sacle);
			image = (ImageView) findViewById(R.id.image);
			// The width is fixed at 200 dp and the height keeps the bitmap's ratio, using integer
			// division. A 400 x 300 bitmap gives 200 x 150 dp, or 400 x 300 px at a density of
			// 2.0.
			layoutParams = new LayoutParams(dpToPx(200), dpToPx(200 * bmp.getHeight() / bmp.getWidth()));
			rlayout.setLayoutParams(layoutParams);
			clipart = (ImageView) findViewById(R.id.clipart);

			this.bmp = bmp;

			clipart.setImageBitmap(this.bmp);
			clipart.setTag(0);
			clipart.setOnTouchListener(new OnTouchListener() {

				final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());

				class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						return false;
					}

				}

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Returning true while locked still consumes the whole gesture, so the touch
					// does not reach any view below.
					if (StickerView.this.locked) {
						return true;
					}
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// A touch shows the handles of this sticker only and hides them on
							// every other image sticker and on the current text sticker. The
							// sticker's index comes from its id, which the adapters set to its
							// 1-based place in StickerTextArrayList.
							stickerIndex = StickerView.this.getimageid() - 1;
							for (int i = 0; i < StickerTextArrayList.size(); i++) {
								try
								{
									if(i==stickerIndex) {
										StickerTextArrayList.get(i).showControls();
									}
									else {
										StickerTextArrayList.get(i).hideControls();
									}
								}
								catch (Exception e)
								{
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
							// The offset is the finger's screen position minus the current
							// margins, so during a move the sticker keeps the same point under the
							// finger.
							dragOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
							dragOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
							break;
						case MotionEvent.ACTION_MOVE:
							int x = (int) event.getRawX();
							int y = (int) event.getRawY();

							// A new margin is accepted only if at least a third of the sticker
							// stays inside the parent. For a 300 px wide sticker in a 1080 px
							// parent, the left margin must be above -200 and below 980. On each
							// axis, a move outside the range leaves that margin as it was.
							parentLayout = (RelativeLayout) getParent();
							if (x - dragOffsetX > (-(rlayout.getWidth() * 2) / 3)
									&& x - dragOffsetX < (parentLayout.getWidth() - (rlayout.getWidth() / 3))) {
								layoutParams.leftMargin = x - dragOffsetX;
							}
							if (y - dragOffsetY > (-(rlayout.getHeight() * 2) / 3)
									&& y - dragOffsetY < (parentLayout.getHeight() - (rlayout.getHeight() / 3))) {
								layoutParams.topMargin = y - dragOffsetY;
							}
							layoutParams.rightMargin = -9999999;
							layoutParams.bottomMargin = -9999999;
							rlayout.setLayoutParams(layoutParams);
							break;
					}
					return true;
				}
			});
			sacle.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View view, MotionEvent event) {
					if (StickerView.this.locked) {
						return true;
					}
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					// The layout params are read again on every event, because a drag or an
					// earlier resize may have replaced them.
					layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							rlayout.invalidate();
							dragOffsetX = x;
							dragOffsetY = y;
							// The size and margins at touch-down are the base for every later
							// move, so the sticker's size follows the total distance from where
							// the finger went down.
							width = rlayout.getWidth();
							hight = rlayout.getHeight();
							startLeftMargin = layoutParams.leftMargin;
							startTopMargin = layoutParams.topMargin;
							startRightMargin = layoutParams.rightMargin;
							startBottomMargin = layoutParams.bottomMargin;
							break;
						case MotionEvent.ACTION_UP:
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							break;
						case MotionEvent.ACTION_POINTER_UP:
							break;
						case MotionEvent.ACTION_MOVE:
							// The scale handle turns the drag from touch-down (dx, dy) into an
							// angle and then measures it against the sticker's current rotation.
							// rotatedDx is the part along the rotated x axis. rotatedDy is the
							// part along the rotated y axis. With rotation 0 and a drag of dx 30,
							// dy 40, the angle is about 53.13 degrees, rotatedDx is 30, and
							// rotatedDy is sqrt(30*30 + 40*40) * 0.8 = 40.
							float angle = (float) Math.toDegrees(Math.atan2(y - dragOffsetY, x - dragOffsetX));
							if (angle < 0.0f) {
								angle += 360.0f;
							}
							int rotatedDx = (int) (Math.sqrt(((x - dragOffsetX) * (x - dragOffsetX)) + ((y - dragOffsetY) * (y - dragOffsetY)))
									* Math.cos(Math.toRadians(angle - rlayout.getRotation())));
							int rotatedDy = (int) (Math.sqrt(((x - dragOffsetX) * (x - dragOffsetX)) + ((y - dragOffsetY) * (y - dragOffsetY)))
									* Math.sin(Math.toRadians(angle - rlayout.getRotation())));
							// Both axes grow by twice rotatedDy and the margins move back by
							// rotatedDy, so the sticker grows about its centre. In the example
							// above, width and height each gain 80 px and left and top drop by 40.
							// Each axis is checked on its own: one that would not exceed 150 px
							// keeps its size while the other can still change.
							int width = StickerView.this.width + (rotatedDy * 2);
							int hight = StickerView.this.hight + (rotatedDy * 2);
							if (width > 150) {
								layoutParams.width = width;
								layoutParams.leftMargin = startLeftMargin - rotatedDy;
							}
							if (hight > 150) {
								layoutParams.height = hight;
								layoutParams.topMargin = startTopMargin - rotatedDy;
							}
							rlayout.setLayoutParams(layoutParams);
							rlayout.performLongClick();
							break;
						default:
							break;
					}
					return true;
				}
			});
			// Turns the sticker by the angle the finger sweeps around its centre. Positions are
			// measured relative to the parent, and the y axis is flipped so angles run
			// counter-clockwise as in mathematics.
			rotate.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (StickerView.this.locked) {
						return true;
					}
					layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
					parentLayout = (RelativeLayout) getParent();
					int[] location = new int[2];
					parentLayout.getLocationOnScreen(location);
					int x = ((int) event.getRawX()) - location[0];
					int y = ((int) event.getRawY()) - location[1];
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							rlayout.invalidate();
							// The centre comes from the margins plus half the view size, and the
							// starting vector from the centre to the finger is stored with y
							// pointing up.
							startRotation = rlayout.getRotation();
							centerX = layoutParams.leftMargin + (getWidth() / 2);
							centerY = layoutParams.topMargin + (getHeight() / 2);
							dragOffsetX = x - centerX;
							dragOffsetY = centerY - y;
							break;
						case MotionEvent.ACTION_MOVE:
							int rotatedAngle;
							// Start angle minus current angle, cut to whole degrees, with negative
							// results moved into 0 to 359. A finger that starts right of the
							// centre (0 degrees) and moves to straight above it (90 degrees) gives
							// -90, stored as 270. Since View rotation is clockwise, 270 turns the
							// sticker a quarter turn counter-clockwise, following the finger.
							rotatedAngle = (int) (Math.toDegrees(Math.atan2(dragOffsetY, dragOffsetX))
									- Math.toDegrees(Math.atan2(centerY - y, x - centerX)));
							if (rotatedAngle < 0) {
								rotatedAngle += 360;
							}
							// The result is kept inside 0 to 360 degrees by taking the remainder.
							rlayout.setRotation((startRotation + rotatedAngle) % 360.0f);
							break;
					}
					return true;
				}
			});
			// The parent gets a click before the sticker is removed from it. The sticker object
			// stays in StickerTextArrayList.
			del.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (!locked) {
						parentLayout = (RelativeLayout) getParent();
						parentLayout.performClick();
						parentLayout.removeView(rlayout);
						if (deleteListener != null) {
							deleteListener.onStickerDeleted();
						}
					}
				}
			});
		}

		/**
		 * Uses the system display density and drops the fraction: 200 dp at a density of 2.75
		 * becomes 550 px.
		 */
		public int dpToPx(int dp) {
			DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
			return (int) ((dp * displayMetrics.density));
		}

		/**
		 * INVISIBLE keeps the handles' space in the layout, so hiding them does not change the
		 * sticker's size.
		 */
		public void hideControls() {
			del.setVisibility(INVISIBLE);
			rotate.setVisibility(INVISIBLE);
			sacle.setVisibility(INVISIBLE);
			image.setVisibility(INVISIBLE);
		}

		public void showControls() {
			del.setVisibility(VISIBLE);
			rotate.setVisibility(VISIBLE);
			sacle.setVisibility(VISIBLE);
			image.setVisibility(VISIBLE);
		}

		/**
		 * Returns the view id, which setimageid set to the sticker's 1-based position in
		 * StickerTextArrayList.
		 */
		public int getimageid() {
			return getId();
		}

		/**
		 * Recolours the image: every output channel becomes 0.33 times (red + green + blue) plus
		 * the chosen colour's channel, and alpha is unchanged. With a pixel of (90, 90, 90) and
		 * pure red, red becomes 0.33 * 270 + 255, clamped to 255, while green and blue become
		 * about 89. The colour is kept in the image's tag.
		 */
		public void setColor(int color) {
			clipart.getDrawable().setColorFilter(null);
			float colorTransform = 0.33f;
			float red = Color.red(color);
			float green = Color.green(color);
			float blue = Color.blue(color);
			clipart.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
					colorTransform, colorTransform, colorTransform, 0.0f, red,
					colorTransform, colorTransform, colorTransform, 0.0f, green,
					colorTransform, colorTransform, colorTransform, 0.0f, blue,
					0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
			clipart.setTag(color);
			rlayout.performLongClick();
		}

		public void setimageid(int id) {
			setId(id);
		}
	}

	/**
	 * A text sticker: an AutoResizeTextView with close, rotate, zoom, edit and outring buttons. It
	 * is an inner class because its handlers open and close the activity's option panels. When
	 * frozen is true, every touch handler returns at once and changes nothing.
	 */
	public class TextStickerView extends RelativeLayout {
		public RelativeLayout rlayout;
		public AutoResizeTextView resizetextView;
		public LayoutInflater layoutinflater;
		public Button close, rotate, zoom, outring, edit;
		Context ctx;
		float startRotation, startTop, startLeft;
		int dragOffsetX = 0, dragOffsetY = 0, centerX = 0, centerY = 0;
		int gradientTop = 0, gradientCenter = 9, gradientBottom = 0;
		int innerShadowDx = 5, innerShadowDy = 5;
		public RelativeLayout parentLayout;
		int startWidth, startHeight;
		public Dialog dialog;
		public BitmapShader shader;
		int textColor = Color.BLACK;
		boolean frozen = false;

		public TextStickerView(Context context) {
			super(context);
			this.ctx = context;
			rlayout = this;
			layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutinflater.inflate(R.layout.text_view, this, true);
			// The starting size is 500 x 300 in pixels, not dp, so it covers a different part of
			// the screen on different densities.
			rlayout.setLayoutParams(new LayoutParams(500, 300));

			resizetextView = (AutoResizeTextView) findViewById(R.id.textviewart);
			resizetextView.setText("");
			resizetextView.setTextColor(textColor);
			resizetextView.setGravity(Gravity.CENTER_HORIZONTAL);
			resizetextView.setEnableSizeCache(true);
			resizetextView.setTextSize(400);

			close = (Button) findViewById(R.id.close);
			rotate = (Button) findViewById(R.id.rotate);
			zoom = (Button) findViewById(R.id.zoom);
			outring = (Button) findViewById(R.id.outring);
			resizetextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					return false;
				}
			});
			edit = (Button) findViewById(R.id.edit);
			// Closes the frame, blend and sticker panels, then opens the same dialog layout used
			// for adding text. After show() it fills the field with the current text. A non-empty
			// confirm writes the text into textsticker, the activity-level sticker, and slides the
			// text panel up if it is hidden.
			edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rl_frameoption.getVisibility() == View.VISIBLE) {
						TranslateAnimation animate = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
								Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
						animate.setDuration(700);
						animate.setInterpolator(new AccelerateInterpolator());
						rl_frameoption.startAnimation(animate);
						rl_frameoption.setVisibility(View.INVISIBLE);
					}
					if (seekbarDisplay.getVisibility() == View.VISIBLE) {
						TranslateAnimation animate = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
								Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
						animate.setDuration(700);
						animate.setInterpolator(new AccelerateInterpolator());
						seekbarDisplay.startAnimation(animate);
						seekbarDisplay.setVisibility(View.INVISIBLE);
					}
					if (rl_stickeroption.getVisibility() == View.VISIBLE) {
						TranslateAnimation animate = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
								Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
						animate.setDuration(700);
						animate.setInterpolator(new AccelerateInterpolator());
						rl_stickeroption.startAnimation(animate);
						rl_stickeroption.setVisibility(View.INVISIBLE);
					}

					dialog = new Dialog(ctx);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setContentView(R.layout.dialog_addtext);
					dialog_edit_add_Text = (EditText) dialog.findViewById(R.id.edit_add_Text);

					LinearLayout text_btn = dialog.findViewById(R.id.addtext_btn);
					text_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String text = dialog_edit_add_Text.getText().toString();
							if (!text.isEmpty()) {
								if (rl_textoption.getVisibility() == View.INVISIBLE) {
									TranslateAnimation animate = new TranslateAnimation(
											Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
											Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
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

					ImageView closebtn = dialog.findViewById(R.id.cancel_btn);
					closebtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.show();
					dialog_edit_add_Text.setText(resizetextView.getText().toString());
				}
			});

			// While the text view has focus, touches go to it so it behaves as a normal text view.
			// Otherwise the touch moves the sticker. On touch-down, performClick runs
			// addTextSticker's listener, which deselects every text sticker; only then are this
			// sticker's handles shown and all image-sticker handles hidden.
			resizetextView.setOnTouchListener(new OnTouchListener() {
				final GestureDetector myGestureListener = new GestureDetector(new MyGestureDetector());
				@Override
				public final boolean onTouch(View v, MotionEvent event) {
					if (frozen) {
						return frozen;
					}

					int x, y;
					RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();

					if (resizetextView.isFocused()) {
						return false;
					} else {
						switch ((event.getAction()) & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN:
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
								dragOffsetX = (int) (event.getRawX() - lParams.leftMargin);
								dragOffsetY = (int) (event.getRawY() - lParams.topMargin);
								break;
							case MotionEvent.ACTION_MOVE:
								x = (int) event.getRawX();
								y = (int) event.getRawY();

								parentLayout = (RelativeLayout) getParent();
								// Width and height are set to the current measured size, so
								// changing the margins moves the sticker without letting the
								// layout resize it.
								lParams.width = rlayout.getWidth();
								lParams.height = rlayout.getHeight();
								// keep at least a third of the sticker inside the parent
								if (x - dragOffsetX > (-(rlayout.getWidth() * 2) / 3)
										&& x - dragOffsetX < (parentLayout.getWidth() - (rlayout.getWidth() / 3))) {
									lParams.leftMargin = x - dragOffsetX;
								}
								if (y - dragOffsetY > (-(rlayout.getHeight() * 2) / 3)
										&& y - dragOffsetY < (parentLayout.getHeight() - (rlayout.getHeight() / 3))) {
									lParams.topMargin = y - dragOffsetY;
								}
								rlayout.setLayoutParams(lParams);
								break;
							case MotionEvent.ACTION_UP:
								break;
						}
						rlayout.invalidate();
						return myGestureListener.onTouchEvent(event);
					}
				}

				class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						return false;
					}
				}
			});
			// Resizes the sticker from its touch-down size. Every other action, including
			// ACTION_UP, triggers a long click, and after each event the text size is recalculated
			// for the new box.
			zoom.setOnTouchListener(new OnTouchListener() {
				@Override
				public final boolean onTouch(View view, MotionEvent event) {
					if (frozen) {
						return frozen;
					}
					int x, y;
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
					switch ((event.getAction()) & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							// Focus is cleared so that the text view stops taking touches and the
							// sticker can be resized.
							resizetextView.clearFocus();
							dragOffsetX = (int) event.getRawX();
							dragOffsetY = (int) event.getRawY();

							startWidth = rlayout.getWidth();
							startHeight = rlayout.getHeight();

							startLeft = params.leftMargin;
							startTop = params.topMargin;
							break;
						case MotionEvent.ACTION_MOVE:
							y = (int) event.getRawY();
							x = (int) event.getRawX();
							float angle = (float) Math.toDegrees(Math.atan2(y - dragOffsetY, x - dragOffsetX));
							if (angle < 0.0f) {
								angle += 360.0f;
							}
							int rotatedDx = (int) (Math.sqrt(((x - dragOffsetX) * (x - dragOffsetX)) + ((y - dragOffsetY) * (y - dragOffsetY)))
									* Math.cos(Math.toRadians(angle - rlayout.getRotation())));
							int rotatedDy = (int) (Math.sqrt(((x - dragOffsetX) * (x - dragOffsetX)) + ((y - dragOffsetY) * (y - dragOffsetY)))
									* Math.sin(Math.toRadians(angle - rlayout.getRotation())));
							// Unlike the image sticker, width follows rotatedDx and height follows
							// rotatedDy. With rotation 0 and a drag of dx 30, dy 40, width gains
							// 60 and height gains 80. The margins move back by 30 and 40, so the
							// box grows about its centre. An axis is only changed to a value above
							// 100 px.
							int width = startWidth + (rotatedDx * 2);
							int height = startHeight + (rotatedDy * 2);
							if (width > 100) {
								params.width = width;
								params.leftMargin = (int) (startLeft - rotatedDx);
							}
							if (height > 100) {
								params.height = height;
								params.topMargin = (int) (startTop - rotatedDy);
							}

							rlayout.setLayoutParams(params);
							rlayout.invalidate();
							rlayout.performLongClick();
							break;
						default:
							rlayout.performLongClick();
							break;
					}
					rlayout.invalidate();
					resizetextView.adjustTextSize();
					resizetextView.invalidate();
					invalidate();
					return true;
				}
			});
			// Uses the same angle steps as the image sticker's rotate handle. The view also gets a
			// hardware layer while it turns, and the text size is recalculated after every event.
			rotate.setOnTouchListener(new OnTouchListener() {
				@Override
				public final boolean onTouch(View v, MotionEvent event) {
					if (frozen) {
						return frozen;
					} else {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
						parentLayout = (RelativeLayout) getParent();
						// get relative view coords
						int[] location = new int[2];
						parentLayout.getLocationOnScreen(location);

						int x = ((int) event.getRawX()) - location[0];
						int y = ((int) event.getRawY()) - location[1];

						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								resizetextView.clearFocus();
								startRotation = rlayout.getRotation();

								centerX = layoutParams.leftMargin + (getWidth() / 2);
								centerY = layoutParams.topMargin + (getHeight() / 2);

								dragOffsetX = x - centerX;
								dragOffsetY = centerY - y;

								break;
							case MotionEvent.ACTION_MOVE:
								int rotatedAngle;
								rotatedAngle = (int) (Math.toDegrees(Math.atan2(dragOffsetY, dragOffsetX))
										- Math.toDegrees(Math.atan2(centerY - y, x - centerX)));

								if (rotatedAngle < 0) {
									rotatedAngle += 360;
								}

								rlayout.setLayerType(LAYER_TYPE_HARDWARE, null);
								rlayout.setRotation((startRotation + rotatedAngle) % 360);
								break;

							case MotionEvent.ACTION_UP:
								break;
						}
						rlayout.invalidate();
						resizetextView.invalidate();
						resizetextView.adjustTextSize();
						return true;
					}
				}
			});
			// Removes the sticker from its parent and slides the text option panel down if it is
			// showing. A frozen sticker cannot be removed.
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!frozen) {
						parentLayout = (RelativeLayout) getParent();
						parentLayout.performClick();
						parentLayout.removeView(rlayout);
						if (rl_textoption.getVisibility() == View.VISIBLE) {
							TranslateAnimation animate = new TranslateAnimation(
									Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
									Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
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
		 * The text size is recalculated right after the font change, since a new font changes how
		 * much text fits in the box.
		 */
		public void setFont(Typeface fonts) {
			resizetextView.setTypeface(fonts);
			resizetextView.adjustTextSize();
			rlayout.performLongClick();
		}

		public void setText(String text) {
			resizetextView.setText(text);
		}

		/**
		 * Passes the three stored gradient stops to the text view and recalculates its size. The
		 * three setGradient methods each store one stop and then call this.
		 */
		public void applyGradient() {
			resizetextView.setGradientColors(gradientTop, gradientCenter, gradientBottom);
			rlayout.invalidate();
			resizetextView.invalidate();
			resizetextView.adjustTextSize();
			invalidate();
		}

		public void setGradientTop(int color) {
			applyGradient();
			textColor = 0;
			this.gradientTop = color;
			applyGradient();
		}

		public void setGradientCenter(int color) {
			applyGradient();
			textColor = 0;
			this.gradientCenter = color;
			applyGradient();
		}

		public void setGradientBottom(int color) {
			applyGradient();
			textColor = 0;
			this.gradientBottom = color;
			applyGradient();
		}

		public void setShadowColor(int color) {
			applyGradient();
		}

		public void setStrokeSize(float size) {
			applyGradient();
		}

		public void setStrokeColor(int color) {
			applyGradient();
		}

		public void setTextGravity(int gravity) {
			// Gravity.CENTER_VERTICAL is OR-ed in, so text is always vertically centred in
			// addition to the given horizontal gravity.
			resizetextView.setGravity(gravity | Gravity.CENTER_VERTICAL);
			rlayout.performLongClick();
		}

		public void setFreeze(boolean freeze) {
			frozen = freeze;
		}

		/**
		 * A colour of 0 removes every inner shadow. Any other colour adds another shadow with
		 * radius 5 and offset (5, 5), so repeated calls stack shadows.
		 */
		public void setInnerShadowColor(int color) {
			if (color == 0) {
				resizetextView.innerShadows.clear();
			} else {
				resizetextView.addInnerShadow(5f, innerShadowDx, innerShadowDy, color);
			}
		}

		/**
		 * Stores the shader and applies it at once through applyShader.
		 */
		public void setShadert(BitmapShader shader) {
			this.shader = shader;
			applyShader();
		}

		public void applyShader() {
			resizetextView.setShader(shader);
			rlayout.invalidate();
			resizetextView.invalidate();
			resizetextView.adjustTextSize();
			invalidate();
		}

		public void setColorText(int color) {
			this.textColor = color;
			resizetextView.setTextColor(color);
		}

		/**
		 * Uses GONE rather than INVISIBLE and also makes the text non-focusable, the same steps
		 * GoneStickerIcon applies to the current text sticker.
		 */
		public void hideControls() {
			close.setVisibility(View.GONE);
			rotate.setVisibility(View.GONE);
			zoom.setVisibility(View.GONE);
			outring.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
			resizetextView.setFocusable(false);
		}

	}


	/**
	 * Shows one swatch per colour string. Each swatch is tinted through a SRC_IN colour filter on
	 * its background. A tap stores the index, colours the current text sticker and rebinds every
	 * row, so only the new selection shows the pressed marker.
	 */
	public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
		private ArrayList<String> color_arraylist;

		public ColorAdapter(ArrayList<String> color_arraylist) {
			this.color_arraylist = color_arraylist;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color,
					parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {

			holder.color.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					colorpostion = position;
					textsticker.resizetextView.setTextColor(Color.parseColor(color_arraylist.get(position)));
					ColorAdapter.this.notifyDataSetChanged();
				}
			});
			holder.color.getBackground().setColorFilter(Color.parseColor(color_arraylist.get(position)), PorterDuff.Mode.SRC_IN);
			holder.pressed_btn.setVisibility(colorpostion == position ? View.VISIBLE : View.GONE);

		}

		@Override
		public int getItemCount() {
			return color_arraylist.size();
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
	}


	/**
	 * Previews each font asset with the same text. The row at fontpostion gets the text_back
	 * background and the others a plain white one. A tap always moves the selection, but it
	 * changes the font only when the current text sticker's close handle is visible, that is,
	 * while its handles are showing.
	 */
	public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
		private List<String> font_arraylist;
		String previewText;

		public FontAdapter(ArrayList<String> font_arraylist, String previewText) {
			this.font_arraylist = font_arraylist;
			this.previewText = previewText;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_font,
					parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {

			holder.tv_preview.setText(previewText);
			holder.tv_preview.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), font_arraylist.get(position)));
			if (position == fontpostion) {
				holder.tv_preview.setBackground(getResources().getDrawable(R.drawable.text_back));
			} else {
				holder.tv_preview.setBackground(null);
				holder.tv_preview.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			holder.tv_preview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					fontpostion = position;
					FontAdapter.this.notifyDataSetChanged();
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

		class ViewHolder extends RecyclerView.ViewHolder {
			public TextView tv_preview;

			public ViewHolder(View itemView) {
				super(itemView);
				tv_preview = itemView.findViewById(R.id.tv_preview);
			}
		}
	}


	private void loadFontList(String path) {
		font_arraylist.clear();
		this.assetPaths.clear();

		String[] fileNames = null;
		try {
			fileNames = getAssets().list(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < fileNames.length; i++) {
			this.assetPaths.add("assets://" + path + "/" + fileNames[i]);
			font_arraylist.add(path + "/" + fileNames[i]);
		}
	}// loadFontList

	// Frame and Sticker Adapter
	public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

		List<com.velvebex.firetextphotoframe.CategoryInfo> Cat_List;

		public CategoryAdapter(List<com.velvebex.firetextphotoframe.CategoryInfo> cat_list) {
			Cat_List = cat_list;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
			return new ViewHolder(view);
		}

		/**
		 * Binding the row at framecatpostion highlights it and queries "Background/" for the
		 * children whose CatName equals that category's name. The results fill rv_frame through a
		 * new FrameAdapter. A tap stores the new index and rebinds every row, so the query runs
		 * again on every tap and on every rebind of the selected row.
		 */
		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			final com.velvebex.firetextphotoframe.CategoryInfo UploadInfo = Cat_List.get(position);

			holder.tv_preview.setText(UploadInfo.getName());

			if (position == -1) {
				holder.selectview.setVisibility(View.GONE);
			} else if (position == framecatpostion) {
				holder.selectview.setVisibility(View.VISIBLE);
				rl_frame.setVisibility(View.VISIBLE);
				pb_frame.setVisibility(View.VISIBLE);
				rv_frame.setVisibility(View.GONE);
				holder.tv_preview.setTextColor(Color.parseColor("#F44336"));

				FirebaseDatabase.getInstance().getReference().child("Background/").orderByChild("CatName")
						.equalTo(Cat_List.get(position).getName())
						.addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
								background_list = new ArrayList<>();
								for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
									com.velvebex.firetextphotoframe.BackgroundInfo value = snapshot.getValue(com.velvebex.firetextphotoframe.BackgroundInfo.class);
									background_list.add(value);
								}
									pb_frame.setVisibility(View.GONE);
									rv_frame.setVisibility(View.VISIBLE);

									FrameAdapter frameAdapter = new FrameAdapter(BlendActivity.this, background_list, displayWidth);
									rv_frame.setAdapter(frameAdapter);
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

			public ViewHolder(View itemView) {
				super(itemView);
				tv_preview = itemView.findViewById(R.id.tv_preview);
				selectview = itemView.findViewById(R.id.selectview);
			}
		}
	}// CategoryAdapter

	public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {

		List<com.velvebex.firetextphotoframe.BackgroundInfo> frame_List;
		Context context;
		public int itemSize;

		public FrameAdapter(Context context, List<com.velvebex.firetextphotoframe.BackgroundInfo> frame_List, int displayWidth) {
			this.frame_List = frame_List;
			this.context = context;
			// Each thumbnail is a quarter of the display width minus a margin taken from the
			// "four" dimension. On a 1080 px display that is 270 px before the margin.
			itemSize = displayWidth / 4 - Helper.dpToPx((int) context.getResources().getDimension(R.dimen.four));
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			final com.velvebex.firetextphotoframe.BackgroundInfo UploadInfo = frame_List.get(position);

			int size = itemSize;

			Glide.with(context).load(UploadInfo.getURL())
					.placeholder(R.drawable.placebackground).override(size, size).into(holder.imageView);

			// The grid shows the thumbnail from getURL, but a tap loads BackgroundURL into
			// frameImage and then resizes the frame by that image's shape, as SetBackground does.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressbar.setVisibility(View.VISIBLE);
					RequestBuilder<Drawable> load = Glide.with(getApplicationContext()).load(UploadInfo.BackgroundURL);
					load.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
							progressbar.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "Image not found, Please try again", Toast.LENGTH_LONG).show();
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							try {
								progressbar.setVisibility(View.GONE);
								Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
								if (bitmap.getWidth() == bitmap.getHeight()) {
									setFrameSquare();
								} else {
									fitFrameToWidth();
								}
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "Image not found, Please try again", Toast.LENGTH_LONG).show();
							}
							return false;
						}
					});
					load.into(frameImage);
				}
			});// Frame Click Listner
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
	}// FrameAdapter

	public class FreeFrameAdapter extends RecyclerView.Adapter<FreeFrameAdapter.ViewHolder> {

		int[] frame_List;
		Context context;
		public int itemSize;

		public FreeFrameAdapter(Context context, int[] frame_List, int displayWidth) {
			this.frame_List = frame_List;
			this.context = context;
			itemSize = displayWidth / 4 - Helper.dpToPx((int) context.getResources().getDimension(R.dimen.four));
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {

			int size = itemSize;
			Glide.with(context).load(frame_List[position]).placeholder(R.drawable.placebackground).override(size, size).into(holder.imageView);

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressbar.setVisibility(View.VISIBLE);
					// Works like FrameAdapter's tap, but loads a resource id from Helper.Fire_BG.
					RequestBuilder<Drawable> load = Glide.with(getApplicationContext()).load(frame_List[position]);
					load.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
							progressbar.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "Image not found, Please try again", Toast.LENGTH_LONG).show();
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							try {
								progressbar.setVisibility(View.GONE);
								Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
								if (bitmap.getWidth() == bitmap.getHeight()) {
									setFrameSquare();
								} else {
									fitFrameToWidth();
								}
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "Image not found, Please try again", Toast.LENGTH_LONG).show();
							}
							return false;
						}
					});
					load.into(frameImage);
				}
			});// Frame Click Listner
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
	}// FreeFrameAdapter


	// Frame and Sticker Adapter
	public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {

		List<com.velvebex.firetextphotoframe.CategoryInfo> Cat_List;

		public StickerCategoryAdapter(List<com.velvebex.firetextphotoframe.CategoryInfo> cat_list) {
			Cat_List = cat_list;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
			return new ViewHolder(view);
		}

		/**
		 * Works like CategoryAdapter, using stickercatpostion and querying "Sticker/" by CatName.
		 * The results fill rv_sticker through a new StickerAdapter.
		 */
		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			final com.velvebex.firetextphotoframe.CategoryInfo UploadInfo = Cat_List.get(position);

			holder.tv_preview.setText(UploadInfo.getName());

			if (position == -1) {
				holder.selectview.setVisibility(View.GONE);
			} else if (position == stickercatpostion) {
				holder.selectview.setVisibility(View.VISIBLE);
				rl_sticker.setVisibility(View.VISIBLE);
				pb_sticker.setVisibility(View.VISIBLE);
				rv_sticker.setVisibility(View.GONE);
				holder.tv_preview.setTextColor(Color.parseColor("#F44336"));

				FirebaseDatabase.getInstance().getReference().child("Sticker/").orderByChild("CatName")
						.equalTo(Cat_List.get(position).getName())
						.addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
								sticker_list = new ArrayList<>();
								for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
									com.velvebex.firetextphotoframe.StickerInfo value = snapshot.getValue(com.velvebex.firetextphotoframe.StickerInfo.class);
									sticker_list.add(value);
								}
								pb_sticker.setVisibility(View.GONE);
								rv_sticker.setVisibility(View.VISIBLE);

								StickerAdapter stickerAdapter = new StickerAdapter(BlendActivity.this, sticker_list);
								rv_sticker.setAdapter(stickerAdapter);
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

			public ViewHolder(View itemView) {
				super(itemView);
				tv_preview = itemView.findViewById(R.id.tv_preview);
				selectview = itemView.findViewById(R.id.selectview);
			}
		}
	}// StickerCategoryAdapter

	public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

		List<com.velvebex.firetextphotoframe.StickerInfo> sticker_List;
		Context context;

		public StickerAdapter(Context context, List<com.velvebex.firetextphotoframe.StickerInfo> sticker_List) {
			this.sticker_List = sticker_List;
			this.context = context;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_frame, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			final com.velvebex.firetextphotoframe.StickerInfo UploadInfo = sticker_List.get(position);

			Glide.with(context).load(UploadInfo.getURL())
					.placeholder(R.drawable.placebackground).into(holder.imageView);

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A tap loads the full sticker as a bitmap and wraps it in a new StickerView.
					// The new sticker's id is set to the list size after the add, which is its
					// 1-based position, and it goes on top in flSticker.
					Glide.with(context)
							.asBitmap()
							.load(UploadInfo.getURL())
							.into(new CustomTarget<Bitmap>() {
								@Override
								public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									currentStickerView =
											new StickerView(context, resource);
									StickerTextArrayList.add(currentStickerView);
									StickerTextArrayList.get(StickerTextArrayList.size()-1)
											.setimageid(StickerTextArrayList.size());
									flSticker.addView(currentStickerView);
									for (int i = 0; i < StickerTextArrayList.size(); i++) {
										try {
											StickerTextArrayList.get(i - 1).hideControls();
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

			public ViewHolder(View itemView) {
				super(itemView);
				imageView = itemView.findViewById(R.id.background_image);
			}
		}
	}// StickerAdapter



	public class FreeStickerAdapter extends RecyclerView.Adapter<FreeStickerAdapter.ViewHolder> {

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
		public void onBindViewHolder(ViewHolder holder, final int position) {

			Glide.with(context).load(sticker_List[position]).placeholder(R.drawable.placebackground).into(holder.imageView);

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Same flow as StickerAdapter, with the bitmap loaded from a resource id in
					// Helper.Fire_BG's sticker counterpart, Helper.Sticker.
					Glide.with(context)
							.asBitmap()
							.load(sticker_List[position])
							.into(new CustomTarget<Bitmap>() {
								@Override
								public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									currentStickerView =
											new StickerView(context, resource);
									StickerTextArrayList.add(currentStickerView);
									StickerTextArrayList.get(StickerTextArrayList.size()-1)
											.setimageid(StickerTextArrayList.size());
									flSticker.addView(currentStickerView);
									for (int i = 0; i < StickerTextArrayList.size(); i++) {
										try {
											StickerTextArrayList.get(i - 1).hideControls();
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

			public ViewHolder(View itemView) {
				super(itemView);
				imageView = itemView.findViewById(R.id.background_image);
			}
		}
	}// FreeStickerAdapter


	/**
	 * Saves the editor to a PNG and hands it on: render and write in onPreExecute, media scan in
	 * doInBackground, then an interstitial and the share screen in onPostExecute. Each save gets a
	 * random UUID file name, so earlier saves are never overwritten.
	 */
	private class Save extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(BlendActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage("Please wait...");
			dialog.show();
			// The composition is rendered here, on the UI thread, since views may only be drawn
			// there.
			String photoname = UUID.randomUUID().toString() + ".png";
			// When writing fails, createfinalbitmap deletes the file, and onPostExecute then stops
			// at its file.exists check.
			createfinalbitmap(relSave, StartActivity.allinonephotoframe + File.separator + photoname);

			file = new File(StartActivity.allinonephotoframe + File.separator + photoname);
		}

		@Override
		protected String doInBackground(String... params) {
			// Asks the media scanner to index the new PNG so other apps can find it. The
			// completion callback does nothing.
			MediaScannerConnection.scanFile(BlendActivity.this, new String[]{ file.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) { }
					});

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			dialog.dismiss();
			// A failed write leaves no file, and the share screen is not opened.
			if (!file.exists()) {
				Toast.makeText(BlendActivity.this, R.string.toast_cannot_save_image, Toast.LENGTH_LONG).show();
				return;
			}

			// file is the field written in onPreExecute; it is read when the ad closes.
			InterstitialAds.InterstitialKey().Installation(BlendActivity.this, new InterstitialAds.AdsCallback() {
				@Override
				public void onAdClosed() {
					Intent intent = new Intent(BlendActivity.this, PhotoShareActivity.class);
					intent.putExtra("imagePath", file.getAbsolutePath());
					startActivity(intent);
				}
			}, true);

		}
	}

	private void FinalSave() {}


	/**
	 * Reprocesses Global.blendBitmap off the UI thread with the seekbar value and puts the result
	 * into the visible layer. A value of 0 is passed as 1, so processBitmap never receives 0. A
	 * value of 40 runs processBitmap(blendBitmap, 40, canvasWidth, canvasHeight) and stores "40"
	 * as the layer's content description.
	 */
	private class OpacitySeekarTask extends AsyncTask<Integer, Void, Void> {
		Bitmap compressbitmap;
		Integer opacityvalue;

		@Override
		public Void doInBackground(Integer... opacity) {
			opacityvalue = opacity[0];
			if (opacityvalue == 0) {
				compressbitmap = CompressImage.processBitmap(Global.blendBitmap, 1, canvasWidth, canvasHeight);
			} else if (Global.blendBitmap != null) {
				compressbitmap = CompressImage.processBitmap(Global.blendBitmap, opacityvalue, canvasWidth, canvasHeight);
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The sampling value used is recorded in both sampleSize and the layer's content
				// description, the same pair that addBlendLayer and applyBlendBitmap set.
				if (opacityvalue == 0) {
					sampleSize = 1;
					Global.imageView2.setImageBitmap(compressbitmap);
					Global.imageView2.setContentDescription("1");
					sampleSize = 1;

				} else if (Global.blendBitmap != null) {
					opacitySeekbar.setEnabled(true);
					Global.imageView2.setImageBitmap(compressbitmap);
					Global.imageView2.setContentDescription(opacityvalue + "");
					sampleSize = opacityvalue;

				} else {
					// With no blend bitmap yet, the opacity seekbar is disabled. setOpacityEnabled
					// is what turns it back on.
					Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_LONG).show();
					opacitySeekbar.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}
	}

}//Master Class
