/*
 * Wraps one RecyclerView row and, from the view type, builds only the matching sub-holder:
 * HeaderHolder for 0, DayHolder for 1 and PoiViewHolder for 2. The other sub-holder fields stay
 * null, so callers must check the row type before using them. For day rows, the MemoWatcher passed
 * in is attached to the memo field. For POI rows, the container and child view are kept for the
 * adapter's drag hit test.
 */
package ctrip.android.destination.schedule.view.editplan.holder;

import android.view.View;
import android.widget.FrameLayout;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.editplan.EditPlanAdapter;
import ctrip.android.destination.schedule.view.editplan.MemoWatcher;
import ctrip.android.destination.view.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

public class EditPlanViewHolder extends AbstractDraggableItemViewHolder {

    public PoiViewHolder childHolder;
    public FrameLayout childContainer;
    public View childView;
    public HeaderHolder headerHolder;
    public DayHolder dayHolder;
    /**
     * Stored for every type, although only day rows attach it to a text field.
     */
    public MemoWatcher memoWatcher;

    private EditPlanAdapter.DayActionListener dayListener;
    private EditPlanAdapter.EditPlanListener editListener;

    public EditPlanViewHolder(View view, int type,
                              EditPlanAdapter.DayActionListener dayListener, EditPlanAdapter.EditPlanListener editListener, MemoWatcher memoWatcher) {

        super(view);

        this.memoWatcher = memoWatcher;
        this.dayListener = dayListener;
        this.editListener = editListener;

        if (type == 0) {
            headerHolder = new HeaderHolder(view, this.editListener);
            return;
        }

        if (type == 1) {
            dayHolder = new DayHolder(view, this.dayListener, this.editListener);
            // The watcher is attached once, here; the adapter later only rebinds it to each new
            // entry.
            dayHolder.memoEdit.addTextChangedListener(memoWatcher);
            return;
        }

        if (type == 2) {
            // area that is hit-tested to start a drag
            childView = view.findViewById(R.id.child_layout);
            childContainer = (FrameLayout) view.findViewById(R.id.child_container);
            childHolder = new PoiViewHolder(view, childContainer, this.dayListener);
        }
    }
}
