package ctrip.android.destination.view.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.view.base.GSBaseFragment;

/**
 * A search screen: an input box whose every change asks the subclass for suggestions
 * (onSuggestSearch), a search button (onSearchBtnClick), the result list with an empty-result view,
 * and a progress indicator.
 */
public class DestSearchFragment extends GSBaseFragment {

    protected View mEmptyLt;
    protected TextView mEmptyTv;
    private EditText editText;
    private ListView listView;
    private View progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager adds it
        // itself.
        return inflater.inflate(R.layout.dest_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = (EditText) view.findViewById(R.id.dest_search_edit);
        listView = (ListView) view.findViewById(R.id.dest_search_list);
        progressView = view.findViewById(R.id.dest_search_progress);
        mEmptyLt = view.findViewById(R.id.dest_search_empty);
        mEmptyTv = (TextView) view.findViewById(R.id.dest_search_empty_tv);
        // These hooks run after the views are found, so a subclass override can already use
        // getEditText and getListView.
        setListSelecter();
        setmHintText();
        view.findViewById(R.id.dest_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchBtnClick(v);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including text set by code and clearing the field.
                // The subclass is therefore called on each keystroke and also with empty input.
                onSuggestSearch(editText, listView);
            }
        });
    }

    /**
     * This is null until onViewCreated has run.
     */
    public EditText getEditText() {
        return editText;
    }

    public ListView getListView() {
        return listView;
    }

    /** The search button. */
    public void onSearchBtnClick(View v) {
    }

    /** The input changed: the subclass searches and fills the list. */
    public void onSuggestSearch(EditText input, ListView listView) {
    }

    /** Lets the subclass style the list. */
    public void setListSelecter() {
    }

    /** Lets the subclass set the input's hint. */
    public void setmHintText() {
    }

    public void showProgress() {
        // Call this only after onViewCreated, since progressView is found there.
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }
}
