/*
 * Tests the PlatformSdk callback adapters that turn internal result codes into the codes passed to
 * IResponse, SdkProxy's one-second throttles on login and pay, and logout. Every adapter is fed a
 * recording IResponse that stores "code:message:sameOrder" strings in `got`. SdkProxy keeps its
 * last init and pay times in static fields on a shared instance, so setUp zeroes them, and each
 * throttle test moves the shadow clock 5 s forward first so that its first call is well clear of
 * those zero timestamps.
 */
package platform.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.game.pay.PayOrderInfo;
import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.unisdk.IResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.pay.view.PayActivity;
import com.baidu.game.unisdk.LoginActivity;
import platform.game.sdk.ui.ViewControllerHost;

/** PlatformSdk's code mappings, SdkProxy's 1 s throttles and the logout broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    private final List<String> got = new ArrayList<>();
    private final PayOrderInfo order = new PayOrderInfo();
    private Activity activity;

    @Before
    public void setUp() {
        // Static timestamps would otherwise carry over from earlier tests and could drop the first
        // call of a test.
        SdkProxy.lastInitTime = 0;
        SdkProxy.lastPayTime = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T> IResponse<T> record() {
        // The third part compares by identity, so it is true only when the adapter passes on the
        // very PayOrderInfo instance it received; null data gives false.
        return (code, message, data) -> got.add(code + ":" + message + ":" + (data == order));
    }

    @Test
    public void accountCheckMapsLoginCodesAndDropsOthers() {
        // Login success 0 stays 0, -1002 becomes -20 and -1001 becomes -21, while any other code,
        // here -7, produces no callback at all.
        PlatformSdk.AccountCheckCallback callback = new PlatformSdk.AccountCheckCallback(activity, record());

        callback.onResult(0, "ok", null);
        callback.onResult(-1002, "cancel", null);
        callback.onResult(-1001, "fail", null);
        callback.onResult(-7, "other", null);

        assertEquals("[0:ok:false, -20:cancel:false, -21:fail:false]", got.toString());
        // With a null callback onResult must simply return; the test fails if it throws.
        new PlatformSdk.AccountCheckCallback(activity, null).onResult(0, "ok", null); // login without a callback
    }

    @Test
    public void payResultMapsPayCodesAndKeepsTheOrder() {
        // Pay success 0 stays 0, -3001 becomes -30, -3002 becomes -31 and any other code falls to
        // -32 (here -9), with the order passed through each time.
        PlatformSdk.PayResultCallback callback = PlatformSdk.PayResultCallback.wrap(record());

        callback.onResult(0, "paid", order);
        callback.onResult(-3001, "cancel", order);
        callback.onResult(-3002, "fail", order);
        callback.onResult(-9, "other", order);

        assertEquals("[0:paid:true, -30:cancel:true, -31:fail:true, -32:other:true]", got.toString());
    }

    @Test
    public void payQueryKeepsSuccessAndMapsEveryFailureToMinus50() {
        // Only 0 is kept; any other code, here -3, becomes -50, and the order is passed through.
        PlatformSdk.PayCallback callback = new PlatformSdk.PayCallback(record());

        callback.onResult(0, "found", order);
        callback.onResult(-3, "none", order);

        assertEquals("[0:found:true, -50:none:true]", got.toString());
    }

    @Test
    public void loginWithin1SecondOfTheLastIsDropped() {
        SdkProxy proxy = SdkProxy.SdkProxyHolder.instance;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        proxy.login(activity, (code, message, data) -> { });
        // The second call comes in the same instant as the first and starts nothing.
        proxy.login(activity, (code, message, data) -> { });
        // A gap of exactly 1000 ms is enough for the third login to start LoginActivity again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        proxy.login(activity, (code, message, data) -> { });

        // getNextStartedActivity removes the intent it returns, so two LoginActivity starts
        // followed by null shows that exactly two of the three calls got through.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payWithin1SecondOfTheLastAcceptedIsDropped() {
        SdkProxy proxy = SdkProxy.SdkProxyHolder.instance;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        assertTrue(proxy.pay(activity, order, null, (code, message, data) -> { }));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // Rejected at 600 ms after the first accepted pay.
        assertFalse(proxy.pay(activity, order, null, (code, message, data) -> { }));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // Accepted at 1200 ms after the first accepted pay but only 600 ms after the rejected one,
        // which shows that the window is measured from the last accepted pay and not from the last
        // attempt.
        assertTrue(proxy.pay(activity, order, null, (code, message, data) -> { }));

        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A screen watching for logout, as the SDK's screens other than the login screen do. */
    public static class WatchActivity extends LoginWatchActivity {
        /**
         * Returning null leaves no login handler, so the screen reacts to logout only through the
         * LoginWatchActivity behaviour it inherits.
         */
        @Override
        public ViewControllerHost getLoginHandler() {
            return null;
        }
    }

    @Test
    public void logoutEndsTheSessionAndClosesWatchingScreensWithTheirToast() {
        WatchActivity screen = Robolectric.buildActivity(WatchActivity.class).setup().get();
        // Setting an account first means logout has a session to end.
        SdkCore.Holder.instance.setLoginAccount(screen, new LoginAccount());

        // A SessionListener with a null callback still carries out the logout.
        new PlatformSdk.SessionListener(activity, null).logout();
        // The broadcast, finish and toast are posted to the main looper, so it has to run idle
        // before the results can be asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(SdkCore.Holder.instance.getLoginAccount());
        // Only the watching screen is expected to finish, and it shows the same invalid-passport
        // string used for session notices.
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(ResourceUtil.getStringId(screen, "bdp_passport_invalid_passport")),
                ShadowToast.getTextOfLatestToast());
    }
}
