/*
 * Runs one in-app purchase through the Play Billing client: connect, look up the product, create a
 * server order, launch the billing flow, have the server verify the purchase, then consume it. Two
 * entry modes share the singleton's fields. startPay, called from an activity, replays the
 * purchases the client still reports as owned. PayCheckController sets orderInfo, controllerRef
 * and fromActivity=false, then pays through queryProductAndPay. fromActivity decides which context
 * getContext returns, whether orders are saved or restored, and whether results go to the
 * ResultCallback or to the PayViewController. After launch, purchaseListener, handlePurchase, the
 * verification callback and consumeListener form the remaining chain.
 */
package app.pay.google;

import app.pay.base.ResultCallback;
import app.pay.base.config.PayConfigHolder;
import app.pay.google.request.CreateOrderRequest;
import app.pay.google.request.PayRequest;
import app.pay.net.AppInfoHolder;
import app.pay.net.ConfigHolder;
import app.pay.net.PayRequestDispatcher;
import app.pay.report.PayResultReporter;
import app.pay.report.ReportBuilder;
import platform.session.CallbackWrapper;
import platform.game.sdk.util.ErrorNotifier;
import app.pay.util.EventTracker;
import app.pay.util.OrderStore;
import app.pay.view.PayViewController;
import com.baidu.game.publish.base.utils.ResourceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.baidu.game.pay.PayOrderInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GooglePayManager {

    /**
     * Created once by connectBilling and then reused, so it keeps the flowCallback from the call
     * that created it. PayCheckController sets it to null before each attempt so a fresh listener
     * picks up the new callback.
     */
    public static BillingClientStateListener stateListener = null;
    /**
     * The single shared instance that PayCheckController configures and drives.
     */
    public static GooglePayManager instance = new GooglePayManager();

    /**
     * The order being paid. In activity mode it stays null until handlePurchase restores it from
     * OrderStore by purchase token.
     */
    public PayOrderInfo orderInfo;
    /**
     * Weak references keep the manager from holding the activity or controller alive; get() yields
     * null once they are collected.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<PayViewController> controllerRef;
    /**
     * PayCheckController sets this true before connecting; BillingSetupCallback and the disconnect
     * handler set it false.
     */
    public boolean ready = true;
    /**
     * Built with purchaseListener and rebuilt whenever the activity it was built from changes.
     */
    public BillingClient billingClient;

    public boolean fromActivity = false;
    /**
     * Receives results only in activity mode, from consumeListener.
     */
    public ResultCallback<PayOrderInfo> callback;

    // 0 = disconnected, 1 = connected, 2 = failed
    public AtomicInteger connectionState = new AtomicInteger(0);

    /**
     * With a null flowCallback, a successful setup is handled only by the fromActivity branch of
     * the listener, which sends each owned purchase to handlePurchase.
     */
    public void startPay(Activity activity, ResultCallback<PayOrderInfo> callback) {
        ResourceUtil.isGooglePlaySupported(activity);
        if (this.billingClient == null || activity != activityRef.get()) {
            this.activityRef = new WeakReference<>(activity);
            this.billingClient = BillingClient.newBuilder(activityRef.get())
                    .setListener(purchaseListener)
                    .enablePendingPurchases()
                    .build();
        }
        this.fromActivity = true;
        this.callback = callback;
        connectBilling(null);
    }

    /**
     * Activity mode returns the activity, which is null if it has been collected. Otherwise it
     * returns the controller's context.
     */
    public final Context getContext() {
        if (fromActivity) {
            return activityRef.get();
        } else {
            return controllerRef.get().getContext();
        }
    }

    /**
     * startConnection reports asynchronously through stateListener. Because the listener is built
     * only when the field is null, a caller with a new flowCallback must reset the field first.
     */
    public final void connectBilling(final PayFlowCallback flowCallback) {
        if (stateListener == null) {
            stateListener = new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // On OK the state becomes 1. Activity mode then verifies each owned INAPP
                    // purchase, and controller mode continues the payment through
                    // onSetupSucceeded.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        connectionState.set(1);
                        Log.d("GooglePlayBilling", "connect to Google play success!");
                        if (fromActivity) {
                            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                            List<Purchase> purchases = purchasesResult.getPurchasesList();
                            Log.d("GooglePlayBilling", new StringBuilder("purchases.size = ").append(purchases.size()).toString());
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        } else if (flowCallback != null) {
                            ((BillingSetupCallback) flowCallback).onSetupSucceeded();
                        }
                    } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                        // Both non-OK branches set state 2 and pass the debug message to
                        // onSetupFailed. PayCheckController later treats state 2 as failed and
                        // does not reconnect.
                        connectionState.set(2);
                        Log.e("GooglePlayBilling", "responseCode: " + billingResult.getResponseCode() + "-> " + billingResult.getDebugMessage());
                        if (flowCallback != null) {
                            ((BillingSetupCallback) flowCallback).onSetupFailed(billingResult.getDebugMessage());
                        }
                    } else {
                        connectionState.set(2);
                        Log.e("GooglePlayBilling", "responseCode: " + billingResult.getResponseCode() + "-> " + billingResult.getDebugMessage());
                        if (flowCallback != null) {
                            ((BillingSetupCallback) flowCallback).onSetupFailed(billingResult.getDebugMessage());
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("GooglePlayBilling", "disconnected to Google play!");
                    // State 0 makes the next PayCheckController attempt reconnect. A payable
                    // pending order is reported and failed with -3002, like onSetupFailed but with
                    // no toast.
                    connectionState.set(0);
                    if (flowCallback != null) {
                        BillingSetupCallback billingSetupCallback = ((BillingSetupCallback) flowCallback);
                        setReady(billingSetupCallback.manager, false);
                        if (billingSetupCallback.orderInfo.isCanPay()) {
                            PayResultReporter.report(billingSetupCallback.manager.controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.fail, "connect google play failed", billingSetupCallback.orderInfo.getCooperatorOrderSerial()));
                            PayViewController controller = billingSetupCallback.controller;
                            controller.onPayResult(-3002, controller.getContext().getString(ResourceUtil.getStringId(billingSetupCallback.controller.getContext(), "bdp_pay_failed")), billingSetupCallback.orderInfo);
                        }
                    }
                }

            };
        }
        billingClient.startConnection(stateListener);
    }

    /**
     * Called for every purchase the client reports. In activity mode with no order, it restores
     * the order saved under the purchase token. In controller mode, it saves the current order
     * under its token so a later activity-mode replay can recover it. It then sends a verification
     * request with action 397.
     */
    public void handlePurchase(final Purchase purchase) {
        if (fromActivity && this.orderInfo == null) {
            Context context = getContext();
            String purchaseToken = purchase.getPurchaseToken();
            PayOrderInfo storedOrder = null;
            if (!TextUtils.isEmpty(purchaseToken)) {
                try {
                    // Any exception is caught below and leaves storedOrder null. An entry emptied
                    // by clearOrder decodes to zero bytes, so ObjectInputStream fails on the
                    // missing stream header.
                    String encoded = OrderStore.get(context).getOrder(purchaseToken);
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(Base64.decode(encoded.getBytes(), Base64.NO_WRAP));
                    ObjectInputStream objectStream = new ObjectInputStream(byteStream);
                    storedOrder = (PayOrderInfo) objectStream.readObject();
                    byteStream.close();
                    objectStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null when nothing was restored; requestOrder below then substitutes an empty
            // PayOrderInfo.
            this.orderInfo = storedOrder;
        } else if (!fromActivity) {
            // An order with an empty cooperator serial is not saved, but it is still verified
            // below.
            if (!TextUtils.isEmpty(this.orderInfo.getCooperatorOrderSerial())) {
                this.orderInfo.setPurchaseToken(purchase.getPurchaseToken());
                Context context = getContext();
                String purchaseToken = this.orderInfo.getPurchaseToken();
                // Stored as Java serialization passed through Base64. The restore branch above
                // reverses both steps.
                if (!TextUtils.isEmpty(purchaseToken) && this.orderInfo instanceof Serializable) {
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    try {
                        ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
                        objectStream.writeObject(this.orderInfo);
                        String encoded = new String(Base64.encode(byteStream.toByteArray(), Base64.NO_WRAP));
                        OrderStore.get(context).putOrder(purchaseToken, encoded);
                        byteStream.close();
                        objectStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.d("GooglePlayBilling", "handlePurchase: 通知服务端进行支付验证");
        // The request context is always the activity here, in both modes, not getContext().
        Context context = activityRef.get();
        int checkVersion = 4;
        final ResultCallback<Void> cb = new ResultCallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, final Void data) {
                Log.d("GooglePlayBilling", "handlePurchase#onCallback -> resultCode:" + resultCode + "  resultDesc:" + resultDesc);
                // Only result code 0 or 10008 together with a PURCHASED state leads to
                // consumption. Anything else, including a PENDING purchase, only ends the
                // connection, so the purchase stays owned and a later startPay replay picks it up
                // again.
                if ((resultCode == 0 || resultCode == 10008) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(consumeParams, consumeListener);
                } else {
                    billingClient.endConnection();
                }
            }
        };
        final String deviceId = PayConfigHolder.current.getDeviceId();
        PayOrderInfo requestOrder = (this.orderInfo == null) ? new PayOrderInfo() : this.orderInfo;
        PayRequest payRequest = new PayRequest(context, AppInfoHolder.appInfo, ConfigHolder.Holder.config);
        payRequest.deviceId = deviceId;
        payRequest.setVersion(checkVersion);
        payRequest.actionId = 397;
        payRequest.orderInfo = requestOrder;
        payRequest.purchaseToken = purchase.getPurchaseToken();
        PayRequestDispatcher.getInstance().send(payRequest, CallbackWrapper.wrap(cb));
    }

    /**
     * The last step of the chain. Both outcomes end the connection, then notify the activity
     * callback in activity mode and the controller whenever controllerRef is set. Nothing in this
     * class clears controllerRef after PayCheckController has run, so both can be notified.
     */
    public ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d("GooglePlayBilling", "onConsumeResponse: 消费成功 -> " + billingResult.getResponseCode());
                billingClient.endConnection();
                if (fromActivity) {
                    callback.onCallback(0, "消费成功", orderInfo);
                    // Done after the callback. It empties the stored order so later replays of
                    // this token find nothing to restore.
                    clearOrder(getContext(), purchaseToken);
                }
                if (controllerRef != null) {
                    PayResultReporter.report(controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.success, "", orderInfo.getCooperatorOrderSerial()));
                    EventTracker.with(controllerRef.get().getContext()).track("bd_sdk_pay_success");
                    controllerRef.get().onPayResult(0, controllerRef.get().getContext().getString(ResourceUtil.getStringId(controllerRef.get().getContext(), "bdp_pay_success")), orderInfo);
                }
            } else {
                // On failure the activity callback still receives code 0, but with null data,
                // which distinguishes it from success.
                Log.d("GooglePlayBilling", "onConsumeResponse: 消费失败 -> " + billingResult.getResponseCode() + ": " + billingResult.getDebugMessage());
                billingClient.endConnection();
                if (fromActivity) {
                    callback.onCallback(0, "消费失败", null);
                }
                if (controllerRef != null) {
                    PayResultReporter.report(controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.fail, billingResult.getResponseCode() + ": 消费失败", orderInfo.getCooperatorOrderSerial()));
                    controllerRef.get().onPayResult(-3002, controllerRef.get().getContext().getString(ResourceUtil.getStringId(controllerRef.get().getContext(), "bdp_pay_failed")), orderInfo);
                }
            }
        }
    };

    /**
     * Receives billing-flow results. OK with a list verifies each purchase. USER_CANCELED reports
     * a cancel with -3001. Any other code, including OK with a null list, fails with -3002 and
     * puts the response code in the report.
     */
    public PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            Log.d("GooglePlayBilling", "onPurchasesUpdated: start");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.d("GooglePlayBilling", new StringBuilder("onPurchasesUpdated: 取消购买 -> ").append(billingResult.getResponseCode()).toString());
                if (controllerRef != null) {
                    PayResultReporter.report(controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.cancel, "", orderInfo.getCooperatorOrderSerial()));
                    EventTracker.with(controllerRef.get().getContext()).track("bd_sdk_pay_cancel");
                    controllerRef.get().onPayResult(-3001, controllerRef.get().getContext().getString(ResourceUtil.getStringId(controllerRef.get().getContext(), "bdp_pay_canceled")), orderInfo);
                }
            } else {
                Log.e("GooglePlayBilling", new StringBuilder("onPurchasesUpdated: 其他错误 -> ").append(billingResult.getResponseCode()).toString());
                if (controllerRef != null) {
                    String msg = billingResult.getResponseCode() + ": " + billingResult.getDebugMessage();
                    PayResultReporter.report(controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.fail, msg, orderInfo.getCooperatorOrderSerial()));
                    controllerRef.get().onPayResult(-3002, controllerRef.get().getContext().getString(ResourceUtil.getStringId(controllerRef.get().getContext(), "bdp_pay_failed")), orderInfo);
                }
            }
        }
    };

    /**
     * Marks the order unpayable at once, so a later setup callback for it does nothing. It then
     * looks up the single product id. If details exist, it copies currency and price into the
     * order, creates a server order with action 395, and launches the billing flow only when the
     * server answers 0. The purchase result arrives later through purchaseListener.
     */
    public final void queryProductAndPay(final PayViewController controller, final PayOrderInfo orderInfo) {
        List<String> skuList = new ArrayList<>();
        skuList.add(orderInfo.getProductId());
        orderInfo.setCanPay(false);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    boolean productExist = skuDetailsList != null && skuDetailsList.size() > 0;
                    if (productExist) {
                        final SkuDetails details = skuDetailsList.get(0);
                        orderInfo.setCurrencyCode(details.getPriceCurrencyCode());
                        // Micros divided by 10000 give cents with truncation: 1,990,000 micros
                        // gives 199, and 1,995,000 also gives 199.
                        orderInfo.setTotalPriceCent(details.getPriceAmountMicros() / 10000);
                        int checkVersion = 4;
                        Context context = activityRef.get();
                        final ResultCallback<Void> payCallback = new ResultCallback<Void>() {
                            @Override
                            public void onCallback(int resultCode, String resultDesc, Void data) {
                                if (resultCode == 0) {
                                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(details)
                                            .build();
                                    // A non-OK launch is tracked and reported; this branch calls
                                    // no onPayResult.
                                    int responseCode = billingClient.launchBillingFlow(activityRef.get(), purchaseParams).getResponseCode();
                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        EventTracker.with(controller.getContext()).track("bd_sdk_pay_api_success");
                                    } else {
                                        String failedMsg = new StringBuilder("LaunchBillingFlow Failed: ").append(responseCode).toString();
                                        EventTracker.with(controller.getContext()).track("bd_sdk_pay_api_failed");
                                        PayResultReporter.report(controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.fail, failedMsg, orderInfo.getCooperatorOrderSerial()));
                                    }
                                } else {
                                    PayResultReporter.report(controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.fail, "Create order failed", orderInfo.getCooperatorOrderSerial()));
                                    controller.onPayResult(-3002, controller.getContext().getString(ResourceUtil.getStringId(controller.getContext(), "bdp_pay_failed")), orderInfo);
                                }
                            }
                        };
                        final String deviceId = PayConfigHolder.current.getDeviceId();
                        PayOrderInfo requestOrder = (orderInfo == null) ? new PayOrderInfo() : orderInfo;
                        CreateOrderRequest request = new CreateOrderRequest(context, AppInfoHolder.appInfo, ConfigHolder.Holder.config);
                        request.setVersion(checkVersion);
                        request.actionId = 395;
                        request.orderInfo = requestOrder;
                        request.deviceId = deviceId;
                        PayRequestDispatcher.getInstance().send(request, CallbackWrapper.wrap(payCallback));
                    } else {
                        Log.e("GooglePlayBilling", "Google play内购商品未配置");
                        String err = "Can not get product(" + orderInfo.getProductId() + ") form Google play console";
                        PayResultReporter.report(controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.fail, err, orderInfo.getCooperatorOrderSerial()));
                        controller.onPayResult(-3002, controller.getContext().getString(ResourceUtil.getStringId(controller.getContext(), "bdp_pay_failed")), orderInfo);
                    }
                } else {
                    Log.e("GooglePlayBilling", new StringBuilder("查询商品失败 -> ").append(billingResult.getResponseCode()).toString());
                    // A failed lookup shows the time-out message before reporting and failing with
                    // -3002.
                    ErrorNotifier.showMessage(controllerRef.get().getContext(), ResourceUtil.getStringId(controllerRef.get().getContext(), "bdp_request_time_out"));
                    PayResultReporter.report(controllerRef.get().getContext(), ReportBuilder.create(57).build(PayStatus.fail, "Query SkuDetail failed", orderInfo.getCooperatorOrderSerial()));
                    controller.onPayResult(-3002, controller.getContext().getString(ResourceUtil.getStringId(controller.getContext(), "bdp_pay_failed")), orderInfo);
                }
            }
        });
    }

    /**
     * Writes an empty string under the token rather than removing the key, and returns the result
     * of the synchronous commit. An empty token writes nothing and returns false.
     */
    public final boolean clearOrder(Context context, String purchaseToken) {
        if (!TextUtils.isEmpty(purchaseToken)) {
            OrderStore sharedPre = OrderStore.get(context);
            SharedPreferences.Editor editor = sharedPre.preferences.edit();
            editor.putString(purchaseToken, "");
            return editor.commit();
        }
        return false;
    }

    /**
     * A marker with no methods. connectBilling casts any non-null instance to BillingSetupCallback
     * before calling it.
     */
    public interface PayFlowCallback {
    }

    /**
     * Returns the value it stored, so a call can be used inline as a condition.
     */
    public static boolean setReady(GooglePayManager manager, boolean readyScn) {
        manager.ready = readyScn;
        return readyScn;
    }

    public static WeakReference<Activity> getRef(GooglePayManager manager) {
        return manager.activityRef;
    }
}
