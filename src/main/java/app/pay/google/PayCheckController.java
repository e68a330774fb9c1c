/*
 * A payment-check screen. When its view is created, it hands the order from its intent to the
 * shared GooglePayManager and starts the connect, lookup and pay chain. createView binds the
 * manager to this controller in non-activity mode and rebuilds the client if the activity changed.
 * It then picks a path from client readiness and the manager's connection state. The cancel button
 * reports -3001 straight to the host.
 */
package app.pay.google;

import app.pay.report.PayResultReporter;
import app.pay.report.ReportBuilder;
import app.pay.util.EventTracker;
import app.pay.view.PayViewController;
import app.pay.view.ViewControllerHost;
import com.baidu.game.publish.base.utils.ResourceUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.baidu.game.pay.PayOrderInfo;

import java.lang.ref.WeakReference;

public class PayCheckController extends PayViewController {

    public PayViewController controller;
    public TextView cancelButton;
    public PayOrderInfo orderInfo;

    public PayCheckController(ViewControllerHost host) {
        super(host);
    }

    @Override
    public View createView(Activity activity) {
        controller = this;
        int viewId = ResourceUtil.getLayoutId(getContext(), "bdp_view_controller_google_pay_check");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(viewId, null);
        cancelButton = (TextView) view.findViewById(ResourceUtil.getViewId(getContext(), "tv_cancel"));
        // Parcelable extra "order"; the same object becomes manager.orderInfo below.
        orderInfo = activity.getIntent().getParcelableExtra("order");

        EventTracker.with(getActivity()).track("bd_sdk_pay_start");
        GooglePayManager manager = GooglePayManager.instance;
        PayOrderInfo order = orderInfo;
        manager.orderInfo = order;
        manager.controllerRef = new WeakReference<>(this);
        manager.fromActivity = false;
        // A client must already exist, for example one built by startPay; otherwise this throws.
        if (manager.billingClient == null) {
            throw new RuntimeException("please call init() method in your GameActivity first");
        }
        Activity current = getActivity();
        if (!ResourceUtil.isGooglePlaySupported(current)) {
            PayResultReporter.report(current, ReportBuilder.create(57).build(PayStatus.fail, "your device can not support google pay", order.getCooperatorOrderSerial()));
        }
        // The client is non-null by this point, so it is rebuilt only when the current activity
        // differs from the one it was built with.
        if (manager.billingClient == null || current != manager.activityRef.get()) {
            manager.activityRef = new WeakReference<>(current);
            manager.billingClient = BillingClient.newBuilder(manager.activityRef.get())
                    .setListener(manager.purchaseListener)
                    .enablePendingPurchases()
                    .build();
        }
        // ready is set true just before the checks below. The listener is reset so connectBilling
        // builds one bound to this attempt's BillingSetupCallback.
        manager.ready = true;
        GooglePayManager.stateListener = null;
        // A client that is already connected skips setup and pays directly.
        if (manager.billingClient.isReady()) {
            manager.queryProductAndPay(this, order);
        } else if (manager.ready) {
            BillingSetupCallback callback = new BillingSetupCallback(manager, order, this);
            // connection state: 0 = disconnected, 1 = connected, 2 = failed
            if (manager.connectionState.get() == 1 && manager.billingClient.isReady()) {
                callback.onSetupSucceeded();
            } else if (manager.connectionState.get() == 1 && !manager.billingClient.isReady()) {
                manager.connectBilling(callback);
            } else if (manager.connectionState.get() == 0) {
                manager.connectBilling(callback);
            } else {
                callback.onSetupFailed("");
            }
        } else {
            PayResultReporter.report(manager.controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.fail, "connect google play failed", order.getCooperatorOrderSerial()));
            onPayResult(-3002, getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_pay_failed")), order);
        }

        return view;
    }

    @Override
    public void bindView(Activity activity, View view) {
        super.bindView(activity, view);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling goes straight to the host and does not touch the manager or the
                // billing flow.
                host.onResult(-3001, controller.getContext().getString(ResourceUtil.getStringId(controller.getContext(), "bdp_pay_canceled")), orderInfo);
            }
        });
    }
}
