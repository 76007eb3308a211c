package ctrip.android.destination.schedule.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView (with a fixed android:numColumns) with full-width header rows above its items and
 * footer rows below them. Header and footer cells are not items: getItemAtPosition gives null.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<View> headers = new ArrayList<View>();
    private final ArrayList<View> footers = new ArrayList<View>();
    /**
     * This field has no initializer on purpose. GridView's constructor calls setNumColumns before
     * this class's fields are initialised, and an initializer would wipe the stored value. It must
     * be positive: auto_fit (-1) or 0 breaks the divisions below.
     */
    private int columns;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = numColumns;
    }

    public void addHeaderView(View view) {
        // getCount reads this list live, so a view added after setAdapter shows only once the grid
        // re-reads its adapter.
        headers.add(new FullWidthLayout(view));
    }

    public void addFooterView(View view) {
        footers.add(new FullWidthLayout(view));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter goes through the wrapper, so the adapter passed in must not be null.
        super.setAdapter(new WrapperAdapter(adapter));
    }

    /** Holds a header or footer, measured at the grid's width though it sits in the first column. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(View view) {
            super(GridViewWithHeaderAndFooter.this.getContext());
            addView(view);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // For example, a grid 1080 px wide with 16 px padding on each side gives 1048,
            // replacing the single column's width so the view spans every column.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the first cell of its row. */
    private class FillerView extends View {
        private final View rowStart;

        FillerView(View rowStart) {
            super(GridViewWithHeaderAndFooter.this.getContext());
            this.rowStart = rowStart;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width comes from the column spec, and the height is copied from the row's first
            // cell, which the grid measured before this one.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowStart.getMeasuredHeight());
        }
    }

    /** Header rows, the items (the last row filled up), then footer rows; each row is columns cells. */
    private class WrapperAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private View rowStart;

        WrapperAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // This forwards the wrapped adapter's changes so that the grid recounts headers, items
            // and fillers.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int itemCells() {
            // The items are rounded up to whole rows: 7 items in 3 columns take 9 cells, 2 of them
            // fillers.
            return (adapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // For example, 1 header, 1 footer, 3 columns and 7 items give (1 + 1) * 3 + 9 = 15
            // cells.
            return (headers.size() + footers.size()) * columns + itemCells();
        }

        /** The item's position in the adapter, or -1 for a header, footer or filler cell. */
        private int itemPosition(int position) {
            // Filler cells after the last item and all footer cells also give -1.
            int item = position - headers.size() * columns;
            return item >= 0 && item < adapter.getCount() ? item : -1;
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item < 0 ? null : adapter.getItem(item);
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item < 0 ? -1 : adapter.getItemId(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // This is false because header, footer and filler cells are never enabled; isEnabled
            // decides cell by cell.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            // Header, footer and filler cells use the reserved negative types, so the count stays
            // the wrapped adapter's.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int item = itemPosition(position);
            if (item >= 0) {
                return adapter.getItemViewType(item);
            }
            // The row's first cell keeps its own header or footer view. All other non-item cells
            // are ignored by the recycler, so each gets a new FillerView.
            return rowView(position) != null && position % columns == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : ITEM_VIEW_TYPE_IGNORE;
        }

        /** The header or footer whose row holds this position, null for the item rows. */
        private View rowView(int position) {
            // With 3 columns, position 4 lies in header row 1.
            if (position / columns < headers.size()) {
                return headers.get(position / columns);
            }
            int footerCell = position - headers.size() * columns - itemCells();
            // In the 15-cell example, position 12 gives footerCell 0 and so footer 0.
            return footerCell >= 0 ? footers.get(footerCell / columns) : null;
        }

        /** The grid makes each row from its first cell on; fillers take that cell's height. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = itemPosition(position);
            View rowView = rowView(position);
            View view;
            if (item >= 0) {
                view = adapter.getView(item, convertView, parent);
            } else if (rowView != null && position % columns == 0) {
                view = rowView;
            } else {
                // rowStart was set earlier in this row, which relies on the grid asking for a
                // row's first cell before the rest.
                view = new FillerView(rowStart);
            }
            if (position % columns == 0) {
                // A row's first cell is always an item, header or footer, never a filler, so the
                // fillers copy a real height.
                rowStart = view;
            }
            return view;
        }
    }
}
