/*
 * Stand-in for the host app's list that loads more at its bottom: when the last row comes into
 * view it asks its listener for more, showing the loading text in its footer, until the caller
 * says all is loaded (then the footer shows the prompt text).
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class CtripBottomRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private final TextView footerView;
    private String loadingText = "";
    private String promptText = "";
    private boolean loading;
    private boolean allLoaded;

    public CtripBottomRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 24, 0, 24);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadingText(String text) {
        loadingText = text;
    }

    public void setPromptText(String text) {
        promptText = text;
    }

    /** Ready to load more again (after a page that was not the last, or a failure). */
    public void resetAll() {
        allLoaded = false;
        footerView.setText(loadingText);
    }

    public void onLoadMoreComplete() {
        loading = false;
    }

    public void onAllLoaded() {
        allLoaded = true;
        loading = false;
        footerView.setText(promptText);
    }

    public void showDefaultFooterView() {
        footerView.setVisibility(VISIBLE);
    }

    public void hideDefaultFooterView() {
        footerView.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (hasRows && !loading && !allLoaded && loadMoreListener != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footerView.setText(loadingText);
            loadMoreListener.onLoadMore();
        }
    }
}
