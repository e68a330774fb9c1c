/*
 * Takes the result of one billing-connection attempt for one order and either goes on to product
 * lookup and payment or fails the order. GooglePayManager's connection listener casts its callback
 * to this type and calls one of the two methods. Both first clear the manager's ready flag and
 * then act only while the order is still payable. queryProductAndPay clears that flag, so a second
 * setup result for the same order does nothing.
 */
package app.pay.google;

import app.pay.report.PayResultReporter;
import app.pay.report.ReportBuilder;
import platform.game.sdk.util.ErrorNotifier;
import app.pay.view.PayViewController;
import com.baidu.game.publish.base.utils.ResourceUtil;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.game.pay.PayOrderInfo;

public class BillingSetupCallback implements GooglePayManager.PayFlowCallback {

    public final GooglePayManager manager;
    public final PayOrderInfo orderInfo;
    public final PayViewController controller;

    public BillingSetupCallback(GooglePayManager manager, PayOrderInfo orderInfo, PayViewController controller) {
        this.manager = manager;
        this.orderInfo = orderInfo;
        this.controller = controller;
    }

    public void onSetupSucceeded() {
        GooglePayManager.setReady(this.manager, false);
        if (this.orderInfo.isCanPay()) {
            this.manager.queryProductAndPay(this.controller, this.orderInfo);
        }
    }

    public void onSetupFailed(String msg) {
        GooglePayManager.setReady(this.manager, false);
        if (this.orderInfo.isCanPay()) {
            String errMsg = ErrorNotifier.getString(this.manager.getContext(), "bdp_google_pay_error");
            // A null or empty detail leaves the localized text as it is; otherwise it is appended,
            // giving "<text>: <detail>".
            errMsg += TextUtils.isEmpty(msg) ? "" : ": " + msg;
            ErrorNotifier.showText(this.manager.getContext(), errMsg);
            PayResultReporter.report(manager.controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.fail, "connect google play failed", orderInfo.getCooperatorOrderSerial()));
            Context context = controller.getContext();
            controller.onPayResult(-3002, context.getString(ResourceUtil.getStringId(context, "bdp_pay_failed")), orderInfo);
        }
    }
}
