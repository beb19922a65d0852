/*
 * Drives ColorTouchActivity end to end under Robolectric on a small generated photo. Each test
 * opens the screen through Start, which also runs its background tasks. The tests then touch views
 * and check bitmaps, started intents, toasts and dialogs. The brush tests share one stroke across
 * the middle of the view and one check of the composed result, so the photo's two halves and their
 * grey values are constants they all rely on.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.best.photo.app.cutpastephoto.R;
import com.zentenia.billing.v3.Store;
import com.zentenia.core.Utils;
import com.zentenia.views.ColorTouchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ColorTouchActivityTest {

	/**
	 * Small enough that every check can name exact pixels; the view stretches the photo, so
	 * touches are given as fractions of the view size.
	 */
	private static final int WIDTH = 40;
	private static final int HEIGHT = 30;
	/** The photo's colours, left half red, right half blue, and their grey. */
	private static final int RED_GREY = 0xFF4C4C4C;
	/**
	 * These match GrayFilter's luminance of pure red and blue: 299*255/1000 = 76 = 0x4C and
	 * 114*255/1000 = 29 = 0x1D.
	 */
	private static final int BLUE_GREY = 0xFF1D1D1D;

	private File photo;

	@Before
	public void writePhoto() throws Exception {
		// Columns 0 to 19 are red and 20 to 39 blue, since i % WIDTH is the column.
		int[] pixels = new int[WIDTH * HEIGHT];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = i % WIDTH < WIDTH / 2 ? Color.RED : Color.BLUE;
		photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
		Utils.writePNG(Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888), photo.getPath());
	}

	@Test
	public void opensPhotoGreyOverItsColours() {
		// Without the URIs extra the screen sends the user to the camera preview and finishes.
		ColorTouchActivity noPhoto = Start.open(new Intent(RuntimeEnvironment.getApplication(), ColorTouchActivity.class)).get();
		assertEquals(CameraPreviewActivity.class.getName(), shadowOf(noPhoto).getNextStartedActivity().getComponent().getClassName());
		assertTrue(noPhoto.isFinishing());

		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		ColorTouchView view = activity.findViewById(R.id.eraser_image);

		Bitmap colours = ((BitmapDrawable) view.getBackground()).getBitmap();
		assertEquals(Color.RED, colours.getPixel(5, 5));
		assertEquals(Color.BLUE, colours.getPixel(35, 5));
		assertEquals(RED_GREY, view.getImageBitmap().getPixel(5, 5));
		// The grey version is also written to a hidden preview file in the photo folder.
		Bitmap preview = BitmapFactory.decodeFile(Utils.getFolderPath(activity.getString(R.string.photoFolder)) + "/.temp.png");
		assertEquals(BLUE_GREY, preview.getPixel(35, 5));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgLockScreen).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbLockScreen).getVisibility());

		// A plain intent reopens the last photo, whose path the screen keeps from the earlier
		// start.
		ColorTouchActivity again = Start.open(new Intent(activity, ColorTouchActivity.class)).get();
		assertEquals(photo.getPath(), again.originalFileNames.get(0));
		ColorTouchView againView = again.findViewById(R.id.eraser_image);
		assertEquals(Color.RED, ((BitmapDrawable) againView.getBackground()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void brushClearsTheGreyLayerAsWideAsTheSlider() {
		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		ColorTouchView view = activity.findViewById(R.id.eraser_image);
		((SeekBar) activity.findViewById(R.id.sbStrokeWidth)).setProgress(65);
		// With the slider at 65, the stroke along row 15 clears every checked column from 5 to 35;
		// it reaches four rows below the line but not six.
		stroke(view);

		Bitmap layer = view.getImageBitmap();
		for (int x = 5; x <= 35; x += 5)
			assertEquals(Color.TRANSPARENT, layer.getPixel(x, 15));
		assertEquals(Color.TRANSPARENT, layer.getPixel(10, 19));
		assertEquals(RED_GREY, layer.getPixel(10, 21));
	}

	@Test
	public void blurAndBrushButtonsSwapTheModes() {
		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		ColorTouchView view = activity.findViewById(R.id.eraser_image);
		SeekBar slider = activity.findViewById(R.id.sbStrokeWidth);
		slider.setProgress(5);

		// The blur button swaps the icons and moves the slider to 25; the earlier 5 comes back
		// when the brush button is pressed.
		activity.findViewById(R.id.btnBlur).performClick();
		assertEquals(25, slider.getProgress());
		assertBackgrounds(activity, R.drawable.blur_maxi, R.drawable.blur_mini, R.drawable.blur_on, R.drawable.brush_off);
		stroke(view);
		// After the slider is released and the queued tasks run, the stroked pixel at (10, 15)
		// holds the grey value, unlike in brush mode.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		Start.finishTasks();
		assertEquals(RED_GREY, view.getImageBitmap().getPixel(10, 15));

		activity.findViewById(R.id.btnBrush).performClick();
		assertEquals(5, slider.getProgress());
		assertBackgrounds(activity, R.drawable.brush_maxi, R.drawable.brush_mini, R.drawable.blur_off, R.drawable.brush_on);
	}

	@Test
	public void undoDropsEveryStroke() {
		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		ColorTouchView view = activity.findViewById(R.id.eraser_image);
		stroke(view);
		// Undo shows only after the queued tasks run; then the layer is grey at the stroke again
		// and the colour background is unchanged.
		activity.findViewById(R.id.btnUndo).performClick();
		Start.finishTasks();
		assertEquals(RED_GREY, view.getImageBitmap().getPixel(10, 15));
		assertEquals(Color.RED, ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(10, 15));
	}

	@Test
	public void saveWritesColoursWhereBrushedAndGoesOn() {
		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		stroke(activity.findViewById(R.id.eraser_image));
		activity.findViewById(R.id.imgSaveHdr).performClick();

		// Saving writes the composed photo to a fixed file in the ColorTouch folder and passes its
		// URI to the processing chooser, with the camera and ads flags set.
		String path = activity.getProcessedFileName();
		assertTrue(path.endsWith("/ColorTouch/erase_manual.png"));
		assertComposed(BitmapFactory.decodeFile(path));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseProcessingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Uri.parse(path), next.getParcelableArrayExtra(ColorTouchActivity.INTENT_PARAM_URIS)[0]);
		assertTrue(next.getBooleanExtra("start_from_camera", false));
		assertTrue(next.getBooleanExtra("show_ads", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backReturnsWhereThePhotoCameFrom() {
		Intent withUris = Start.uris(photo);
		ColorTouchActivity activity = Start.open(withUris).get();
		activity.findViewById(R.id.btnBack).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseProcessingActivity.class.getName(), next.getComponent().getClassName());
		// Back passes on the URI the screen was opened with, not a processed file.
		assertEquals(Uri.fromFile(photo), next.getParcelableArrayExtra(ColorTouchActivity.INTENT_PARAM_URIS)[0]);
		assertTrue(activity.isFinishing());

		ColorTouchActivity reopened = Start.open(new Intent(activity, ColorTouchActivity.class)).get();
		// Reopened from a plain intent, back leads to the camera preview instead.
		reopened.onBackPressed();
		assertEquals(CameraPreviewActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void restoreColorPutsTheColoursBackUnderTheStrokes() {
		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		stroke(activity.findViewById(R.id.eraser_image));
		String newPath = new File(photo.getParent(), "restored.png").getPath();

		// RestoreColorTask shows a progress dialog while it runs and closes it when done; its
		// out-file is the grey layer with the original's colours under the stroke.
		activity.new RestoreColorTask(photo.getPath(), newPath).execute();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Start.finishTasks();
		assertFalse(progress.isShowing());
		assertComposed(BitmapFactory.decodeFile(newPath));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse(newPath), next.getParcelableArrayExtra(ColorTouchActivity.INTENT_PARAM_URIS)[0]);

		// With no original path, the out-file keeps the bare layer: transparent on the stroke,
		// grey elsewhere.
		activity.new RestoreColorTask(null, newPath).execute();
		Start.finishTasks();
		Bitmap layer = BitmapFactory.decodeFile(newPath);
		assertEquals(Color.TRANSPARENT, layer.getPixel(10, 15));
		assertEquals(RED_GREY, layer.getPixel(10, 2));
	}

	@Test
	public void adsLoadAndShowTheRemoveAdsButton() {
		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		// AdView's loadAd calls onAdLoaded at once, so the ad and the remove-ads button show as
		// soon as the screen opens.
		assertFalse(activity.IsAdsHidden());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_ads).getVisibility());
	}

	@Test
	public void aStoredProductIdOrABoughtItemHidesTheAds() {
		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		// A stored product id outlives the activity: the next instance opens with ads hidden.
		activity.addProductId("pack_all");
		ColorTouchActivity withProductId = Start.open(Start.uris(photo)).get();
		assertTrue(withProductId.IsAdsHidden());
		assertAdsGone(withProductId);

		// With the ids cleared, an item the store owns hides the ads on its own.
		activity.setProductIds(new ArrayList<String>());
		Store.grant(activity, ColorTouchActivity.REMOVE_ADS_PUCHASE_ID);
		ColorTouchActivity bought = Start.open(Start.uris(photo)).get();
		assertTrue(bought.isItemPurchased(bought, ColorTouchActivity.REMOVE_ADS_PUCHASE_ID));
		assertTrue(bought.IsAdsHidden());
		assertAdsGone(bought);
	}

	@Test
	public void removeAdsIsAnsweredUnpaidUnlessTheStoreOwnsIt() {
		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		View removeAds = activity.findViewById(R.id.remove_ads);
		// Before the store owns the item, the click yields the error toast and stores no product
		// id; after the grant, the same click succeeds and records the id.
		removeAds.performClick();
		assertEquals(activity.getString(R.string.remove_ads_purchased_error), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getProductIds().isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

		Store.grant(activity, ColorTouchActivity.REMOVE_ADS_PUCHASE_ID);
		removeAds.performClick();
		assertEquals(activity.getString(R.string.remove_ads_purchased_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(ColorTouchActivity.REMOVE_ADS_PUCHASE_ID), activity.getProductIds());
		assertTrue(activity.IsAdsHidden());
		assertAdsGone(activity);
	}

	@Test
	public void buyDialogHidesTheAdsOnlyWhenItSucceeds() {
		ColorTouchActivity activity = Start.open(Start.uris(photo)).get();
		// The buy dialog goes through FacebookActivity with the product ids; only a RESULT_OK
		// reply hides the ads.
		activity.showBuyDialog(new ArrayList<String>(Arrays.asList("pack_all")));
		Intent buy = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(Arrays.asList("pack_all"), buy.getStringArrayListExtra("productIds"));

		shadowOf(activity).receiveResult(buy, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, null);
		assertAdsGone(activity);
	}

	@Test
	public void rateDialogShowsFromTheTenthStart() {
		ActivityController<ColorTouchActivity> controller = Start.open(Start.uris(photo));
		// setup counts as start 1, so this loop makes starts 2 to 9 and the restart below is the
		// tenth, the first at which the dialog is due.
		for (int start = 2; start <= 9; start++)
			controller.stop().restart();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.stop().restart();

		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(controller.get().getString(R.string.rateTitle), shadowOf(rate).getTitle());
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's click handling finish before the started store
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.best.photo.app.cutpastephoto"), store.getData());
	}

	private static void stroke(View view) {
		// From (5, 15) to (35, 15) on the photo, across the middle of the view.
		float y = view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// All three events share one timestamp; ColorTouchView reads only their positions and
		// actions.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 8f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() * 7 / 8f, y, 0));
	}

	/** Colour along the stroke, grey elsewhere, at the photo's size. */
	private static void assertComposed(Bitmap saved) {
		assertEquals(WIDTH, saved.getWidth());
		assertEquals(HEIGHT, saved.getHeight());
		// Two points on the stroke, one in each half, carry the photo's colours; two far from it
		// stay grey.
		assertEquals(Color.RED, saved.getPixel(10, 15));
		assertEquals(Color.BLUE, saved.getPixel(30, 15));
		assertEquals(RED_GREY, saved.getPixel(10, 2));
		assertEquals(BLUE_GREY, saved.getPixel(30, 28));
	}

	/** The slider's two icons, then the blur and brush buttons. */
	private static void assertBackgrounds(Activity activity, int... drawables) {
		// Checked in this order against the varargs, so callers pass their four drawables in the
		// same order.
		int[] views = {R.id.ivBrushMaxi, R.id.ivBrushMini, R.id.btnBlur, R.id.btnBrush};
		for (int i = 0; i < views.length; i++)
			assertEquals(drawables[i], shadowOf(activity.findViewById(views[i]).getBackground()).getCreatedFromResId());
	}

	private static void assertAdsGone(ColorTouchActivity activity) {
		// Hidden ads mean GONE here, not INVISIBLE.
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.remove_ads).getVisibility());
	}
}
