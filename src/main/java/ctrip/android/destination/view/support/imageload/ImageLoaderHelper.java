/*
 * Every overload ends in the four-argument displayImage, which makes sure the shared loader is set
 * up with the view's context and then passes the URL to the ImageLoader singleton. The shorter
 * overloads supply the large-image options, built fresh on each call, and displaySmallImage uses
 * those same large-image options.
 */
package ctrip.android.destination.view.support.imageload;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ctrip.android.destination.view.GSHomeActivity;

/**
 * Loads images from their URLs into ImageViews through the shared image loader.
 */
public class ImageLoaderHelper {

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // Setup has to come first, because the ImageLoader singleton throws when asked to display
        // before it has been configured.
        GSHomeActivity.initImageLoader(imageView.getContext());
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    public static void displayImage(ImageView imageView, String url) {
        displayImage(url, imageView, AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(), null);
    }

    public static void displayImage(ImageView imageView, String url, GSImageLoadingListener listener) {
        displayImage(url, imageView, AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(), listener);
    }

    public static void displaySmallImage(ImageView imageView, String url) {
        displayImage(imageView, url);
    }
}
