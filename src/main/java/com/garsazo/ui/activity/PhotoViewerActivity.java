/*
 * Displays the photo named by the extra_photo extra. When extra_local is true it is decoded with
 * decodeBitmap; otherwise imageLoader.displayImage loads it. Both paths pass ImageParams(500).
 */
package com.garsazo.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.garsazo.R;
import com.garsazo.service.ImageLoader;

public class PhotoViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photopopup);

        ImageView photo = (ImageView) findViewById(R.id.photo);

        // getBoolean returns false when extra_local is absent, so the photo then goes through
        // imageLoader.
        boolean local = getIntent().getExtras().getBoolean("extra_local");
        if (local) {
            decodeBitmap(photo, imageLoader, getIntent().getExtras().getString("extra_photo"), new ImageLoader.ImageParams(500));
        } else {
            imageLoader.displayImage(getIntent().getExtras().getString("extra_photo"), this, photo, new ImageLoader.ImageParams(500));
        }
    }
}
