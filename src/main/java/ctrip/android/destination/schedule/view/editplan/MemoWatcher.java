package ctrip.android.destination.schedule.view.editplan;

import android.text.Editable;
import android.text.TextWatcher;

import ctrip.android.destination.schedule.view.editplan.data.PlanDataSource;

/**
 * Writes a day's memo field into the entry it is bound to as the text changes.
 */
public class MemoWatcher implements TextWatcher {

    private PlanDataSource.PlanEntry entry;

    /**
     * Rebind this on every reuse of a row's view so that edits reach the shown day's entry.
     * Binding null stops all writes.
     */
    public void bind(PlanDataSource.PlanEntry entry) {
        this.entry = entry;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A programmatic setText also lands here. If the new entry isn't bound first, the old
        // entry receives the new row's text.
        if (entry != null) {
            entry.setMemo(s.toString());
        }
    }
}
