/*
 * Builds a dimmed dialog that spans the full window width and closes on a touch outside it. Its
 * close button dismisses it, and its edit and subject views pass clicks to the Callback.
 * createDialog stores the dialog it builds, and the close listener reads that stored dialog when
 * clicked. The two option views animate in, the second one 150 ms after the first.
 */
package ctrip.android.destination.schedule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import ctrip.android.destination.schedule.R;
import ctrip.base.logical.component.controler.CtripAppController;

public class ScheduleEditDialog {

	private Dialog dialog;
	private Context context;
	private Callback callback;
	
	public ScheduleEditDialog(Context context,Callback callback) {
		this.context=context;
		this.callback = callback;
	}
	public Dialog createDialog(){
		Dialog dlg = new Dialog(context,R.style.ScheduleEdit_Alert);
		LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.schedule_edit_dialog_layout, null);
		bindViews(contentView);
		Window window = dlg.getWindow();
        // Dims the activity behind the dialog while it is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 当Window的Attributes改变时系统会调用此函数
        dlg.onWindowAttributesChanged(lp);
        // 设置点击外围解散
		dlg.setContentView(contentView);
		dlg.setCanceledOnTouchOutside(true);
		// The width comes from the app controller's window width and the height fills the screen.
		// These values only take effect when setAttributes is called below.
		lp.width=CtripAppController.getWindowWidth();
		lp.height=WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog=dlg;
		return dlg;
	}
	private View editView;
	private View subjectView;
	private void bindViews(View contentView) {
		editView = contentView.findViewById(R.id.schedule_edit_view);
		subjectView = contentView.findViewById(R.id.schedule_subject_view);
		// 点击关闭对话框
		contentView.findViewById(R.id.schedule_edit_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check covers a click before createDialog has stored the dialog, and
				// isShowing avoids dismissing twice.
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		editView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onEditClick();
			}
		});
		subjectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSubjectClick();
			}
		});
		editView.startAnimation(createAppearAnimation(context,editView));
		// A Handler built with no arguments posts to the calling thread's Looper, so bindViews
		// must run on a thread that has one, normally the UI thread. The 150 ms delay staggers the
		// subject view's animation after the edit view's.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				subjectView.startAnimation(createAppearAnimation(context,subjectView));
			}
		}, 150);
	}

	private Animation createAppearAnimation(Context context,final View view){
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.schedule_anim_scalate_over);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting VISIBLE here keeps the view on screen once the animation finishes,
				// whatever visibility the layout gave it.
				view.setVisibility(View.VISIBLE);
			}
		});
		return animation;
	}
	/**
	 * These callbacks run on the click thread and do not dismiss the dialog themselves.
	 */
	public interface Callback{
		public void onEditClick();
		public void onSubjectClick();
	}
}
