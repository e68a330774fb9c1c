/*
 * Drives Unity's Login through the real LoginActivity and its view controllers under Robolectric,
 * against the in-process server, and checks the lines the Unity listener receives. setUp clears
 * the session account, turns auto-login on, inits the SDK and drops the init callback, so each
 * test's list holds only login answers. open() moves the clock one second, calls Login, builds the
 * started LoginActivity and waits until it shows the selection, has filled the last account's type
 * label, or has already answered Unity. Tests with a saved account then idle the main looper three
 * seconds, after which the auto-login or its failure path runs; weak-line tests switch the static
 * Constant.sdkMode, which tearDown restores to ONLINE.
 */
package com.baidu.game.publish.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.game.publish.account.LineLogin;
import com.baidu.game.publish.base.Constant;
import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.ThirdPartyLogin;
import com.baidu.game.publish.base.ui.ViewControllerManager;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.unisdk.LoginActivity;
import com.baidu.game.unisdk.UniSDKSetting;
import com.baidu.game.unity.UnityAndroidGameSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platform.session.SdkCore;
import stub.server.ApiConnector;
import stub.server.ApiServer;
import testsupport.MainLoop;

/** The login paths from Unity's Login call, driven by taps on the real screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The list's toString with one button-path success and an empty extra.
     */
    private static final String OK = "[login|0|Login successful|]";
    /**
     * Each listener call flattened as action|code|desc|extra, in order.
     */
    private final List<String> unity = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private Activity game;
    private UnityAndroidGameSDK sdk;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        ApiConnector.install(server);
        // No session account, so the login screen is shown instead of a login being reused from an
        // earlier test.
        SdkCore.Holder.instance.setLoginAccount(null, null);
        // "1" turns auto-login on; changing account within the window turns it off (see
        // changeAccountWithinTheWindowTurnsAutoLoginOff).
        SdkConfig.getInstance().setAutoLoginFlag("1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new UnityAndroidGameSDK(game);
        sdk.setBDUniSDKOnResponseListener((action, code, desc, extra) -> unity.add(action + "|" + code + "|" + desc + "|" + extra));
        // Init answers with an "init" line, which is awaited and cleared so each test starts with
        // an empty list.
        sdk.initBDGameSDK(game, 1001L, "key-1001", "PORTRAIT");
        MainLoop.await(() -> !unity.isEmpty());
        unity.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        // sdkMode is static, so a weak-line test would otherwise carry over into the next test.
        Constant.sdkMode = UniSDKSetting.SDKMode.ONLINE;
    }

    private static void idleFor(long millis) {
        // Runs the main-looper tasks due within the given span of fake time and moves the clock by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Unity's Login: the login screen opens and has looked up the last account. */
    private LoginActivity open() throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past SdkProxy's one-second login throttle
        sdk.Login(game);
        // Login starts LoginActivity from the game; the screen is built by hand from that intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // Three ways the screen can settle: the selection screen, the last account's type label
        // filled in, or an answer already sent to Unity (the weak-line local guest).
        MainLoop.await(() -> screen(activity) instanceof SelectLoginVc || !text(activity, "txt_login_type").isEmpty()
                || !unity.isEmpty());
        return activity;
    }

    private static Object screen(LoginActivity activity) {
        // The activity's login handler is the ViewControllerManager; its current controller tells
        // which screen is shown.
        return ((ViewControllerManager) activity.getLoginHandler()).getCurrent();
    }

    private static View view(Activity activity, String id) {
        // Views are found by resource name, the way the screens' layouts are looked up.
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** An account the server knows, saved on the device as the last login. */
    private JSONObject saved(boolean guest) throws Exception {
        // The device id ties the saved account to this device; provider is "guest" or "google" by
        // the argument.
        JSONObject json = new JSONObject().put("uid", "u9").put("accountId", "a9").put("accountName", "Ann")
                .put("credential", "c-9").put("guest", guest).put("provider", guest ? "guest" : "google")
                .put("device", LoginUser.getDeviceId(app));
        // The server knows the account and maps credential c-9 to u9, so an auto-login with it
        // succeeds.
        server.accounts.put("u9", json);
        server.tokens.put("c-9", "u9");
        // Saved as the device's last login, which the login screen looks up on open.
        LoginUser.save(app, LoginAccount.fromJson(json));
        // The same object as in server.accounts, so keys a test adds later change the server's
        // answer.
        return json;
    }

    private void assertAccount(JSONObject json) throws Exception {
        assertEquals(json.getString("uid"), sdk.getLoginUid());
        assertEquals(json.getString("accountId"), sdk.getAccountId());
        // optString gives "" when the JSON has no token, and the SDK's access token must then be
        // "" too.
        assertEquals(json.optString("token"), sdk.getLoginAccessToken());
    }

    @Test
    public void firstLoginGuestButtonLogsInOnTheServer() throws Exception {
        LoginActivity activity = open();
        // The guest button on the first-login screen creates a guest on the server.
        view(activity, "login_btn_guest").performClick();
        MainLoop.await(() -> !unity.isEmpty());

        assertEquals(OK, unity.toString());
        // The server's account is looked up by the uid the SDK now reports.
        JSONObject guest = server.accounts.get(sdk.getLoginUid());
        assertTrue(guest.getBoolean("guest"));
        assertAccount(guest);
        assertTrue(activity.isFinishing());
        // A successful login is also cached on the device as the last user.
        assertEquals(sdk.getLoginUid(), LoginUser.getCachedUser(app).getAccount().getUid());
    }

    @Test
    public void agreementLinksOpenTheAssetPages() throws Exception {
        LoginActivity activity = open();
        // Each agreement link opens a dialog whose WebView loads a page from the app's assets.
        view(activity, "tv_service").performClick();
        Dialog service = ShadowDialog.getLatestDialog();
        WebView page = service.findViewById(ResourceUtil.getId(activity, "webview"));
        assertEquals("file:///android_asset/bd_service.html", shadowOf(page).getLastLoadedUrl());
        // The dialog's close button dismisses it.
        service.findViewById(ResourceUtil.getId(activity, "dialog_close")).performClick();
        assertFalse(service.isShowing());

        view(activity, "tv_privacy").performClick();
        page = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "webview"));
        assertEquals("file:///android_asset/bd_privacy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thirdPartyIconSignsInWithTheProvidersToken() throws Exception {
        LoginActivity activity = open();
        // The second icon slot holds the LINE platform (see iconSlotsFillFromTheLoginTypes), which
        // starts its sign-in for a result.
        view(activity, "iv_third_party_two").performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LineLogin.ACTION, signIn.intent.getAction());
        // The sign-in result must come back with this request code.
        assertEquals(1339, signIn.requestCode);
        assertEquals("1650000000", signIn.intent.getStringExtra(LineLogin.EXTRA_CHANNEL_ID));

        // The provider's access token is handed back as a result; the SDK then logs in on the
        // server, which creates a "line" account.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "line-7"));
        MainLoop.await(() -> !unity.isEmpty());

        assertEquals(OK, unity.toString());
        JSONObject account = server.accounts.get(sdk.getLoginUid());
        assertEquals("line", account.getString("provider"));
        assertAccount(account);
    }

    @Test
    public void unknownRequestCodeShowsLoginFailed() throws Exception {
        LoginActivity activity = open();
        // A result with a code no sign-in uses shows the login-failed toast and sends nothing to
        // Unity.
        shadowOf(activity).callOnActivityResult(4242, Activity.RESULT_OK, null);
        assertEquals(ResourceUtil.getString(app, "bdp_passport_login_failed"), ShadowToast.getTextOfLatestToast());
        assertTrue(unity.isEmpty());
    }

    @Test
    public void returningPlayerIsLoggedInAgainAfterTheWindow() throws Exception {
        JSONObject json = saved(false);
        LoginActivity activity = open();
        // The label comes from the saved account's provider, read before the window ends.
        assertEquals("Google account", text(activity, "txt_login_type"));
        assertEquals(View.VISIBLE, view(activity, "btn_change_account").getVisibility());

        // After the three-second window the saved account is logged in again without a tap.
        idleFor(3000);
        MainLoop.await(() -> !unity.isEmpty());

        // The auto-login path reports desc "ok", not the button paths' "Login successful".
        assertEquals("[login|0|ok|]", unity.toString());
        // The auto-login sends the saved credential.
        assertEquals("c-9", server.received("/account/autologin").get(0).body.getString("credential"));
        assertAccount(json);
    }

    @Test
    public void noticeIsShownThenTheSelection() throws Exception {
        // The notice is added to the server's copy, so the auto-login answer carries it.
        saved(true).put("notice", "Maintenance tonight");
        LoginActivity activity = open();
        idleFor(3000);
        MainLoop.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Maintenance tonight", ((TextView) notice.findViewById(ResourceUtil.getId(app, "tv_notice_message"))).getText().toString());
        notice.findViewById(ResourceUtil.getId(app, "btn_notice_ok")).performClick();
        // The tap posts the switch to the selection; idling runs it.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen(activity) instanceof SelectLoginVc);
        assertTrue(unity.isEmpty());
    }

    @Test
    public void forbiddenAccountGetsTheDialogAndCancelShowsTheSelection() throws Exception {
        // The forbidden flag, added to the server's copy, makes the auto-login answer with the
        // forbidden dialog.
        saved(false).put("forbidden", true);
        LoginActivity activity = open();
        idleFor(3000);
        MainLoop.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is the forbidden string formatted with the account name, here "Ann".
        assertEquals(ResourceUtil.getFormattedString(app, "bdp_account_forbidden", "Ann"),
                ((TextView) dialog.findViewById(ResourceUtil.getId(app, "tv_confirm_message"))).getText().toString());
        // The negative button goes to the selection and sends nothing to Unity.
        dialog.findViewById(ResourceUtil.getId(app, "btn_confirm_negative")).performClick();

        assertTrue(screen(activity) instanceof SelectLoginVc);
        assertTrue(unity.isEmpty());
    }

    @Test
    public void expiredCredentialToastsAndShowsTheSelection() throws Exception {
        saved(false);
        // The server no longer knows the credential, so the auto-login fails.
        server.tokens.remove("c-9");
        LoginActivity activity = open();
        idleFor(3000);
        MainLoop.await(() -> screen(activity) instanceof SelectLoginVc);

        // The expiry is only toasted; Unity hears nothing until the player logs in another way.
        assertEquals("the saved login has expired", ShadowToast.getTextOfLatestToast());
        assertTrue(unity.isEmpty());
    }

    @Test
    public void changeAccountWithinTheWindowTurnsAutoLoginOff() throws Exception {
        saved(false);
        LoginActivity activity = open();
        // Tapping before the window ends stops the auto-login.
        view(activity, "btn_change_account").performClick();
        idleFor(3000);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen(activity) instanceof SelectLoginVc);
        // No auto-login request was made at all.
        assertTrue(server.received("/account/autologin").isEmpty());
        assertTrue(unity.isEmpty());

        // Auto-login stays off, so a later Login goes straight to the selection.
        LoginActivity next = open(); // the saved account is not logged in again
        assertTrue(screen(next) instanceof SelectLoginVc);
    }

    @Test
    public void weakLineWithoutNetworkLogsTheCachedUserInLocally() throws Exception {
        // Weak-line mode with no active network: login uses only what the device has.
        Constant.sdkMode = UniSDKSetting.SDKMode.WEAK_LINE;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        JSONObject json = saved(true);
        LoginActivity activity = open();
        assertEquals("Guest account", text(activity, "txt_login_type"));
        // In this mode the change-account button is hidden.
        assertEquals(View.GONE, view(activity, "btn_change_account").getVisibility());

        // After the window the cached user is logged in locally.
        idleFor(3000);

        // The local path answers code 0 with an empty desc.
        assertEquals("[login|0||]", unity.toString());
        assertEquals("u9", sdk.getLoginUid());
        assertEquals(json.getString("accountId"), sdk.getAccountId());
        // No request reaches the server.
        assertTrue(server.received("/account/guest/autologin").isEmpty());
    }

    @Test
    public void weakLineWithoutNetworkOrCachedUserReportsALocalGuest() throws Exception {
        Constant.sdkMode = UniSDKSetting.SDKMode.WEAK_LINE;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open();
        MainLoop.await(() -> !unity.isEmpty());

        assertEquals(OK, unity.toString());
        // With nothing cached, a local guest is made whose uid is "local-" plus the device id.
        assertEquals("local-" + LoginUser.getDeviceId(app), sdk.getLoginUid());
    }

    @Test
    public void weakLineGuestButtonLogsInLocally() throws Exception {
        Constant.sdkMode = UniSDKSetting.SDKMode.WEAK_LINE;
        LoginActivity activity = open();
        view(activity, "login_btn_guest").performClick();
        // The local guest answer comes within 600 ms of fake time after the tap.
        idleFor(600);

        assertEquals(OK, unity.toString());
        assertEquals("local-" + LoginUser.getDeviceId(app), sdk.getLoginUid());
        // The guest button makes no server call in weak-line mode.
        assertTrue(server.received("/account/guest/login").isEmpty());
    }

    @Test
    public void weakLineAutoLoginFallsBackToLocalWhenTheServerIsDown() throws Exception {
        Constant.sdkMode = UniSDKSetting.SDKMode.WEAK_LINE;
        saved(true);
        open();
        // The server is stopped after the screen opened, so the auto-login request fails.
        server.stop();
        idleFor(3000);
        // Waits for a uid to be set, then idles 600 ms for the local answer.
        MainLoop.await(() -> sdk.getLoginUid() != null);
        idleFor(600);

        assertEquals(OK, unity.toString());
        // The failed auto-login falls back to a local guest, not to the saved account's uid.
        assertEquals("local-" + LoginUser.getDeviceId(app), sdk.getLoginUid());
    }

    @Test
    public void logoutBroadcastDoesNotCloseTheLoginScreen() throws Exception {
        LoginActivity activity = open();
        // This broadcast must not finish LoginActivity.
        app.sendBroadcast(new Intent(SdkCore.ACTION_LOGIN));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void iconSlotsFillFromTheLoginTypes() throws Exception {
        LoginActivity activity = open(); // the config's types are "0,3,5"
        ImageView one = (ImageView) view(activity, "iv_third_party_one");
        ImageView two = (ImageView) view(activity, "iv_third_party_two");

        // Each icon is tagged with its platform and drawn from that platform's drawable.
        assertEquals(ThirdPartyLogin.Platform.FACEBOOK, one.getTag());
        assertEquals(ResourceUtil.getDrawableId(app, "bdp_ic_fb"), shadowOf(one.getDrawable()).getCreatedFromResId());
        assertEquals(ThirdPartyLogin.Platform.LINE, two.getTag());
        assertEquals(ResourceUtil.getDrawableId(app, "bdp_ic_line"), shadowOf(two.getDrawable()).getCreatedFromResId());
        // With only two platforms the third slot is hidden and the divider shown.
        assertEquals(View.GONE, view(activity, "iv_third_party_three").getVisibility());
        assertEquals(View.VISIBLE, view(activity, "login_divider").getVisibility());
    }

    @Test
    public void backPressIsSwallowedWhileDisabledAndCancelsOtherwise() throws Exception {
        LoginActivity activity = open();
        ((SelectLoginVc) screen(activity)).backPressEnabled = false;
        // While back press is disabled it is swallowed: the screen stays and Unity hears nothing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(unity.isEmpty());

        ((SelectLoginVc) screen(activity)).backPressEnabled = true;
        // Enabled again, back finishes the screen and reports -20 "Login canceled".
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("[login|-20|Login canceled|]", unity.toString());
    }

    @Test
    public void delayedCallbackHoldsAResultUntilOneSecondAfterItsStart() throws Exception {
        saved(false);
        LoginActivity activity = open();
        // During the window the current screen is the auto-login controller.
        AutoLoginVc vc = (AutoLoginVc) screen(activity);
        // AutoLoginVc's first anonymous class, built by reflection from the controller and the
        // server's account.
        Constructor<?> made = Class.forName(AutoLoginVc.class.getName() + "$1").getDeclaredConstructors()[0];
        made.setAccessible(true);
        Object callback = made.newInstance(vc, LoginAccount.fromJson(server.accounts.get("u9")));
        // deliverResult is declared on the anonymous class's superclass, so it is looked up there.
        Method deliver = made.getDeclaringClass().getSuperclass().getDeclaredMethod("deliverResult", int.class, String.class, Object.class);
        deliver.setAccessible(true);

        // Worked times: the callback is made at 0, delivers at 300 ms, nothing is out at 900 ms,
        // and the answer comes at 1000 ms, one second after the start.
        idleFor(300);
        deliver.invoke(callback, 0, "late", null);
        idleFor(600);
        assertTrue(unity.isEmpty());
        idleFor(100);
        assertEquals("[login|0|late|]", unity.toString());
    }
}
