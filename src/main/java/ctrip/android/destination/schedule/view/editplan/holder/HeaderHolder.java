/*
 * Shows the plan title in a disabled text field with a pen icon that switches to an editable field
 * with a remaining-character counter. Typing records a pending title and reports it to the host on
 * each change. When the edit field loses focus, a non-empty pending title becomes the title;
 * otherwise the bound title is restored. The result is stored in the entry and reported as an
 * edit, and the keyboard is hidden. Each bind sets up all of these listeners again for the entry
 * being bound.
 */
package ctrip.android.destination.schedule.view.editplan.holder;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.editplan.EditPlanAdapter;
import ctrip.android.destination.schedule.view.editplan.data.PlanDataSource;
import ctrip.android.destination.view.support.IOneCallBack;
import ctrip.android.destination.view.util.KeyboardUtil;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.base.logical.component.CtripBaseApplication;

public class HeaderHolder {

    public View headLayout, editLayout, showLayout;
    public TextView titleCount;
    public EditText editText, showText;
    public ImageView penIcon;
    /**
     * pendingTitle is whatever the edit field last held. It is not reset on bind, so it can carry
     * text over from earlier binds.
     */
    private String pendingTitle, title = "";
    private InputMethodManager inputManager;
    private EditPlanAdapter.EditPlanListener listener;
    private TextWatcher titleWatcher;

    public HeaderHolder(View itemView, EditPlanAdapter.EditPlanListener listener) {
        this.listener = listener;
        this.headLayout = itemView.findViewById(R.id.head_layout);
        this.showLayout = itemView.findViewById(R.id.header_show_layout);
        this.editLayout = itemView.findViewById(R.id.header_edit_layout);
        this.showText = (EditText) itemView.findViewById(R.id.show_text);
        this.editText = (EditText) itemView.findViewById(R.id.title_text);
        this.titleCount = (TextView) itemView.findViewById(R.id.title_count);
        this.penIcon = (ImageView) itemView.findViewById(R.id.pen_icon);

        this.showText.setEnabled(false);
        inputManager = (InputMethodManager) CtripBaseApplication.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    public void onHeaderTouched(View view) {
    }

    public void bindHeader(final PlanDataSource.PlanEntry entry, int... position) {
        // The host is told the title on every bind as well as on each keystroke and each commit.
        title = entry.getTitle();
        // Titles are capped at 30 characters; those of 27 to 30, truncated ones included, get a
        // smaller text size, and shorter ones get the layout's 20sp back.
        if (title.length() > 30) {
            title = title.substring(0, 30);
        }
        if (title.length() > 26) {
            showText.setTextSize(18);
        } else {
            showText.setTextSize(20);
        }

        if (listener != null) {
            listener.onTitleChanged(title);
        }

        this.showText.setText(title);
        // This setText runs while the previous bind's watcher is still attached. On a rebind, it
        // therefore also sets pendingTitle to the bound title.
        this.editText.setText(title);
        // The counter shows 30 minus the length; a 12-character title shows 18.
        titleCount.setText("还能输入" + (30 - title.length()) + "个字");

        this.editText.setEnabled(false);
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                    penIcon.setVisibility(View.VISIBLE);
                    titleCount.setVisibility(View.GONE);
                    editText.setEnabled(false);

                    // An empty pending value, such as a field the user cleared, restores the last
                    // committed title to both fields instead of saving an empty one.
                    if (TextUtils.isEmpty(pendingTitle)) {
                        editText.setText(title);
                    	showText.setText(title);
                    } else {
                        title = pendingTitle;
                    }
                    showText.setText(title);
                    entry.setTitle(title);
                    if (listener != null) {
                        listener.onTitleChanged(title);
                        // An edit is reported on every focus loss, whether or not the title text
                        // changed.
                        listener.onEditedChanged(true);
                    }
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
        // Each bind replaces the previous bind's watcher.
        this.editText.removeTextChangedListener(titleWatcher);
        this.editText.addTextChangedListener(titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records the text without committing it; the title only changes when focus is
                // lost.
                pendingTitle = s.toString();
                if (listener != null) {
                    listener.onTitleChanged(pendingTitle);
                }
                titleCount.setText("还能输入" + (30 - s.toString().length()) + "个字");
            }
        });

        this.penIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("c_title");
                showLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                penIcon.setVisibility(View.GONE);
                titleCount.setVisibility(View.VISIBLE);
                editText.setEnabled(true);
                // The cursor is placed at the end now and again once the keyboard callback fires.
                editText.setSelection(title.length());

                KeyboardUtil.keyboardOnWithCallback(editText, new IOneCallBack() {
                    @Override public void callBack() {
                        editText.setSelection(title.length());
                    }
                });
            }
        });

        // Consumes every touch on the header layout and hands the view to onHeaderTouched.
        this.headLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) { onHeaderTouched(v); return true; }
        });
    }
}
