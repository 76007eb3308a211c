package ctrip.android.destination.view.support.imageload;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An image loading listener whose callbacks the caller overrides as needed.
 */
public class GSImageLoadingListener extends SimpleImageLoadingListener {
}
