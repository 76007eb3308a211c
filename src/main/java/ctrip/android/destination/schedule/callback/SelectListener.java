/*
 * A generic single-method callback: accept receives one value of type T.
 */
package ctrip.android.destination.schedule.callback;

public interface SelectListener<T> {
    void accept(T t);
}
