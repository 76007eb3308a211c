/*
 * Stand-in for the host app's service response status: the error code and message of a failed call.
 */
package ctrip.business.viewmodel;

public class ResponseModel {
    public int errorCode;
    public String errorInfo = "";

    public ResponseModel(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
