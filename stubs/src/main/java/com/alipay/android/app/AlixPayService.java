/*
 * Stand-in for the Alipay app's pay service (package com.alipay.android.app). It answers every pay
 * call like a user who cancelled, unless a test sets nextResult (used once).
 */
package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AlixPayService extends Service {

    public static final String CANCELLED = "resultStatus={6001};memo={用户取消支付};result={}";

    /** The answer to the next pay call; null means the user cancelled. */
    public static String nextResult;

    private final IAlixPay.Stub mBinder = new IAlixPay.Stub() {
        @Override
        public String pay(String orderInfo) {
            String result = nextResult != null ? nextResult : CANCELLED;
            nextResult = null;
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
