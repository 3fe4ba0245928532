/*
 * Collects a hand-drawn signature in an offscreen bitmap: touch moves draw line segments into it,
 * and onDraw only copies it to the screen. The bitmap exists only after the first layout and is
 * replaced at every size change, so strokes drawn before a resize are lost.
 */
package com.seldelia.swipe.braveto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kr.co.gallevel.common.van.braveto.BravetoVan;

/**
 * Signature pad of CardPay and CardBack: the strokes are drawn in black on a white bitmap, which
 * BravetoVan turns into the 1-bit sign image sent with the card request.
 */
public class SignView extends View {
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint = new Paint();
	private float lastX, lastY;

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		canvas = new Canvas(bitmap);
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Draws from the previous event's point, so each stroke starts at its ACTION_DOWN
			// point and a new touch does not join the previous stroke.
			canvas.drawLine(lastX, lastY, e.getX(), e.getY(), paint);
			invalidate();
		}
		lastX = e.getX();
		lastY = e.getY();
		// Returning true claims the whole gesture; without it, no move events would follow the
		// down event.
		return true;
	}

	/**
	 * The signature as the VAN takes it: a 128x64 monochrome BMP, white being the background.
	 */
	public byte[] getSignData() {
		return BravetoVan.getInstance(getContext()).bitmapTo1BitBitmap(bitmap, Color.WHITE);
	}
}
