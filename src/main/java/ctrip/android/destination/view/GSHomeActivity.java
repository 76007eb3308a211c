package ctrip.android.destination.view;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The destination home: here only its set-up of the shared image loader, which the schedule screens
 * call before they show images.
 */
public class GSHomeActivity {

    public static void initImageLoader(Context context) {
        // Every screen may call this, but only the first call initialises the loader; later calls
        // do nothing.
        if (!ImageLoader.getInstance().isInited()) {
            // The application context keeps the process-wide configuration from holding on to an
            // activity.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
