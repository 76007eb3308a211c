/*
 * A LinearLayout that hosts a horizontal RecyclerView and draws distance text above it. The
 * activity supplies the label x positions and texts through setPoiDistanceData and reports each
 * scroll delta through updateScrollOffsetX. dispatchDraw then paints each label at its position
 * shifted by the accumulated offset, so the labels move with the list.
 */
package ctrip.android.destination.schedule.view.map.baidu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ctrip.android.destination.view.util.GSDeviceHelper;

import java.util.ArrayList;

public class ScheduleEditMapHorizontalView extends LinearLayout {
    /**
     * Public so the activity can attach its adapter and scroll listener to this instance.
     */
    public RecyclerView mRecyclerView;
    private int measuredHeight;
    private int measuredWidth;
    private Paint labelPaint;
    private ArrayList<Float> distanceValues;
    private ArrayList<String> distanceLabels;
    /**
     * The negated sum of scroll deltas. For example, scrolls of 30 and 20 pixels give -50, so a
     * label at 200 is drawn at 150.
     */
    private int scrollOffsetX;
    /**
     * These are pixel values converted from dp when the view is created: the list's top, the label
     * baseline, and the extra height added to the list's bottom.
     */
    private int paddingTop = GSDeviceHelper.getPixelFromDip(25F);
    private int labelY = GSDeviceHelper.getPixelFromDip(17F);
    private int recyclerHeightOffset = GSDeviceHelper.getPixelFromDip(65F);

    public ScheduleEditMapHorizontalView(Context context) {
        super(context);
        labelPaint = new Paint();
        distanceValues = new ArrayList<>();
        distanceLabels = new ArrayList<>();
        setupRecyclerView(context);
    }

    public ScheduleEditMapHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint = new Paint();
        distanceValues = new ArrayList<>();
        distanceLabels = new ArrayList<>();
        setupRecyclerView(context);
    }

    public ScheduleEditMapHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelPaint = new Paint();
        distanceValues = new ArrayList<>();
        distanceLabels = new ArrayList<>();
        setupRecyclerView(context);
    }

    /**
     * Items get a 9 dp spacing decoration. setColor overrides the earlier setARGB, so labels are
     * drawn in #666666 at a 22-pixel text size, centred on their x position.
     */
    private void setupRecyclerView(Context context) {
        mRecyclerView = new RecyclerView(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new ScheduleItemDecoration(GSDeviceHelper
                .getPixelFromDip(9F)));
        this.addView(mRecyclerView);

        labelPaint.setStrokeWidth(3.0F);
        labelPaint.setARGB(255, 51, 51, 51);
        labelPaint.setTextSize(22.0F);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.parseColor("#666666"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the list is placed, below paddingTop, leaving a top band for the labels at labelY;
        // its bottom extends recyclerHeightOffset past the measured height.
        mRecyclerView.layout(0, paddingTop, measuredWidth, measuredHeight + recyclerHeightOffset);
    }

    public void updateScrollOffsetX(int offset) {
        scrollOffsetX -= offset;
    }

    public void setScrollOffsetX(int scrollOffsetX) {
        this.scrollOffsetX = scrollOffsetX;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The labels are drawn after the children, so they sit on top of the list.
        super.dispatchDraw(canvas);
        drawDistanceLabels(canvas);
    }

    public void reSetScrollOffsetX() {
        scrollOffsetX = 0;
    }


    /**
     * The lists are kept as given, not copied; invalidate redraws them at once.
     */
    public void setPoiDistanceData(ArrayList<Float> values, ArrayList<String> labels) {
        this.distanceValues = values;
        this.distanceLabels = labels;
        invalidate();
    }

    private void drawDistanceLabels(Canvas canvas) {
        if (distanceValues == null || distanceValues.size() == 0) {
            return;
        }

        // Stops at the shorter of the two lists, so extra positions without text are skipped.
        for (int i = 0; i < distanceValues.size(); i++) {
            if (i >= distanceLabels.size()) {
                return;
            }
            canvas.drawText(distanceLabels.get(i), scrollOffsetX + distanceValues.get(i), labelY, labelPaint);
        }
    }
}
