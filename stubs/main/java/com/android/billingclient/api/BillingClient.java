/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 4.0.0),
 * whose real client needs the Play Store's billing service.
 * It answers unpaid: a purchase flow ends USER_CANCELED unless a test's own call to
 * setNextPurchasePaid(true) has set the next one paid. Products and prices come from
 * billing_products.json, the stand-in's own class-path resource beside this class. Purchases stay
 * owned, for every client, until consumed. Callbacks are delivered on the main looper, as the real
 * client delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** The purchases the player owns, as the Play Store keeps them across clients. */
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static boolean nextPurchasePaid;
    private static int purchaseCount;

    /** Sets whether the next purchase flow ends paid; only a test's own call sets it. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** Forgets every owned purchase, as a fresh Play account would have none. */
    public static void clearOwnedPurchases() {
        owned.clear();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only returns the builder, and build never asks for it, unlike Play Billing, whose build
         * throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("a context and a PurchasesUpdatedListener are required");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Setup always finishes OK on the main looper and onBillingServiceDisconnected is never
        // called, unlike Play Billing, whose connection to the Play Store can fail or drop.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * skuType is ignored, so every owned purchase is listed, unlike Play Billing, which lists only
     * the given type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(null);
        }
        synchronized (owned) {
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        BillingResult answer;
        final List<SkuDetails> found = new ArrayList<>();
        if (!ready) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        } else {
            try {
                JSONArray products = new JSONArray(readProducts());
                for (int i = 0; i < products.length(); i++) {
                    SkuDetails details = new SkuDetails(products.getJSONObject(i).toString());
                    if (params.getSkusList().contains(details.getSku())) {
                        found.add(details);
                    }
                }
                answer = result(BillingResponseCode.OK, "");
            } catch (IOException | JSONException e) {
                answer = result(BillingResponseCode.ERROR, e.toString());
            }
        }
        final BillingResult billingResult = answer;
        main.post(() -> responseListener.onSkuDetailsResponse(billingResult, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        // The activity and params are ignored and no purchase screen opens, unlike Play Billing;
        // the flow is paid only if the flag was set, and clearing it makes that one flow.
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        main.post(() -> {
            if (paid) {
                int n = ++purchaseCount;
                Purchase purchase = new Purchase("purchase-token-" + n + "-" + System.nanoTime(),
                        Purchase.PurchaseState.PURCHASED);
                owned.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "user canceled"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        boolean removed = false;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    removed = owned.remove(purchase);
                    break;
                }
            }
        }
        final BillingResult billingResult = removed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        main.post(() -> consumeListener.onConsumeResponse(billingResult, params.getPurchaseToken()));
    }

    private String readProducts() throws IOException {
        try (InputStream in = BillingClient.class.getResourceAsStream("billing_products.json")) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
