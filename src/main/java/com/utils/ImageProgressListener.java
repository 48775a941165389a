package com.utils;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/** Download progress of a picture being displayed. */
public interface ImageProgressListener extends ImageLoadingProgressListener {
}
