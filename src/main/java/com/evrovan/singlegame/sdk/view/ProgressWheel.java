/*
 * Draws an orange arc clockwise from twelve o'clock whose sweep is the progress in degrees.
 */
package com.evrovan.singlegame.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度圈：进度以角度计，0到360
 */
public class ProgressWheel extends View {
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(255, 108, 0));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void setProgress(int progress) {
		// Values above 360 are capped, so incrementProgress can safely be called past a full
		// circle.
		this.progress = Math.min(progress, 360);
		invalidate();
	}

	public void incrementProgress(int amount) {
		setProgress(progress + amount);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke keeps the stroke inside the view: at density 2 the stroke
		// is 8 pixels and the inset 4.
		float inset = paint.getStrokeWidth() / 2;
		rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(rect, -90, progress, false, paint);
	}
}
