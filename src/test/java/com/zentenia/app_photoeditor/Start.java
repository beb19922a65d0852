/*
 * Opens ColorTouchActivity on a photo URI and runs its AsyncTasks by hand. open swaps in a paused
 * executor and sets up the activity. finishTasks then runs the queued background work and idles
 * the main looper, so the results arrive. The start test reads only the preview file's header for
 * its size and prints that with the lock overlay's state.
 */
package com.zentenia.app_photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import com.best.photo.app.cutpastephoto.R;
import com.zentenia.core.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * The start: runs ColorTouchActivity in Robolectric on the photo that -Dphoto names, handed over as
 * a photo picker does. Kept out of the test run; README.md gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Replaced on each open; finishTasks uses the latest one, so it must be called after an open.
	 */
	private static PausedExecutorService tasks;

	@Test
	public void start() {
		// Without -Dphoto the property is null and new File throws.
		ColorTouchActivity activity = open(uris(new File(System.getProperty("photo")))).get();
		String preview = Utils.getFolderPath(activity.getString(R.string.photoFolder)) + "/.temp.png";
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(preview, bounds);
		System.out.println("grey preview: " + preview + " (" + bounds.outWidth + "x" + bounds.outHeight + ")");
		System.out.println("lock overlay hidden: " + (activity.findViewById(R.id.imgLockScreen).getVisibility() != View.VISIBLE));
	}

	static Intent uris(File photo) {
		return new Intent(RuntimeEnvironment.getApplication(), ColorTouchActivity.class)
				.putExtra(ColorTouchActivity.INTENT_PARAM_URIS, new Parcelable[] {Uri.fromFile(photo)});
	}

	/** Starts the screen as the phone does and lets its processing finish. */
	static ActivityController<ColorTouchActivity> open(Intent intent) {
		tasks = new PausedExecutorService();
		// Tasks started during setup only queue here, so open decides when they run.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ActivityController<ColorTouchActivity> controller = Robolectric.buildActivity(ColorTouchActivity.class, intent).setup();
		finishTasks();
		return controller;
	}

	static void finishTasks() {
		tasks.runAll();
		// The background parts run first; idling then delivers their main-thread callbacks, such
		// as onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
