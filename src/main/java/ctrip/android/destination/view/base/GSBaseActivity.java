/*
 * Base activity of the destination screens that holds at most one progress dialog. showProcessView
 * dismisses any dialog already shown before it makes a new one, and removeProcessView dismisses
 * the dialog and forgets it. finishCurrentActivity dismisses the dialog before finishing so that
 * it does not outlive its window.
 */
package ctrip.android.destination.view.base;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import ctrip.android.destination.view.widget.dialog.GSCommonProgressDialog;

/**
 * Base of the destination screens: page code for tracing, the progress dialog and finishing.
 */
public class GSBaseActivity extends FragmentActivity {

    public String PageCode = "";
    public boolean isSlideSwitch = true;
    /**
     * Handler on the main looper for subclasses to post UI work to.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private Dialog processView;

    public void showProcessView(boolean cancelable, String tag, boolean hasTitle, boolean hasClose, String message, Object listener) {
        removeProcessView();
        processView = new GSCommonProgressDialog(this).createDialog(message);
        processView.setCancelable(cancelable);
        processView.show();
    }

    public void removeProcessView() {
        if (processView != null) {
            processView.dismiss();
            processView = null;
        }
    }

    public void finishCurrentActivity() {
        removeProcessView();
        finish();
    }
}
