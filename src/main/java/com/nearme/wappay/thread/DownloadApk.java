package com.nearme.wappay.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nearme.wappay.client.NetworkManager;
import com.nearme.wappay.util.GetResource;

/**
 * 从网络上下载apk文件
 *
 */
public class DownloadApk implements Runnable {
    private String mPath,mUrl;
    private Context mContext;
    private Handler mProgressHandler = null ;
    private Handler mInstallHandler;

    public DownloadApk(Context mContext, String mUrl, String mPath, Handler handler) {
        this.mUrl = mUrl;
        this.mContext = mContext;
        this.mPath = mPath;
        this.mInstallHandler = handler;
    }

    public DownloadApk(Context mContext, String mUrl, String mPath, Handler mInstallHandler, Handler mProgressHandler){
        this(mContext,mUrl,mPath,mInstallHandler);
        this.mProgressHandler = mProgressHandler;
    }

    @Override
    public void run() {
        int result;
        NetworkManager manager = new NetworkManager(mContext);
        if(mProgressHandler == null) {
            result = manager.downloadFile(mContext,mUrl,mPath);
        } else {
            result = manager.urlDownloadToFile(mContext, mUrl, mPath, mProgressHandler);
        }
        Message msg = new Message();
        if(result == 7005) {
            msg.what = 10012;
            msg.obj = mPath;
        }
        if(result == 7004) {
            msg.what = 10013;
            msg.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_download_apk_timeout"));
        }
        if(result == 7003){
            msg.what = 10013;
            msg.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_download_apk_err"));
        }
        if(result == 7002) {
            msg.what = 10013;
            msg.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_upgrade_url_err"));
        }
        if(result == 7008) {
            msg.what = 10013;
            msg.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_sdcard_no_space"));
        }
        
        mInstallHandler.sendMessage(msg);
    }
}
