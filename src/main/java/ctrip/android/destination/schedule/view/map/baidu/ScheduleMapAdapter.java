/*
 * Feeds a RecyclerView of map cards: POI rows (view type 1) and date chips (types 2 and 3) are
 * inflated, bound and clicked through this adapter, and long-pressing a POI drag handle starts a
 * drag through the StartDragListener. It holds two lists set together by setData: items backs the
 * visible rows, and poiItems is reordered by onItemMove in step with items during a drag. Clicks
 * on rows and drag handles go to the item click listener with the bound model taken from the
 * view's tag. The drag finish listener fires when the touch helper reports the idle state.
 */
package ctrip.android.destination.schedule.view.map.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.editplan.nav.KeyboardChecker;
import ctrip.android.destination.schedule.view.editplan.nav.ScheduleDateUtils;
import ctrip.android.destination.schedule.view.map.listener.ItemMoveCallback;
import ctrip.android.destination.schedule.view.map.listener.OnItemClickListener;
import ctrip.android.destination.schedule.view.map.listener.StartDragListener;
import ctrip.android.destination.schedule.view.map.baidu.holder.ScheduleMapViewHolder;
import ctrip.android.destination.schedule.view.map.baidu.models.ScheduleMapItemModel;
import ctrip.android.destination.schedule.view.map.helper.ScheduleMapUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ScheduleMapAdapter extends RecyclerView.Adapter<ScheduleMapViewHolder> implements View.OnClickListener, ItemMoveCallback {
    private Context context;
    private ArrayList<ScheduleMapItemModel> items = new ArrayList<>();
    private ArrayList<ScheduleMapItemModel> poiItems = new ArrayList<>();
    private OnItemClickListener itemClickListener = null;
    private final StartDragListener startDragListener;
    private DragFinishListener dragFinishListener;

    public interface DragFinishListener {
        void onDragFinished();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ScheduleMapViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ScheduleMapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ScheduleMapAdapter(Context context, StartDragListener longPressHandler) {
        this.context = context;
        this.startDragListener = longPressHandler;
    }

    /**
     * Keeps the caller's list references rather than copies, so drags reorder the caller's own
     * lists; nothing here refreshes the view, so a notify call must follow for new data to show.
     */
    public void setData(ArrayList<ScheduleMapItemModel> items, ArrayList<ScheduleMapItemModel> poiItems) {
        this.items = items;
        this.poiItems = poiItems;
    }

    public void setDragFinishListener(DragFinishListener listener) {
        dragFinishListener = listener;
    }

    public ScheduleMapViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Type 1 gets the POI layout, and types 2 and 3 share the date layout.
        if (viewType == 1) {
            itemView = inflater.inflate(R.layout.item_story_map_content_city, parent, false);
        } else if (viewType == 2 || viewType == 3) {
            itemView = inflater.inflate(R.layout.item_story_map_content_date, parent, false);
        }

        if (itemView != null) {
            // Registering the adapter on every row lets onClick report that row's model, which
            // bindHolder stores in the view tag.
            itemView.setOnClickListener(this);
        }
        return new ScheduleMapViewHolder(itemView, viewType);
    }

    @SuppressLint("SetTextI18n")
    public void bindHolder(final ScheduleMapViewHolder holder, int position) {
        ScheduleMapItemModel itemModel = items.get(position);
        if (itemModel.getViewType() == 1) {
            holder.poiHolder.poiName.setText(itemModel.getPoiName());
            holder.poiHolder.poiIndex.setText("" + itemModel.getPoiIndex());
            // Handle listeners are wired only when a drag listener exists; otherwise this binding
            // leaves the handle without listeners.
            if (startDragListener != null) {
                holder.poiHolder.dragHandle.setOnClickListener(this);
                holder.poiHolder.dragHandle.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        startDragListener.onStartDrag(holder);
                        // Returning false leaves the long click unconsumed, so other handling of
                        // the press still runs after the drag starts.
                        return false;
                    }
                });
                // Tagging the handle with the model lets a plain tap on it report the same model
                // as a tap on the row.
                holder.poiHolder.dragHandle.setTag(itemModel);
            }
        } else if (itemModel.getViewType() == 2 || itemModel.getViewType() == 3) {
            // A day index of -1 marks the whole-trip chip with a fixed label; otherwise a missing
            // depart date falls back to a label such as DAY3.
            if (itemModel.getDayIndex() == -1) {
                holder.dateHolder.dateText.setText("全部行程");
            } else {
                if (TextUtils.isEmpty(itemModel.getDepartDate())) {
                    holder.dateHolder.dateText.setText("DAY" + itemModel.getDayIndex());
                } else {
                    // The date is normalized to yyyy-MM-dd and split on hyphens into year, month
                    // and day, then shown as the year on one line and month plus day on the next.
                    String date = ScheduleDateUtils.formatDate("yyyy-MM-dd", itemModel.getDepartDate());
                    String[] dateArr = date.split("-");
                    StringBuilder builder = new StringBuilder();
                    builder.append(dateArr[0]).append("年");
                    builder.append("\n");
                    builder.append(dateArr[1]).append("月");
                    builder.append(dateArr[2]).append("日");
                    holder.dateHolder.dateText.setText(builder.toString());
                }
            }
            // Pressed chips get white text on the pressed background; unpressed type 3 chips use
            // gray text and type 2 chips blue.
            if (itemModel.isPressed()) {
                holder.dateHolder.dateText.setTextColor(Color.WHITE);
                holder.dateHolder.dateBackground.setBackgroundResource(R.drawable.bg_btn_date_pressed);
            } else {
                holder.dateHolder.dateText.setTextColor(itemModel.getViewType() == 3 ? Color.parseColor("#666666") : Color.parseColor("#099fde"));
                holder.dateHolder.dateBackground.setBackgroundResource(R.drawable.bg_btn_date_normal);
            }
        }
        holder.itemView.setTag(itemModel);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each row's own model chooses its layout, so onCreateViewHolder receives the 1, 2 or 3 that
     * inflateViewHolder expects.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }


    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored; the tag is the model set during binding and is
        // passed on uncast.
        if (itemClickListener != null) {
            Object tag = v.getTag();
            itemClickListener.onItemClick(v, tag);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Leading header rows are fixed and cannot be a drop target
        if (items.get(0).getViewType() == 3) {
            // With a type 3 header, a drop on any type 3 row or on position 1 is refused; with a
            // type 2 header, only position 0 is refused. A refused move returns false and leaves
            // both lists untouched.
            if (items.get(toPosition).getViewType() == 3 || toPosition == 1) {
                return false;
            }
        } else if (items.get(0).getViewType() == 2 && toPosition == 0) {
            return false;
        }

        ScheduleMapItemModel fromItem = items.get(fromPosition);
        ScheduleMapItemModel toItem = items.get(toPosition);

        if (KeyboardChecker.isDebug) {
            Log.e("ScheduleMapDrag", "fromPosition = " + fromPosition);
            Log.e("ScheduleMapDrag", "toPosition = " + toPosition);
            Log.e("ScheduleMapDrag", "fromItem -->poiName = " + fromItem.getPoiName());
            Log.e("ScheduleMapDrag", "toItem -->poiName = " + toItem.getPoiName());
        }

        // Adapter positions and poiItems indexes differ because poiItems also holds the free-text
        // entries that the cards leave out, so each model is looked up by exact match. The lookups assume both items are present, since
        // the debug logging reads poiItems at those indexes.
        int fromIndex = ScheduleMapUtils.indexOfExact(fromItem, poiItems);
        int toIndex = ScheduleMapUtils.indexOfExact(toItem, poiItems);

        if (KeyboardChecker.isDebug) {
            Log.e("ScheduleMapDrag", "fromIndex = " + fromIndex);
            Log.e("ScheduleMapDrag", "toIndex = " + toIndex);
            Log.e("ScheduleMapDrag", "fromIndex -->poiName = " + poiItems.get(fromIndex).getPoiName());
            Log.e("ScheduleMapDrag", "toIndex -->poiName = " + poiItems.get(toIndex).getPoiName());
        }
        // Neighbouring entries in poiItems are simply swapped; otherwise the dragged model is
        // removed and reinserted at toIndex. For example, moving c from 2 to 5 in [a,b,c,d,e,f]
        // first gives [a,b,d,e,f], and inserting at 5 gives [a,b,d,e,f,c].
        if (fromIndex > toIndex && fromIndex - toIndex == 1 || fromIndex < toIndex && toIndex - fromIndex == 1) {
            Collections.swap(poiItems, fromIndex, toIndex);
        } else {
            int index = ScheduleMapUtils.indexOfExact(fromItem, poiItems);
            if (toIndex > fromIndex) {
                poiItems.remove(index);
                poiItems.add(toIndex, fromItem);
            } else {
                poiItems.remove(index);
                poiItems.add(toIndex, fromItem);
            }
        }

        // The visible list only swaps the two rows, after poiItems has been updated, and
        // notifyItemMoved then tells the RecyclerView to animate that single move.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onDragStateChanged(int state) {
        // State 0 means the drag has ended
        if (state == ItemTouchHelper.ACTION_STATE_IDLE && dragFinishListener != null) {
            dragFinishListener.onDragFinished();
        }
    }
}
