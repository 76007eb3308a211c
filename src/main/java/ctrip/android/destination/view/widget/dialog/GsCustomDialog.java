/*
 * A Dialog built from a layout resource and a theme. Its chaining setters change views of that
 * layout by id.
 */
package ctrip.android.destination.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A dialog showing a layout in a style, whose views are set by id.
 */
public class GsCustomDialog extends Dialog {

    public GsCustomDialog(Context context, int layoutRes, int styleRes) {
        super(context, styleRes);
        setContentView(layoutRes);
    }

    public GsCustomDialog setCancelableDialog(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public GsCustomDialog setViewIsVisible(int id, int visibility) {
        // The id must be in the content layout; findViewById returns null otherwise and the call
        // throws.
        findViewById(id).setVisibility(visibility);
        return this;
    }

    public GsCustomDialog setTextViewContent(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
        return this;
    }
}
