/*
 * Shows one photo in a ColorTouchView for painting and runs a grayscale processing preset over it.
 * The finished image is written to a fixed PNG, and ChooseProcessingActivity is opened with that
 * PNG. The source path comes from the intent's URI array or, without URIs, from the path a
 * previous run stored in preferences. The shared `mode` field decides what the seek bar does: in
 * brush mode every change sets the stroke width, and in blur mode releasing the bar re-runs the
 * processing of the source file into a hidden temp PNG. While that processing runs, overlay views
 * lock the screen. Ads, the remove-ads button and purchase tracking hook into BillingActivity, and
 * IsAdsHidden combines a resource flag, purchases, the trial period, a promo app and stored
 * product IDs.
 */
package com.zentenia.app_photoeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.appsflyer.AppsFlyerLib;
import com.best.photo.app.cutpastephoto.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.MarketingHelper;
import com.zentenia.ad.Banner;
import com.zentenia.billing.v3.BillingActivity;
import com.zentenia.core.AllocationMemory;
import com.zentenia.core.Filter;
import com.zentenia.core.Image2;
import com.zentenia.core.ImageProcessing;
import com.zentenia.core.Preset;
import com.zentenia.core.Presets;
import com.zentenia.core.ProcessingCallback;
import com.zentenia.core.Utils;
import com.zentenia.core.filters.GrayFilter;
import com.zentenia.views.ColorTouchView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * BillingActivity takes its layout, Flurry key, remove-ads button, purchase ID and purchase
 * messages from the overrides below.
 */
public class ColorTouchActivity extends BillingActivity {

	public static final String INTENT_PARAM_URIS = "uris";
	/**
	 * Kept in step with originalFileNames: false when the path came from a MediaStore query or
	 * from preferences, true when it is the raw path of the URI.
	 */
	private List<Boolean> originalFileTypes;
	public List<String> originalFileNames;
	private LinearLayout shareMenu;
	private ImageView btnMenuSelect;

	public static final String REMOVE_ADS_PUCHASE_ID = "remove_ads";
	public static final String EXPORT_GIF_PUCHASE_ID = "export_gif";
	private static final String PACK_ALL_ID = "pack_all";

	/**
	 * Seek bar callbacks act only in MODE_BRUSH or MODE_BLUR, so in MODE_UNDO moving the bar
	 * changes nothing until another tool is picked.
	 */
	private static final int MODE_BLUR = 0;
	private static final int MODE_UNDO = 1;
	private static final int MODE_BRUSH = 2;

	private int mode = MODE_BRUSH;
	private ImageView btnBlur;
	private ImageView btnBrush;
	private Parcelable[] imgUris;
	private RestoreColorTask restoreTask;
	/**
	 * blurSize holds raw seek bar progress, while brushSize holds progress plus 15; the default 40
	 * matches progress 25.
	 */
	private int blurSize = 25;
	private int brushSize = 40;
	private Banner banner;
	private View eraserTopBar;
	private ImageView btnBack;
	private ImageView btnUndo;
	private ProgressDialog progressBar;
	private View imgLockScreen;
	private View pbLockScreen;
    public ImageView btnModeAuto;
    public ImageView btnModeCutPath;
    public ImageView btnModeManual;

    private SeekBar sbStrokeWidth;
    private ImageView ivBrushMini;
    private ImageView ivBrushMaxi;
    public Bitmap mBitmap;
    /**
     * Makes onStart show the remove-ads button only after at least one ad has loaded.
     */
    private boolean firstAdRecieved = false;
    private boolean isFirstTime = true;
    private boolean returnToCameraActivity = false;

    private ColorTouchView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		marketingHelper = new MarketingHelper(this);

		imgLockScreen = findViewById(R.id.imgLockScreen);
		pbLockScreen = findViewById(R.id.pbLockScreen);
		shareMenu = (LinearLayout) findViewById(R.id.shareMenu);
		btnMenuSelect = (ImageView) findViewById(R.id.btnMenuSelect);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBlur = (ImageView) findViewById(R.id.btnBlur);
		btnUndo = (ImageView) findViewById(R.id.btnUndo);
		btnBrush = (ImageView) findViewById(R.id.btnBrush);
		sbStrokeWidth = (SeekBar) findViewById(R.id.sbStrokeWidth);
		ivBrushMaxi = (ImageView) findViewById(R.id.ivBrushMaxi);
		ivBrushMini = (ImageView) findViewById(R.id.ivBrushMini);
		imageView = (ColorTouchView) findViewById(R.id.eraser_image);

		sbStrokeWidth.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){


			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				if (mode == MODE_BRUSH) {

					// The offset of 15 sets the thinnest stroke at 15; progress 10 gives width 25.
					brushSize = progress + 15;

					imageView.setStrokeWidth(brushSize);

				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Processing runs only on release rather than on every change during a drag;
				// blurSize is kept so the bar can be put back when blur mode is picked again.
				if (mode == MODE_BLUR) {
					blurSize = seekBar.getProgress();
					blurImage(getApplicationContext(), imageView, originalFileNames.get(0), Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)) + "/.temp.png");
				}
			}
		});



		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		btnBlur.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mode = MODE_BLUR;

				ivBrushMaxi.setBackgroundResource(R.drawable.blur_maxi);
				ivBrushMini.setBackgroundResource(R.drawable.blur_mini);
				// mode is already MODE_BLUR here, so the onProgressChanged this may fire leaves
				// the brush width alone.
				sbStrokeWidth.setProgress(blurSize);


				btnBlur.setBackgroundResource(R.drawable.blur_on);
				btnBrush.setBackgroundResource(R.drawable.brush_off);
			}
		});

		btnUndo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloading the first source file replaces the painted background and starts the
				// processing again.
				mode = MODE_UNDO;
				createAndConfigurePreview (originalFileNames.get(0));
			}
		});


		btnBrush.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mode = MODE_BRUSH;
				ivBrushMaxi.setBackgroundResource(R.drawable.brush_maxi);
				ivBrushMini.setBackgroundResource(R.drawable.brush_mini);
				// Subtracting 15 turns the stored width back into progress; because mode is set
				// first, the onProgressChanged this may fire sets the same width again.
				sbStrokeWidth.setProgress(brushSize-15);
				btnBlur.setBackgroundResource(R.drawable.blur_off);
				btnBrush.setBackgroundResource(R.drawable.brush_on);
			}
		});


		ImageView imgSaveHdr = (ImageView) findViewById(R.id.imgSaveHdr);
		imgSaveHdr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path is always <photoFolder>/erase_manual.png, so each save overwrites the
				// last one.
				String path = getProcessedFileName();
				try {
					OutputStream fOut = new FileOutputStream(path);
					// PNG is lossless, so the quality of 100 has no effect; if the file cannot be
					// opened or written, the handler returns and the user stays on this screen.
					imageView.getSavedBitmap().compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					fOut.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				Log.d("steps", "BackgroundEraserActivity step: "+path);
				Intent i = new Intent(ColorTouchActivity.this, ChooseProcessingActivity.class);
				List<Uri> uris = new ArrayList<Uri>();
				uris.add(Uri.parse(path));
				// A one-element Uri array is sent under the same key this activity reads in
				// onCreate.
				i.putExtra(INTENT_PARAM_URIS,  uris.toArray(new Uri[1]));
				i.putExtra("start_from_camera", true);
				i.putExtra("show_ads", true);
				startActivity(i);
				finish();
			}
		});


        Intent intent = getIntent();
        // onBackPressed uses whether this array is present to choose where Back leads.
        imgUris = intent.getParcelableArrayExtra(INTENT_PARAM_URIS);
        returnToCameraActivity = intent.getBooleanExtra("start_from_camera", false);

        originalFileNames = new ArrayList<String>();
        originalFileTypes = new ArrayList<Boolean>();
        if (imgUris!=null)
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            for(Parcelable uri: imgUris) {
                // The DATA column turns a content URI into a file path; a null cursor means the
                // URI's own path is used.
                Cursor cursor = managedQuery(((Uri)uri), proj, null, null, null);
                if (cursor!=null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    originalFileNames.add(cursor.getString(column_index));
                    originalFileTypes.add(false); // файл из папки
                } else { // фото с камеры
                    originalFileNames.add(((Uri) uri).getPath());
                    originalFileTypes.add(true); // загруженное фото
                }
            }

        } else {
            // Without URIs the path saved by a previous run is used; if none was saved, the list
            // stays empty.
            String originalFilePath = getOriginalFilePath();
            if (originalFilePath!=null) {
                originalFileNames.add(originalFilePath);
                originalFileTypes.add(false);
            }
        }

        // No photo to edit: back to the camera, as Back does without URIs.
        if (originalFileNames.isEmpty()) {
            onBackPressed();
            return;
        }

        Log.d("steps", "ColorTouchActivity show: "+originalFileNames.get(0));
        // Storing the path lets a later launch without URIs reopen the same photo.
        saveOriginalFilePath(originalFileNames.get(0));

        createAndConfigurePreview (originalFileNames.get(0));

        // The ad request is built only when ads are not hidden.
        if (!IsAdsHidden()) {

            // Look up the AdView as a resource and load a request.
            AdView adView =this.getAdView();
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    // Only the first loaded ad shows the button; later loads leave it as it is.
                    if (!firstAdRecieved)
                        showRemoveAdsButton();

                    firstAdRecieved = true;
                }

            });
            adView.loadAd(adRequest);
        }

    }


	private void createAndConfigurePreview(String file) {

		try {

			// The earlier bitmap is recycled before a new decode, which matters when undo reloads
			// the file.
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}

			int pictureWidth = imageView.getWidth();
			int pictureHeight = imageView.getHeight();

			if (pictureWidth <=0)
				pictureWidth = getProcImageViewWidth();

			if (pictureHeight <=0)
				pictureHeight = getProcImageViewHeight();

			// decodeFile gives null for a missing or undecodable file; the background is then left
			// unchanged, but processing still starts.
			mBitmap = BitmapFactory.decodeFile(file);

			if (mBitmap != null) {
				imageView.setBGImage(mBitmap);
				imageView.invalidate();
			}
			// Output goes to the hidden .temp.png in the photo folder, the same target the seek
			// bar handler uses.
			blurImage(this, imageView, file, Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)) + "/.temp.png");

		} catch (Exception e) {
			// Any failure is logged and sent to Flurry and ExceptionHandler, and the activity
			// stays open.
			e.printStackTrace();

			FlurryAgent.logEvent("CreateAndConfigurePreviewError");
			new ExceptionHandler(e, "CreateAndConfigurePreviewError");
		}
	}

	/**
	 * The display height minus a visible ad's height: a 1920 display with a 150 ad gives 1770, and
	 * a GONE or missing ad subtracts 0.
	 */
	public int getProcImageViewHeight() {
		AdView adView = this.getAdView();
		int adHeight = 0;
		if (adView != null && adView.getVisibility() == View.VISIBLE) {
			adHeight = adView.getHeight();
		}

		return getWindowManager().getDefaultDisplay().getHeight() - adHeight;

	}


	public int getProcImageViewWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Purchases may have changed while the activity was stopped, so either the ads are hidden
		// or the button is shown again once an ad has loaded.
		if (IsAdsHidden()) {
			hideAds();
		} else if (firstAdRecieved)
			showRemoveAdsButton();

		FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));
		rate();
	}


	private static MarketingHelper marketingHelper;
	private final static class Dialogs {
		private static final int RATE = 1;
	}

	/**
	 * updateRateCondition runs before showRate, and the static marketingHelper set in onCreate is
	 * checked for null first.
	 */
	private void rate() {
		try {
			if (marketingHelper != null) {
				marketingHelper.updateRateCondition();
				if (marketingHelper.showRate(10)) {
					showDialog(Dialogs.RATE);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			new ExceptionHandler(e, "ShowRate");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;

		switch (id) {
			case Dialogs.RATE:
				if (marketingHelper != null) {
					dialog = marketingHelper.createRateDialog(
							getString(R.string.rateTitle), getPackageName());
				}
				break;
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
        // если пришли сюда из модуля выбора фото
        if (imgUris!=null) {
            // возвращаемся в модуль обработки фотографий
            Intent i = new Intent(ColorTouchActivity.this, ChooseProcessingActivity.class);
            i.putExtra(INTENT_PARAM_URIS, imgUris);
            i.putExtra("start_from_camera", true);
            startActivity(i);
            finish();
        } else {
            // возвращаемся в камеру
            Intent i = new Intent(ColorTouchActivity.this, CameraPreviewActivity.class);
            startActivity(i);
            finish();
        }
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_color_touch;
	}

	@Override
	protected int getPortraitLayout() {
		return R.layout.activity_color_touch;
	}

	@Override
	protected int getLandscapeLayout() {
		return R.layout.activity_color_touch;
	}

	@Override
	protected String getFlurryKey() {
		return getString(R.string.flurryApiKey);
	}


	@Override
	protected void onItemPurchased(String itemId, boolean purchased) {
		if (purchased) {
			try {
				AppsFlyerLib.sendTrackingWithEvent(
						getApplicationContext(),
						getString(R.string.appsFlyerKey),
						"Purchase",
						(PACK_ALL_ID.equals(itemId)) ?
								"2.99" // PACK_ALL
								: "0.99" // REMOVE_ADS_PUCHASE_ID
				);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A stored ID makes getProductIds non-empty, and IsAdsHidden then returns true on
			// every later check.
			addProductId(itemId);
			hideAds();
		}
	}


	private void hideAds() {

		FlurryAgent.logEvent("Hide Ads");
		AdView adView = this.getAdView();
		if (adView!=null)
			adView.setVisibility(View.GONE);
		hideRemoveAdsButton();
	}

	/**
	 * Gives null when the layout lacks adView, which hideAds and getProcImageViewHeight check for.
	 */
	private AdView getAdView() {
		return (AdView) findViewById(R.id.adView);
	}

    @Override
    protected String getItemPurchasedNotification(String itemId,
                                                  boolean purchased) {
        // Only remove_ads gets a message; any other ID returns an empty string.
        if (REMOVE_ADS_PUCHASE_ID.equals(itemId)) {
            return purchased ? getString(R.string.remove_ads_purchased_ok)
                    : getString(R.string.remove_ads_purchased_error);
        }


        return "";
    }

    @Override
    protected View getRemoveAdsButton() {
        // A null button is returned on a Samsung store build.
        return isSamsungStoreVersion() ? null : findViewById(R.id.remove_ads);
    }

    public boolean isSamsungStoreVersion() {
        // getIdentifier returns 0 when no such bool resource exists, so a build without it counts
        // as not Samsung.
        int samsungStoreId = getResources().getIdentifier("samsung_store", "bool", this.getPackageName());
        if (samsungStoreId == 0) return false;
        return getResources().getBoolean(samsungStoreId);
    }

	@Override
	protected String getRemoveAdsPurchaseId() {
		return REMOVE_ADS_PUCHASE_ID;
	}

    /**
     * Writes the view's current image to newPath as PNG, calls AllocationMemory.restoreColor when
     * oldPath is set, and then opens ChooseProcessingActivity with newPath while a non-cancelable
     * progress dialog is shown.
     */
    public class RestoreColorTask extends AsyncTask<Void, Integer, Void> {

		private String oldPath;
		private String newPath;

        private boolean finished = false;

		public RestoreColorTask(String oldPath, String newPath) {
			this.oldPath = oldPath;
			this.newPath = newPath;
		}

        @Override
        protected void onPreExecute() {
            progressBar = ProgressDialog.show(ColorTouchActivity.this, "", "please wait...", true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {

			try {
				// A FileNotFoundException or IOException cancels the task, so onCancelled
				// dismisses the dialog and onPostExecute never runs.
				OutputStream fOut = new FileOutputStream(newPath);
				imageView.getImageBitmap().compress(Bitmap.CompressFormat.PNG, 100, fOut);

				if (oldPath!=null) {
					AllocationMemory.restoreColor(oldPath, newPath);
				}

				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				cancel(false);
			} catch (IOException e) {
				e.printStackTrace();
				cancel(false);
			}

            return null;
        }

        @Override
        protected void onCancelled() {
            progressBar.dismiss();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs only when the write in doInBackground succeeded; a failed write cancels the task.
            finished = true;

			progressBar.dismiss();

			Log.d("steps", "BackgroundManualEraserActivity step: "+newPath);
            Intent i = new Intent(ColorTouchActivity.this, ChooseProcessingActivity.class);
            List<Uri> uris = new ArrayList<Uri>();
            uris.add(Uri.parse(newPath));
            i.putExtra(INTENT_PARAM_URIS,  uris.toArray(new Uri[1]));
            i.putExtra("start_from_camera", true);
            startActivity(i);
            finish();
        }

        /**
         * Turns true only after onPostExecute, that is, after a successful write and the
         * navigation.
         */
        public boolean isFinished() {
            return finished;
        }
    }

    @Override
    protected void onRestoreFinished() {

    }


	/**
	 * A single-key preferences file; commit writes synchronously before returning.
	 */
	public void saveOriginalFilePath (String originalFilePath) {
		SharedPreferences sPref = getSharedPreferences("originalfilepath", MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString("originalfilepath", originalFilePath);
		ed.commit();
	}

	public String getOriginalFilePath() {
		SharedPreferences sPref = getSharedPreferences("originalfilepath", MODE_PRIVATE);
		final String PREF = "originalfilepath";
		return sPref.getString(PREF, null);
	}

	/**
	 * The list is stored as a count plus indexed keys: two IDs give ProductIdsCount=2, productId0
	 * and productId1.
	 */
	public void setProductIds(List<String> productIds) {
		SharedPreferences sPref = getSharedPreferences("productIds", MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();

		final String PREF_COUNT = "ProductIdsCount";
		ed.putInt(PREF_COUNT, productIds.size());

		for (int i=0; i<productIds.size(); i++) {
			final String PREF_ITEM = "productId"+i;
			ed.putString(PREF_ITEM, productIds.get(i));
		}
		ed.commit();

	}

	/**
	 * Appends without checking for duplicates, so buying the same item twice stores it twice.
	 */
	public void addProductId(String productId) {
		List<String> productIds = getProductIds();
		productIds.add(productId);
		setProductIds(productIds);
	}

	public List<String> getProductIds() {
		SharedPreferences sPref = getSharedPreferences("productIds", MODE_PRIVATE);
		List<String> productIds = new ArrayList<String>();

		final String PREF_COUNT = "ProductIdsCount";
		int count = sPref.getInt(PREF_COUNT, 0);
		for (int i=0; i<count; i++) {
			final String PREF_ITEM = "productId"+i;
			// A missing indexed key reads as an empty string, so the list length always equals the
			// stored count.
			String productId = sPref.getString(PREF_ITEM, "");
			productIds.add(productId);
		}
		return productIds;
	}

	public static final int BUY_DIALOG_CODE = 1;

	/**
	 * The cast needs an ArrayList, which getProductIds returns; onActivityResult matches the
	 * result by BUY_DIALOG_CODE.
	 */
	public void showBuyDialog(List<String> productIds) {
		Intent i = new Intent(this, FacebookActivity.class);
		i.putStringArrayListExtra("productIds", (ArrayList<String>) productIds);
		startActivityForResult(i, BUY_DIALOG_CODE);
	}

	public boolean IsAdsHidden() {
		// A false show_ads resource always hides ads; otherwise any one of the five conditions
		// hides them.
		return getResources().getBoolean(R.bool.show_ads) == false ? true :

				this.isFullVersion()
						|| this.isItemPurchased(this, getRemoveAdsPurchaseId())
						|| MarketingHelper.isTrialPeriod(this) || this.isPromoAppInstalled() || getProductIds().size() > 0;

	}

	public boolean isPromoAppInstalled() {

		// Once seen, the installed flag stays true in preferences for good, while a negative
		// result is not stored and is checked again on each call.
		if (this.isPromoAppAlreadyChecked())
			return true;

		int promoAppIdRes = getResources().getIdentifier("promo_app_packagename", "string", this.getPackageName());
		if (promoAppIdRes == 0)
			return false;

		String promoAppPackageName = getResources().getString(promoAppIdRes);
		if (promoAppPackageName == null || promoAppPackageName.equals(""))
			return false;

		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launchable activity.
		Intent intent = this.getPackageManager().getLaunchIntentForPackage(promoAppPackageName);
		boolean ret = intent != null ? true : false;
		if (ret) {
			SharedPreferences sPref = getSharedPreferences("promo_app", MODE_PRIVATE);
			SharedPreferences.Editor ed = sPref.edit();
			final String PREF = "promo_app_installed";
			ed.putBoolean(PREF, true);
			ed.commit();
		}
		return ret;
	}

	public boolean isPromoAppAlreadyChecked() {
		SharedPreferences sPref = getSharedPreferences("promo_app", MODE_PRIVATE);
		final String PREF = "promo_app_installed";
		boolean ret = sPref.getBoolean(PREF, false);
		return ret;
	}

	/**
	 * The processing callbacks call this when a run starts and unlockScreen when it succeeds,
	 * fails or is cancelled.
	 */
	public void lockScreen() {
		imgLockScreen.setVisibility(View.VISIBLE);
		pbLockScreen.setVisibility(View.VISIBLE);
	}

	public void unlockScreen() {
		imgLockScreen.setVisibility(View.INVISIBLE);
		pbLockScreen.setVisibility(View.INVISIBLE);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the buy dialog hides the ads; a failure there is reported to
        // Flurry.
        if (requestCode == BUY_DIALOG_CODE && resultCode == RESULT_OK) {

            try {
                Log.d("ads", "hideAds on ActivityResult");
                hideAds();

            } catch (Exception e) {
                Utils.reportFlurryEvent("facebook session exception", e.toString());
                e.printStackTrace();
            }
        }
    }

	/**
	 * The result is <photoFolder>/erase_manual.png.
	 */
	public String getProcessedFileName() {
		String processedFileName = Utils.getFolderPath(getApplicationContext().getString(R.string.photoFolder)) + "/";

		String prefix = "erase_manual";
		processedFileName += prefix;
		processedFileName += ".png";

		return processedFileName;
	}

	/**
	 * Builds Presets JSON holding one preset with a single GrayFilter set to use three channels.
	 */
	private String createBlurJSONPreset() {
		ArrayList<Preset> PresetArray = new ArrayList<Preset>();

		// эмуляция черно-белого фильтра
		GrayFilter grayFilter = new GrayFilter();
		grayFilter.setUse3channels(true);

		ArrayList<Filter> FilterArray = new ArrayList<Filter>();
		FilterArray.add(grayFilter);
		Filter filtersArray[] = new Filter[FilterArray.size()];
		FilterArray.toArray(filtersArray);
		Preset preset = new Preset();
		preset.setFilters(filtersArray);

		//---- add arrays to final Array
		PresetArray.add(preset);
		Preset mainPresetsArray[] = new Preset[PresetArray.size()];
		PresetArray.toArray(mainPresetsArray);

		// Only the preset array is passed; the first and third arguments are null.
		Presets PresetContainer = new Presets(null, mainPresetsArray, null);

		String json = PresetContainer.convertToJSON();
		Log.d("processing", json);

		return json;


	}


	private void blurImage (final Context context, final ColorTouchView eraseView, String inFile, String outFile) {

		// Чтение размеров изображения
		BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();

		// inJustDecodeBounds reads only the image size without allocating pixels; if decoding
		// fails, outWidth and outHeight stay at -1.
		bitmapFatoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(inFile, bitmapFatoryOptions);

		int imageWidth = bitmapFatoryOptions.outWidth;
		int imageHeight = bitmapFatoryOptions.outHeight;

		ImageProcessing ip = new ImageProcessing(context, createBlurJSONPreset(), imageWidth, imageHeight, new ProcessingCallback() {
			@Override
			public void onBitmapCreated(Bitmap bitMap) {
			}

			@Override
			public void onBitmapCreatedOpenCV() {

			}

			@Override
			public void onSuccess(String outFileName) {

				// Each successful run replaces the view's image with the decoded output file.
				eraseView.setImageBitmap(BitmapFactory.decodeFile(outFileName));

				unlockScreen();
			}

			@Override
			public void onStart() {
				lockScreen();
			}

			@Override
			public void onFail(Throwable fail) {
				unlockScreen();
			}

			@Override
			public void onCancelled() {
				unlockScreen();
			}

			@Override
			public void onBitmapCreated(Image2 bitMap) {

			}
		});

		List<String> inFiles = new ArrayList<String>();
		inFiles.add(inFile);

		Log.d("steps", "inFile = " + inFiles.get(0) + " outFile = " + outFile);

		// The call returns at once, and the callbacks above lock the screen, update the view and
		// unlock it.
		ip.processPictureAsync(inFiles, outFile);
	}



}
