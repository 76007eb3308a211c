/*
 * Builds a cancellable dialog whose generate button first dismisses it and then forwards the click
 * to the caller's listener.
 */
package ctrip.android.destination.schedule.view.travelplanlist;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.view.util.GSDeviceHelper;

public class TravelPlanListDialog {

    public static Dialog createDialog(@NonNull Context context, @NonNull final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ScheduleEdit_Alert);
        View view = LayoutInflater.from(context).inflate(R.layout.travel_plan_list_dialog, null);
        view.findViewById(R.id.plan_generate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the caller's action
                // runs. The listener receives the button view.
                dialog.dismiss();
                listener.onClick(v);

            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);


        // Sets 80% opacity and a 280×100 dp size on the window's attribute object.
        WindowManager.LayoutParams lap = dialog.getWindow().getAttributes();
        lap.alpha = 0.8f;
        lap.width = GSDeviceHelper.getPixelFromDip(280.0F);
        lap.height = GSDeviceHelper.getPixelFromDip(100.0F);

        return dialog;
    }
}
