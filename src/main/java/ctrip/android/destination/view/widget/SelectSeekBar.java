/*
 * Labels read from android:entries in the constructor fill values, which fixes the number of
 * stops. stopX maps a stop index to an x position, and both onDraw and onTouchEvent use it, so
 * drawing and hit testing agree. A touch picks the stop nearest the finger, and select stores it,
 * redraws and notifies the callback only on a change. selectedIndex starts at 0, so stop 0 is
 * shown selected without any callback.
 */
package ctrip.android.destination.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A bar of labelled stops (android:entries) on which the user drags or taps one stop. The callback
 * gets the chosen stop counted from 0, with the labels.
 */
public class SelectSeekBar extends View {

    public interface SelectCallBack {
        void selected(int index, ArrayList<String> data);
    }

    private final ArrayList<String> values = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int selectedIndex;
    private SelectCallBack callBack;

    public SelectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Index 0 is the single attribute requested. Without entries, values stays empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = array.getTextArray(0);
        array.recycle();
        if (entries != null) {
            for (CharSequence entry : entries) {
                values.add(entry.toString());
            }
        }
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
    }

    /** Selects a stop, counted from 0, and tells the callback when it changed. */
    private void select(int index) {
        // Touching the current stop again does nothing, so a drag that stays near one stop fires
        // the callback once, not on every move event.
        if (index == selectedIndex || index < 0 || index >= values.size()) {
            return;
        }
        selectedIndex = index;
        invalidate();
        if (callBack != null) {
            callBack.selected(index, values);
        }
    }

    private float stopX(int index) {
        float margin = 16 * density;
        // With fewer than two stops the single stop sits in the middle, which avoids a division by
        // zero. For example, width 300 px, density 1 and 4 stops give margin 16 and span 268, so
        // stop 2 lands at 16 + 268 * 2 / 3 ≈ 194.7.
        if (values.size() < 2) {
            return getWidth() / 2f;
        }
        return margin + (getWidth() - 2 * margin) * index / (values.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 48dp whatever the parent asks; only the width follows the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (48 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineY = 16 * density;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(stopX(0), lineY, stopX(values.size() - 1), lineY, paint);
        for (int i = 0; i < values.size(); i++) {
            // The selected stop is drawn larger and in its own color. The labels reuse the same
            // paint, so each label takes its stop's color.
            paint.setColor(i == selectedIndex ? Color.rgb(0x00, 0x9e, 0xe1) : Color.GRAY);
            canvas.drawCircle(stopX(i), lineY, (i == selectedIndex ? 8 : 4) * density, paint);
            canvas.drawText(values.get(i), stopX(i), lineY + 24 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no stops leaves the touch for the parent.
        if (values.isEmpty()) {
            return false;
        }
        // The strict less-than keeps the lower index when two stops are equally near. Down, move
        // and up events all run this, so a drag follows the finger.
        int nearest = 0;
        for (int i = 1; i < values.size(); i++) {
            if (Math.abs(stopX(i) - event.getX()) < Math.abs(stopX(nearest) - event.getX())) {
                nearest = i;
            }
        }
        select(nearest);
        return true;
    }
}
