/*
 * Builds Universal Image Loader settings for large images: each call returns new display options
 * that cache in memory and on disk, or a new listener that overrides no callbacks.
 */
package ctrip.android.destination.view.support.imageload;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The display options and listener for large images.
 */
public class AsyncImageLoaderHelper {

    public static DisplayImageOptions getCtripDisplayLargeImageOption() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static ImageLoadingListener getCtripBigImageLoadingListener() {
        return new GSImageLoadingListener();
    }
}
