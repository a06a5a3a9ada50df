/*
 * Lists the images saved under the app's frame folder in a two-column staggered grid, or shows a
 * no-data view when none are found. onCreate wires the toolbar's back, share and rate actions,
 * starts a LoadImages task and installs a banner. LoadImages queries MediaStore on a background
 * thread into imageDatas. Then, on the UI thread, it either hides the grid or attaches a
 * MyAlbumAdapter built on that list. Tapping a thumbnail stores its index in Helper.imagepostion
 * and, once the interstitial callback reports it closed, starts PreviewActivity, which opens its
 * pager at that index.
 */
package com.velvebex.firetextphotoframe.myalbum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.velvebex.firetextphotoframe.AppOpenManager;
import com.velvebex.firetextphotoframe.BannerAds;
import com.velvebex.firetextphotoframe.Helper;
import com.velvebex.firetextphotoframe.ImageData;
import com.velvebex.firetextphotoframe.InterstitialAds;
import com.velvebex.firetextphotoframe.R;
import com.velvebex.firetextphotoframe.SpacesItemDecoration;
import com.velvebex.firetextphotoframe.StartActivity;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the loaded list and the views that LoadImages fills in. Nothing is restored from
 * savedInstanceState, so each creation runs a fresh query.
 */
public class MyAlbumActivity extends AppCompatActivity {

    RecyclerView recycle;
    /**
     * LoadImages writes this on its background thread, and onPostExecute reads it on the UI
     * thread. It stays null until the query returns, and also stays null if the query threw
     * SecurityException.
     */
    ArrayList<ImageData> imageDatas;

    private Toolbar toolbar;
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Static, so it refers to the view of whichever instance ran onCreate last; updateUi reads it
     * through this field.
     */
    public static RelativeLayout no_data_relative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myalbumactivity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("My Album");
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
                // Both AppOpenManager statics are reset before an outside app's activity is
                // started. The rate action and PreviewActivity's share actions do the same before
                // their intents.
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // The text is Helper.share_string immediately followed by Helper.package_name,
                // with no separator between them.
                String app_url = Helper.share_string + Helper.package_name;
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, app_url);
                startActivity(share);

                // Returning false leaves the click unconsumed, so any other handling for the item
                // may still run.
                return false;
            }
        });

        MenuItem rateItem = toolbar.getMenu().findItem(R.id.action_rate);
        rateItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // Helper.package_name is used here as the whole URI to view; it is the same value
                // appended to the share text above. If no installed app handles it, startActivity
                // throws ActivityNotFoundException and a toast is shown instead.
                Uri uri = Uri.parse(Helper.package_name);
                Intent rate_intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rate_intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MyAlbumActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });

        // Both views must be found before LoadImages starts, because updateUi switches their
        // visibility.
        recycle = (RecyclerView) findViewById(R.id.song_recycler);
        no_data_relative = (RelativeLayout) findViewById(R.id.no_data_relative);


        // The "" argument only passes through to loadImages, which does not use it. The grid stays
        // unconfigured until onPostExecute runs.
        new LoadImages().execute("");

        LinearLayout ll_banner_adview = (LinearLayout) findViewById(R.id.ll_banner_adview);
        BannerAds.BannerKey().Installation(this, ll_banner_adview);

    }

    /**
     * These three lifecycle overrides only call through to the superclass.
     */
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
     * This matches every file path inside the folder path. With path "/x/Frames",
     * "/x/Frames/a.jpg" matches but "/x/Frames2/b.jpg" does not, and any % or _ inside path also
     * acts as a LIKE wildcard.
     */
    public static ArrayList<ImageData> getImagesByPath(Context context, String path) {
        return readImages(queryImages(context, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{path + File.separator + "%"}, null));

    }

    /**
     * Every query keeps only rows whose DISPLAY_NAME and TITLE are non-empty, with the caller's
     * selection ANDed on. sortOrders is ignored, and rows always come back by title descending.
     * readImages reads the projection order _ID, DATA, TITLE as columns 0, 1 and 2.
     */
    private static Cursor queryImages(Context context, String selection, String[] selectionArgs, String sortOrders) {
        String selectionString = MediaStore.Images.Media.DISPLAY_NAME + " != ''" + " AND " + MediaStore.Images.Media.TITLE + " != ''";
        if (!TextUtils.isEmpty(selection)) {
            selectionString = selectionString + " AND " + selection;
        }
        // This only asks the runtime for a collection; the query below runs regardless.
        System.gc();
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE}, selectionString, selectionArgs, "title" + " DESC");
    }

    private static ArrayList<ImageData> readImages(Cursor cursor) {
        ArrayList<ImageData> images = new ArrayList<ImageData>();
        // A null cursor or one with no rows yields an empty list, never null, so callers only need
        // a size check.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return images;
        }
        do {
            // Columns are read by position, so any reordering of the projection in queryImages
            // must be mirrored in this constructor call.
            images.add(new ImageData(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        } while (cursor.moveToNext());
        if (cursor != null) {
            cursor.close();
        }
        return images;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing
     * MyAlbumActivity. It shows one row per ImageData, with Glide loading the Data path into the
     * row's thumbnail.
     */
    public class MyAlbumAdapter extends RecyclerView.Adapter<MyAlbumAdapter.Holder> {
        private ArrayList<ImageData> mImageDatas;
        protected int position;
        private Context mContext;


        public MyAlbumAdapter(Context context, ArrayList<ImageData> imageDatas) {
            mImageDatas = imageDatas;
            this.mContext = context;
        }

        @Override
        public MyAlbumAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // only supplies layout params.
            return new MyAlbumAdapter.Holder(LayoutInflater.from(mContext).inflate(R.layout.myalbum_row_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(MyAlbumAdapter.Holder holder, final int position) {

            // Glide loads the file asynchronously, so the image appears after binding has
            // returned.
            Glide.with(mContext)
                    .load(mImageDatas.get(position).Data)
                    .into(holder.ivPreview);
            holder.ivPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the index of the tapped item in this adapter's list. PreviewActivity
                    // later runs its own query and moves its pager to this index in that list.
                    Helper.imagepostion = position;
                    // mContext is cast to Activity. updateUi constructs the adapter with
                    // MyAlbumActivity.this, so the cast holds for that use. PreviewActivity starts
                    // only from onAdClosed.
                    InterstitialAds.InterstitialKey().Installation((Activity) mContext, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(mContext, PreviewActivity.class);
                            mContext.startActivity(intent);
                        }
                    }, true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImageDatas.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            private ImageView ivPreview;

            public Holder(View itemView) {
                super(itemView);
                ivPreview = (ImageView) itemView.findViewById(R.id.list_item_video_thumb);
            }
        }

        /**
         * Returns File.delete's result, but the MediaStore row is removed whether or not the file
         * deletion succeeded.
         */
        public Boolean deleteImage(String imagePath, Context context) {
            File deletedFile = new File(imagePath);
            Boolean delete = deletedFile.delete();
            removeFromMediaStore(deletedFile.getAbsolutePath(), context);
            return delete;
        }
        /**
         * Only the first row whose DATA equals the path exactly is deleted. A path with no row
         * leaves MediaStore untouched and skips the rescan.
         */
        private void removeFromMediaStore(String imagePath, Context context) {
            // Set up the projection (we only need the ID)
            String[] projection = { MediaStore.Images.Media._ID };

            // Match on the file path
            String selection = MediaStore.Images.Media.DATA + " = ?";
            String[] selectionArgs = new String[] { imagePath };

            // Query for the ID of the media matching the file path
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
            if (c.moveToFirst()) {
                // We found the ID; delete the entry via the content provider and rescan the path
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                contentResolver.delete(deleteUri, null, null);
                scanMediaFile(imagePath, context);
            }
            c.close();
        }

        public void scanMediaFile(String path, Context context) {
            // Null MIME types let the scanner infer each type from the file extension.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new ScanCompletedListener());
        }
        /**
         * An empty callback, so scan completion triggers nothing.
         */
        class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        }
    }

    /**
     * An inner class, so it writes straight into the activity's imageDatas and reads its views. It
     * is created and executed once in onCreate.
     */
    private class LoadImages extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs on a background thread, where views must not be touched; that is why all UI
            // work waits for onPostExecute.
            return loadImages(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            // Called on the UI thread after doInBackground returns.
            updateUi(result);
        }

        protected String loadImages(String... strings) {
            try {
                // A SecurityException from the media query leaves imageDatas null, shown as no data.
                imageDatas = getImagesByPath(MyAlbumActivity.this, StartActivity.allinonephotoframe);


            } catch (SecurityException se) {
                se.printStackTrace();

            }
            // The result is always "Executed", and updateUi does not read it.
            return "Executed";
        }

        protected void updateUi(String result) {
            // A null list (the query failed) or an empty one hides the grid and shows the no-data
            // view.
            if (imageDatas == null) {
                recycle.setVisibility(View.GONE);
                no_data_relative.setVisibility(View.VISIBLE);
            } else if (imageDatas.size() == 0) {
                recycle.setVisibility(View.GONE);
                no_data_relative.setVisibility(View.VISIBLE);
            } else {
                // The layout manager, animator and decoration are set only on the non-empty
                // branch. LoadImages runs once per onCreate, so the decoration is added once.
                recycle.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                recycle.setItemAnimator(new DefaultItemAnimator());
                // R.dimen.spacing is resolved to whole pixels for the current screen density.
                int gridSpacingPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
                recycle.addItemDecoration(new SpacesItemDecoration(gridSpacingPixels));
                // The adapter holds this same imageDatas instance, not a copy.
                MyAlbumAdapter vpAdapter = new MyAlbumAdapter(MyAlbumActivity.this, imageDatas);
                recycle.setAdapter(vpAdapter);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // A pass-through; the toolbar's navigation icon also ends up here.
        super.onBackPressed();
    }

}
