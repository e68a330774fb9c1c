/*
 * Drives the Unity pay and lost-order calls end to end under Robolectric, with the test billing
 * client and an in-process API server, and checks both the single line each flow hands the Unity
 * listener and what the server received. setUp resets every static the flows share (the manager
 * instance and its state listener, owned purchases, the paid flag, pay-check mode, the last pay
 * time, the pending assist task) so one test cannot leak into the next, then logs a guest in and
 * hooks the listener. Each pay goes through startGame first, because the billing connection it
 * needs is opened by dealLostOrder, and then builds the PayActivity that the pay call started. The
 * last two tests call BillingSetupCallback and clearOrder directly, without the Unity bridge.
 */
package app.pay.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.baidu.game.pay.PayOrderInfo;
import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.unisdk.AssistActivity;
import com.baidu.game.unity.UnityAndroidGameSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.pay.util.OrderStore;
import app.pay.view.PayActivity;
import app.pay.view.PayViewController;
import app.pay.view.ViewControllerHost;
import platform.session.SdkCore;
import platform.session.SdkProxy;
import stub.server.ApiConnector;
import stub.server.ApiServer;
import testsupport.MainLoop;

/** The pay jobs through the Unity bridge, with the billing stand-in and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    /**
     * Each Unity callback flattened as action|code|desc|extra, in arrival order; payAnswer
     * requires exactly one.
     */
    private final List<String> unity = new ArrayList<>();
    /**
     * Every server started, including the one a restart test adds, so tearDown can stop them all.
     */
    private final List<ApiServer> servers = new ArrayList<>();
    private ApiServer server;
    private Activity game;
    private UnityAndroidGameSDK sdk;

    @Before
    public void setUp() throws Exception {
        // startServer also installs the connector, which sends the SDK's requests to this server.
        server = startServer();
        // These statics outlive a single test in the same JVM, so a fresh manager and no listener
        // are set before anything connects.
        GooglePayManager.instance = new GooglePayManager();
        GooglePayManager.stateListener = null;
        BillingClient.clearOwnedPurchases();
        // With the paid flag off, a purchase ends unpaid and Unity hears -30; only tests that set
        // it to true see a successful payment.
        BillingClient.setNextPurchasePaid(false);
        // An empty mode skips the guest-upgrade gate; the assist tests set "0" to turn it on.
        SdkConfig.Holder.instance.payCheckMode = "";
        // Zeroed like the other shared statics; startGame also moves the clock two seconds forward
        // before any pay.
        SdkProxy.lastPayTime = 0;
        AssistActivity.pendingTask = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A guest with both upgrade flags false, so pay goes straight to the pay screen.
        logIn(false);
        sdk = new UnityAndroidGameSDK(game);
        // The listener joins its four values with "|", e.g. "pay|0|Payment successful|{...}".
        sdk.setBDUniSDKOnResponseListener((action, code, desc, extra) ->
                unity.add(action + "|" + code + "|" + desc + "|" + extra));
    }

    @After
    public void tearDown() {
        // Stops every server, so a restarted one does not outlive the test.
        for (ApiServer s : servers) {
            s.stop();
        }
    }

    private ApiServer startServer() throws Exception {
        // start() returns the server itself, which lets it be started and kept in one line.
        ApiServer s = new ApiServer().start();
        ApiConnector.install(s);
        servers.add(s);
        return s;
    }

    /** A guest on the server, logged in; with upgrade it must (and may) be upgraded. */
    private void logIn(boolean upgrade) throws Exception {
        // Both upgrade flags follow the argument, so logIn(true) makes a guest that needs and may
        // get an upgrade.
        JSONObject account = new JSONObject().put("uid", "u1").put("accountId", "a1").put("accountName", "Guest 1")
                .put("guest", true).put("provider", "guest")
                .put("upgradeRequired", upgrade).put("upgradeAvailable", upgrade);
        server.accounts.put("u1", account);
        // The token is issued by the server for u1, so later requests made with it are accepted.
        String token = server.issueToken("u1");
        // The account is parsed from its own string, a new object, so adding token and credential
        // leaves the server's copy in server.accounts unchanged.
        SdkCore.Holder.instance.setLoginAccount(game, LoginAccount.fromJson(
                new JSONObject(account.toString()).put("token", token).put("credential", "c1")));
    }

    private static String order(String serial, String productId) {
        // For order("o-1", "gems_60") the extInfo becomes "x-o-1", so each order's JSON is unique
        // to its serial.
        return "{\"cooperatorOrderSerial\":\"" + serial + "\",\"productId\":\"" + productId + "\",\"extInfo\":\"x-" + serial + "\"}";
    }

    /** Lost orders first (the game's start), then the pay call, which opens the pay screen. */
    private PayActivity pay(String serial, String productId) throws InterruptedException {
        // The lost-order pass must come first; it opens the billing connection the pay needs.
        startGame();
        sdk.pay(game, order(serial, productId));
        // The pay call must have started PayActivity; its screen is built here so the flow can
        // run.
        return openPayScreen();
    }

    private void startGame() throws InterruptedException {
        // Opens the billing connection, as the game does at start.
        sdk.dealLostOrder(game);
        // Pays are made only after the connection state reads 1.
        assertTrue(MainLoop.await(() -> GooglePayManager.instance.connectionState.get() == 1));
        // Puts two seconds of fake time between the lost-order call and the pay that follows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private PayActivity openPayScreen() {
        // Takes the oldest activity started from the game and fails if it is not PayActivity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, which starts the purchase flow on the screen.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private String payAnswer() throws InterruptedException {
        // The await's result is not checked; the size assertion then catches both a missing answer
        // and a doubled one.
        MainLoop.await(() -> !unity.isEmpty());
        assertEquals(1, unity.size());
        return unity.get(0);
    }

    private JSONObject sentOrder(ApiServer s, String path) {
        // Exactly one request per path, so a retried or repeated order fails the test.
        List<ApiServer.Received> got = s.received(path);
        assertEquals(1, got.size());
        return got.get(0).body.optJSONObject("order");
    }

    @Test
    public void paidPurchaseReachesUnityAsZeroWithTheOrder() throws Exception {
        // Only this next purchase succeeds; the following flows stay unpaid.
        BillingClient.setNextPurchasePaid(true);
        pay("o-1", "gems_60");

        // The extra is compared with the order passed through JSONObject, so it must match that
        // serialization, not the raw string built by order().
        assertEquals("pay|0|Payment successful|" + new JSONObject(order("o-1", "gems_60")), payAnswer());
        JSONObject created = sentOrder(server, "/pay/order");
        // gems_60 comes from the billing client at 199 cents in USD, and the order sent to the
        // server carries both.
        assertEquals(199, created.getLong("totalPriceCent"));
        assertEquals("USD", created.getString("currencyCode"));
        assertEquals("o-1", sentOrder(server, "/pay/verify").getString("cooperatorOrderSerial"));
        // The verify request carries the purchase token the billing client issued.
        assertTrue(server.received("/pay/verify").get(0).body.getString("purchaseToken").startsWith("purchase-token-"));
    }

    @Test
    public void unpaidFlowReachesUnityAsMinus30() throws Exception {
        // The paid flag is left false, so the purchase flow ends unpaid.
        pay("o-2", "gems_330");

        assertEquals("pay|-30|Payment canceled|" + new JSONObject(order("o-2", "gems_330")), payAnswer());
        // 4999999 micros: cents are micros / 10000, the fraction of a cent dropped.
        assertEquals(499, sentOrder(server, "/pay/order").getLong("totalPriceCent"));
        // An unpaid flow has no purchase, so nothing is sent for verification.
        assertTrue(server.received("/pay/verify").isEmpty());
    }

    @Test
    public void cancelButtonReachesUnityAsMinus30() throws Exception {
        // The same unpaid setup, but the player taps cancel before anything else answers.
        PayActivity screen = pay("o-3", "gems_60");
        screen.findViewById(ResourceUtil.getViewId(screen, "tv_cancel")).performClick();

        assertEquals("pay|-30|Payment canceled|" + new JSONObject(order("o-3", "gems_60")), payAnswer());
        // Cancelling must also close the pay screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void productThePlayStoreDoesNotSellIsMinus31() throws Exception {
        // The billing client has no such product, so the flow fails with -31.
        pay("o-4", "no_such_product");

        assertEquals("pay|-31|Payment failed|" + new JSONObject(order("o-4", "no_such_product")), payAnswer());
        // The failure comes before any order is created on the server.
        assertTrue(server.received("/pay/order").isEmpty());
    }

    @Test
    public void unconsumedPurchaseIsReplayedByDealLostOrderWithItsStoredOrder() throws Exception {
        // Paid, but the server can't verify it: the purchase stays owned, its order stored.
        server.route("/pay/verify", (body, query) -> ApiServer.fail(500, "down"));
        BillingClient.setNextPurchasePaid(true);
        pay("o-5", "gems_60");
        // Waits first for the failing verify and then for the billing client to disconnect; only
        // then is the purchase known to be owned, unconsumed and unanswered.
        assertTrue(MainLoop.await(() -> !server.received("/pay/verify").isEmpty()));
        assertTrue(MainLoop.await(() -> !GooglePayManager.instance.billingClient.isReady()));
        // A failed verify sends nothing to Unity; the answer waits for the replay.
        assertTrue(unity.isEmpty());

        // The game starts again: a new process, the same Play account and saved orders.
        GooglePayManager.instance = new GooglePayManager();
        // Like setUp, the new manager starts with no state listener.
        GooglePayManager.stateListener = null;
        // A new server has an empty received log, while the saved order store on the device is
        // kept.
        ApiServer restarted = startServer();
        // dealLostOrder alone finds the owned purchase and replays it with the order saved under
        // its token.
        sdk.dealLostOrder(game);

        // The replay answers with action "lostOrder" and code 0, carrying the order from the store
        // rather than from a pay call.
        assertEquals("lostOrder|0|消费成功|" + new JSONObject(order("o-5", "gems_60")), payAnswer());
        assertEquals("o-5", sentOrder(restarted, "/pay/verify").getString("cooperatorOrderSerial"));
        String token = restarted.received("/pay/verify").get(0).body.getString("purchaseToken");
        // After a successful verify the saved order is removed; the store returns "" for a token
        // it no longer has.
        assertEquals("", OrderStore.get(game).getOrder(token));
    }

    @Test
    public void assistUpgradesTheGuestAndRetriesThePay() throws Exception {
        // Mode "0" plus a guest that needs an upgrade makes pay start AssistActivity instead of
        // the pay screen.
        SdkConfig.Holder.instance.payCheckMode = "0";
        logIn(true);
        startGame();
        sdk.pay(game, order("o-6", "gems_60"));

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), intent.getComponent().getClassName());
        // The assist screen is asked for upgrade type 3.
        assertEquals(3, intent.getIntExtra("UPGRADE_TYPE", 0));
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, intent).setup().get();
        View confirm = assist.findViewById(ResourceUtil.getViewId(assist, "bdp_tv_upgrade_confirm"));
        // Confirming upgrades the guest on the server and then retries the pay.
        confirm.performClick();
        // The assist screen finishes once the upgrade has been applied.
        assertTrue(MainLoop.await(() -> assist.isFinishing()));

        LoginAccount upgraded = SdkCore.Holder.instance.getLoginAccount();
        assertFalse(upgraded.isGuest());
        assertFalse(upgraded.getAccountInfo().upgradeRequired);
        // The upgraded account keeps the credential from logIn.
        assertEquals("c1", upgraded.getCredential());
        // The server's own account record is changed, not only the local session.
        assertFalse(server.accounts.get("u1").getBoolean("guest"));
        // The retried pay opens the pay screen, which runs as usual (unpaid here).
        openPayScreen();
        // The retried pay gets one answer, the unpaid -30, with the original order.
        assertEquals("pay|-30|Payment canceled|" + new JSONObject(order("o-6", "gems_60")), payAnswer());
    }

    @Test
    public void assistCancelReachesUnityAsMinus30WithoutPaying() throws Exception {
        SdkConfig.Holder.instance.payCheckMode = "0";
        logIn(true);
        startGame();
        sdk.pay(game, order("o-7", "gems_60"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class, intent).setup().get();
        // Cancelling the upgrade ends the pay without opening the pay screen.
        assist.findViewById(ResourceUtil.getViewId(assist, "bdp_tv_upgrade_cancel")).performClick();

        // The cancel is reported as -30, with "Upgrade canceled" instead of "Payment canceled".
        assertEquals("pay|-30|Upgrade canceled|" + new JSONObject(order("o-7", "gems_60")), payAnswer());
        assertNull(shadowOf(game).getNextStartedActivity());
        // The account stays a guest after a cancelled upgrade.
        assertTrue(SdkCore.Holder.instance.getLoginAccount().isGuest());
    }

    /** A pay view that records what it answers. */
    private static final class Host implements ViewControllerHost {
        /**
         * Only code and message are recorded; the order argument is ignored.
         */
        final List<String> results = new ArrayList<>();
        final Activity activity;

        Host(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onResult(int code, String msg, PayOrderInfo order) {
            results.add(code + "|" + msg);
        }
    }

    @Test
    public void setupCallbackAnswersOnlyWhileTheOrderCanPay() {
        Host host = new Host(game);
        // An anonymous controller with no view, enough for the callback to reach host.onResult.
        PayViewController controller = new PayViewController(host) {
            @Override
            public View createView(Activity activity) {
                return null;
            }
        };
        // This manager has no billing client, so any query through it would throw.
        GooglePayManager manager = new GooglePayManager();
        // The manager holds the controller only through a weak reference; the local variable keeps
        // it alive for the test.
        manager.controllerRef = new WeakReference<>(controller);
        PayOrderInfo order = new PayOrderInfo();
        // An order that can no longer pay: setup results must then be ignored.
        order.setCanPay(false);
        BillingSetupCallback callback = new BillingSetupCallback(manager, order, controller);

        // The manager has no billing client: a query would throw.
        callback.onSetupSucceeded();
        // With canPay false neither setup success nor failure reaches the host, and success makes
        // no query.
        callback.onSetupFailed("down");
        assertTrue(host.results.isEmpty());

        order.setCanPay(true);
        // Once the order can pay, a setup failure answers -3002 "Payment failed" and toasts the
        // reason passed in.
        callback.onSetupFailed("down");
        assertEquals("[-3002|Payment failed]", host.results.toString());
        assertEquals("Google Play billing is not available: down", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearOrderWithAnEmptyTokenChangesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // A saved order under token "tok" checks that empty and null tokens leave other entries
        // alone.
        OrderStore.get(context).putOrder("tok", "saved");
        GooglePayManager manager = new GooglePayManager();

        // Empty and null tokens both return false without touching the store.
        assertFalse(manager.clearOrder(context, ""));
        assertFalse(manager.clearOrder(context, null));
        assertEquals("saved", OrderStore.get(context).getOrder("tok"));
        // A real token returns true and removes its order, so the store then returns "".
        assertTrue(manager.clearOrder(context, "tok"));
        assertEquals("", OrderStore.get(context).getOrder("tok"));
    }
}
