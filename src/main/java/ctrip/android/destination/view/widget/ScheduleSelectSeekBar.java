package ctrip.android.destination.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * The SelectSeekBar whose callback gets the chosen stop counted from 1, with the labels.
 */
public class ScheduleSelectSeekBar extends SelectSeekBar {

    public ScheduleSelectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallBack(final SelectCallBack callBack) {
        super.setCallBack(new SelectCallBack() {
            @Override
            public void selected(int index, ArrayList<String> data) {
                // Only the caller sees the shift, so stop 0 arrives as 1. The labels are passed
                // unchanged.
                callBack.selected(index + 1, data);
            }
        });
    }
}
