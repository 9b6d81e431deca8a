/*
 * Shows an image on a transparent surface and erases it along finger strokes by drawing paths with
 * a CLEAR transfer mode, which leaves alpha-0 pixels. A background thread started in
 * surfaceCreated loops, locks the surface canvas and calls draw, which runs onDraw. Touch
 * handling, reset, undo and redo lock the same SurfaceHolder the thread holds while drawing, so
 * their stroke-list changes do not interleave with a frame. Because they reach that holder through
 * mThread, these calls need the surface to have been created first. The same onDraw also renders
 * into an offscreen bitmap that is sampled for the cleared ratio and returned as the result.
 */
package com.bramevel.backgraound.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 刮刮卡View
 */
public class WScratchView extends SurfaceView implements IWScratchView,
		SurfaceHolder.Callback {
	private static final String TAG = "WScratchView";

	/** 检测刮开比例时的采样步长，值越高，检测越快 **/
	public final static int DEFAULT_SCRATCH_TEST_SPEED = 4; //2*2

	private final int DEFAULT_COLOR = Color.DKGRAY;

	private final int DEFAULT_REVEAL_SIZE = 100;

	/** 是否为OnTouch事件 **/
	private boolean mScratchStart = false;

	/** 是否直接全部刮开 **/
	private boolean mClearCanvas = false;

	/** 原图 **/
	private Drawable mScratchDrawable = null;

	/** 原图（通过原图转换为Bitmap的） **/
	private Bitmap mScratchBitmap = null;

	/** overlay的Paint **/
	private Paint mOverlayPaint = null;

	/** 刮开线段之后的Paint **/
	private Paint mBitmapPaint = null;
	private Context mContext;
	/** 刮开大小（默认：20） **/
	private int mRevealSize = 20;

	/** 是否可以刮开（默认：true） **/
	private boolean mIsScratchable = true;

	/** 用于计数的bitmap **/
	private Bitmap mScratchedTestBitmap = null;

	private Canvas mScratchedTestCanvas = null;

	/** 是否启用抗锯齿功能（默认：false） **/
	private boolean mIsAntiAlias = false;

	/** 覆盖层颜色 **/
	private int mOverlayColor;

	/** 刮颗刮刮卡的背景时的回调函数 **/
	private OnScratchCallback mOnScratchCallback;

	/** 是否点击背景可触发点击事件（默认：false） **/
	private boolean mIsClickable = false;

	static abstract public class OnScratchCallback {
		abstract public void onScratch(float percentage);
		abstract public void onDetach(boolean fingerDetach);
	}

	private Canvas dRawCanvas;
	private Canvas drbmpCan;
	private Bitmap bmp;
	/**
	 * Last finger position; the cursor ring is drawn mid_distance above it, over the point the
	 * stroke is adding.
	 */
	float circleX;
	float circleY;
	/**
	 * Also uses CLEAR, so the cursor ring appears as a 2 px transparent outline rather than a
	 * coloured one.
	 */
	private Paint largeBrush;
	float touchX;
	float touchY;
	/**
	 * Stroke in progress; the last Drawing in mPathList holds this same object, so lineTo calls in
	 * ACTION_MOVE extend the stored stroke in place.
	 */
	private Path path;
	private Paint smallBrush;
	/**
	 * Start of the current stroke, already shifted up by mid_distance; isScratch measures from
	 * here.
	 */
	private float startX = 0;
	private float startY = 0;
	/**
	 * Strokes in the order they were drawn; onDraw replays all of them every frame.
	 */
	List<Drawing> mPathList = new ArrayList<Drawing>();
	/**
	 * Stack of undone strokes; redo takes from its end, and any new ACTION_DOWN empties it.
	 */
	List<Drawing> undonePaths = new ArrayList<Drawing>();

	public WScratchView(Context context, AttributeSet atts) {
		super(context, atts);
		init(context, atts);

	}

	public WScratchView(Context context) {
		super(context);
		init(context, null);
	}

	private WScratchViewThread mThread;
	private Matrix mMatrix;

	private ScaleGestureDetector mScaleDetector;
	private float mScaleFactor;
	/**
	 * Vertical offset in pixels between the finger and the erased point, so the finger does not
	 * cover it; 200 until setDistance changes it.
	 */
	private int mid_distance;

	private void init(Context context, AttributeSet atts) {
		mContext = context;
		mOverlayColor = DEFAULT_COLOR;
		mid_distance = 200;
		// Keeps the surface above the window, and with the TRANSPARENT format below, cleared
		// pixels let what lies behind the surface show through.
		setZOrderOnTop(true);
		final SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		circleX = 0;
		circleY = 0;
		touchY = 0;
		touchX = 0;
		path = new Path();
		largeBrush = new Paint();
		largeBrush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		largeBrush.setStyle(Paint.Style.STROKE);
		largeBrush.setStrokeWidth(2);
		smallBrush = new Paint();
		smallBrush.setColor(Color.GREEN);
		smallBrush.setStyle(Paint.Style.FILL);
		mOverlayPaint = new Paint();
		// Round caps and joins give each stroke rounded ends and corners; the width set here is
		// replaced per stroke in onDraw.
		mOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mOverlayPaint.setStyle(Paint.Style.STROKE);
		mOverlayPaint.setStrokeCap(Paint.Cap.ROUND);
		mOverlayPaint.setStrokeJoin(Paint.Join.ROUND);
		mOverlayPaint.setStrokeWidth(mRevealSize);
		if (mScratchDrawable != null) {
			mScratchBitmap = ((BitmapDrawable) mScratchDrawable).getBitmap();
		}
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setFilterBitmap(true);
		mBitmapPaint.setDither(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mClearCanvas) {
			// Scratch-all mode clears the whole canvas and skips the image, strokes and ring.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		} else {
			Rect localRect = new Rect();
			// The image is drawn at its own pixel size from the top-left corner, not scaled to the
			// view.
			// With no image (the temp file could not be read) only the strokes are drawn.
			if (mScratchBitmap != null) {
				localRect.set(0, 0, mScratchBitmap.getWidth(),
						mScratchBitmap.getHeight());
				canvas.drawBitmap(mScratchBitmap, null, localRect, new Paint());
			}
			// Strokes are replayed in order, each with the width captured when it began; the ring
			// is drawn inside this loop, so it only appears once at least one stroke exists.
			for (int i = 0; i < mPathList.size(); i++) {
				mOverlayPaint.setAntiAlias(mIsAntiAlias);
				mOverlayPaint.setStrokeWidth(mPathList.get(i).strokeWidth);
				canvas.drawPath(mPathList.get(i).path, mOverlayPaint);
				// The ring is a cursor: it goes on screen, not into the image that is handed on.
				if (canvas != mScratchedTestCanvas)
					canvas.drawCircle(circleX, circleY - mid_distance, mRevealSize,
							largeBrush);
			}
			super.onDraw(canvas);
		}
	}

	/**
	 * 给Callback回调现在刮开了多少的百分比
	 */
	private void updateScratchedPercentage() {
		if (mOnScratchCallback != null) {
			// Only computed when a callback is set, since getScratchedRatio redraws the test
			// bitmap and samples it on every call.
			mOnScratchCallback.onScratch(getScratchedRatio());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (mThread.getSurfaceHolder()) {
			if (mIsScratchable) {
				switch (event.getAction()) {
				// TouchDown
				case MotionEvent.ACTION_DOWN:
					// Starting a new stroke discards the redo history.
					undonePaths.clear();
					path.reset();
					startX = event.getX();
					// The erased point sits mid_distance pixels above the finger.
					startY = event.getY() - mid_distance;
					path.moveTo(startX, startY);
					// Stroke width is twice mRevealSize, so a reveal size of 20 gives a 40 px
					// stroke matching the 20-radius cursor ring; later setRevealSize calls do not
					// change strokes already started.
					mPathList.add(new Drawing(path,
								mRevealSize * 2));
					Log.i("path number",""+(new Drawing (path,
						mRevealSize*2)));
					Log.i("stroke size",""+mRevealSize);
					invalidate();
				break;
				// TouchUp
					case MotionEvent.ACTION_UP:
						// Reported on every finger lift, whether or not anything was erased.
						if (mOnScratchCallback != null) {
							mOnScratchCallback.onDetach(true);
						}
					// 判断到底是ClickUp，还是刮开时的onTouchUp
					if (!mScratchStart && mIsClickable) {
						post(new Runnable() {
							public void run() {
								performClick();
							}
						});
					}
					// A fresh Path keeps the next ACTION_DOWN's reset from wiping the finished
					// stroke still referenced by mPathList.
					path = new Path();
					mScratchStart = false;
					invalidate();
					break;

				// TouchMove
				case MotionEvent.ACTION_MOVE:
					// The ring follows the raw finger position; onDraw subtracts mid_distance
					// itself.
					circleX = event.getX();
					circleY = event.getY();
					touchX = event.getX();
					touchY = event.getY();
					path.lineTo(event.getX(), event.getY() - mid_distance);
					// Once the stroke strays far enough from its start, the lift is no longer
					// treated as a tap.
					if (isScratch(startX, event.getX(), startY, event.getY() - mid_distance))
						mScratchStart = true;
					updateScratchedPercentage();
					invalidate();

				}
			}
			// Returns true even when scratching is off, so the view keeps receiving the rest of
			// each gesture.
			return true;
		}
	}

	/**
	 * 检查当前刮的位置是否可以刮开去
	 */
	private boolean isScratch(float startX, float x, float startY, float y) {
		// Straight-line distance from the stroke start; with a reveal size of 20 the finger must
		// get more than 40 px away, e.g. from (0,0) to (30,30) is about 42.4 and counts.
		float moved = (float) Math.sqrt(Math.pow(startX - x, 2)
				+ Math.pow(startY - y, 2));
		return moved > mRevealSize * 2;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mThread = new WScratchViewThread(getHolder(), this);
		mThread.setRunning(true);
		mThread.start();
		// The test bitmap matches the surface size and starts fully transparent, so areas outside
		// the image count as cleared in getScratchedRatio.
		mScratchedTestBitmap = Bitmap.createBitmap(holder.getSurfaceFrame()
				.width(), holder.getSurfaceFrame().height(),
				Bitmap.Config.ARGB_8888);
		mScratchedTestCanvas = new Canvas(mScratchedTestBitmap);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Stopping the loop and joining, retrying on interrupts, makes sure the thread no longer
		// locks the canvas once this method returns.
		mThread.setRunning(false);
		while (retry) {
			try {
				mThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	class WScratchViewThread extends Thread {
		private SurfaceHolder mSurfaceHolder;
		private WScratchView mView;
		private boolean mRun = false;

		public WScratchViewThread(SurfaceHolder surfaceHolder,
				WScratchView view) {
			mSurfaceHolder = surfaceHolder;
			mView = view;
		}

		public void setRunning(boolean run) {
			mRun = run;
		}

		public SurfaceHolder getSurfaceHolder() {
			return mSurfaceHolder;
		}

		@Override
		public void run() {
			Canvas c;
			// Redraws on every pass with no pause, so each change to the strokes shows up on the
			// next frame.
			while (mRun) {
				c = null;
				try {
					// lockCanvas returns null when the surface cannot be drawn on, in which case
					// this pass draws nothing.
					c = mSurfaceHolder.lockCanvas(null);
					synchronized (mSurfaceHolder) {
						if (c != null) {
							Log.d("convas", "Convas Drawing");
							mView.draw(c);
						}
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	@Override
	public void resetView() {
		// Clears strokes and redo history; the image itself is kept.
		synchronized (mThread.getSurfaceHolder()) {
			mPathList.clear();
			undonePaths.clear();
		}
	}

	@Override
	public boolean isScratchable() {
		return mIsScratchable;
	}

	@Override
	public void setScratchable(boolean flag) {
		mIsScratchable = flag;
	}

	@Override
	public void setOverlayColor(int maskColor) {
		this.mOverlayColor = maskColor;
	}

	@Override
	public void setRevealSize(int s) {
		// Changes the ring radius at once, but only strokes started afterwards, since each Drawing
		// keeps its own width.
		this.mRevealSize = s;
	}

	@Override
	public void setAntiAlias(boolean flag) {
		this.mIsAntiAlias = flag;
	}

	@Override
	public void setScratchDrawable(Drawable res) {
		mScratchDrawable = res;
		if (mScratchDrawable != null) {
			// The drawable must be a BitmapDrawable or the cast throws; null keeps the current
			// bitmap.
			mScratchBitmap = ((BitmapDrawable) mScratchDrawable).getBitmap();
		}
	}

	@Override
	public void setScratchBitmap(Bitmap bitmap) {
		// Stores the reference as given; the next frame draws it.
		this.mScratchBitmap = bitmap;
	}

	@Override
	public float getScratchedRatio() {
		return getScratchedRatio(DEFAULT_SCRATCH_TEST_SPEED);
	}

	@Override
	public float getScratchedRatio(int scratchTestSpeed) {
		if (mScratchedTestBitmap == null)
			return 0;

		// Redraws into the test canvas first; onDraw leaves the ring out there, so only the image
		// and strokes are counted.
		draw(mScratchedTestCanvas);
		int w = mScratchedTestBitmap.getWidth();
		int h = mScratchedTestBitmap.getHeight();
		int scratchPoint = 0;
		// Samples every scratchTestSpeed-th pixel in each direction and counts those with alpha 0;
		// e.g. a 400x300 bitmap at speed 4 gives 100x75 = 7500 samples, and 1500 transparent ones
		// return 20.
		for (int i = 0; i < w; i += scratchTestSpeed) {
			for (int k = 0; k < h; k += scratchTestSpeed) {
				int color = mScratchedTestBitmap.getPixel(i, k);
				int alpha = Color.alpha(color);
				if (alpha == 0) {
					scratchPoint++;
				}
			}
		}
		float total = ((float) scratchPoint)
				/ ((w / scratchTestSpeed) * (h / scratchTestSpeed));
		return total * 100;
	}

	@Override
	public void setOnScratchCallback(OnScratchCallback scratchCallBack) {
		this.mOnScratchCallback = scratchCallBack;
	}

	/**
	 * 是否直接全部刮开
	 * 
	 * @param isScratchAll
	 */
	public void setScratchAll(boolean isScratchAll) {
		// While true, onDraw clears everything; the strokes are left untouched, so setting it back
		// to false shows the image and remaining strokes again.
		this.mClearCanvas = isScratchAll;
	}

	/**
	 * 是否把背景当成一个按钮，以至于让他可以被点击
	 * 
	 * @param e
	 *            ture:可被点击
	 */
	public void setBackgroundClickable(boolean e) {
		// Enables the tap-to-click path in ACTION_UP.
		this.mIsClickable = e;
	}

	@Override
	public void undoClick(int x) {
		synchronized (mThread.getSurfaceHolder()) {
			if (mPathList.size() > 0) {
				// Moves the newest stroke onto the redo stack; nothing happens when there are no
				// strokes.
				undonePaths.add(mPathList.remove(mPathList.size() - 1));

			}
		}

	}

	@Override
	public void redoClick(int x) {
		synchronized (mThread.getSurfaceHolder()) {
			if (undonePaths.size() > 0) {
				// Puts the most recently undone stroke back at the end of the stroke list.
				mPathList.add(undonePaths.remove(undonePaths.size() - 1));
			}
		}

	}
	@Override
	public Bitmap getScratchBitmap() {
		// Renders the current state into the test bitmap and returns that same bitmap, so later
		// draws, such as ratio checks, change it.
		draw(mScratchedTestCanvas);
		return mScratchedTestBitmap;
	}

	// Punch a hole into the given bitmap <bmp> at <cx>/<cy> with a radius <size>
	public void punchHole(Bitmap bmp, float cx, float cy, float size){
		// Canvas needs a mutable bitmap; the circle of radius size around (cx, cy) is set to
		// transparent.
		Canvas c = new Canvas(bmp);

		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		c.drawCircle(cx,cy,size,p);
	}

	@Override
	public void setDistance(int s) {
		// Only points added after this call use the new offset; points already in a stroke keep
		// theirs.
		this.mid_distance=s;
	}
}
