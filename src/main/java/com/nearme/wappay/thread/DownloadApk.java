/*
 * Downloads an APK from a URL to a local path on whatever thread runs it, then reports the outcome
 * to the install Handler. When a progress Handler is given, the download goes through
 * urlDownloadToFile, which receives that Handler; otherwise downloadFile is used. The
 * NetworkManager result code is mapped to WHAT_DOWNLOAD_APK_OK carrying the saved path, or to
 * WHAT_DOWNLOAD_APK_ERR carrying a localized error text.
 */
package com.nearme.wappay.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nearme.wappay.client.NetworkManager;
import com.nearme.wappay.util.CodeUtil;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.MsgUtil;

/**
 * 从网络上下载apk文件
 *
 */
public class DownloadApk implements Runnable {
    private String mPath,mUrl;
    private Context mContext;
    /**
     * Stays null unless the five-argument constructor is used, and that null is what selects
     * downloadFile in run.
     */
    private Handler mProgressHandler = null ;
    private Handler mInstallHandler;

    public DownloadApk(Context context, String url, String path, Handler handler) {
        this.mUrl = url;
        this.mContext = context;
        this.mPath = path;
        this.mInstallHandler = handler;
    }

    public DownloadApk(Context context, String url, String path, Handler installHandler, Handler progressHandler){
        // Chains to the four-argument constructor so the shared fields are set in one place.
        this(context,url,path,installHandler);
        this.mProgressHandler = progressHandler;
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
        // Each matching branch sets both what and obj. A result equal to none of these codes
        // leaves the Message with its default what and a null obj.
        if(result == CodeUtil.OK_UPGRADE_PLUGIN) {
            msg.what = MsgUtil.WHAT_DOWNLOAD_APK_OK;
            msg.obj = mPath;
        }
        if(result == CodeUtil.ERROR_DOWNLOAD_TIMEOUT) {
            msg.what = MsgUtil.WHAT_DOWNLOAD_APK_ERR;
            msg.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_download_apk_timeout"));
        }
        if(result == CodeUtil.ERROR_DOWNLOAD_APK){
            msg.what = MsgUtil.WHAT_DOWNLOAD_APK_ERR;
            msg.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_download_apk_err"));
        }
        if(result == CodeUtil.ERROR_UPGRADE_URL) {
            msg.what = MsgUtil.WHAT_DOWNLOAD_APK_ERR;
            msg.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_upgrade_url_err"));
        }
        if(result == CodeUtil.ERROR_SDCARD_NO_SPACE) {
            msg.what = MsgUtil.WHAT_DOWNLOAD_APK_ERR;
            msg.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_sdcard_no_space"));
        }
        
        // Sent for every result, so the install Handler gets exactly one message per run.
        mInstallHandler.sendMessage(msg);
    }
}
