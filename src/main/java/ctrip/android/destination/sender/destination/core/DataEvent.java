package ctrip.android.destination.sender.destination.core;

import ctrip.business.viewmodel.ResponseModel;

/**
 * The callback of a service request, called on the main thread with the response model, or with
 * the error code and status of a failed call.
 */
public abstract class DataEvent<T> {

    /**
     * data is the parsed model of type T, which the receiver casts.
     */
    public abstract void onSuccess(Object data);

    /**
     * errorCode is -1 for no reply, -2 for an unparsable reply, or otherwise the HTTP status.
     */
    public abstract void onFail(int errorCode, ResponseModel responseModel);
}
