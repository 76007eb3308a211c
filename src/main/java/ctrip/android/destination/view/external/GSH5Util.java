package ctrip.android.destination.view.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.view.h5.url.H5URL;

/**
 * Opens pages in the host's web container through an ACTION_VIEW intent.
 */
public class GSH5Util {

    public static final String KEY_TITLE = "title";

    /** Opens a hybrid module page: the path is formatted with args and put under the hybrid root. */
    public static void goByHybirdUrl(Context context, String title, String pathFormat, Object... args) {
        // A literal % in pathFormat must be written as %%, and too few args throws.
        goByUrl(context, H5URL.getHybridModuleURL(null) + String.format(pathFormat, args), title);
    }

    public static void goByUrl(Context context, String url, String title) {
        goByUrl(context, url, title, false);
    }

    public static void goByUrl(Context context, String url, String title, boolean hideTitleBar) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(KEY_TITLE, title);
        // Starting an activity from a context that is not an Activity throws unless NEW_TASK is
        // set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This throws ActivityNotFoundException when nothing handles the address.
        context.startActivity(intent);
    }
}
