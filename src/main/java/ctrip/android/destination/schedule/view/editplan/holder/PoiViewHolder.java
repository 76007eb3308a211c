/*
 * Fills the views of one POI row from a plan entry. The row shows the name, the district with
 * distance from the previous stop and play time, and an icon chosen by POI type. Tapping the row
 * focuses it. Tapping the trash icon writes a trace event, focuses the icon and hands the entry to
 * the day listener's onDeleteRequest. bindEntry casts the entry to PlanEntryItem, so it must be
 * given that concrete type.
 */
package ctrip.android.destination.schedule.view.editplan.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.editplan.EditPlanAdapter;
import ctrip.android.destination.schedule.view.editplan.data.PlanDataSource.PlanEntry;
import ctrip.android.destination.schedule.view.editplan.item.PlanEntryItem;
import ctrip.android.destination.view.util.TraceUtil;

import java.math.BigDecimal;
import java.util.Locale;

public class PoiViewHolder {

   public TextView contentText, describeText;
   public ImageView trashIcon,iconView;
   public FrameLayout container;
   public View childLayout;

   private EditPlanAdapter.DayActionListener listener;

   /**
    * view supplies the child views looked up by id, and root is the container that gets the row
    * click handler. If dayListener is null, trash taps only trace and focus.
    */
   public PoiViewHolder(View view, FrameLayout root, EditPlanAdapter.DayActionListener dayListener) {
      container = root;
      listener = dayListener;
      childLayout = view.findViewById(R.id.child_layout);
      trashIcon = (ImageView) view.findViewById(R.id.poi_trash);
      contentText = (TextView) view.findViewById(R.id.poi_context);
      describeText = (TextView) view.findViewById(R.id.poi_describe);
      iconView = (ImageView)view.findViewById(R.id.poi_icon);
   }

   public void bindEntry(final PlanEntry entry, @SuppressWarnings("UnusedParameters") int... args) {
      // The distance is truncated to whole metres. A value of -1 from updateDistances means there
      // is no previous POI or a coordinate failed to parse.
      int distace=(int)(((PlanEntryItem) entry).getDistance());
      String strD="";
      if(distace>=1000){
         // Integer division by 10, then division by 100, gives kilometres to two decimals, which
         // are then rounded half-up to one: 1234 becomes 123, then 1.23, then 1.2.
         double km = (double)Math.round(distace/10)/100;
         BigDecimal bg = new BigDecimal(Double.toString(km));
         strD = String.format(Locale.getDefault(),"%s公里", bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
      }else{
         // Below 1000 the whole metre count is shown, for example 850 metres.
         strD = String.format(Locale.getDefault(),"%d米",distace);
      }
      // At -1 the text is the district plus play time only. Otherwise a
      // distance-from-previous-stop part is inserted. In both cases play time is appended only
      // when it is non-empty.
      if(distace==-1) {
         String time = TextUtils.isEmpty(((PlanEntryItem) entry).playTime)?"":" · " + ((PlanEntryItem) entry).playTime;
         describeText.setText(((PlanEntryItem) entry).districtName
                 + time);
      } else {
         String time = TextUtils.isEmpty(((PlanEntryItem) entry).playTime)?" · 距上一站"+ strD:" · 距上一站" + strD + " · " + ((PlanEntryItem) entry).playTime;
         describeText.setText(((PlanEntryItem) entry).districtName
                 + time);
      }

      // Types with no case here, including 8, show no icon.
      switch (((PlanEntryItem) entry).poiType) {
         case 0:
            iconView.setImageResource(R.drawable.schedule_poi_sight_icon);
            break;
         case 1:
            iconView.setImageResource(R.drawable.schedule_poi_shop_icon);
            break;
         case 2:
            iconView.setImageResource(R.drawable.schedule_poi_play_icon);
            break;
         case 3:
            iconView.setImageResource(R.drawable.schedule_poi_food_icon);
            break;
         case 4:
            iconView.setImageResource(R.drawable.schedule_poi_flight_icon);
            break;
         case 5:
            iconView.setImageResource(R.drawable.schedule_poi_ship_icon);
            break;
         case 6:
            iconView.setImageResource(R.drawable.schedule_poi_train_icon);
            break;
         case 7:
            iconView.setImageResource(R.drawable.schedule_poi_bus_icon);
              break;
          case 9:
              iconView.setImageResource(R.drawable.schedule_poi_hotel_icon);
              break;
          default:
              iconView.setImageDrawable(null);
      }

       // Handlers are set again on every bind, which replaces the earlier ones, so a delete always
       // refers to the entry bound last.
       container.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

             focusView(v);
           }
       });

      trashIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            TraceUtil.write("c_poi_delete");
            focusView(v);
            if (listener != null) {
               listener.onDeleteRequest(entry);
               // After the delete request, the trash icon stops being focusable in touch mode.
               v.setFocusableInTouchMode(false);
            }
         }
      });
      contentText.setText(entry.getName());
   }

   /**
    * A view must be focusable, and in touch mode also focusable in touch mode, before requestFocus
    * can give it focus.
    */
   public void focusView(View v){
      v.setFocusable(true);
      v.setFocusableInTouchMode(true);
      v.requestFocus();
   }
}
