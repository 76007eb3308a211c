package ctrip.android.destination.view.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the destination fragments hosted by GSGenericFragmentActivity: page code, back handling,
 * the progress dialog and finishing the host activity.
 */
public class GSBaseFragment extends Fragment {

    public String PageCode = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hands the activity on to onAttach(Context), the overload subclasses override.
        onAttach((Context) activity);
    }

    public void onAttach(Context context) {
    }

    public Context getContext() {
        // This is null while the fragment is not attached.
        return getActivity();
    }

    /** Called on the back key; true when the fragment handled it. */
    public boolean onBack() {
        return false;
    }

    public void showProcessView(boolean cancelable, String tag, boolean hasTitle, boolean hasClose, String message, Object listener) {
        // When the host is not a GSBaseActivity, or there is no host, nothing is shown.
        if (getActivity() instanceof GSBaseActivity) {
            ((GSBaseActivity) getActivity()).showProcessView(cancelable, tag, hasTitle, hasClose, message, listener);
        }
    }

    public void removeProcessView() {
        if (getActivity() instanceof GSBaseActivity) {
            ((GSBaseActivity) getActivity()).removeProcessView();
        }
    }

    public void finishCurrentActivity() {
        Activity activity = getActivity();
        // A detached fragment has no activity, and then nothing is finished.
        if (activity instanceof GSBaseActivity) {
            ((GSBaseActivity) activity).finishCurrentActivity();
        } else if (activity != null) {
            activity.finish();
        }
    }
}
