/*
 * A RelativeLayout that inflates widget_map_radio_box and uses one ImageView in it as a two-state
 * check toggle. A tap on the icon flips the checked flag, swaps the drawable, and calls onChecked
 * or onUnchecked on the registered listener if one is set. setChecked changes the state and icon
 * from code without calling the listener. Every constructor calls init, so the icon and its click
 * handler exist before any setter runs.
 */
package ctrip.android.destination.schedule.view.map.google;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.android.destination.schedule.R;

public class MapRadioBox extends RelativeLayout{
    private ImageView checkIcon;
    /**
     * Starts as false; until the first tap or setChecked call, the icon shown comes from the
     * inflated layout, not from this field.
     */
    private boolean checked;
    private OnBoxClickListener boxClickListener;

    public MapRadioBox(Context context) {
        super(context);
        init(context);
    }

    public MapRadioBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapRadioBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_map_radio_box, this, true);
        checkIcon = (ImageView) findViewById(R.id.gs_map_hotel_detail_radio_box_check);
        // The click listener is on the icon itself, so taps elsewhere in the box do not toggle it.
        checkIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checked) {//选中状态时的点击操作
                    checkIcon.setImageResource(R.drawable.icon_round_unchecked);
                    checked = false;
                    // The listener is optional; with none set, a tap still toggles the state and
                    // icon.
                    if (boxClickListener != null)
                        boxClickListener.onUnchecked();
                } else {//非选中状态时的点击操作
                    checkIcon.setImageResource(R.drawable.icon_round_checked);
                    checked = true;
                    if (boxClickListener != null)
                        boxClickListener.onChecked();
                }
            }
        });
    }

    public boolean getChecked() {//外部接口
        return checked;
    }

    /**
     * Sets the flag and the matching drawable but does not notify the listener, so a programmatic
     * change never triggers onChecked or onUnchecked.
     */
    public void setChecked(boolean check) {
        this.checked = check;
        if (!checked) {
            checkIcon.setImageResource(R.drawable.icon_round_unchecked);
            checked = false;
        } else {
            checkIcon.setImageResource(R.drawable.icon_round_checked);
            checked = true;
        }
    }

    public void setOnBoxClickListener(OnBoxClickListener listener) {
        boxClickListener = listener;
    }

    /**
     * Receives only user taps on the icon, one call per tap, naming the state the box has just
     * entered.
     */
    public static interface OnBoxClickListener {
        public void onChecked();

        public void onUnchecked();
    }
}
