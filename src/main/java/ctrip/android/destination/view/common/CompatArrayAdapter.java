package ctrip.android.destination.view.common;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * An ArrayAdapter whose subclasses bind their own rows in getView.
 */
public class CompatArrayAdapter<T> extends ArrayAdapter<T> {

    public CompatArrayAdapter(Context context, int resource) {
        // The adapter starts with an empty list; items are added later.
        super(context, resource);
    }
}
