/*
 * Builds AlertDialogs that send each press to one listener, and leaves show() to the caller. The
 * two-button dialog maps the positive button to onYes and the negative button to onCancel. The
 * three-button dialog shows its labels as a list, so list order decides the callback.
 */
package ctrip.android.destination.view.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Builds the confirmation dialogs of the destination screens; the caller shows them.
 */
public class DialogUtil {

    public interface TwoButtonListener {
        void onYes();

        void onCancel();
    }

    public interface ThreeButtonListener {
        void onYes();

        void onMiddle();

        void onCancel();
    }

    /**
     * Both click handlers capture the listener, so it must not be null. With cancelable true, a
     * back press closes the dialog without calling either callback, since no cancel listener is
     * set.
     */
    public static Dialog createTwoButtonDialog(Context context, String message, String yes, String no, boolean cancelable, final TwoButtonListener listener) {
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onYes();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).create();
    }

    public static Dialog createThreeButtonDialog(Context context, String title, String yes, String middle, String no, boolean cancelable, final ThreeButtonListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable)
                .setItems(new String[]{yes, middle, no}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index in {yes, middle, no}: 0 calls onYes, 1
                        // calls onMiddle, and any other index, here 2, calls onCancel.
                        if (which == 0) {
                            listener.onYes();
                        } else if (which == 1) {
                            listener.onMiddle();
                        } else {
                            listener.onCancel();
                        }
                    }
                });
        // A null or empty title leaves the title unset, and the dialog shows only the three items.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
