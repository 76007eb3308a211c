package android.support.v7.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Checks the RecyclerView stand-in in stubs/java: layout, scrolling, notifications and drag. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewStandInTest {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) {
            super(v);
        }
    }

    static class Items extends RecyclerView.Adapter<Holder> {
        final List<String> items = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView v = new TextView(parent.getContext());
            v.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 100));
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private final List<int[]> scrolls = new ArrayList<>();

    private RecyclerView list(int orientation, Items adapter) {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layout = new LinearLayoutManager(rv.getContext());
        layout.setOrientation(orientation);
        rv.setLayoutManager(layout);
        for (int i = 0; i < 8; i++) adapter.items.add("item" + i);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolls.add(new int[]{dx, dy});
            }
        });
        layout(rv);
        return rv;
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 300, 300);
    }

    private static String text(RecyclerView rv, float x, float y) {
        return ((TextView) rv.findChildViewUnder(x, y)).getText().toString();
    }

    private static void touch(RecyclerView rv, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        rv.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void laysOutScrollsAndFollowsNotifications() {
        Items adapter = new Items();
        RecyclerView rv = list(LinearLayoutManager.VERTICAL, adapter);
        LinearLayoutManager layout = (LinearLayoutManager) rv.getLayoutManager();
        assertEquals(8, rv.getChildCount());
        assertEquals("item1", text(rv, 50, 150));
        assertEquals(2, layout.findLastCompletelyVisibleItemPosition());

        rv.scrollBy(0, 50);
        assertEquals(50, rv.getChildViewHolder(rv.findChildViewUnder(50, 40)).itemView.getBottom());
        assertEquals(50, scrolls.get(0)[1]);

        rv.scrollToPosition(6);
        layout(rv);
        assertEquals(6, layout.findLastCompletelyVisibleItemPosition());
        assertEquals(0, scrolls.get(1)[1]);
        rv.scrollBy(0, 1000); // clamped to the end of the content
        assertEquals(7, layout.findLastCompletelyVisibleItemPosition());

        rv.scrollToPosition(0);
        adapter.items.add(1, "new");
        adapter.notifyItemInserted(1);
        adapter.items.remove(3);
        adapter.notifyItemRemoved(3);
        Collections.swap(adapter.items, 0, 1);
        adapter.notifyItemMoved(0, 1);
        layout(rv);
        assertEquals(Arrays.asList("new", "item0", "item1", "item3"), adapter.items.subList(0, 4));
        for (int i = 0; i < 3; i++) {
            View child = rv.findChildViewUnder(50, 50 + 100 * i);
            assertEquals(adapter.items.get(i), ((TextView) child).getText().toString());
            assertEquals(i, rv.getChildAdapterPosition(child));
        }
    }

    @Test
    public void decorationOffsetsSpaceTheItems() {
        Items adapter = new Items();
        RecyclerView rv = list(LinearLayoutManager.HORIZONTAL, adapter);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = 10;
            }
        });
        layout(rv);
        assertEquals(110, rv.findChildViewUnder(150, 50).getLeft());
        rv.scrollBy(30, 0);
        assertEquals(30, scrolls.get(0)[0]);
        assertEquals(30, rv.computeHorizontalScrollOffset());

        touch(rv, MotionEvent.ACTION_DOWN, 200, 50); // a finger drag scrolls once past the touch slop
        touch(rv, MotionEvent.ACTION_MOVE, 150, 50);
        touch(rv, MotionEvent.ACTION_MOVE, 100, 50);
        touch(rv, MotionEvent.ACTION_UP, 100, 50);
        assertEquals(80, rv.computeHorizontalScrollOffset());
        assertEquals(50, scrolls.get(1)[0]);
    }

    @Test
    public void dragMovesTheItemAlongTheList() {
        drag(false);
    }

    @Test
    public void longPressStartsTheDrag() {
        drag(true);
    }

    private void drag(boolean longPress) {
        final Items adapter = new Items();
        final List<String> events = new ArrayList<>();
        RecyclerView rv = list(LinearLayoutManager.HORIZONTAL, adapter);
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition(), to = target.getAdapterPosition();
                Collections.swap(adapter.items, from, to);
                adapter.notifyItemMoved(from, to);
                events.add("move " + from + ">" + to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                events.add("selected " + actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                events.add("clear");
            }
        });
        helper.attachToRecyclerView(rv);

        View first = rv.findChildViewUnder(50, 50);
        RecyclerView.ViewHolder dragged = rv.getChildViewHolder(first);
        touch(rv, MotionEvent.ACTION_DOWN, 50, 50);
        if (longPress) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        } else {
            helper.startDrag(dragged);
        }
        for (float x = 60; x <= 160; x += 10) {
            touch(rv, MotionEvent.ACTION_MOVE, x, 50);
            layout(rv);
        }
        assertEquals(1, dragged.getAdapterPosition());
        rv.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(110f, first.getLeft() + first.getTranslationX(), 0.01f); // still under the finger
        touch(rv, MotionEvent.ACTION_UP, 160, 50);

        assertEquals(Arrays.asList("item1", "item0", "item2"), adapter.items.subList(0, 3));
        assertEquals(Arrays.asList("selected 2", "move 0>1", "selected 0", "clear"), events);
        assertEquals(0f, first.getTranslationX(), 0f);
        assertSame(first, rv.findChildViewUnder(150, 50));
    }
}
