/*
 * Robolectric tests that drive the eraser screen end to end. Setup writes a photo that is red on
 * the left half and blue on the right to the temporary file on external storage, then launches the
 * package's launcher activity. It then gives the scratch view a fake W by H surface, so the view's
 * pixel coordinates line up with the photo. Tests feed touch strokes straight into the view and
 * press buttons by their text. They check results through getScratchBitmap pixels, the scratch
 * callback, the started intent and the ad object.
 */
package com.bramevel.backgraound.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.spy;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageOverlayBitmapTest {
    // The photo fills the surface: red on the left half, blue on the right.
    private static final int W = 400, H = 600;

    private Intent launch;
    private ImageOverlayBitmap activity;
    private WScratchView view;

    @Before
    public void start() throws Exception {
        // Storage must read as mounted before the photo is written and before the activity opens,
        // or the screen starts empty, as the unmounted test shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(W / 2, 0, W, H, blue);
        try (FileOutputStream out = new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg"))) {
            // PNG is lossless, so the exact RED and BLUE values survive for the equality checks,
            // and BitmapFactory decodes by content, not by the file's suffix.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bramevel.backgraound.eraser");
        open();
    }

    /**
     * Called again by tests that change storage state, so it must follow stop() to release the
     * previous surface.
     */
    private void open() {
        activity = Robolectric.buildActivity(ImageOverlayBitmap.class, launch).setup().get();
        view = activity.findViewById(R.id.scratch_view);
        // Only getSurfaceFrame is overridden; the 0,0 to W,H frame is what makes pixel (x, y) in
        // the assertions match the photo's pixel (x, y).
        view.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, W, H);
            }
        });
    }

    @After
    public void stop() {
        view.surfaceDestroyed(view.getHolder());
    }

    /** A finger stroke along the points given as x, y pairs. */
    private void stroke(float... xy) {
        // Needs at least one x, y pair; with a single pair no MOVE is sent and DOWN and UP land on
        // the same point, which the click test uses as a tap.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** A horizontal stroke across the photo with the finger at height y. */
    private void strokeAt(float y) {
        stroke(50, y, 200, y, 350, y);
    }

    private boolean cleared(int x, int y) {
        return Color.alpha(view.getScratchBitmap().getPixel(x, y)) == 0;
    }

    /**
     * Presses only the first view whose text matches and throws if none does.
     */
    private void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void launcherShowsThePhotoInTheEraserView() {
        assertEquals(ImageOverlayBitmap.class.getName(), launch.getComponent().getClassName());
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 300));
        assertEquals(Color.BLUE, view.getScratchBitmap().getPixel(300, 300));
    }

    @Test
    public void withoutStorageTheScreenOpensEmptyAndStillErases() {
        // Tears down the surface from setup before the reopen below.
        stop();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        open();
        // Without storage there is no photo, so the view starts fully transparent, and the stroke
        // and Undo that follow must not throw.
        assertEquals(0, Color.alpha(view.getScratchBitmap().getPixel(100, 300)));
        strokeAt(400);
        click("Undo");
        assertEquals(0, Color.alpha(view.getScratchBitmap().getPixel(200, 200)));
    }

    @Test
    public void strokeErasesAboveTheFingerAndReportsTheShare() {
        final List<Float> percentages = new ArrayList<>();
        final List<Boolean> detaches = new ArrayList<>();
        view.setOnScratchCallback(new WScratchView.OnScratchCallback() {
            public void onScratch(float percentage) {
                percentages.add(percentage);
            }

            public void onDetach(boolean fingerDetach) {
                detaches.add(fingerDetach);
            }
        });
        strokeAt(400);
        // 200 px above the finger, 40 px wide.
        assertTrue(cleared(200, 200));
        assertTrue(cleared(200, 183));
        assertTrue(cleared(200, 217));
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 176));
        assertEquals(Color.BLUE, view.getScratchBitmap().getPixel(300, 224));
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 400));

        int[] pixels = new int[W * H];
        view.getScratchBitmap().getPixels(pixels, 0, W, 0, 0, W, H);
        int clear = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) clear++;
        }
        // The second reported percentage must match the actual transparent share of all W*H pixels
        // within half a point, and the finger lift reports a single detach of true.
        assertEquals(2, percentages.size());
        assertEquals(100f * clear / (W * H), percentages.get(1), 0.5f);
        assertEquals(List.of(true), detaches);
    }

    @Test
    public void slidersSetTheWidthAndOffsetOfTheNextStroke() {
        SeekBar size = activity.findViewById(R.id.seekBar1);
        SeekBar offset = activity.findViewById(R.id.seekBar2);
        // The test expects width and offset to be twice the progress: 5 gives 10 px, 25 gives 50
        // px. With the finger at 400 the line covers rows 345 to 355, so 346 is cleared and 343
        // and 357 are not.
        size.setProgress(5);
        offset.setProgress(25);
        strokeAt(400);
        // 10 px wide, 50 px above the finger.
        assertTrue(cleared(200, 350));
        assertTrue(cleared(200, 346));
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 343));
        assertEquals(Color.BLUE, view.getScratchBitmap().getPixel(300, 357));
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 200));
    }

    @Test
    public void undoAndRedoMoveWholeStrokes() {
        // Strokes at 300 and 500 clear rows 100 and 300. Undo removes only the later stroke, and
        // Redo brings it back.
        strokeAt(300);
        strokeAt(500);
        click("Undo");
        assertTrue(cleared(100, 100));
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 300));
        assertEquals(Color.BLUE, view.getScratchBitmap().getPixel(300, 300));
        click("Redo");
        assertTrue(cleared(100, 300));
        assertTrue(cleared(300, 300));

        // A new stroke empties the redo history.
        click("Undo");
        // The stroke at 550 clears row 350, and the Redo after it finds nothing to restore, so row
        // 300 stays red.
        strokeAt(550);
        click("Redo");
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 300));

        // Undo with nothing left to undo changes nothing.
        click("Undo");
        click("Undo");
        click("Undo");
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 100));
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 350));
        click("Redo");
        assertTrue(cleared(100, 100));
    }

    @Test
    public void resetClearsStrokesAndHistoryAndShowsTheAd() {
        // The spy must replace the field before any click, so that the calls Reset makes land on
        // the spy.
        activity.mInterstitialAd = spy(activity.mInterstitialAd);
        strokeAt(300);
        strokeAt(500);
        click("Undo");
        click("Reset");
        // Reset drops both the remaining stroke and the redo entry, so the Redo below restores
        // neither row.
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 100));
        click("Redo");
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 300));
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 100));

        // Reset must call show and then loadAd, leaving a loaded ad for the next Reset.
        InOrder ad = inOrder(activity.mInterstitialAd);
        ad.verify(activity.mInterstitialAd).show();
        ad.verify(activity.mInterstitialAd).loadAd(any());
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void nextHandsOnTheImageAsItIsNow() {
        strokeAt(300);
        strokeAt(500);
        click("Undo");
        click("Next");
        // After the Undo only the stroke at 300 is left, so the handed-on image is cleared at row
        // 100 and still red at row 300.
        assertEquals(0, Color.alpha(ImageOverlayBitmap.newbm.getPixel(100, 100)));
        assertEquals(Color.RED, ImageOverlayBitmap.newbm.getPixel(100, 300));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        ImageView shown = (ImageView) content.getChildAt(0);
        // The next screen must show the very same bitmap object, not a copy.
        assertSame(ImageOverlayBitmap.newbm, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void clickableBackgroundClicksOnTapsOnly() {
        final int[] clicks = {0};
        view.setBackgroundClickable(true);
        view.setOnClickListener(v -> clicks[0]++);
        // A DOWN and UP at one point counts as one click. The looper is idled so that any click
        // delivered through the main thread is counted before the check.
        stroke(100, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
        // A stroke that moves must not count as a click.
        strokeAt(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void viewSwitchesStopAndClearErasing() {
        // With scratching off, a stroke leaves the photo untouched.
        view.setScratchable(false);
        strokeAt(400);
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 200));

        // Scratch-all reports a full 100 ratio, and turning it off must show the photo again.
        view.setScratchAll(true);
        assertEquals(100f, view.getScratchedRatio(), 0f);
        view.setScratchAll(false);
        assertEquals(Color.RED, view.getScratchBitmap().getPixel(100, 200));
    }

    @Test
    public void viewShowsANewImageAndPunchesHoles() {
        Bitmap green = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        view.setScratchDrawable(new BitmapDrawable(activity.getResources(), green));
        assertEquals(Color.GREEN, view.getScratchBitmap().getPixel(100, 200));

        // The hole has radius 10 around (50, 50), so a point 8 px below the centre is cleared and
        // one 12 px below is not.
        view.punchHole(green, 50, 50, 10);
        assertEquals(0, Color.alpha(green.getPixel(50, 50)));
        assertEquals(0, Color.alpha(green.getPixel(50, 58)));
        assertEquals(Color.GREEN, green.getPixel(50, 62));
    }
}
