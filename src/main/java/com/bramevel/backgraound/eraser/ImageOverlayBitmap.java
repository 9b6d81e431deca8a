package com.bramevel.backgraound.eraser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramevel.backgraound.eraser.processbitmap.decodeBitmap;
import com.bramevel.backgraound.eraser.processbitmap.getUri;

import java.io.FileNotFoundException;

public class ImageOverlayBitmap extends Activity {
    ImageView imageView;
    float newDist;
    LinearLayout lout;

    int ctime;
    Bitmap bitmap;
    private WScratchView scratchView;
    Bitmap bm;
    private float[] matrixValues;
    private Canvas mCanvas;


    SeekBar seekBar,dis_seekBar; //add two val to slide eraser stroke and eraser circle

    public static Bitmap newbm;
    private TextView percentageView;

    private float mPercentage;

    private float finalscale;
    private float scaledImageOffsetX;
    private float scaledImageOffsetY;
    ProgressDialog dialog;
    /**
     * static values fro mode of touch
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int POINT2 = 2;
    static final int ZOOM = 3;
    private static final float MAX_ZOOM = 1f;
    private static final float MIN_ZOOM = 0f;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    Bitmap temp;
    float oldDist = 1f;
    int mode = NONE;
    float distanceOffset = 50f;
    float minOffset = 50f;
    float maxOffset = 10000f;
    PointF start = new PointF();
    PointF mid = new PointF();
    InterstitialAd mInterstitialAd;
    private int WIDTH = 0;
    private int HEIGHT = 1;
    private boolean falg = true;
    private int startval = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_overlay_bitmap);

/* Initializing Ads*/
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        requestNewInterstitial();
        // An interstitial can be shown only once per load, so a new one is requested each time the
        // previous one is closed.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        scratchView = findViewById(R.id.scratch_view);

 //seekbars to adjust eraser stroke and eraser circle
        seekBar=findViewById(R.id.seekBar1);
        dis_seekBar=findViewById(R.id.seekBar2);

        Bitmap photo = null;
        // If the temp file cannot be opened, photo stays null and the view below shows no photo.
        try {
            photo = new decodeBitmap(this).decodeFile(getUri.getTempUri());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

       scratchView.setScratchBitmap(photo);
        scratchView.setOnScratchCallback(new WScratchView.OnScratchCallback() {
            public void onScratch(float percentage) {
            }

            public void onDetach(boolean fromUser) {
            }
        });
//addins code to adjust eraser stroke size and circle size

        seekBar.setProgress(20);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // When Progress value changed.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("stroke size",progress+"");

                scratchView.setRevealSize(progress);
            }

            // Notification that the user has started a touch gesture.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Notification that the user has finished a touch gesture
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
        dis_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // When Progress value changed.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The finger-to-eraser offset is twice the slider value, e.g. progress 50 gives
                // 100 pixels. Until the slider first moves, the view keeps its own default of 200.
                scratchView.setDistance(progress*2);
            }

            // Notification that the user has started a touch gesture.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Notification that the user has finished a touch gesture
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

    }


    /* Request a New Interstitial Ad*/

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        //your new ad is loading.
    }

    public void setBackground(View view) {

        //save Scratched Image in global variable

        newbm=scratchView.getScratchBitmap();
        // Navigation goes on whether or not an ad is ready.
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();

        //start next activity
        Intent chngBg = new Intent(ImageOverlayBitmap.this, MainActivity.class);
        startActivity(chngBg);
    }

    public void zoomInView() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    public void onClickHandler(View v) {
        switch (v.getId()) {
            case R.id.reset_button:
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();

                // Clears every stroke and the redo history, then leaves full-clear mode so the
                // image is drawn again.
                scratchView.resetView();
                scratchView.setScratchAll(false);
                break;
        }
    }

    public void onClickRedo(View v) {
        scratchView.redoClick(1);
    }

    public void onClickUndo(View v) {
        scratchView.undoClick(1);
    }

}
