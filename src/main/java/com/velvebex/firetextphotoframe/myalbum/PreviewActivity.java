/*
 * Shows the album images full screen in a swipeable pager and shares the image on screen, either
 * to one named app or through a general chooser. onCreate builds the toolbar and banner, then
 * starts LoadImages, which re-queries MediaStore in the background for images whose path starts
 * with StartActivity.allinonephotoframe. When that finishes, it builds an ImageAdapter, jumps to
 * the Helper.imagepostion left by the album grid, and attaches a page listener that keeps that
 * index on the visible page. The five share buttons route through onClick. Both shareImage methods
 * read imageDatas at Helper.imagepostion and send that file through a FileProvider URI.
 */
package com.velvebex.firetextphotoframe.myalbum;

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
import com.velvebex.firetextphotoframe.AppOpenManager;
import com.velvebex.firetextphotoframe.BannerAds;
import com.velvebex.firetextphotoframe.Helper;
import com.velvebex.firetextphotoframe.ImageData;
import com.velvebex.firetextphotoframe.R;
import com.velvebex.firetextphotoframe.StartActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Registered as the click listener for the five share buttons, all of which onClick handles.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager pager;
    /**
     * Null until LoadImages finishes. It is written on the task's background thread and read on
     * the UI thread by updateUi and the share methods.
     */
    ArrayList<ImageData> imageDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previewactivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Preview");
        toolbar.inflateMenu(R.menu.menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MenuItem shareItem = toolbar.getMenu().findItem(R.id.action_share);
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The same AppOpenManager reset as in MyAlbumActivity. Each action below that
                // leaves for another app does this first.
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // A plain-text share of the app link, unlike the buttons, which send the current
                // image.
                String app_url = Helper.share_string + Helper.package_name;
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, app_url);
                startActivity(share);

                return false;
            }
        });

        MenuItem rateItem = toolbar.getMenu().findItem(R.id.action_rate);
        rateItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // The same rate flow as on the album screen: if no app handles the URI, a toast is
                // shown instead of a crash.
                Uri uri = Uri.parse(Helper.package_name);
                Intent rate_intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rate_intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PreviewActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });

        LinearLayout ll_banner_adview = (LinearLayout) findViewById(R.id.ll_banner_adview);
        BannerAds.BannerKey().Installation(this, ll_banner_adview);
        // pager is assigned before the task starts, because updateUi dereferences it.
        pager = (ViewPager) findViewById(R.id.pager);
        new LoadImages().execute("");

        // The button variables are named by order; their ids decide which case of onClick runs.
        ImageButton first = findViewById(R.id.btn_fb);
        ImageButton second = findViewById(R.id.btn_insta);
        ImageButton third = findViewById(R.id.btn_whatsapp);
        ImageButton four = findViewById(R.id.btn_twitter);
        ImageButton five = findViewById(R.id.btn_share);

        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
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

    public static ArrayList<ImageData> getImagesByPath(Context context, String path) {
        // A plain prefix match with no separator. With path "/x/Frames", both "/x/Frames/a.jpg"
        // and "/x/Frames2/b.jpg" match, whereas MyAlbumActivity's query keeps only the first. The
        // two lists therefore hold the same images only when no sibling folder shares the prefix.
        return readImages(queryImages(context, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{path + "%"}, null));

    }

    /**
     * Uses the same non-empty name filter and the same fixed title-descending order as the album's
     * query. sortOrders is ignored, and the projection order matches readImages' column indexes.
     */
    private static Cursor queryImages(Context context, String selection, String[] selectionArgs, String sortOrders) {
        String selectionString = MediaStore.Images.Media.DISPLAY_NAME + " != ''" + " AND " + MediaStore.Images.Media.TITLE + " != ''";
        if (!TextUtils.isEmpty(selection)) {
            selectionString = selectionString + " AND " + selection;
        }
        // Only a collection hint; the query runs regardless.
        System.gc();
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE}, selectionString, selectionArgs, "title" + " DESC");
    }

    private static ArrayList<ImageData> readImages(Cursor cursor) {
        ArrayList<ImageData> images = new ArrayList<ImageData>();
        // A null or empty cursor gives an empty list, so this path never makes imageDatas null.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return images;
        }
        do {
            // Columns 0, 1 and 2 are _ID, DATA and TITLE, in projection order.
            images.add(new ImageData(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        } while (cursor.moveToNext());
        if (cursor != null) {
            cursor.close();
        }
        return images;
    }

    /**
     * Attached in updateUi after the initial jump, so only later page changes reach it.
     */
    ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps Helper.imagepostion on the visible page. Both shareImage methods use it as the
            // index into imageDatas.
            Helper.imagepostion = position;
        }
    };

    /**
     * A static nested class, so it holds only the Context it is given, not an implicit activity
     * reference.
     */
    private static class ImageAdapter extends PagerAdapter {

        private Context mContext;
        private ArrayList<ImageData> mImageDatas;

        ImageAdapter(Context context, ArrayList<ImageData> imageDatas) {
            mImageDatas = imageDatas;
            this.mContext = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mImageDatas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh ImageView added full-size to the container. That view is also
            // the key object, which is why isViewFromObject compares the two directly.
            final ImageView imageView = new ImageView(container.getContext());
            Glide.with(mContext)
                    .load(mImageDatas.get(position).Data)
                    .into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Nothing is saved or restored for this adapter; after recreation, onCreate runs a new
         * query for the pages.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * The same two-step load as on the album screen: the query runs in doInBackground, and views
     * are touched only in onPostExecute.
     */
    private class LoadImages extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            return loadImages(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            updateUi(result);
        }

        protected String loadImages(String... strings) {
            // The result is never null, because readImages returns an empty list for a null or
            // empty cursor. The returned string is ignored by updateUi.
            imageDatas = getImagesByPath(PreviewActivity.this, StartActivity.allinonephotoframe);
            return "Executed";
        }

        protected void updateUi(String result) {
            // A null or empty list only hides the pager; this screen has no separate no-data view.
            if (imageDatas == null) {
                pager.setVisibility(View.GONE);
            } else if (imageDatas.size() == 0) {
                pager.setVisibility(View.GONE);
            } else {
                ImageAdapter ImageAdapter = new ImageAdapter(PreviewActivity.this, imageDatas);
                pager.setAdapter(ImageAdapter);
                // ViewPager clamps out-of-range indexes. For example, with 5 images and
                // Helper.imagepostion at 7, page 4 is shown and the next line stores 4.
                pager.setCurrentItem(Helper.imagepostion);
                // A clamped index is stored back, so sharing uses the page shown.
                Helper.imagepostion = pager.getCurrentItem();
                // Attached after the initial jump; the line above has already stored its page.
                pager.setOnPageChangeListener(myOnPageChangeListener);
            }

        }
    }

    @Override
    public void onClick(View view) {

        // Each social button first checks that its app is installed. btn_share goes straight to
        // the unrestricted chooser.
        switch (view.getId()) {

            case R.id.btn_fb:
                if (verifyPackage("com.facebook.katana")) {
                    shareImage("com.facebook.katana");
                } else {
                    // When the app is missing, only this toast appears; no intent is built.
                    Toast.makeText(PreviewActivity.this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_insta:
                if (verifyPackage("com.instagram.android")) {
                    shareImage("com.instagram.android");
                } else {
                    Toast.makeText(PreviewActivity.this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.btn_whatsapp:
                if (verifyPackage("com.whatsapp")) {
                    shareImage("com.whatsapp");
                } else {
                    Toast.makeText(PreviewActivity.this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.btn_twitter:
                if (verifyPackage("com.twitter.android")) {
                    shareImage("com.twitter.android");
                } else {
                    Toast.makeText(PreviewActivity.this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.btn_share:
                shareImage();
                break;
        }

    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package it cannot find, which leaves
     * the result false. Flags 0 asks for no extra data.
     */
    private boolean verifyPackage(String packageStr) {
        boolean isPackageInstalled = false;
        try {
            PackageManager pm = getPackageManager();
            pm.getApplicationInfo(packageStr, 0);
            isPackageInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isPackageInstalled;
    }

    /**
     * An empty appPackage leaves the intent unrestricted; any other value limits it to that
     * package. onClick calls this only after verifyPackage has returned true.
     */
    private void shareImage(String appPackage) {
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        // A tap before loading finishes leaves imageDatas null, and the resulting exception lands in
        // the catch below.
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // The subject, the image URI and the link text travel together, and each receiving app
            // decides which extras it uses.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Helper.app_name);
            sharingIntent.setType("image/*");
            // The authority must match a FileProvider declared for the app, and the file must fall
            // under its configured paths. Otherwise getUriForFile throws IllegalArgumentException,
            // which the catch below shows as a toast.
            Uri uri = FileProvider.getUriForFile(PreviewActivity.this,
                    "com.velvebex.firetextphotoframe.provider", new File(imageDatas.get(Helper.imagepostion).Data));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Unlike the toolbar share, this joins share_string and package_name with a space.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);

            if (!"".equals(appPackage)) {
                sharingIntent.setPackage(appPackage);
            }
            // The intent is wrapped in a chooser titled "Share Image".
            startActivity(Intent.createChooser(sharingIntent, "Share Image"));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PreviewActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Behaves like shareImage("") except that the chooser title is "Share" and failures are not
     * printed. The FileProvider authority and path rule noted in shareImage(String) applies here
     * too.
     */
    private void shareImage() {
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Helper.app_name);
            sharingIntent.setType("image/*");
            Uri uri = FileProvider.getUriForFile(PreviewActivity.this,
                    "com.velvebex.firetextphotoframe.provider", new File(imageDatas.get(Helper.imagepostion).Data));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.package_name);
            startActivity(Intent.createChooser(sharingIntent, "Share"));

        } catch (Exception e) {
            Toast.makeText(PreviewActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // A pass-through; the toolbar's navigation icon also calls this.
        super.onBackPressed();

    }
}
