package app.pay.view;

import android.app.Activity;

import com.baidu.game.pay.PayOrderInfo;

/**
 * The screen that shows a PayViewController and takes its result.
 */
public interface ViewControllerHost {

    Activity getActivity();

    void onResult(int code, String msg, PayOrderInfo order);
}
