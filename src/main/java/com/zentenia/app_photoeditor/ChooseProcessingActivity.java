package com.zentenia.app_photoeditor;

import android.app.Activity;

/** A screen of the larger photo editor; this one only starts it. */
public class ChooseProcessingActivity extends Activity {
}
