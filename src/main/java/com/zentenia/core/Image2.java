package com.zentenia.core;

/** An image in the processing library's own format. */
public class Image2 {
}
