/*
 * Immutable pair of an error code and a message, both set once in the constructor and exposed only
 * through getters.
 */
package com.nearme.wappay.model;

/**
 * Error report sent by UploadErrMsgTask; the codes are in UploadErrUtil.
 */
public class UploadErrModel {

    private String errCode;
    private String errMsg;

    public UploadErrModel(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
