/*
 * Sends one error report through SessionManager using the model given at construction. Nothing
 * stops upload from being called again, which resends the same model.
 */
package com.nearme.wappay.task;

import android.content.Context;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.model.UploadErrModel;

/**
 * 上传错误信息任务: the reply and any failure are only logged (BaseTask).
 */
public class UploadErrMsgTask extends BaseTask {

    private Context mContext = null;
    private UploadErrModel mModel = null;

    public UploadErrMsgTask(Context context, UploadErrModel model) {
        mContext = context;
        mModel = model;
    }

    public void upload() {
        SessionManager.uploadErrMsg(mContext, this, mModel);
    }
}
