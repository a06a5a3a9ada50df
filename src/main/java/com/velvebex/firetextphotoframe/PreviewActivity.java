/*
 * Pages through the images the media store lists under the folder StartActivity.allinonephotoframe
 * and shares the one on screen. onCreate starts LoadImages, which runs getImagesByPrefix,
 * queryImages and readImages off the main thread, then fills the ViewPager with an ImageAdapter
 * back on the main thread. The selected page index lives in the static Helper.imagepostion:
 * updatePager and the page listener write it, and both shareImage methods read it to pick the
 * file. The toolbar items share a text or open Helper.package_name as a URI, and the buttons share
 * the image through a FileProvider URI.
 */
package com.velvebex.firetextphotoframe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Gets an adapter only in updatePager when images were found, and is hidden otherwise.
	 */
	ViewPager pager;
	/**
	 * Assigned on the background thread by LoadImages and read by both share methods as the source
	 * of file paths.
	 */
	ArrayList<ImageData> imageDatas;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.previewactivity);

		Toolbar mToolbar = findViewById(R.id.toolbar);
		TextView toolbar_title = mToolbar.findViewById(R.id.toolbar_title);
		toolbar_title.setText("Preview");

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

				AppOpenManager.appOpenAd = null;
				AppOpenManager.isShowingAd = false;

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
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(PreviewActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
				}
				return false;
			}
		});

		pager = (ViewPager) findViewById(R.id.pager);

		// The media query runs off the main thread. imageDatas is assigned in the background and
		// only read after onPostExecute, so it stays null until loading finishes.
		new LoadImages().execute("");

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

		LinearLayout topBannerAdLayout = findViewById(R.id.ll_banner_adview);
		BannerAds.BannerKey().Installation(PreviewActivity.this, topBannerAdLayout);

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

	/**
	 * Only page selection is handled: it stores the index so the share buttons send the image
	 * being shown.
	 */
	ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int imagepostion) {
			Helper.imagepostion = imagepostion;
		}
	};

	/**
	 * Returns a list that may be empty but is not null, since readImages builds a new list on
	 * every path.
	 */
	public static ArrayList<ImageData> getImagesByPrefix(Context context, String prefix) {
		// LIKE with a separator and a trailing % matches every path inside the prefix folder,
		// including subfolders, but no sibling folder whose name begins alike. A % or _ inside
		// the prefix also acts as a wildcard.
		Cursor cursor = queryImages(context, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{prefix + File.separator + "%"},
				null);
		return readImages(cursor);
	}

	/**
	 * The two non-empty checks are put in front of any caller filter, so "_data LIKE ?" becomes
	 * "_display_name != '' AND title != '' AND _data LIKE ?". Rows are sorted by title,
	 * descending.
	 */
	private static Cursor queryImages(Context context, String selection, String[] selectionArgs, String orderBy) {
		if (!TextUtils.isEmpty(selection)) {
			selection = MediaStore.Images.Media.DISPLAY_NAME + " != '' AND " + MediaStore.Images.Media.TITLE
					+ " != '' AND " + selection;
		} else {
			selection = MediaStore.Images.Media.DISPLAY_NAME + " != '' AND " + MediaStore.Images.Media.TITLE + " != ''";
		}

		System.gc();
		// The projection order _ID, DATA, TITLE fixes the column indexes 0, 1 and 2 that
		// readImages reads, so changing one means changing the other.
		return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE}, selection,
				selectionArgs, MediaStore.Images.Media.TITLE + " DESC");
	}

	private static ArrayList<ImageData> readImages(Cursor cursor) {
		ArrayList<ImageData> imageList = new ArrayList<ImageData>();
		// A null cursor gives an empty list; a non-null cursor is closed on both the empty and the
		// filled branch before returning.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Reads the id, the file path and the title by position, matching the
					// projection.
					imageList.add(new ImageData(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
				} while (cursor.moveToNext());
				if (cursor != null) {
					cursor.close();
				}
				return imageList;
			} else {
				if (cursor != null) {
					cursor.close();
				}
				return imageList;
			}
		} else {
			return imageList;
		}
	}

	/**
	 * Creates one ImageView per page on demand and lets Glide load the file path into it; that
	 * view is also the page's key object.
	 */
	private static class ImageAdapter extends PagerAdapter {
		private ArrayList<ImageData> mImageDatas;
		private Context mContext;

		ImageAdapter(Context context, ArrayList<ImageData> imageDatas) {
			mImageDatas = imageDatas;
			mContext = context;
		}

		/**
		 * The key object is the view that instantiateItem added, so removing it frees the page.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public int getCount() {
			return mImageDatas.size();
		}

		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(container.getContext());
			Glide.with(mContext).load(mImageDatas.get(position).Data).into(iv);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		/**
		 * Matches a page to its key by the view itself, since instantiateItem returns the view.
		 */
		public boolean isViewFromObject(View v, Object obj) {
			return v.equals(obj);
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * The adapter saves no state; the page position is kept in Helper.imagepostion.
		 */
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * doInBackground runs on a worker thread and onPostExecute runs on the main thread after it,
	 * so updatePager can touch views.
	 */
	private class LoadImages extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
		}

		protected String doInBackground(String... args) {
			return loadImages(args);
		}

		protected void onPostExecute(String result) {
			updatePager(result);
		}

		protected String loadImages(String... args) {
			// Runs on the worker thread; no view is touched until updatePager.
			imageDatas = PreviewActivity.getImagesByPrefix(PreviewActivity.this, StartActivity.allinonephotoframe);
			return "Executed";
		}

		protected void updatePager(String result) {
			// A null or empty list hides the pager rather than giving it an adapter with no pages.
			if (imageDatas == null) {
				pager.setVisibility(View.GONE);
			} else if (imageDatas.size() != 0) {
				ImageAdapter adapter = new ImageAdapter(PreviewActivity.this, imageDatas);
				PreviewActivity.this.pager.setAdapter(adapter);
				// Reopens at the last selected page. ViewPager clamps the position to the list
				// range, and the clamped page is stored back for sharing.
				pager.setCurrentItem(Helper.imagepostion);
				Helper.imagepostion = pager.getCurrentItem();
				// The listener is attached after the initial setCurrentItem, so that first jump is
				// stored by the line above, not by onPageSelected.
				PreviewActivity.this.pager.setOnPageChangeListener(myOnPageChangeListener);
			} else {
				pager.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each app button checks installation with verifyPackage first, so a missing app gets a
		// toast instead of a share.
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
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// The subject here is Helper.app_name; the text joins Helper.share_string and
			// Helper.package_name with a space.
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, Helper.app_name);
			sendIntent.setType("image/*");
			// Before loading finishes imageDatas is null, which throws. The catch below shows it as
			// a toast.
			sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PreviewActivity.this, "com.velvebex.firetextphotoframe.provider",
					new File(imageDatas.get(Helper.imagepostion).Data)));
			sendIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);
			// An empty name leaves the intent open to any app, while a name limits it to that one
			// package.
			if (!"".equals(packagename)) {
				sendIntent.setPackage(packagename);
			}
			startActivity(Intent.createChooser(sendIntent, "Share Image"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(PreviewActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same intent as the targeted share without a package, so every app accepting images can be
	 * offered.
	 */
	private void shareImage() {
		try {

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, Helper.app_name);
			sendIntent.setType("image/*");
			// With an empty list any index throws here, and the catch below reports it as a toast.
			sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PreviewActivity.this, "com.velvebex.firetextphotoframe.provider",
					new File(imageDatas.get(Helper.imagepostion).Data)));
			sendIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);
			startActivity(Intent.createChooser(sendIntent, "Share"));

		} catch (Exception e) {
			// The exception text is shown as a toast.
			Toast.makeText(PreviewActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
