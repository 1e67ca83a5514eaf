/*
 * Builds Universal Image Loader display options. Each builder method sets placeholders, memory and
 * disc caching, scale type and bitmap config, and the methods differ in which of these the caller
 * supplies. All instance methods share one Builder made in the constructor and set the same seven
 * values on every call, so no setting carries over between calls. Each build returns a new options
 * object, which is also kept in the options field. The static withReferer copies given options
 * into a fresh builder and attaches the referer as the downloader extra.
 */
package com.belvitia.image2;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptionsFactory {

    /**
     * Shared by all instance methods, so an instance should not be used for two builds at once.
     */
    private DisplayImageOptions.Builder builder;

    /**
     * Last options built; each builder method writes it, but nothing in this class reads it.
     */
    private DisplayImageOptions options;




    public ImageOptionsFactory() {
        this.builder = new DisplayImageOptions.Builder();
    }

    public DisplayImageOptions buildExactOptions(final int defaultIconResId) {
        // Both caches on, EXACTLY scaling and RGB_565, which stores 2 bytes per pixel where
        // ARGB_8888 uses 4, and has no alpha.
        this.options = this.builder.showImageOnLoading(defaultIconResId).showImageForEmptyUri(defaultIconResId).showImageOnFail(defaultIconResId).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        return this.options;
    }

    public DisplayImageOptions buildStretchedOptions(final int defaultIconResId) {
        // Same as buildExactOptions except for EXACTLY_STRETCHED scaling.
        this.options = this.builder.showImageOnLoading(defaultIconResId).showImageForEmptyUri(defaultIconResId).showImageOnFail(defaultIconResId).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
        return this.options;
    }

    public DisplayImageOptions buildCachedExactOptions(final int defaultIconResId, final boolean cacheInmemory, final boolean ondisc) {
        // Memory and disc caching are chosen separately; buildExactOptions(id) gives what this
        // gives with both flags true.
        this.options = this.builder.showImageOnLoading(defaultIconResId).showImageForEmptyUri(defaultIconResId).showImageOnFail(defaultIconResId).cacheInMemory(cacheInmemory).cacheOnDisc(ondisc).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        return this.options;
    }

    public DisplayImageOptions buildConfiguredOptions(final int defaultIconResId, final boolean cache, final Bitmap.Config config) {
        // One flag drives both caches, and the caller picks the bitmap config.
        this.options = this.builder.showImageOnLoading(defaultIconResId).showImageForEmptyUri(defaultIconResId).showImageOnFail(defaultIconResId).cacheInMemory(cache).cacheOnDisc(cache).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(config).build();
        return this.options;
    }

    public DisplayImageOptions buildScaledOptions(final int defaultIconResId, final boolean cache, final ImageScaleType imageScalaType, final Bitmap.Config config) {
        // The most general single-placeholder form: buildConfiguredOptions(id, c, cfg) gives what
        // buildScaledOptions(id, c, ImageScaleType.EXACTLY, cfg) gives.
        this.options = this.builder.showImageOnLoading(defaultIconResId).showImageForEmptyUri(defaultIconResId).showImageOnFail(defaultIconResId).cacheInMemory(cache).cacheOnDisc(cache).imageScaleType(imageScalaType).bitmapConfig(config).build();
        return this.options;
    }

    public DisplayImageOptions buildDistinctEmptyOptions(final int resId01, final int resId02,
                                                         final boolean cache,
                                                         final ImageScaleType scaleType,
                                                         final Bitmap.Config config) {

        // resId01 is shown while loading and on failure; resId02 is shown only for an empty uri.
        this.options = this.builder.showImageOnLoading(resId01).showImageForEmptyUri(resId02).showImageOnFail(resId01).cacheInMemory(cache).cacheOnDisc(cache).imageScaleType(scaleType).bitmapConfig(config).build();
        return this.options;
    }

    /**
     * The options (none: the loader's defaults) with the referer as their extra for the downloader,
     * which RefererImageDownloader sends as the Referer header.
     */
    public static DisplayImageOptions withReferer(DisplayImageOptions options, String referer) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // With null options the new builder keeps the loader's defaults. Otherwise cloneFrom
        // copies them first, so the result differs from the given options only in the extra, and
        // the given object is not changed.
        return (options == null ? builder : builder.cloneFrom(options)).extraForDownloader(referer).build();
    }
}
