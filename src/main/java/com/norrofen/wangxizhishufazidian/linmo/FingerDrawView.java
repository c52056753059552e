/*
 * Draws finger strokes onto an off-screen bitmap by stamping a small point image along the path,
 * with the brush shrinking as the finger moves faster. ACTION_DOWN resets the stroke. Each
 * ACTION_MOVE adds a sample, averages the latest few samples into one smoothed point, and draws
 * from the previous smoothed point to it. The bitmap and its canvas come from onSizeChanged, so
 * drawing, onDraw and clear() depend on the view having a size. The result can be copied out as a
 * Bitmap or passed to CapturePhotoUtils for saving.
 */
package com.norrofen.wangxizhishufazidian.linmo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrofen.wangxizhishufazidian.CapturePhotoUtils;
import com.norrofen.wangxizhishufazidian.CryptoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class FingerDrawView extends View {

	private Context mContext;

	private Canvas mCanvas;
	private Bitmap mBitmap, mPointBitmap;
	private Paint mBitmapPaint;
	public Paint mPaint;
	private float mBrush_max_size;
	private float mBrush_min_size;
	private float mVelocityPressureCoff;
	private float mPreviousBrushSize;
	private Date mDate;
	/**
	 * Starts true and is set false each time drawStroke draws; this class never sets it back.
	 */
	public Boolean IsSaved = true;
	private ArrayList mPointList;
	private int mBuffSize; // 间接设置此笔画的惯性缓冲区大小
	private PointF mPrePt;
	/**
	 * Static, so every instance shares it; each constructor sets it to 40.
	 */
	private static int mPointSize; // 点图的源区域边长

	public FingerDrawView(Context context) {
		super(context);
		this.mContext = context;
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPointList = new ArrayList();
		mPrePt = new PointF();
		mDate = new Date();
		mBuffSize = 4;
		setStrokeWidth(STROKEWIDTH.BIG);
		mPointSize = 40;
		loadBitmap();
	}

	public FingerDrawView(Context context, AttributeSet attr) {

		super(context, attr);
		this.mContext = context;
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPointList = new ArrayList();
		mPrePt = new PointF();
		mDate = new Date();
		mBuffSize = 4;
		mPointSize = 40;
		setStrokeWidth(STROKEWIDTH.BIG);
		loadBitmap();
	}

	private void loadBitmap() {
		String decryptKey = "This is test oh!";
		String imageFileName = "point.png";
		AssetManager assetMgr = mContext.getAssets();
		try (InputStream fis = assetMgr.open(imageFileName);
				AssetFileDescriptor afd = assetMgr.openFd(imageFileName)) {
			int fileLength = (int) afd.getLength();
			// The length comes from openFd on the same asset. On any failure the message is logged
			// and mPointBitmap stays unset.
			mPointBitmap = CryptoUtils.decryptBitmap(decryptKey, fis, fileLength);
		} catch (Exception e) {
			Log.i("zdd", e.getLocalizedMessage());
		}
	}

	public class PointF {
		public float x, y, t;
		public PointF() {
			this.x = -1;
			this.y = -1;
			this.t = -1;
		}

		public PointF(float a) {
			this.x = a;
			this.y = a;
			this.t = a;
		}

		public void reset() {
			this.x = -1;
			this.y = -1;
			this.t = -1;
		}
	}

	private void addStroke(float x, float y) {
		PointF pointf = new PointF();
		pointf.x = x;
		pointf.y = y;
		// mDate is made once in the constructor, so every sample gets the same time and deltaT in
		// drawStroke is 0.
		pointf.t = mDate.getTime();
		mPointList.add(pointf);
		drawStroke();
	}

	private void beginStroke() {
		mPointList.clear();
		mPrePt.reset();
		mPreviousBrushSize = 0;
	}

	private void drawStroke() {
		PointF currentPt = getCurrentPt();
		if (currentPt.t < 0) {
			return;
		} else {
			// On the first sample after beginStroke, mPrePt is the reset marker, so the segment
			// starts and ends at one point with length 0.
			if (mPrePt.t < 0) 
				mPrePt = currentPt;
			float deltaT = currentPt.t - mPrePt.t;
			float length = getDistance(currentPt, mPrePt);
			float v = length / Math.max(1, deltaT);
			// Size falls linearly with v: max + (-max - min) * v / coef. With BIG at density 1.5
			// (60, 12, 68), v = 34 gives 60 - 36 = 24, and any v above about 45.3 is clamped to
			// 12.
			float brushSize = Math.max(mBrush_min_size, curve(v, mBrush_max_size, -mBrush_max_size - mBrush_min_size, mVelocityPressureCoff));
			mdraw(mPrePt, currentPt, brushSize, length);
			mPrePt = currentPt;
			mPreviousBrushSize = brushSize;
			IsSaved = false;
		}
	}

	private PointF getCurrentPt() {
		PointF avg = new PointF(0);
		// Smooths by averaging the last min(mBuffSize, n) samples: with x values 10, 20, 30, 40,
		// 50 and a buffer of 4, x is 35. An empty list gives (0, 0, 0).
		int size = Math.min(mBuffSize, mPointList.size());
		if (size != 0) {
			int index = mPointList.size();
			avg.t = 0;
			avg.y = 0;
			avg.x = 0;
			for (int i = 0; i < size; i++) {
				index--;
				PointF p = (PointF) mPointList.get(index);
				avg.x += p.x;
				avg.y += p.y;
				avg.t += p.t;
			}
			avg.x /= size;
			avg.y /= size;
			avg.t /= size;
		}
		return avg;
	}

	private void mdraw(PointF ptStart, PointF ptEnd, float size, float length) {
		float sizeD = size - mPreviousBrushSize; // dSize
		Rect Src = new Rect();
		Src.left = 0;
		Src.top = 0;
		Src.right = mPointSize;
		Src.bottom = mPointSize;
		float i = 0;
		// Steps i by 1/length, giving about one stamp per pixel, and grows the stamp from
		// mPreviousBrushSize to size. With length 0 the step is Infinity, so only i = 0 runs.
		// Roughly 30% of steps are skipped at random.
		while (i < 1) {
			// mPreviousBrushSize + dSize*t
			float pointSize = mPreviousBrushSize + sizeD * i;
			PointF pt = getInterpolatePos(ptStart, ptEnd, i);
			i = i + 1 / length;
			if ((float) Math.random() <= 0.3) {
				continue;
			}
			float randf = ((float) Math.random() > 0.5f) ? 1 : -1;
			// the same jitter is applied to both axes
			float randX = randf * ((float) Math.random() * 1.2f);
			float Left = randX + (pt.x - pointSize / 2.0f);
			float Top = randX + (pt.y - pointSize / 2.0f);
			RectF Dst = new RectF();
			Dst.left = Left;
			Dst.top = Top;
			Dst.right = Left + pointSize;
			Dst.bottom = Top + pointSize;
			// Each kept position is stamped 8 times with the top-left mPointSize square of the
			// point image.
			for (int j=0; j<8; j++) {
				mCanvas.drawBitmap(mPointBitmap, Src, Dst, mPaint);
			}
		}
	}

	public float getDistance(PointF p1, PointF p2) {
		float distance = (p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y);
		if (distance != 0)
			distance = (float) Math.sqrt(distance);
		return distance;
	}

	public PointF getInterpolatePos(PointF ptStart, PointF ptEnd, float t) {
		PointF pt = new PointF(0);
		pt.x = ptStart.x + (ptEnd.x - ptStart.x) * t;
		pt.y = ptStart.y + (ptEnd.y - ptStart.y) * t;
		return pt;
	}

	public float curve(float t, float b, float c, float d) {
		return  c * t / d + b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffeeee);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new blank bitmap replaces the old one on every size change, so earlier strokes are not
		// kept.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}

	private void touch_move(float x, float y) {
		addStroke(x, y);
	}

	private void touch_start() {
		beginStroke();
	}

	private void touch_up() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Down only resets state; the first drawn sample comes with the first move.
				touch_start();
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
		}
		// Returning true claims the gesture, so the later move and up events reach this view.
		return true;
	}

	public void setStrokeWidth(STROKEWIDTH strokeSize) {
		switch (strokeSize) {
			case SMALL:
				mBrush_max_size = 20.0f;
				mBrush_min_size = 5.0f;
				mVelocityPressureCoff = 80.0f;
				break;
			case MEDIAN:
				mBrush_max_size = 40.0f;
				mBrush_min_size = 8.0f;
				mVelocityPressureCoff = 72.0f;
				break;
			case BIG:
				mBrush_max_size = 60.0f;
				mBrush_min_size = 12.0f;
				mVelocityPressureCoff = 68.0f;
				break;
			default:
				mBrush_max_size = 40.0f;
				mBrush_min_size = 8.0f;
				mVelocityPressureCoff = 72.0f;
				break;
		}
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		float density = dm.density;
		// The presets match density 1.5 as written; at density 3.0 the BIG maximum becomes 120.
		// Constructors set mContext before calling this.
		float coef = density / 1.5f; //调整，以便在所有分辨率下都一样
		mBrush_max_size *= coef;
		mBrush_min_size *= coef;
		mVelocityPressureCoff *= coef;
	}

	public void clear() {
		mBitmap.eraseColor(Color.TRANSPARENT);
		invalidate();
	}

	public Bitmap getLinmoImage() {
		setDrawingCacheEnabled(true);
		// The drawing cache is on only for this snapshot, which holds what onDraw renders.
		Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
		setDrawingCacheEnabled(false);
		return bitmap;
	}

	public void saveImage() {
		ContentResolver cr = mContext.getContentResolver();
		String title = "wangxizhi";
		String desc = "screenshot";
		setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
		setDrawingCacheEnabled(false);
		CapturePhotoUtils.insertImage(cr, bitmap, title, desc);
	}
}
