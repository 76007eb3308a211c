package ctrip.android.destination.view.support;

/**
 * A callback without arguments.
 */
public interface IOneCallBack {
    /**
     * KeyboardUtil posts this to the field, so it runs on the UI thread.
     */
    void callBack();
}
