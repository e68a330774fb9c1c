/*
 * The start example: does Unity's part, as a Unity script would, under Robolectric. Android boots
 * GameApplication from the manifest; the SDK server stand-in serves example/materials.json. Every
 * answer is printed as it comes back, with the screen each call opened.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.unisdk.BDUniSDKInterstitialListener;
import com.baidu.game.unisdk.BDUniSDKRewardedVideoListener;
import com.baidu.game.unisdk.UniSDK;
import com.baidu.game.unity.UnityAndroid;
import com.baidu.game.unity.UnityAndroidGameSDK;
import com.ks.game.application.GameApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.AdRoutes;
import stub.server.ApiConnector;
import stub.server.ApiServer;
import testsupport.FloatingVideo;
import testsupport.MainLoop;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static ApiServer server;
    /**
     * Holds one line per SDK answer: action, code, quoted desc and extra. The copy-on-write list
     * lets waitForAnswer stream over it and removeIf from it while the listener appends.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * The activity that every SDK and ad call is made from, and the one opened() reads started
     * intents from.
     */
    private Activity game;

    /** Runs before Android boots the application, so its start already reaches the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The materials file is set here, before the application's startup fetch, which
        // unityScript waits for.
        server = new ApiServer().start();
        ApiConnector.install(server);
        AdRoutes.materialsFile = new File("example/materials.json");
    }

    private static void print(String line) {
        System.out.println("[unity] " + line);
    }

    /** The game keeps running while the ad plays. */
    private static void playAd() {
        // Runs every main-thread task due within the next 6 seconds and moves the clock forward by
        // 6 seconds. Anything posted with a longer delay still waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /**
     * MainLoop.await polls until an answer starts with the action and a space. The space keeps
     * "login" from matching an action such as "loginX". Every matching line is then removed, so a
     * later wait for the same action needs a new answer.
     */
    private void waitForAnswer(String action) throws InterruptedException {
        MainLoop.await(() -> answers.stream().anyMatch(a -> a.startsWith(action + " ")));
        answers.removeIf(a -> a.startsWith(action + " "));
    }

    /** Android's part: the activity a call started is created and shown. */
    private Activity opened(Activity from) {
        // Each call takes the oldest intent the activity started. A call that starts nothing gives
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            print("  opened no screen");
            return null;
        }
        print("  opened " + intent.getComponent().getShortClassName());
        try {
            // The started class is found by name and built with the intent, so it can read extras
            // such as "order". setup() takes it through create, start and resume until it is
            // visible.
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked, so a class that cannot be loaded fails the test.
            throw new IllegalStateException(e);
        }
    }

    private static void tap(Activity screen, String viewName) {
        // If the screen has no view of that name, view is null and performClick throws.
        View view = screen.findViewById(ResourceUtil.getViewId(screen, viewName));
        print("  tap " + viewName);
        view.performClick();
    }

    @Test
    public void unityScript() throws Exception {
        // Robolectric has already created the manifest's application class before this method
        // runs.
        Application app = RuntimeEnvironment.getApplication();
        print("application: " + app.getClass().getName());
        // A phone's package manager has the app's signing certificate, which Login reads.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // installPackage puts this info into the shadow package manager, so Login's lookup of the
        // app's signatures finds one.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(info);
        // Blocks until the server has received the startup materials request, so init runs after
        // it.
        MainLoop.await(() -> !server.received("/config/sdk/getMaterials").isEmpty());
        game = Robolectric.buildActivity(Activity.class).setup().get();

        UnityAndroidGameSDK sdk = new UnityAndroidGameSDK(game);
        // Each answer is stored for waitForAnswer and printed as it arrives.
        sdk.setBDUniSDKOnResponseListener((action, code, desc, extra) -> {
            String line = action + " " + code + " \"" + desc + "\" " + extra;
            answers.add(line);
            print("answer: " + line);
        });
        UnityAndroid ads = new UnityAndroid(game, 0, 0, 320, 180);
        ads.setInterstitialListener(new PrintingInterstitialListener());
        ads.setRewardedVideoListener(new PrintingRewardedVideoListener());

        print("initBDGameSDK");
        sdk.initBDGameSDK(game, 1001L, "key-1001", "PORTRAIT");
        waitForAnswer("init");

        print("Login");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        sdk.Login(game);
        // The guest button is looked up again and again until it exists, since the login screen
        // may add it after it is created.
        Activity login = opened(game);
        MainLoop.await(() -> login.findViewById(ResourceUtil.getViewId(login, "login_btn_guest")) != null);
        tap(login, "login_btn_guest");
        waitForAnswer("login");
        print("getLoginUid: " + sdk.getLoginUid());
        print("getLoginAccessToken: " + sdk.getLoginAccessToken());
        print("getAccountId: " + sdk.getAccountId());

        print("dealLostOrder");
        sdk.dealLostOrder(game);
        // Runs the queued main-thread work once and counts any lostOrder answers instead of
        // waiting for one, because finding no lost orders is a valid result.
        shadowOf(Looper.getMainLooper()).idle();
        print("  lost orders answered: " + answers.stream().filter(a -> a.startsWith("lostOrder ")).count());

        print("pay");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        sdk.pay(game, "{\"cooperatorOrderSerial\":\"order-1\",\"productId\":\"gems_60\",\"extInfo\":\"role-7\"}");
        // Builds whatever screen pay started, so its result can come back as the "pay" answer.
        opened(game);
        waitForAnswer("pay");

        print("reportGameData");
        sdk.reportGameData(game, "{\"game_role_name\":\"Ann\",\"game_role_id\":\"7\",\"game_region\":\"East\","
                + "\"game_region_id\":\"1\",\"game_role_level\":\"12\",\"game_vip\":\"0\"}", true);
        // Role reports send no answer through the listener, so the wait is on the server's
        // received list. get(0) is the first report, with level 12.
        MainLoop.await(() -> !server.received("/role/report").isEmpty());
        print("  the server got: " + server.received("/role/report").get(0).body);

        print("setSessionInvalidListener");
        sdk.setSessionInvalidListener();
        print("  (another device logs the account in: the server ends this token)");
        // Once the server ends the token, the next report, with level 13, carries that token, and
        // the session watch answers "sessionInvalid".
        server.endToken(sdk.getLoginAccessToken());
        sdk.reportGameData(game, "{\"game_role_name\":\"Ann\",\"game_role_id\":\"7\",\"game_region\":\"East\","
                + "\"game_region_id\":\"1\",\"game_role_level\":\"13\",\"game_vip\":\"0\"}", false);
        waitForAnswer("sessionInvalid");

        print("load / show / hide / destroy");
        ads.load();
        FloatingVideo.download(game); // Android's part: the download that load() enqueued arrives
        ads.show();
        VideoView video = FloatingVideo.shown();
        // When show displays no floating video, the latest toast text is printed instead.
        if (video == null) {
            print("  toast: " + ShadowToast.getTextOfLatestToast());
        } else {
            print("  floating video: " + shadowOf(video).getVideoPath());
            // A down event at (5, 5), with down time and event time 0 and no meta state. The
            // activity the touch starts is read from the game's started intents.
            video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            print("  touch opened " + shadowOf(game).getNextStartedActivity().getDataString());
        }
        ads.hide();
        ads.destroy();
        ads = new UnityAndroid(game, 0, 0, 320, 180);

        print("loadInterstitialAd");
        ads.loadInterstitialAd(game);
        shadowOf(Looper.getMainLooper()).idle();
        print("isAdReadyInterstitialAd: " + ads.isAdReadyInterstitialAd(game));
        print("adStrategyLimit: " + ads.adStrategyLimit());
        print("adStrategyShow: " + ads.adStrategyShow());
        print("showInterstitialAd");
        ads.showInterstitialAd(game);
        // Lets the interstitial run for 6 seconds. The display count and close are then reported
        // by hand, as the game script would.
        playAd();
        ads.onInterstitialDispalyCountAdd();
        ads.onInterstitialAdClose();

        print("isAdReadyRewardedVideoAd: " + ads.isAdReadyRewardedVideoAd(game));
        print("showRewardedVideoAd");
        ads.showRewardedVideoAd(game);
        playAd();

        print("appsFlyerstart");
        ads.appsFlyerstart(game);
        shadowOf(Looper.getMainLooper()).idle();
        print("UniSDK.reportData(game): " + UniSDK.reportData(game));

        print("UniSDK.rate");
        UniSDK.rate(game);
        opened(game);

        print("GetOAID");
        ((GameApplication) app).GetOAID();
        // GetOAID answers through UnityPlayer.sent. Each entry is printed as object.method
        // message.
        MainLoop.await(() -> !UnityPlayer.sent.isEmpty());
        for (String[] message : UnityPlayer.sent) {
            print("answer: " + message[0] + "." + message[1] + " " + message[2]);
        }

        print("exitGame");
        sdk.exitGame(game);
        print("  opened the exit dialog; tap bd_tv_exit");
        // The exit dialog is the latest dialog shown. Tapping its exit view leads to the "exit"
        // answer.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(game, "bd_tv_exit")).performClick();
        waitForAnswer("exit");
    }

    /**
     * Prints each interstitial callback, so its order shows next to the SDK answers.
     */
    private static class PrintingInterstitialListener implements BDUniSDKInterstitialListener {
        public void onInterstitialAdReady() {
            print("interstitial: ready");
        }

        public void onInterstitialAdLoadFailed(String error) {
            print("interstitial: load failed " + error);
        }

        public void onInterstitialAdShowSucceeded(String adSource) {
            print("interstitial: shown from " + adSource);
        }

        public void onInterstitialAdShowFailed(String error) {
            print("interstitial: show failed " + error);
        }

        public void onInterstitialAdClosed() {
            print("interstitial: closed");
        }
    }

    /**
     * Prints each rewarded video callback in the same way.
     */
    private static class PrintingRewardedVideoListener implements BDUniSDKRewardedVideoListener {
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            print("rewarded video: available " + available);
        }

        public void onRewardedVideoAdOpened(String adSource) {
            print("rewarded video: opened from " + adSource);
        }

        public void onRewardedVideoAdRewarded(String adSource) {
            print("rewarded video: rewarded by " + adSource);
        }

        public void onRewardedVideoAdShowFailed(String error) {
            print("rewarded video: show failed " + error);
        }

        public void onRewardedVideoAdClosed() {
            print("rewarded video: closed");
        }
    }
}
