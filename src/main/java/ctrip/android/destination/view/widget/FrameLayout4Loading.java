/*
 * Keeps at most one mask child on top of the content. showMask first removes the current mask,
 * records the new one in maskView and adds it filling the layout, so the latest show call wins.
 * Only the exception view, and custom views shown with clickToRefresh, react to a tap. The tap
 * removes the mask before calling the listener set through setRefreashClickListener.
 * hideLoadingView removes whatever mask is current, not only the spinner.
 */
package ctrip.android.destination.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.business.viewmodel.ResponseModel;

/**
 * Wraps a screen's content and lays a mask over it: the loading spinner, the error view whose tap
 * retries, the no-data view, or a layout of the caller's own.
 */
public class FrameLayout4Loading extends FrameLayout {

    public enum Emoji {
        MU
    }

    private View.OnClickListener refreshClickListener;
    private View maskView;

    public FrameLayout4Loading(Context context) {
        super(context);
    }

    public FrameLayout4Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreashClickListener(View.OnClickListener listener) {
        refreshClickListener = listener;
    }

    public void showLoadingView() {
        showLoadingView(View.VISIBLE);
    }

    /** The spinner over the content; with GONE the content stays visible behind it. */
    public void showLoadingView(int maskVisibility) {
        FrameLayout mask = new FrameLayout(getContext());
        // With VISIBLE the mask is opaque white and clickable, so it hides the content and absorbs
        // its touches. Any other value leaves it transparent and not clickable, so the content
        // stays visible and still takes touches.
        if (maskVisibility == View.VISIBLE) {
            mask.setBackgroundColor(Color.WHITE);
            mask.setClickable(true);
        }
        ProgressBar progressBar = new ProgressBar(getContext());
        mask.addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showMask(mask, false);
    }

    public void hideLoadingView() {
        hideAllMask();
    }

    public void hideAllMask() {
        if (maskView != null) {
            removeView(maskView);
            maskView = null;
        }
    }

    /**
     * Every failure shows the same fixed message. Tapping it removes the mask and then runs the
     * refresh listener.
     */
    public void showExceptionView(ResponseModel responseModel) {
        showMask(messageView("网络不给力，点击重新加载"), true);
    }

    public void showNoDataView() {
        showMask(messageView("暂无数据"), false);
    }

    /** Shows the caller's layout as the mask, with the message in its first TextView. */
    public void doShowDIYView(int type, int layoutRes, String message, boolean clickToRefresh, Emoji emoji) {
        // attachToRoot false keeps the view detached, so showMask can add it as the tracked mask.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        TextView textView = firstTextView(view);
        if (textView != null) {
            textView.setText(message);
        }
        // A layout without its own background gets white so the content does not show through.
        // Making it clickable stops taps from reaching the content.
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        view.setClickable(true);
        showMask(view, clickToRefresh);
    }

    private TextView messageView(String message) {
        TextView textView = new TextView(getContext());
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setBackgroundColor(Color.WHITE);
        textView.setClickable(true);
        return textView;
    }

    /**
     * Searches depth-first in child order. For a layout holding an ImageView and then two
     * TextViews, it returns the first TextView. It returns null when there is no TextView, and the
     * message is then dropped.
     */
    private TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = firstTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    private void showMask(View view, boolean clickToRefresh) {
        // Removing the old mask first keeps maskView pointing at the only mask, so hideAllMask can
        // always find it.
        hideAllMask();
        if (clickToRefresh) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mask is removed before the listener runs, so a listener that calls
                    // showLoadingView adds its spinner to a layout with no old mask.
                    hideAllMask();
                    if (refreshClickListener != null) {
                        refreshClickListener.onClick(v);
                    }
                }
            });
        }
        maskView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
