package com.zentenia.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;

/** Puts a photo's colours back under the cleared (transparent) parts of its grey layer. */
public class AllocationMemory {

	/** The colour photo where the layer is cleared, the layer elsewhere, at the layer's size. */
	public static Bitmap restoreColor(Bitmap layer, Bitmap colour) {
		int width = layer.getWidth();
		int height = layer.getHeight();
		if (colour.getWidth() != width || colour.getHeight() != height)
			colour = Bitmap.createScaledBitmap(colour, width, height, true);
		int[] pixels = new int[width * height];
		int[] colours = new int[width * height];
		layer.getPixels(pixels, 0, width, 0, 0, width, height);
		colour.getPixels(colours, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			if (Color.alpha(pixels[i]) == 0)
				pixels[i] = colours[i];
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** Rewrites the grey layer in newPath with the colours of oldPath under its cleared parts. */
	public static void restoreColor(String oldPath, String newPath) throws IOException {
		Utils.writePNG(restoreColor(BitmapFactory.decodeFile(newPath), BitmapFactory.decodeFile(oldPath)), newPath);
	}
}
