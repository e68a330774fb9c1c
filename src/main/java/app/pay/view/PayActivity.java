package app.pay.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.game.pay.PayOrderInfo;

import app.pay.google.PayCheckController;
import platform.game.sdk.api.ResultCallback;
import platform.session.SdkCore;

/**
 * The pay screen SdkCore.pay opens with the order as the extra "order". It shows
 * PayCheckController and hands its one result to the callback SdkCore kept.
 */
public class PayActivity extends Activity implements ViewControllerHost {

    public PayCheckController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new PayCheckController(this);
        View view = controller.createView(this);
        setContentView(view);
        controller.bindView(this, view);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onResult(int code, String msg, PayOrderInfo order) {
        // The screen answers once; a billing answer after the cancel button finds it finishing.
        if (isFinishing()) {
            return;
        }
        finish();
        ResultCallback<PayOrderInfo> callback = SdkCore.Holder.instance.payCallback;
        if (callback != null) {
            callback.onResult(code, msg, order);
        }
    }

    @Override
    public void onBackPressed() {
        controller.cancelButton.performClick();
    }
}
