/*
 * Initializes a game SDK when the app process starts and, on request, fetches the device OAID on a
 * worker thread. GetOAID calls MdidSdkHelper.InitSdk with a listener. The listener sends the OAID,
 * or the returned code is mapped to a failure message. Results go through
 * MessageHandle.resultCallBack, tagged with the success or failure action codes from BaseWrapper.
 */
package com.ks.game.application;

import androidx.multidex.MultiDexApplication;

import com.baidu.game.unisdk.UniSDK;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.ks.game.unity.MessageHandle;
import com.ks.game.warpper.BaseWrapper;

public class GameApplication extends MultiDexApplication {
    /**
     * Set to the running application in onCreate; no shown code reads it.
     */
    private static GameApplication instance;
    /**
     * Holds the most recent InitSdk result; it is written from the worker thread that GetOAID
     * starts.
     */
    int errorCode = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        // Runs in Application.onCreate, so the SDK is set up before any activity starts.
        UniSDK.initApplication(this);
    }
    public void GetOAID(){//获取oaid
        // InitSdk runs on a new thread, off the caller's thread; every GetOAID call starts another
        // thread.
        new Thread() {
            @Override
            public void run() {
                errorCode = MdidSdkHelper.InitSdk(GameApplication.this, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean support, IdSupplier idSupplier) {
                        // Sends the OAID only when a supplier exists and reports support;
                        // otherwise this callback sends nothing.
                        if (idSupplier != null && idSupplier.isSupported()) {
                            MessageHandle.resultCallBack(BaseWrapper.ACTION_RET_GETOAIDSUCCESS, idSupplier.getOAID());
                            }
                    }
                });

                // Report the init result once InitSdk has returned
                if (errorCode == 1008612) {
                    MessageHandle.resultCallBack(BaseWrapper.ACTION_RET_GETOAIDFAIL, "获取OAID：不支持的设备");
                }else if (errorCode == 1008613) {
                    MessageHandle.resultCallBack(BaseWrapper.ACTION_RET_GETOAIDFAIL, "获取OAID：加载配置文件出错");
                }else if (errorCode == 1008611) {
                    MessageHandle.resultCallBack(BaseWrapper.ACTION_RET_GETOAIDFAIL, "获取OAID：不支持的设备厂商");
                }else if (errorCode == 1008614) {
                    // 获取接口是异步的：the OAID comes later through OnSupport, which sends it.
                }else if (errorCode == 1008615) {
                    MessageHandle.resultCallBack(BaseWrapper.ACTION_RET_GETOAIDFAIL, "获取OAID：反射调用出错");
                }else if (errorCode != 1008610) {
                    // Any other code but success (whose OAID OnSupport sent) is reported as a
                    // failure with its raw value.
                    MessageHandle.resultCallBack(BaseWrapper.ACTION_RET_GETOAIDFAIL, "获取OAID：errorCode = " + errorCode);
                }
        }
        }.start();
    }
}
