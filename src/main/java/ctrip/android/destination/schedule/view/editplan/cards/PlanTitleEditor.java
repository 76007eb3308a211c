/*
 * Shows a plan title read-only and switches it into an input with a remaining-character counter
 * when the edit icon is tapped. bind() must run first: it loads and limits the title, installs the
 * listeners and sets planItem, which commitTitle() writes to. While typing, a TextWatcher keeps
 * editedTitle and the counter current and reports a preview title to the listener. The edit is
 * committed when the keyboard hides or the input loses focus. An empty edit falls back to the last
 * committed title, and a non-empty one replaces it and is stored on the item.
 */
package ctrip.android.destination.schedule.view.editplan.cards;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.destination.R;
import ctrip.android.destination.schedule.view.editplan.listener.PlanEditListener;
import ctrip.android.destination.schedule.view.editplan.item.PlanItem;
import ctrip.android.destination.schedule.view.editplan.list.PlanDataSource.PlanDayItem;
import ctrip.android.destination.schedule.view.editplan.nav.KeyboardChecker;
import ctrip.android.destination.view.support.callback.IOneCallBack;
import ctrip.android.destination.view.util.KeyboardUtil;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.base.component.CtripBaseApplication;

/**
 * 标题的编辑界面
 */
public class PlanTitleEditor {
    public EditText inputEdit;
    public EditText displayEdit;
    public View touchArea;
    public View displayRow;
    public View editRow;
    public ImageView editIcon;
    public TextView counterText;

    private PlanItem planItem;
    private InputMethodManager inputMethodManager;

    private PlanEditListener titleListener;

    /**
     * Keyboard state from the previous layout pass, used to detect the shown-to-hidden change that
     * commits the title.
     */
    private boolean keyboardShown = false;

    /**
     * Last committed or bound title, at most 30 characters after bind; getTitleText() returns
     * this, not the text being typed.
     */
    private String titleText = "";
    /**
     * Latest input text from the watcher; null until the watcher first fires.
     */
    private String editedTitle;
    /**
     * Kept so the next bind can remove it before adding a new one; otherwise each rebind would
     * stack another watcher on the same input.
     */
    private TextWatcher titleWatcher;

    public PlanTitleEditor(View view, PlanEditListener listener) {


        titleListener = listener;

        touchArea = view.findViewById(1074200645);
        displayRow = view.findViewById(R.id.plan_title_display);
        editRow = view.findViewById(R.id.plan_title_input);
        displayEdit = view.findViewById(R.id.plan_title_display_edit);
        inputEdit = view.findViewById(R.id.plan_title_input_edit);
        counterText = view.findViewById(R.id.plan_title_text_counter);
        editIcon = view.findViewById(R.id.plan_title_edit_icon);

        displayEdit.setEnabled(false);

        inputMethodManager = (InputMethodManager) CtripBaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);


        // Commits on keyboard hide because dismissing the keyboard need not move focus away from
        // the input.
        inputEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isShowing = KeyboardChecker.isKeyboardShown(inputEdit.getRootView());

                if (keyboardShown && !isShowing) {
                    commitTitle();
                }

                keyboardShown = isShowing;
            }
        });
    }

    /**
     * Empty input restores the last committed title in both fields, while non-empty input becomes
     * the new titleText. The item then takes titleText.
     */
    private void commitTitle() {
        displayRow.setVisibility(View.VISIBLE);
        editRow.setVisibility(View.GONE);
        editIcon.setVisibility(View.VISIBLE);
        inputEdit.setEnabled(false);

        // Setting inputEdit here fires the watcher, which sets editedTitle back to titleText.
        if(TextUtils.isEmpty(editedTitle)){
            inputEdit.setText(titleText);
            displayEdit.setText(titleText);
        }else {
            titleText = editedTitle;
        }
        displayEdit.setText(titleText);
        planItem.setTitle(titleText);

    }

    public void focusView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Cuts titles to 30 characters. Titles of 27 to 30 characters, cut ones included, get a
     * smaller display text size; shorter ones get 20sp back.
     */
    public void bind(PlanDayItem item,Object...params) {
        planItem = (PlanItem) item;

        titleText = item.getTitle();

        if(titleText.length() > 30){
            titleText = titleText.substring(0,30);
        }
        if(titleText.length() > 26){
            displayEdit.setTextSize(18);
        }else{
            displayEdit.setTextSize(20);
        }

        // The listener is told the limited title, so a title longer than 30 characters is reported
        // already cut.
        if(titleListener != null){
            titleListener.onTitleChanged(titleText);
        }

        displayEdit.setText(titleText);
        inputEdit.setText(titleText);
        // Example: a 12-character title shows "还能输入18个字".
        counterText.setText("还能输入" + (30 - titleText.length()) + "个字");

        inputEdit.setEnabled(false);

        // This listener and the TextWatcher below are replaced on each bind.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    commitTitle();

                    // The listener gets the committed title, then onEditFinished(true), on every
                    // focus loss, whether or not the text changed.
                    if (titleListener != null) {
                        titleListener.onTitleChanged(titleText);
                        titleListener.onEditFinished(true);
                    }
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                }
            }
        });

        // The earlier setText calls in this method still go to the previous bind's watcher, so
        // editedTitle already holds the newly bound title when the new watcher is installed.
        inputEdit.removeTextChangedListener(titleWatcher);
        inputEdit.addTextChangedListener(titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editedTitle = editable.toString();

                if (titleListener != null) {
                    // While the input is empty the listener keeps seeing the last committed title,
                    // matching what commitTitle() will restore.
                    titleListener.onTitleChanged(TextUtils.isEmpty(editedTitle)?titleText:editedTitle);
                }

                // The counter is not capped: text longer than 30 characters gives a negative
                // number.
                counterText.setText("还能输入" + (30 - editable.toString().length()) + "个字");
            }
        });

        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TraceUtil.write("c_title");
                displayRow.setVisibility(View.GONE);
                editRow.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.GONE);
                inputEdit.setEnabled(true);
                // The cursor is placed at the end before and again after the keyboard opens, so
                // typing appends to the existing title.
                inputEdit.setSelection(titleText.length());
                KeyboardUtil.keyboardOnWithCallback(inputEdit, new IOneCallBack<Object>() {
                    @Override
                    public void callBack(Object obj) {
                        inputEdit.setSelection(titleText.length());
                    }
                });
            }
        });

        // Consumes every touch and focuses the touched area, which takes focus from inputEdit and
        // triggers the focus-loss commit.
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusView(view);
                return true;
            }
        });

    }

    public String getTitleText() {
        return titleText;
    }
}
