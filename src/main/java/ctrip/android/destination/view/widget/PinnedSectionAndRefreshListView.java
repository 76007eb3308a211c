package ctrip.android.destination.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView whose section rows (the view types a Pinnable adapter pins) stay at the top while
 * their section scrolls, pushed up by the next section row, with a loading footer at its end.
 */
public class PinnedSectionAndRefreshListView extends ListView {

    public interface Pinnable {
        boolean isItemViewTypePinned(int viewType);
    }

    private final View defaultFooterView;
    private int pinnedItemHeight;
    private View pinnedView;

    public PinnedSectionAndRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultFooterView = new ProgressBar(context);
        // The footer is not selectable. Adding it in the constructor puts it ahead of any
        // setAdapter, which older platforms require for footers.
        addFooterView(defaultFooterView, null, false);
    }

    /** The height of the pinned row, in dp. */
    public void setPinnedSectionListItemHeight(int height) {
        // The value rounds to the nearest pixel, so 33 dp at density 2.75 gives 91. A value of 0
        // or less leaves the row its own measured height.
        pinnedItemHeight = (int) (height * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void hideDefaultFooterView() {
        removeFooterView(defaultFooterView);
    }

    public void setDefFooterViewVisible(int visibility) {
        defaultFooterView.setVisibility(visibility);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // The footer makes ListView wrap the adapter, so Pinnable is checked on the wrapped one.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof Pinnable) || getChildCount() == 0) {
            return;
        }
        // the section row at or above the first visible row
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // Positions are in the wrapped adapter's terms. While a header is first, first is negative
        // and nothing is pinned. When the footer is first, the value is clamped to the last item.
        int section = Math.min(first, adapter.getCount() - 1);
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        // The last pinned view is passed back as convertView, so the adapter must accept it for a
        // pinned type.
        pinnedView = adapter.getView(section, pinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), pinnedItemHeight > 0
                ? MeasureSpec.makeMeasureSpec(pinnedItemHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        // the next visible section row pushes the pinned one up
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            // Bounds are checked because the row at first + i may be a header or the footer.
            if (position >= 0 && position < adapter.getCount() && isPinned(adapter, position)) {
                // With no top padding, a next section row at top 30 and a pinned height of 50 puts
                // the pinned row at -20.
                top = Math.min(top, getChildAt(i).getTop() - pinnedView.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        drawChild(canvas, pinnedView, getDrawingTime());
        canvas.restore();
    }

    private static boolean isPinned(ListAdapter adapter, int position) {
        return ((Pinnable) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }
}
