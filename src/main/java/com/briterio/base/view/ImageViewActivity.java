/*
 * A full-screen viewer that loads the URL from the intent with Picasso and finishes on tap.
 */
package com.briterio.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.briterio.base.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the image at the "URL" extra full screen; a tap closes it.
 */
public class ImageViewActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_activity);
        ImageView image = findViewById(R.id.image);
        String url = getIntent().getStringExtra("URL");
        // Without the extra the image stays empty, but a tap still closes the screen. Picasso
        // loads the image asynchronously and fills the view when it arrives.
        if (url != null) Picasso.get().load(url).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
