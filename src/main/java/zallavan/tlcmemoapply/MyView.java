package zallavan.tlcmemoapply;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * The drawing canvas: holds the memo's picture in mBitmap and draws touch strokes into it with
 * the activity's current pen or eraser paint.
 */
public class MyView extends View
{
	GraphicsHandDrawActivity pappPointa = null;
	public Bitmap mBitmap = null;
	private Canvas mCanvas;
	private float mX, mY;

	public MyView(Context c)
	{
		super(c);
		// Any other Context type throws ClassCastException here.
		pappPointa = (GraphicsHandDrawActivity) c;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// A new page is the same grey that an unsaved memo and the eraser use.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mBitmap.eraseColor(Color.rgb(170, 170, 170));
		// Every resize replaces the picture with a blank grey page, so earlier strokes are lost.
		mCanvas = new Canvas(mBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A null paint draws the bitmap unscaled from the top-left corner.
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		// Only a down event resets the start point; moves and the up event continue from the
		// previous position.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mX = x;
			mY = y;
		}
		// Each move draws the segment from the last point; a tap leaves a round dot.
		mCanvas.drawLine(mX, mY, x, y, pappPointa.mPaint2);
		mX = x;
		mY = y;
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
