package com.bramevel.backgraound.eraser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The screen after the eraser: it shows the erased image that ImageOverlayBitmap hands on.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // Shows the static newbm exactly as ImageOverlayBitmap set it before starting this screen.
        imageView.setImageBitmap(ImageOverlayBitmap.newbm);
        setContentView(imageView);
    }
}
