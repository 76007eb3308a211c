/*
 * Binds a day row: its label reads "DAY" plus the number and district names, and it holds a memo
 * field that stays disabled until the note icon is tapped. When the memo loses focus, its text is
 * saved into the entry, an edit is reported if the text differs from the value at bind time, and
 * the keyboard is hidden. The plus icon opens a dialog to add a plan for this day or add a new day
 * after it, and the trash icon asks the adapter to remove the day with its POIs. Touching the row
 * or its icons moves focus onto them, which takes focus from the memo and so triggers the save.
 */
package ctrip.android.destination.schedule.view.editplan.holder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.editplan.EditPlanAdapter;
import ctrip.android.destination.schedule.view.editplan.data.PlanDataSource;
import ctrip.android.destination.view.support.IOneCallBack;
import ctrip.android.destination.view.util.DialogUtil;
import ctrip.android.destination.view.util.KeyboardUtil;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.base.logical.component.CtripBaseApplication;

public class DayHolder {

    private InputMethodManager inputManager;
    public TextView dayText;
    public ImageView plusIcon, trashIcon, noteEditIcon;
    public EditText memoEdit;
    public RelativeLayout groupContainer;
    private EditPlanAdapter.DayActionListener dayListener;
    private EditPlanAdapter.EditPlanListener editListener;
    /**
     * The memo as it was at the last bind; focus loss compares against it to decide whether to
     * report an edit.
     */
    private String memo = "";
    /**
     * Kept so that the dialog built in showAddDialog acts on the row bound most recently.
     */
    private PlanDataSource.PlanEntry currentRow;
    private View itemView;

    public DayHolder(View itemView,
                     EditPlanAdapter.DayActionListener dayListener,
                     EditPlanAdapter.EditPlanListener editListener) {
        this.dayListener = dayListener;
        this.editListener = editListener;
        this.itemView = itemView;

        this.dayText = (TextView) itemView.findViewById(R.id.day_text);
        this.plusIcon = (ImageView) itemView.findViewById(R.id.plus_icon);
        this.trashIcon = (ImageView) itemView.findViewById(R.id.trash_icon);
        this.memoEdit = (EditText) itemView.findViewById(R.id.memo_text);
        this.noteEditIcon = (ImageView) itemView.findViewById(R.id.note_edit);
        this.groupContainer = (RelativeLayout) itemView.findViewById(R.id.group_container);
        inputManager = (InputMethodManager) CtripBaseApplication.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);

    }


    /**
     * Taking focus here pulls it away from memoEdit, which runs that field's focus-lost save.
     */
    public void focusView(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    public void bindRow(final PlanDataSource.PlanEntry entry, int... position) {
        currentRow = entry;

        dayText.setText("DAY" + entry.getDesc() + " " + entry.getDistrictNames());
        memo = entry.getMemo();
        memoEdit.setText(memo);

        // The memo stays read-only until the note icon enables it, so editing only starts from
        // that icon.
        memoEdit.setEnabled(false);
        memoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    noteEditIcon.setVisibility(View.VISIBLE);
                    memoEdit.setEnabled(false);
                    entry.setMemo(memoEdit.getText().toString());
                    if (editListener != null && !memo.equals(memoEdit.getText().toString())) {
                        editListener.onEditedChanged(true);
                    }
                    inputManager.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
                }
            }
        });
        noteEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("c_memo");
                noteEditIcon.setVisibility(View.GONE);
                memoEdit.setEnabled(true);
                memoEdit.requestFocus();
                KeyboardUtil.keyboardOnWithCallback(memoEdit, new IOneCallBack() {
                    @Override public void callBack() {
                        // The cursor goes to the end once the keyboard is up, using the memo
                        // length stored in the entry.
                        memoEdit.setSelection(entry.getMemo().length());
                    }
                });
            }
        });
        groupContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusView(v);
                // Consumes every touch on the container, so the row itself takes focus instead of
                // passing the touch on.
                return true;
            }
        });
        plusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusView(v);
                showAddDialog();
                // Touch-mode focusability is switched off again once the dialog is up, so a later
                // tap is handled as a click instead of first being spent on gaining focus.
                v.setFocusableInTouchMode(false);
            }
        });
        trashIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("c_day_delete");
                focusView(v);
                if (dayListener != null) {
                    dayListener.onRemoveDayGroup(entry);
                }
                v.setFocusableInTouchMode(false);
            }
        });
    }

    private void showAddDialog() {
        // Three choices: yes adds a plan to this day through the host, middle inserts a day after
        // it through the adapter, and cancel only records a trace.
        DialogUtil.createThreeButtonDialog(
                itemView.getContext(),
                "",
                "添加当日旅行计划",
                "之后新增一天",
                "取消",
                false,
                new DialogUtil.ThreeButtonListener() {
                    @Override public void onYes() {
                        TraceUtil.write("c_plus_plan");
                        if (editListener != null) {
                            editListener.onAddPlan(currentRow);
                        }
                    }

                    @Override public void onMiddle() {
                        TraceUtil.write("c_plus_day");
                        if (dayListener != null) {
                            dayListener.onAddDayAfter(currentRow);
                        }
                    }

                    @Override public void onCancel() {
                        TraceUtil.write("c_plus_cancel");
                    }
                })
                .show();
    }
}
