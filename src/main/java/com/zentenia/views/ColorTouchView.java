package com.zentenia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zentenia.core.AllocationMemory;

/**
 * The colour photo as background with the grey layer over it, both stretched to the view. A finger
 * stroke clears the grey layer along its path, as wide as the brush is on the photo.
 */
public class ColorTouchView extends ImageView {

	private Bitmap background;
	private Bitmap layer;
	private int strokeWidth = 40;
	private float lastX;
	private float lastY;

	public ColorTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBGImage(Bitmap bitmap) {
		background = bitmap;
		setBackground(new BitmapDrawable(getResources(), bitmap));
	}

	/** Shows a mutable copy of the grey layer, so that strokes can clear it. */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		layer = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		super.setImageBitmap(layer);
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	/** The grey layer with its cleared strokes. */
	public Bitmap getImageBitmap() {
		return layer;
	}

	/** Colour where strokes cleared the grey layer, grey elsewhere, at the photo's own size. */
	public Bitmap getSavedBitmap() {
		return AllocationMemory.restoreColor(layer, background);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (layer == null)
			return false;
		float scaleX = (float) layer.getWidth() / getWidth();
		float scaleY = (float) layer.getHeight() / getHeight();
		float x = event.getX() * scaleX;
		float y = event.getY() * scaleY;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = x;
			lastY = y;
		}
		float radiusX = strokeWidth / 2f * scaleX;
		float radiusY = strokeWidth / 2f * scaleY;
		int steps = Math.max(1, (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / Math.max(1, Math.min(radiusX, radiusY) / 2)));
		for (int i = 0; i <= steps; i++)
			clearSpot(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps, radiusX, radiusY);
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	private void clearSpot(float centerX, float centerY, float radiusX, float radiusY) {
		int bottom = Math.min(layer.getHeight() - 1, (int) (centerY + radiusY));
		int right = Math.min(layer.getWidth() - 1, (int) (centerX + radiusX));
		for (int y = Math.max(0, (int) Math.ceil(centerY - radiusY)); y <= bottom; y++) {
			for (int x = Math.max(0, (int) Math.ceil(centerX - radiusX)); x <= right; x++) {
				float dx = (x - centerX) / radiusX;
				float dy = (y - centerY) / radiusY;
				if (dx * dx + dy * dy <= 1)
					layer.setPixel(x, y, Color.TRANSPARENT);
			}
		}
	}
}
