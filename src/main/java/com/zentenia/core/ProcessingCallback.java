package com.zentenia.core;

import android.graphics.Bitmap;

/** What ImageProcessing reports while it processes a picture. */
public interface ProcessingCallback {

	void onStart();

	void onBitmapCreated(Bitmap bitMap);

	void onBitmapCreated(Image2 bitMap);

	void onBitmapCreatedOpenCV();

	void onSuccess(String outFileName);

	void onFail(Throwable fail);

	void onCancelled();
}
