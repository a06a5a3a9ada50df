package com.velvebex.firetextphotoframe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvebex.firetextphotoframe.blend.BlendActivity;
import com.velvebex.firetextphotoframe.myalbum.MyAlbumActivity;

import java.io.File;

/**
 * Launcher. Holds the folders every other screen reads, and opens the screens that nothing else
 * starts: the three frame editors, Blend and My Album
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    // uCrop writes temp.png here
    public static String sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath();
    // Finished pictures; My Album lists the files whose path starts with it
    public static String allinonephotoframe = sdcardpath + File.separator + "FireTextPhotoFrame";
    // Adjust output, outside the album folder
    public static String allinonephotoframetemp = sdcardpath + File.separator + "PhotoFrameTemp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_landscape).setOnClickListener(this);
        findViewById(R.id.btn_portrait).setOnClickListener(this);
        findViewById(R.id.btn_square).setOnClickListener(this);
        findViewById(R.id.btn_blend).setOnClickListener(this);
        findViewById(R.id.btn_myalbum).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Class<?> screen = null;
        switch (v.getId()) {
            case R.id.btn_landscape: screen = LandscapeFireTextFrameActivity.class; break;
            case R.id.btn_portrait: screen = PortraitFireTextActivity.class; break;
            case R.id.btn_blend: screen = BlendActivity.class; break;
            case R.id.btn_myalbum: screen = MyAlbumActivity.class; break;
            case R.id.btn_square: screen = SqaureFireTextFrameActivity.class; break;
        }
        if (screen != null) {
            startActivity(new Intent(this, screen));
        }
    }
}
