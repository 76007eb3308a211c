/*
 * Builds a new untitled Dialog on each createDialog call. Its content is a horizontal row of a
 * ProgressBar and the message text. The caller shows and dismisses the returned dialog.
 */
package ctrip.android.destination.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a message, shown while a request is on its way.
 */
public class GSCommonProgressDialog {

    private final Context context;

    public GSCommonProgressDialog(Context context) {
        this.context = context;
    }

    public Dialog createDialog(String message) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, e.g. 32 px at density 2.0; used around the row and between spinner and
        // text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        // A touch outside does not dismiss it; cancelable is left at the Dialog default, so back
        // still can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
