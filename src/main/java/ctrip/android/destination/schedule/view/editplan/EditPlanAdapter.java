/*
 * Drives a draggable RecyclerView over the rows held in PlanDataSource, where each row's type
 * picks its layout and sub-holder: 0 for header rows, 1 for day rows and 2 for POI rows. POI rows
 * that follow a day row belong to it, as the insert, remove and district-name steps all assume.
 * Dragging is limited to POI rows inside positions 1 to count minus 1, and after each move the
 * district names of the two affected days are rebuilt. Day holders call back through the
 * DayActionListener built in initActions to add a day, delete a POI or remove a whole day. Each of
 * these edits the data source's list in place, sends the matching notifications and sets the
 * changed flag.
 */
package ctrip.android.destination.schedule.view.editplan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.editplan.data.PlanDataSource;
import ctrip.android.destination.schedule.view.editplan.holder.EditPlanViewHolder;
import ctrip.android.destination.schedule.view.editplan.item.PlanEntryItem;
import ctrip.android.destination.schedule.view.editplan.util.PlanUtils;
import ctrip.android.destination.schedule.view.editplan.util.ViewHitUtils;
import ctrip.android.destination.view.util.DialogUtil;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.advrecyclerview.draggable.DraggableItemAdapter;
import ctrip.android.destination.view.widget.advrecyclerview.draggable.ItemDraggableRange;

import java.util.ArrayList;

public class EditPlanAdapter
        extends RecyclerView.Adapter<EditPlanViewHolder>
        implements DraggableItemAdapter<EditPlanViewHolder> {

    /**
     * Host callbacks handed to every holder created from here on, so setListener must run before
     * holders are created. Some paths null-check it and onAddDayAfter does not.
     */
    public EditPlanListener listener;
    private Context context;
    public PlanDataSource dataSource;
    private DayActionListener actionListener;
    private View.OnClickListener clickListener;
    /**
     * Becomes true once a drag check reaches a POI row or an add, delete or remove action
     * finishes; read by callers through isChanged.
     */
    private boolean changed = false;

    @Override
    public void onBindViewHolder(EditPlanViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public boolean onCheckCanStartDrag(EditPlanViewHolder holder, int position, int x, int y) {
        return canStartDrag(holder, position, x, y);
    }

    @Override
    public EditPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(EditPlanViewHolder holder, int position) {
        return draggableRange(holder, position);
    }

    public EditPlanAdapter(Context context,
                           PlanDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        // Stable ids come from getItemId, which returns each entry's index.
        setHasStableIds(true);
        initActions();
    }

    /**
     * Header and day rows can never be dragged. For POI rows, the touch point is moved from item
     * coordinates into the child container, including its current translation, and tested against
     * childView. For example, x=100 with left=16 and translationX=4.4 gives canvasX=(int)4.9=4 and
     * relX=80.
     */
    public boolean canStartDrag(EditPlanViewHolder holder, int position, int x, int y) {
        boolean result = true;

        if (dataSource.getEntry(position).getType() == 0 || dataSource.getEntry(position).getType() == 1) {
            return false;
        } else {
            // Set as soon as the check reaches a POI row, whether or not the hit test then passes.
            changed = true;
            View container = holder.childContainer;
            View child = holder.childView;

            // Adding 0.5 before the int cast rounds non-negative translations to the nearest
            // pixel, so 2.6 becomes 3.
            int canvasX = (int) (container.getTranslationX() + 0.5f);
            int canvasY = (int) (container.getTranslationY() + 0.5f);

            int relX = x - (container.getLeft() + canvasX);
            int relY = y - (container.getTop() + canvasY);

            result = ViewHitUtils.isPointInView(child, relX, relY);
        }
        return result;
    }

    public ItemDraggableRange draggableRange(EditPlanViewHolder holder, int position) {
        // Both ends are inclusive, so with 10 rows a dragged item may travel over positions 1 to 9
        // and never reaches position 0.
        return new ItemDraggableRange(1, dataSource.getCount() - 1);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return; // 不用移动
        }

        TraceUtil.write("c_poi_move");
        // The owning day rows must be looked up before moveEntry, because the move shifts every
        // position in between.
        ArrayList<PlanEntryItem> rows = dataSource.getEntries();
        PlanEntryItem p1 = rows.get(PlanUtils.findDayIndex(rows, rows.get(fromPosition)));
        PlanEntryItem p2;

        // When moving upward onto a day row, the item lands just above that day and so joins the
        // previous day. With rows [H, D1, P, D2, Q], moving Q from 4 to 3 makes p2 the day of row
        // 2, which is D1.
        if (fromPosition > toPosition && rows.get(toPosition).getType() == 1) {
            p2 = rows.get(PlanUtils.findDayIndex(rows, rows.get(toPosition - 1)));
        } else {
            p2 = rows.get(PlanUtils.findDayIndex(rows, rows.get(toPosition)));
        }
        dataSource.moveEntry(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // update group name
        rows = dataSource.getEntries();
        int p1Idx = PlanUtils.indexOf(rows, p1),
                p2Idx = PlanUtils.indexOf(rows, p2);
        int p1Count = PlanUtils.countPoisOfDay(rows, rows.get(p1Idx)),
                p2Count = PlanUtils.countPoisOfDay(rows, rows.get(p2Idx));
        ArrayList<String> p1ds = PlanUtils.getDistrictNamesFrom(rows, p1Idx, p1Count);
        ArrayList<String> p2ds = PlanUtils.getDistrictNamesFrom(rows, p2Idx, p2Count);

        rows.get(p1Idx).setDistrictNames(PlanUtils.joinDistricts(p1ds));
        rows.get(p2Idx).setDistrictNames(PlanUtils.joinDistricts(p2ds));

        notifyItemChanged(p1Idx);
        notifyItemChanged(p2Idx);
    }

    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        // Only a target of position 1 is refused; every other position in the draggable range is
        // accepted.
        boolean isFirst = (toPosition == 1);
        return !isFirst;
    }


    public EditPlanViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        EditPlanViewHolder viewHolder = null;
        View view = null;

        if (viewType == 0) {
            view = inflater.inflate(R.layout.schedule_edit_plan_list_head_item, parent, false);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.schedule_edit_plan_list_group_item, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.schedule_edit_plan_list_item, parent, false);
        }

        // Each holder gets its own MemoWatcher, which bindHolder points at the bound entry on
        // every bind.
        viewHolder = new EditPlanViewHolder(view, viewType, actionListener, listener, new MemoWatcher());
        return viewHolder;
    }

    public void bindHolder(EditPlanViewHolder holder, int position) {

        PlanDataSource.PlanEntry entry = dataSource.getEntry(position);
        int viewType = entry.getType();
        // The memo watcher is rebound for every row type, but only day holders attach it to an
        // EditText.
        if (viewType == 0) {
            holder.memoWatcher.bind(entry);
            holder.headerHolder.bindHeader(entry);
        } else if (viewType == 1) {
            holder.memoWatcher.bind(entry);
            holder.dayHolder.bindRow(entry);
        } else if (viewType == 2) {
            holder.memoWatcher.bind(entry);
            holder.childHolder.bindEntry(entry);
        }

    }

    @Override
    public long getItemId(int position) {
        // Day rows added in onAddDayAfter take their index from the clock, so they also get their
        // own stable id.
        return dataSource.getEntry(position).getIndex();
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return dataSource.getEntry(position).getType();
    }

    public void setListener(EditPlanListener listener) {
        this.listener = listener;
    }

    public boolean isChanged() {
        return changed;
    }

    private void initActions() {
        actionListener = new DayActionListener() {
            @Override
            public void onAddDayAfter(PlanDataSource.PlanEntry dayEntry) {
                ArrayList<PlanEntryItem> rows = dataSource.getEntries();
                String text = dayEntry.getSubtitle();
                String desc = PlanUtils.plusOne(dayEntry.getDesc());
                PlanEntryItem row = new PlanEntryItem();

                row.setType(1);
                row.setSummary("DAY" + desc + " " + text);
                row.setDistrictNames(text);
                row.setSubtitle(text);
                row.setDesc(desc);
                row.nodeId = 0;
                // The millisecond clock is narrowed to int so that the new row gets an index of
                // its own, which also serves as its stable id.
                row.setIndex((int) System.currentTimeMillis());

                // Skips the day row and all of its POIs. A day at index 3 with 2 POIs gives
                // insertAt = 3 + 1 + 2 = 6.
                int insertAt = PlanUtils.indexOf(rows, dayEntry) + 1 + PlanUtils.countPoisOfDay(rows, dayEntry);
                rows.add(insertAt, row);
                notifyItemInserted(insertAt);

                renumberDays();
                listener.onItemInserted(insertAt);
                changed = true;
            }

            @Override
            public void onDeleteRequest(final PlanDataSource.PlanEntry entry) {
                final ArrayList<PlanEntryItem> rows = dataSource.getEntries();

                // When the whole plan holds exactly one POI, deleting it is refused and the host
                // is told instead.
                if (PlanUtils.countPois(rows) == 1) {
                    if (listener != null) {
                        listener.onLastDayBlocked(rows, entry);
                    }
                    return;
                } else {
                    DialogUtil.createTwoButtonDialog(context,
                            "确定要删除吗?",
                            "确定",
                            "取消",
                            true,
                            new DialogUtil.TwoButtonListener() {
                                @Override
                                public void onYes() {
                                    // The day title is rebuilt without this entry, and this must
                                    // happen before the removal, since refreshDayTitle finds the
                                    // day through the entry itself.
                                    refreshDayTitle(entry, rows);

                                    int idx = PlanUtils.indexOf(rows, entry);
                                    rows.remove(entry);

                                    // The remaining rows have their distances recomputed, because
                                    // neighbouring POIs change once one is removed.
                                    PlanUtils.updateDistances(rows);

                                    notifyItemRemoved(idx);
                                    notifyDataSetChanged();
                                    changed = true;
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                }
            }

            @Override
            public void onRemoveDayGroup(PlanDataSource.PlanEntry dayEntry) {
                ArrayList<PlanEntryItem> rows = dataSource.getEntries();
                // The last remaining day cannot be removed; the host is told instead.
                if (PlanUtils.countDays(rows) == 1) {
                    if (listener != null) {
                        listener.onLastDayBlocked(rows, dayEntry);
                    }
                    return;
                }

                int idx = PlanUtils.indexOf(rows, dayEntry);
                int count = PlanUtils.listPoiIndices(rows, dayEntry).size() + 1; // dayEntry

                // Removing at the same index count times deletes the day row and then each POI as
                // it shifts up. With idx 4 and 2 POIs, count is 3 and the original rows 4, 5 and 6
                // go.
                for (int i = 0; i < count; ++i) {
                    rows.remove(idx);
                }

                notifyItemRangeRemoved(idx, count);
                notifyDataSetChanged();
                renumberDays();
                changed = true;
            }
        };
    }

    /**
     * Rebuilds the district names of skipEntry's day from that day's POIs while leaving skipEntry
     * itself out, so skipEntry must still be in rows when this runs.
     */
    private void refreshDayTitle(PlanDataSource.PlanEntry skipEntry, ArrayList<PlanEntryItem> rows) {
        int idx = PlanUtils.findDayIndex(rows, skipEntry);
        int count = PlanUtils.countPoisOfDay(rows, rows.get(idx));
        ArrayList<String> districts = PlanUtils.getDistrictsInRange(rows, skipEntry, idx, count);

        rows.get(idx).setDistrictNames(PlanUtils.joinDistricts(districts));
        notifyItemChanged(idx);
    }

    /**
     * Walks the rows in order and gives day rows the descs 1, 2, 3 and so on, so numbering stays
     * continuous after days are added, removed or moved. Each renamed row is redrawn.
     */
    private void renumberDays() {
        ArrayList<PlanEntryItem> rows = dataSource.getEntries();
        for (int i = 0, day = 1; i < rows.size(); ++i) {
            PlanEntryItem row = rows.get(i);
            if (row.getType() == 1) { // 1 = ROW_TYPE_DAY
                row.setDesc("" + day);
                notifyItemChanged(i);
                ++day;
            }
        }
    }


    /**
     * Row actions raised by day and POI holders and carried out by the adapter on the data source.
     */
    public interface DayActionListener {
        void onAddDayAfter(PlanDataSource.PlanEntry dayGroup);

        void onDeleteRequest(PlanDataSource.PlanEntry entry);

        void onRemoveDayGroup(PlanDataSource.PlanEntry dayEntry); // remove this day and sub POIs
    }

    /**
     * Callbacks to the hosting screen for inserts, plan additions, title text, blocked deletions
     * and edit state.
     */
    public interface EditPlanListener {
        void onItemInserted(int position);

        void onAddPlan(PlanDataSource.PlanEntry fromDay);

        void onTitleChanged(String newTitle);

        void onLastDayBlocked(ArrayList<PlanEntryItem> rows, PlanDataSource.PlanEntry fromEntry);

        void onEditedChanged(boolean b);
    }
}
