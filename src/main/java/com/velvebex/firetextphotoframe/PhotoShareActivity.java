/*
 * Shows one saved image, passed by path in the "imagePath" extra, as the background of a layout no
 * larger than the screen, and shares that file with other apps. onCreate wires the toolbar menu
 * and banner, then calls bindView, init and addListener in that order, because init draws into the
 * layout that bindView finds. The share buttons go through onClick: the four app buttons check
 * with verifyPackage that the app is installed and then call the targeted shareImage, while the
 * general button opens an unrestricted chooser. Both share paths hand out imageFile, set by init,
 * as a FileProvider content URI.
 */
package com.velvebex.firetextphotoframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoShareActivity extends Activity implements View.OnClickListener {

	/**
	 * Capped decode size set by init: each side is the image's own, or the screen's when the image
	 * side is as large or larger.
	 */
	private int savedBitmapHeight;
	private int savedBitmapWidth;
	/**
	 * Set by init from the intent extra and read by both share methods; it stays null if init
	 * fails before assigning it.
	 */
	private File imageFile;
	private LinearLayout llshareDrawing;
	private String savedImagePath;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_photo_share);
		Toolbar mToolbar = findViewById(R.id.toolbar);
		TextView toolbar_title = mToolbar.findViewById(R.id.toolbar_title);
		toolbar_title.setText("Share");
		mToolbar.inflateMenu(R.menu.menu);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		MenuItem oversetmenu = mToolbar.getMenu().findItem(R.id.action_share);
		oversetmenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				// Both AppOpenManager fields are cleared before handing off to another app; the
				// rate item and both share methods do the same.
				AppOpenManager.appOpenAd = null;
				AppOpenManager.isShowingAd = false;

				// No separator is put between the two strings here, while the image shares insert
				// a space.
				String shareBody = Helper.share_string + Helper.package_name;
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(intent);
				return false;
			}
		});

		MenuItem oversetmenu1 = mToolbar.getMenu().findItem(R.id.action_rate);

		oversetmenu1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				AppOpenManager.appOpenAd = null;
				AppOpenManager.isShowingAd = false;

				Uri appStoreLink = Uri.parse(Helper.package_name);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, appStoreLink);
				// If no installed app handles the URI, startActivity throws and the toast is shown
				// instead of a crash.
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(PhotoShareActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
				}
				return false;
			}
		});

		LinearLayout topBannerAdLayout = findViewById(R.id.ll_banner_adview);
		BannerAds.BannerKey().Installation(PhotoShareActivity.this, topBannerAdLayout);

		bindView();
		init();
		addListener();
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

	private void bindView() {
		llshareDrawing = (LinearLayout) findViewById(R.id.ll_shareDrawing);
	}

	private void init() {
		try {
			// getExtras() returns null when no extras were sent, and the NullPointerException
			// catch below turns that into a toast.
			savedImagePath = getIntent().getExtras().getString("imagePath");
			imageFile = new File(savedImagePath);

			String path = imageFile.getPath();
			// Everything up to and including the first colon is dropped: "file:/storage/a.jpg"
			// becomes "/storage/a.jpg", and a path with no colon gives -1 + 1 = 0, so it stays
			// whole.
			int pos = path.indexOf(":");
			String pathnew = path.substring(pos + 1, path.length());

			BitmapFactory.Options dbo = new BitmapFactory.Options();
			// Only the width and height are read into dbo; no pixel memory is allocated by this
			// pass.
			dbo.inJustDecodeBounds = true;

			// try-with-resources closes the stream; a failed open is only logged, leaving dbo
			// without bounds.
			try (FileInputStream in = new FileInputStream(pathnew)) {
				BitmapFactory.decodeStream(in, null, dbo);
			} catch (IOException e) {

				e.printStackTrace();
			}

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int widthpix = displaymetrics.widthPixels;
			int heightpix = displaymetrics.heightPixels;

			// Each side is capped on its own, so the aspect ratio can change: a 4000x3000 photo on
			// a 1080x1920 screen gets height 1920 (3000 >= 1920) and width 1080 (4000 >= 1080).
			if (dbo.outHeight >= heightpix) {
				savedBitmapHeight = heightpix;
			} else {
				savedBitmapHeight = dbo.outHeight;
			}

			if (dbo.outWidth >= widthpix) {
				savedBitmapWidth = widthpix;
			} else {
				savedBitmapWidth = dbo.outWidth;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Scratch buffer handed to the decoder, one byte per pixel of the capped size.
			byte[] temStorage = new byte[savedBitmapWidth * savedBitmapHeight];
			options.inTempStorage = temStorage;
			// The image is decoded at the largest whole reduction that still covers the capped
			// size, so a full-resolution photo is never decoded whole. Without bounds (no file or
			// no image) the sample size stays at its default of 1.
			if (savedBitmapWidth > 0 && savedBitmapHeight > 0) {
				// For the 4000x3000 photo above: min(4000 / 1080, 3000 / 1920) = min(3, 1) = 1, so
				// it is decoded at full size and then scaled.
				options.inSampleSize = Math.min(dbo.outWidth / savedBitmapWidth, dbo.outHeight / savedBitmapHeight);
			}

			Bitmap bitmap = BitmapFactory.decodeFile(pathnew, options);
			// The decoded image is then scaled to the capped size.
			Bitmap bitmapscale = Bitmap.createScaledBitmap(bitmap, savedBitmapWidth, savedBitmapHeight, true);
			// As a background, the bitmap is drawn to fill the layout's bounds.
			llshareDrawing.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmapscale));

		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_LONG).show();
		}

	}

	private void addListener() {
		// Every button reports to this activity's onClick, which picks the action by view id.
		ImageButton fb = (ImageButton) findViewById(R.id.btn_fb);
		fb.setOnClickListener(this);
		ImageButton instagram = (ImageButton) findViewById(R.id.btn_insta);
		instagram.setOnClickListener(this);
		ImageButton whatsapp = (ImageButton) findViewById(R.id.btn_whatsapp);
		whatsapp.setOnClickListener(this);
		ImageButton twitter = (ImageButton) findViewById(R.id.btn_twitter);
		twitter.setOnClickListener(this);
		ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fb:
			if (verifyPackage("com.facebook.katana")) {
				shareImage("com.facebook.katana");
			} else {
				Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.btn_insta:
			if (verifyPackage("com.instagram.android")) {
				shareImage("com.instagram.android");
			} else {
				Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.btn_whatsapp:
			if (verifyPackage("com.whatsapp")) {
				shareImage("com.whatsapp");
			} else {
				Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_twitter:
			if (verifyPackage("com.twitter.android")) {
				shareImage("com.twitter.android");
			} else {
				Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_share:
			shareImage();
			break;

		default:
			break;
		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for a package that is not installed, so true
	 * means the lookup succeeded.
	 */
	private boolean verifyPackage(String packageName) {
		boolean flag = false;
		try {
			getPackageManager().getApplicationInfo(packageName, 0);
			flag = true;
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	private void shareImage(String packagename) {

		AppOpenManager.appOpenAd = null;
		AppOpenManager.isShowingAd = false;

		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Birthday Collections");
			sendIntent.setType("image/*");
			// The authority must match a FileProvider declared for the app. A file outside its
			// configured paths throws, which the catch below shows as a toast.
			sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PhotoShareActivity.this, "com.velvebex.firetextphotoframe.provider", imageFile));
			sendIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);
			// An empty name leaves the intent open to any app, while a name limits it to that one
			// package.
			if (!"".equals(packagename)) {
				sendIntent.setPackage(packagename);
			}
			// The chooser wraps the send intent, so the system picker is shown even when only one
			// app matches.
			startActivity(Intent.createChooser(sendIntent, "Share"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(PhotoShareActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds the same intent as the targeted share but never sets a package, so every app
	 * accepting images can be offered.
	 */
	private void shareImage() {

		AppOpenManager.appOpenAd = null;
		AppOpenManager.isShowingAd = false;

		try {

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Birthday Collections");
			sendIntent.setType("image/*");
			sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PhotoShareActivity.this, "com.velvebex.firetextphotoframe.provider", imageFile));
			sendIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);
			startActivity(Intent.createChooser(sendIntent, "Share"));

		} catch (Exception e) {
			// As in the targeted share, a failure is shown to the user as a toast.
			Toast.makeText(PhotoShareActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}

	}

}
