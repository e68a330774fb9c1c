package app.pay.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.game.pay.PayOrderInfo;

/**
 * One view of the pay screen. The host shows createView's view, then calls bindView; the
 * controller ends with onPayResult, which goes to the host.
 */
public abstract class PayViewController {

    public final ViewControllerHost host;

    public PayViewController(ViewControllerHost host) {
        this.host = host;
    }

    public abstract View createView(Activity activity);

    public void bindView(Activity activity, View view) {
    }

    public Activity getActivity() {
        return host.getActivity();
    }

    public Context getContext() {
        return host.getActivity();
    }

    public void onPayResult(int code, String msg, PayOrderInfo order) {
        host.onResult(code, msg, order);
    }
}
