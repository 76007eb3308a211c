package ctrip.android.destination.view.common;

import android.app.Activity;

import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.view.support.Checker;
import ctrip.business.viewmodel.ResponseModel;

/**
 * A request callback bound to an activity: a reply that comes after the activity is gone is dropped.
 */
public abstract class ReqCallback<T> extends DataEvent<T> {

    private final Activity activity;

    public ReqCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // onReqSuccess runs only when Checker.needBreak is false for the activity.
        if (!Checker.needBreak(activity)) {
            onReqSuccess(data);
        }
    }

    protected abstract void onReqSuccess(Object data);

    /**
     * Failures are ignored unless a subclass overrides this.
     */
    @Override
    public void onFail(int errorCode, ResponseModel responseModel) {
    }
}
