package ctrip.android.destination.view.support;

import android.app.Activity;

import ctrip.android.activity.manager.CtripLoginManager;

/**
 * Sign-in for the destination screens. The host's sign-in service is not here: the answer is the
 * current sign-in state, RESULT_OK when a member is signed in, RESULT_CANCELED otherwise.
 */
public class LoginHelper {

    /**
     * This is passed as requestCode so callers can tell this answer from their own results.
     */
    public static final int REQUEST_CODE_LOGIN = 4097;

    public static void startLogin(Activity activity, ActivityStarter.OnActivityResultCallback callback) {
        // The callback runs before startLogin returns, and data is always null.
        callback.onActivityResult(REQUEST_CODE_LOGIN, CtripLoginManager.isMemberLogin() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }
}
