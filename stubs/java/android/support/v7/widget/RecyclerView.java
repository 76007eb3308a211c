/*
 * Stand-in for the support library's android.support.v7.widget.RecyclerView, which no registry
 * reachable here serves (it is only on Google's Maven repository). It holds only the members this
 * module calls, written from the callers. It is deliberately simple: every adapter position has
 * one ViewHolder (no recycling, no item animations), created and bound as soon as the adapter
 * notifies, and laid out in a line by LinearLayoutManager.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    /** One holder per adapter position, in adapter order. */
    final ArrayList<ViewHolder> holders = new ArrayList<>();
    /** Distance scrolled along the layout's orientation, and the length of all items on it. */
    int scrollOffset;
    private int contentLength;
    private int crossLength;

    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final State state = new State();
    private final Rect offsets = new Rect();
    private final int touchSlop;
    private Adapter adapter;
    private LayoutManager layout;
    private ItemAnimator itemAnimator;
    private OnItemTouchListener activeTouchListener;
    private int pendingScrollPosition = NO_POSITION;
    private boolean computingLayout;
    private boolean dragging;
    private float downPos, lastPos;

    // Unlike the library, which creates and binds views only for the items in view and recycles
    // them, this stub keeps a holder for every adapter position, so onChanged creates and binds
    // all of them at once.
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            assertNotInLayout();
            int count = adapter.getItemCount();
            while (holders.size() > count) detach(holders.remove(holders.size() - 1));
            while (holders.size() < count) holders.add(null);
            bind(0, count);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            assertNotInLayout();
            bind(positionStart, positionStart + itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            assertNotInLayout();
            for (int i = 0; i < itemCount; i++) holders.add(positionStart + i, null);
            bind(positionStart, positionStart + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            assertNotInLayout();
            // Removed holders are taken out of the view at once, with no removal animation and no
            // recycling as the library has.
            for (int i = 0; i < itemCount; i++) detach(holders.remove(positionStart));
            bind(0, 0);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            assertNotInLayout();
            holders.add(toPosition, holders.remove(fromPosition));
            bind(0, 0);
        }
    };

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        for (ViewHolder h : holders) detach(h);
        holders.clear();
        scrollOffset = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            observer.onChanged();
        }
        requestLayout();
    }

    public Adapter getAdapter() { return adapter; }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) this.layout.recyclerView = null;
        this.layout = layout;
        if (layout != null) layout.recyclerView = this;
        scrollOffset = 0;
        requestLayout();
    }

    public LayoutManager getLayoutManager() { return layout; }
    // The animator is stored but never used: items never animate in this stub, while the library's
    // default animator animates inserts, removals, moves and changes.
    public void setItemAnimator(ItemAnimator animator) { itemAnimator = animator; }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        setWillNotDraw(false);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        decorations.remove(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) { scrollListeners.add(listener); }
    public void addOnItemTouchListener(OnItemTouchListener listener) { touchListeners.add(listener); }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.remove(listener);
        if (activeTouchListener == listener) activeTouchListener = null;
    }

    /** True while the children are being laid out; adapter changes are refused then. */
    public boolean isComputingLayout() { return computingLayout; }

    /** Scrolls the least distance that shows the item whole; applied on the next layout. */
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    /** Scrolls along the layout's orientation only, within the content. */
    @Override
    public void scrollBy(int x, int y) { if (layout != null) scrollByInternal(horizontal() ? x : y); }

    @Override
    public int computeHorizontalScrollOffset() { return layout != null && horizontal() ? scrollOffset : 0; }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            float tx = c.getTranslationX(), ty = c.getTranslationY();
            if (x >= c.getLeft() + tx && x <= c.getRight() + tx && y >= c.getTop() + ty && y <= c.getBottom() + ty) {
                return c;
            }
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View child) {
        if (child == null) return null;
        if (child.getParent() != null && child.getParent() != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        for (ViewHolder h : holders) { if (h.itemView == child) return h; }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h != null ? h.getAdapterPosition() : NO_POSITION;
    }

    // ---- adapter changes: holders are created and bound at once, laid out on the next pass ----

    private void assertNotInLayout() {
        if (computingLayout) {
            throw new IllegalStateException("Cannot call this method while RecyclerView is computing a layout or scrolling");
        }
    }

    /** Renumbers every holder, then creates or rebinds positions [from, to). */
    private void bind(int from, int to) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i) != null) holders.get(i).position = i;
        }
        to = Math.min(to, Math.min(holders.size(), adapter.getItemCount()));
        for (int i = Math.max(0, from); i < to; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = holders.get(i);
            if (h == null || h.itemViewType != type) {
                if (h != null) detach(h);
                h = adapter.onCreateViewHolder(this, type);
                h.itemViewType = type;
                h.position = i;
                holders.set(i, h);
                addView(h.itemView);
            }
            adapter.onBindViewHolder(h, i);
        }
        requestLayout();
        invalidate();
    }

    private void detach(ViewHolder h) {
        if (h == null) return;
        h.position = NO_POSITION;
        removeView(h.itemView);
    }

    // ---- measuring and layout ----

    boolean horizontal() { return layout.canScrollHorizontally(); }

    /** Length of the visible area along the orientation. */
    int viewportLength() {
        return horizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        // Every item is measured here, not only the ones in view as in the library, so the content
        // length covers the whole adapter.
        measureItems(widthSpec, heightSpec);
        boolean h = horizontal();
        int w = (h ? contentLength : crossLength) + getPaddingLeft() + getPaddingRight();
        int ht = (h ? crossLength : contentLength) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(ht, getSuggestedMinimumHeight()), heightSpec));
    }

    /** Measures every item, collects its decoration offsets and places it on the content line. */
    private void measureItems(int widthSpec, int heightSpec) {
        boolean h = horizontal();
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        int pos = 0;
        crossLength = 0;
        for (ViewHolder holder : holders) {
            View v = holder.itemView;
            Rect d = holder.decorInsets;
            d.setEmpty();
            for (ItemDecoration decor : decorations) {
                offsets.setEmpty();
                decor.getItemOffsets(offsets, v, this, state);
                d.set(d.left + offsets.left, d.top + offsets.top, d.right + offsets.right, d.bottom + offsets.bottom);
            }
            MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
            int extraW = lp.leftMargin + lp.rightMargin + d.left + d.right;
            int extraH = lp.topMargin + lp.bottomMargin + d.top + d.bottom;
            v.measure(childSpec(widthSpec, padW + extraW, lp.width, h), childSpec(heightSpec, padH + extraH, lp.height, !h));
            int along = h ? v.getMeasuredWidth() + extraW : v.getMeasuredHeight() + extraH;
            holder.start = pos;
            holder.end = pos += along;
            crossLength = Math.max(crossLength, h ? v.getMeasuredHeight() + extraH : v.getMeasuredWidth() + extraW);
        }
        contentLength = pos;
    }

    /** Along the scrolling axis a wrap_content item is unbounded; a match_parent one takes the list's size. */
    private static int childSpec(int parentSpec, int padding, int childSize, boolean scrollAxis) {
        if (!scrollAxis || childSize >= 0) return getChildMeasureSpec(parentSpec, padding, childSize);
        int mode = MeasureSpec.getMode(parentSpec);
        if (childSize == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) return;
        boolean scrolledToPosition = false;
        computingLayout = true;
        try {
            measureItems(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
            int viewport = viewportLength();
            if (pendingScrollPosition >= 0 && pendingScrollPosition < holders.size()) {
                ViewHolder target = holders.get(pendingScrollPosition);
                if (target.start < scrollOffset) {
                    scrollOffset = target.start;
                } else if (target.end > scrollOffset + viewport) {
                    scrollOffset = target.end - viewport;
                }
                scrolledToPosition = true;
            }
            pendingScrollPosition = NO_POSITION;
            scrollOffset = Math.max(0, Math.min(scrollOffset, contentLength - viewport));
            boolean h = horizontal();
            for (ViewHolder holder : holders) {
                View v = holder.itemView;
                MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                Rect d = holder.decorInsets;
                int along = holder.start - scrollOffset;
                int left = getPaddingLeft() + d.left + lp.leftMargin + (h ? along : 0);
                int top = getPaddingTop() + d.top + lp.topMargin + (h ? 0 : along);
                v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
            }
        } finally {
            computingLayout = false;
        }
        // As in the support library, a jump to a position reports a scroll of (0, 0).
        if (scrolledToPosition) dispatchScrolled(0, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) { return new MarginLayoutParams(getContext(), attrs); }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) { return p instanceof MarginLayoutParams; }

    // ---- drawing ----

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : decorations) decor.onDraw(c, this, state);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : decorations) decor.onDrawOver(c, this, state);
    }

    // ---- scrolling and touch ----

    private void scrollByInternal(int delta) {
        int target = Math.max(0, Math.min(scrollOffset + delta, contentLength - viewportLength()));
        int moved = target - scrollOffset;
        if (moved == 0) return;
        scrollOffset = target;
        boolean h = horizontal();
        for (int i = 0; i < getChildCount(); i++) {
            if (h) getChildAt(i).offsetLeftAndRight(-moved);
            else getChildAt(i).offsetTopAndBottom(-moved);
        }
        invalidate();
        dispatchScrolled(h ? moved : 0, h ? 0 : moved);
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, dx, dy);
    }

    /** Gives the event to the item touch listener that took the gesture, or offers it to each. */
    private boolean dispatchItemTouch(MotionEvent e, boolean intercepting) {
        int action = e.getActionMasked();
        if (activeTouchListener != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                activeTouchListener = null;
            } else {
                activeTouchListener.onTouchEvent(this, e);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) activeTouchListener = null;
                return true;
            }
        }
        if (action != MotionEvent.ACTION_DOWN || intercepting) {
            for (OnItemTouchListener l : new ArrayList<>(touchListeners)) {
                if (l.onInterceptTouchEvent(this, e)) {
                    activeTouchListener = l;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchItemTouch(e, true)) {
            dragging = false;
            return true;
        }
        return layout != null && trackScroll(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dispatchItemTouch(e, false)) {
            dragging = false;
            return true;
        }
        if (layout == null) return false;
        trackScroll(e);
        return true;
    }

    /** Starts a drag past the touch slop along the orientation, then scrolls with the finger. */
    private boolean trackScroll(MotionEvent e) {
        float pos = horizontal() ? e.getX() : e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = pos;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(pos - downPos) > touchSlop) {
                    dragging = true;
                    lastPos = pos;
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    scrollByInternal(Math.round(lastPos - pos));
                    lastPos = pos;
                }
                break;
            // Lifting the finger only ends the drag here; the library also flings the list with
            // the release velocity, which this stub never does.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener l : new ArrayList<>(touchListeners)) l.onRequestDisallowInterceptTouchEvent(disallow);
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    // ---- nested types ----

    public static class State {}

    /** Only kept so callers can switch item animations off; this stand-in never animates. */
    public abstract static class ItemAnimator {}

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public boolean canScrollHorizontally() { return false; }
        public boolean canScrollVertically() { return false; }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {}
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {}
    }

    // Only onScrolled exists here; the library's listener also has onScrollStateChanged, and this
    // stub never reports scroll states.
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);
        void onTouchEvent(RecyclerView rv, MotionEvent e);
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType = -1;
        /** Bounds on the content line, decorations and margins included, from the last measure. */
        int start, end;
        final Rect decorInsets = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * Positions are renumbered as soon as the adapter notifies, so this never gives
         * NO_POSITION for a pending update as the library can; it gives NO_POSITION only for a
         * holder that has been detached.
         */
        public final int getAdapterPosition() { return position; }
        public final int getItemViewType() { return itemViewType; }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {}
        public void onItemRangeChanged(int positionStart, int itemCount) {}
        public void onItemRangeInserted(int positionStart, int itemCount) {}
        public void onItemRangeRemoved(int positionStart, int itemCount) {}
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {}
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();
        private boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }
        public long getItemId(int position) { return NO_ID; }
        /**
         * The library throws IllegalStateException when this is called while observers are
         * registered; this stub accepts it at any time, and stable ids change nothing here.
         */
        public void setHasStableIds(boolean hasStableIds) { this.hasStableIds = hasStableIds; }
        public final boolean hasStableIds() { return hasStableIds; }
        public void registerAdapterDataObserver(AdapterDataObserver observer) { observers.add(observer); }
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) { observers.remove(observer); }
        private ArrayList<AdapterDataObserver> observers() { return new ArrayList<>(observers); }
        public final void notifyDataSetChanged() { for (AdapterDataObserver o : observers()) o.onChanged(); }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver o : observers()) o.onItemRangeChanged(position, 1);
        }

        public final void notifyItemInserted(int position) { notifyItemRangeInserted(position, 1); }
        public final void notifyItemRemoved(int position) { notifyItemRangeRemoved(position, 1); }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : observers()) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeRemoved(positionStart, itemCount);
        }
    }
}
