package com.zentenia.ad;

/** The app's own ad banner. */
public class Banner {
}
