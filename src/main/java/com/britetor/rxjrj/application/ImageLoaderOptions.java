/*
 * Two shared display option sets for the image loader. Both show ph_image while loading, for an
 * empty URI and on failure, and both cache in memory and on disk; MyApplication.onCreate installs
 * options_loop as the loader default.
 */
package com.britetor.rxjrj.application;

import android.graphics.Bitmap;

import com.britetor.rxjrj.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for ImageLoader.displayImage: options_loop for goods, banners and list pictures,
 * options2 for avatars and uploaded photos.
 */
public class ImageLoaderOptions {

    /**
     * RGB_565 takes two bytes per pixel against four for ARGB_8888, which halves bitmap memory but
     * drops alpha.
     */
    public static DisplayImageOptions options_loop = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ph_image)
            .showImageForEmptyUri(R.drawable.ph_image)
            .showImageOnFail(R.drawable.ph_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Honours EXIF orientation, so rotated camera photos display upright.
     */
    public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ph_image)
            .showImageForEmptyUri(R.drawable.ph_image)
            .showImageOnFail(R.drawable.ph_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
}
