package ctrip.android.destination.view.support.callback;

/**
 * The outcome of a load: success with a tag (or status) and the data, or failure with the tag.
 */
public interface ICallBack<A, B> {

    void success(A a, B b);

    /**
     * A failure carries only the tag, with no data.
     */
    void fail(A a);
}
