/*
 * Drives UnityAndroidGameSDK against a local ApiServer that is handed to ApiConnector, so the test
 * can inspect each request the SDK sends and script the answers. A lambda listener turns every
 * response into an "action|code|desc|extra" string and appends it to the `unity` list, and most
 * assertions compare that list's toString. SdkCore.Holder.instance is shared by all tests, so its
 * login account and session listener are cleared both before and after each one. Init and reports
 * finish asynchronously, so tests wait on MainLoop.await before asserting. The tests cover config
 * loading at init, refused init, account getters, the exit dialog's buttons, role reports and the
 * session-ended notice.
 */
package com.baidu.game.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.unisdk.BDUniSDKOnResponseListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import platform.game.sdk.api.SessionWatcher;
import platform.session.SdkCore;
import stub.server.ApiServer;
import stub.server.ApiConnector;
import testsupport.MainLoop;

/** The core jobs of the Unity bridge, with a listener that records what Unity gets. */
@RunWith(RobolectricTestRunner.class)
public class UnityAndroidGameSDKCoreTest {

    /**
     * All six role fields are JSON strings, and the report test checks that each one reaches the
     * server unchanged.
     */
    private static final String ROLE = "{\"game_role_name\":\"Ann\",\"game_role_id\":\"r7\",\"game_region\":\"EU\","
            + "\"game_region_id\":\"3\",\"game_role_level\":\"12\",\"game_vip\":\"1\"}";

    /**
     * Responses are kept in arrival order, and an empty desc or extra still leaves its bar, so an
     * init answer prints as "init|0|ok|".
     */
    private final List<String> unity = new ArrayList<>();
    private ApiServer server;
    private Activity activity;
    private UnityAndroidGameSDK sdk;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        // Each test gets a fresh server with its own routes and record of received requests.
        ApiConnector.install(server);
        // The core is a single shared instance, so without this reset a login or listener left by
        // an earlier test would change the null checks and session notices here.
        SdkCore.Holder.instance.setLoginAccount(null, null);
        SdkCore.Holder.instance.setSessionListener(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new UnityAndroidGameSDK(activity);
        BDUniSDKOnResponseListener listener = (action, code, desc, extra) ->
                unity.add(action + "|" + code + "|" + desc + "|" + extra);
        sdk.setBDUniSDKOnResponseListener(listener);
    }

    @After
    public void tearDown() {
        SdkCore.Holder.instance.setLoginAccount(null, null);
        SdkCore.Holder.instance.setSessionListener(null);
        server.stop();
    }

    private void init() throws InterruptedException {
        // Called with app ID 1001 and orientation "PORTRAIT"; the config test expects these to
        // arrive as appId 1001 and orientation 1.
        sdk.initBDGameSDK(activity, 1001L, "key-1001", "PORTRAIT");
        // Init answers asynchronously, so the helper waits until at least one response has been
        // recorded, and the test fails if MainLoop.await returns false.
        assertTrue(MainLoop.await(() -> !unity.isEmpty()));
    }

    /** A login made on the server stand-in, handed to the core as the login screens do. */
    private LoginAccount login() throws Exception {
        // The account is registered with the server under its uid before a token is issued for
        // that uid, and the token is added to the same JSON that LoginAccount.fromJson reads.
        JSONObject json = new JSONObject().put("uid", "u42").put("accountId", "a42").put("accountName", "Ann");
        server.accounts.put("u42", json);
        json.put("token", server.issueToken("u42"));
        LoginAccount account = LoginAccount.fromJson(json);
        // Handing the account straight to the core skips the login screens while leaving the same
        // state for the SDK's getters and reports.
        SdkCore.Holder.instance.setLoginAccount(activity, account);
        return account;
    }

    @Test
    public void initLoadsTheSdkConfigAndAnswersUnity() throws Exception {
        init();

        // Comparing the whole list shows that init sends exactly one response: code 0, desc "ok"
        // and an empty extra.
        assertEquals("[init|0|ok|]", unity.toString());
        assertEquals("0,3,5", SdkConfig.getInstance().getThirdLoginTypes());
        assertEquals("1", SdkConfig.getInstance().payCheckMode);
        // The body of the first recorded /sdk/config request carries the app ID passed to init
        // along with the channel and orientation.
        JSONObject sent = server.received("/sdk/config").get(0).body;
        assertEquals(1001L, sent.getLong("appId"));
        assertEquals("90001", sent.getString("channelId"));
        assertEquals(1, sent.getInt("orientation"));
    }

    @Test
    public void initAnswersFailWhenTheServerRefuses() throws Exception {
        // Replaces the config route with a failure carrying status 500 and message "down"; the SDK
        // answers init with code -10 and passes the server's message through as desc.
        server.route("/sdk/config", (body, query) -> ApiServer.fail(500, "down"));

        init();

        assertEquals("[init|-10|down|]", unity.toString());
    }

    @Test
    public void accountValuesAreNullBeforeLoginAndTheAccountsAfter() throws Exception {
        // These getters are read before init, so they return null when no account has been set.
        assertNull(sdk.getAccountId());
        assertNull(sdk.getLoginUid());
        assertNull(sdk.getLoginAccessToken());

        init();
        LoginAccount account = login();

        assertEquals("a42", sdk.getAccountId());
        assertEquals("u42", sdk.getLoginUid());
        assertEquals(account.getToken(), sdk.getLoginAccessToken());
    }

    @Test
    public void exitButtonReachesUnityAndClosesTheDialog() {
        // No init is needed for exitGame; the dialog it shows is fetched as Robolectric's latest
        // dialog.
        sdk.exitGame(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The button is found through its resource name via ResourceUtil instead of a generated
        // ID.
        dialog.findViewById(ResourceUtil.getViewId(activity, "bd_tv_exit")).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("[exit|0||]", unity.toString());
    }

    @Test
    public void cancelAndCloseOnlyDismissTheDialog() {
        // Cancel and close are each tried on a separate dialog because the first click dismisses
        // the first dialog, and the empty list shows that neither reaches the listener.
        sdk.exitGame(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(ResourceUtil.getViewId(activity, "bd_tv_cancel")).performClick();
        sdk.exitGame(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(ResourceUtil.getViewId(activity, "bd_iv_back_close")).performClick();

        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
        assertEquals("[]", unity.toString());
    }

    @Test
    public void roleReportReachesTheServerWithTheSessionToken() throws Exception {
        init();
        LoginAccount account = login();

        // The final true is sent as is_create true in the request body.
        sdk.reportGameData(activity, ROLE, true);
        assertTrue(MainLoop.await(() -> server.received("/role/report").size() == 1));

        JSONObject sent = server.received("/role/report").get(0).body;
        assertEquals("Ann", sent.getString("game_role_name"));
        assertEquals("r7", sent.getString("game_role_id"));
        assertEquals("EU", sent.getString("game_region"));
        assertEquals("3", sent.getString("game_region_id"));
        assertEquals("12", sent.getString("game_role_level"));
        assertEquals("1", sent.getString("game_vip"));
        assertEquals(true, sent.getBoolean("is_create"));
        // The report carries the token issued at login, taken from the core's account.
        assertEquals(account.getToken(), sent.getString("token"));
    }

    @Test
    public void sessionEndedOnTheServerReachesUnityOnceIn3Seconds() throws Exception {
        init();
        // Clearing the init response means the list afterwards holds only session notices.
        unity.clear();
        LoginAccount account = login();
        sdk.setSessionInvalidListener();
        // The replacement listener counts each notice and then passes it on to the watcher, which
        // lets the test tell the notices raised from the notices the watcher forwarded.
        SessionWatcher watcher = SdkCore.Holder.instance.sessionWatcher;
        AtomicInteger notices = new AtomicInteger();
        SdkCore.Holder.instance.setSessionListener(() -> {
            notices.incrementAndGet();
            watcher.onSessionInvalid();
        });
        // Once the token is ended on the server, every following report is refused, and each
        // refusal raises a session notice.
        server.endToken(account.getToken());
        // The expected desc is the localized invalid-passport string followed by ":91".
        String expected = "[sessionInvalid|0|"
                + RuntimeEnvironment.getApplication().getString(
                ResourceUtil.getStringId(activity, "bdp_passport_invalid_passport")) + ":91|]";

        sdk.reportGameData(activity, ROLE, false);
        assertTrue(MainLoop.await(() -> !unity.isEmpty()));
        sdk.reportGameData(activity, ROLE, false);
        // Both notices arrive, but the second comes in the same instant as the first, so the list
        // still holds only the first entry.
        assertTrue(MainLoop.await(() -> notices.get() == 2)); // the second notice is dropped
        assertEquals(expected, unity.toString());

        // Moving the shadow clock forward by 3 s ends the quiet period, so the third report's
        // notice is forwarded and the list grows to two.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        sdk.reportGameData(activity, ROLE, false);
        assertTrue(MainLoop.await(() -> unity.size() == 2));
    }
}
