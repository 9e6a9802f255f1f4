/*
 * Picasso loads the image into the view, showing the white drawable while it loads and also when
 * loading fails, so an unreachable address leaves a blank screen rather than an error.
 */
package com.calratra.abc.pmay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows an uploaded photo, whose address is the "data" extra, full screen.
 */
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity);
        ImageView image = findViewById(R.id.image);
        Picasso.get().load(getIntent().getStringExtra("data"))
                .placeholder(R.drawable.white)
                .error(R.drawable.white)
                .into(image);
    }
}
