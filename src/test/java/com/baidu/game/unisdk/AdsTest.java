/*
 * Exercises the ad, analytics, OAID, floating-video, rating and report paths of UnityAndroid and
 * UniSDK under Robolectric, with the materials config served by the test server from a temp file.
 * setUp builds an activity, a UnityAndroid for it built with 10, 20, 300 and 200, and records
 * interstitial and rewarded callbacks as short strings in heard; tearDown destroys that
 * UnityAndroid, clears the materials file and stops the server. fetch writes a materials JSON,
 * points AdRoutes at it and runs UniSDK.init, waiting for its status code; most tests call it
 * first because ad source rotation, the strategy caps and the rating limit all come from that
 * config. The ad callbacks land on the main looper, so tests idle it after each call.
 */
package com.baidu.game.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RatingBar;
import android.widget.VideoView;

import com.appsflyer.AppsFlyerLib;
import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.unity.UnityAndroid;
import com.baidu.game.unity.UnityAndroidGameSDK;
import com.gameanalytics.sdk.GameAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ks.game.application.GameApplication;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.ad.core.model.AdConfigStore;
import sdk.ad.core.util.RateTimeStore;
import stub.server.AdRoutes;
import stub.server.ApiConnector;
import stub.server.ApiServer;
import testsupport.FloatingVideo;
import testsupport.MainLoop;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ApiServer server;
    private Application app;
    private ActivityController<Activity> controller;
    private Activity activity;
    private UnityAndroid unity;
    /**
     * Callbacks from both listeners, e.g. "ready", "shown admob", "closed", in arrival order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start();
        ApiConnector.install(server);
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // The same arguments are used wherever the tests build another UnityAndroid.
        unity = new UnityAndroid(activity, 10, 20, 300, 200);
        unity.setInterstitialListener(new BDUniSDKInterstitialListener() {
            public void onInterstitialAdReady() { heard.add("ready"); }
            public void onInterstitialAdLoadFailed(String error) { heard.add("loadFailed"); }
            public void onInterstitialAdShowSucceeded(String adSource) { heard.add("shown " + adSource); }
            public void onInterstitialAdShowFailed(String error) { heard.add("showFailed " + error); }
            public void onInterstitialAdClosed() { heard.add("closed"); }
        });
        unity.setRewardedVideoListener(new BDUniSDKRewardedVideoListener() {
            public void onRewardedVideoAvailabilityChanged(boolean available) { }
            public void onRewardedVideoAdOpened(String adSource) { heard.add("opened " + adSource); }
            public void onRewardedVideoAdRewarded(String adSource) { heard.add("rewarded " + adSource); }
            public void onRewardedVideoAdShowFailed(String error) { heard.add("showFailed " + error); }
            public void onRewardedVideoAdClosed() { heard.add("closed"); }
        });
        unity.adStrategyShow(); // drops a pass an earlier test left unused
    }

    @After
    public void tearDown() {
        unity.destroy();
        AdRoutes.materialsFile = null;
        server.stop();
    }

    /** The materials this test's server serves; three sources: on (1 show), off, on (1 show). */
    private static JSONObject materials() throws Exception {
        // Two videos, each with a download URL, a mirror URL and a store page; the first's awsUrl
        // is what a missing video is downloaded from.
        JSONArray videos = new JSONArray();
        for (int n = 1; n <= 2; n++) {
            videos.put(new JSONObject().put("id", "v" + n).put("awsUrl", "https://cdn.example/promo" + n + ".mp4")
                    .put("googleUrl", "https://mirror.example/g" + n + ".mp4")
                    .put("androidDownloadUrl", "https://play.example/game" + n));
        }
        JSONArray sources = new JSONArray();
        // Source rows as name and configState: on, off, on; with dispalyCount 1 each source gets
        // one show before the next, so rotation gives admob, unity, admob.
        String[][] rows = {{"admob", "1"}, {"meta", "0"}, {"unity", "1"}};
        for (String[] row : rows) {
            sources.put(new JSONObject().put("adSourceName", row[0]).put("configState", row[1]).put("dispalyCount", "1"));
        }
        // Strategy: on, no new-user protection, 60 seconds between shows, at most 10 a day and 2
        // an hour.
        JSONObject strategy = new JSONObject().put("status", "1").put("newUserProtectTimeSeconds", "0")
                .put("triggerIntervalSeconds", "60").put("triggerMaxCountByDay", "10").put("triggerMaxCountByHour", "2");
        // The rewarded sources are a copy made through a string, so a test that edits the
        // interstitial sources leaves these unchanged.
        return new JSONObject().put("videoList", videos).put("strategyList", new JSONArray().put(strategy))
                .put("interstitialSource", sources).put("rewardedVideoSource", new JSONArray(sources.toString()))
                .put("rewardedVideoConfig", new JSONArray()).put("interstitialConfig", new JSONArray())
                .put("score", new JSONObject().put("scoreIcon", "").put("scoreLimit", 5));
    }

    /** Serves the materials and runs UniSDK.init as the app start does; returns the callback's status. */
    private int fetch(JSONObject materials) throws Exception {
        // A temp file per call, removed when the JVM exits.
        File file = File.createTempFile("materials", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), materials.toString().getBytes(StandardCharsets.UTF_8));
        AdRoutes.materialsFile = file;
        // 1 marks "no answer yet"; a callback answering 1 would look like a timeout.
        AtomicInteger status = new AtomicInteger(1);
        UniSDK.init(app, (code, msg, data) -> status.set(code));
        // The await must succeed; the returned code is 0 on success.
        assertTrue(MainLoop.await(() -> status.get() != 1));
        return status.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartReadsManifestFetchesConfigAndInitsSdksPerActivity() throws Exception {
        // Both values come from the manifest, read before any fetch.
        assertEquals("demo_ads_app", SdkConfig.getInstance().getAdsAppId());
        assertEquals("demo_af_dev_key", SdkConfig.getInstance().getAfDevKey());
        assertEquals(0, fetch(materials()));
        assertFalse(server.received("/config/sdk/getMaterials").isEmpty());
        // The strategy is open because its status is "1".
        assertTrue(UniSDK.adStrategyOpen());
        assertEquals("demo_ga_game_key", GameAnalytics.gameKey);
        assertTrue(IronSource.isRewardedVideoAvailable());
    }

    @Test
    public void impressionRevenueGoesToAppsFlyerAndEvent100WithOaid() throws Exception {
        fetch(materials());
        // The OAID set here must reach the revenue event.
        new UnityAndroidGameSDK(activity).setOAID("oaid-7");
        // Each impression reports a revenue of 0.25.
        IronSource.revenuePerImpression = 0.25;
        unity.loadInterstitialAd(activity);
        idle();
        assertTrue(unity.isAdReadyInterstitialAd(activity));
        unity.showInterstitialAd(activity);
        idle();
        assertTrue(heard.contains("shown admob"));
        // The last event sent to AppsFlyer, named after the ad source.
        Map<String, Object> event = AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1);
        assertEquals("admob", event.get("eventName"));
        assertEquals(0.25, (Double) event.get("af_revenue"), 0);
        // The report must carry event 100, the OAID, the revenue and the ad network; it is sent
        // off the main thread, hence the await.
        assertTrue(MainLoop.await(() -> server.received("/report/event").stream().anyMatch(r -> r.body.optInt("event") == 100
                && "oaid-7".equals(r.body.optString("oaid")) && r.body.optJSONObject("properties").optDouble("Revenue") == 0.25
                && "admob".equals(r.body.optJSONObject("properties").optString("adNetwork")))));
        // After the ad's length in fake time the interstitial closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IronSource.AD_LENGTH_MS));
        assertTrue(heard.contains("closed"));
    }

    @Test
    public void oaidReachesUnity() throws Exception {
        // A manufacturer the OAID lookup supports.
        ShadowBuild.setManufacturer("HUAWEI");
        int before = UnityPlayer.sent.size();
        ((GameApplication) app).GetOAID();
        assertTrue(MainLoop.await(() -> UnityPlayer.sent.size() > before));
        Thread.sleep(200); // a failure report would follow at once
        // Exactly one message after the wait, so a success is not followed by a failure report.
        assertEquals(before + 1, UnityPlayer.sent.size());
        // The third value sent to Unity is a JSON object with code and msg.
        JSONObject first = new JSONObject(UnityPlayer.sent.get(before)[2]);
        assertEquals(0, first.getInt("code"));
        // On success msg is the OAID saved in the "msa_oaid" preferences.
        assertEquals(app.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE).getString("oaid", null),
                first.getString("msg"));
    }

    @Test
    public void oaidFailureOnUnsupportedMakerReachesUnity() throws Exception {
        // A maker the lookup does not support answers at once with code 1 and the
        // unsupported-maker message.
        ShadowBuild.setManufacturer("nobrand");
        int before = UnityPlayer.sent.size();
        ((GameApplication) app).GetOAID();
        assertTrue(MainLoop.await(() -> UnityPlayer.sent.size() > before));
        JSONObject message = new JSONObject(UnityPlayer.sent.get(before)[2]);
        assertEquals(1, message.getInt("code"));
        assertEquals("获取OAID：不支持的设备厂商", message.getString("msg"));
    }

    @Test
    public void floatingVideoFoundInDownloadShowsMutedLoopingAndTouchOpensPage() throws Exception {
        Field cache = UniSDK.class.getDeclaredField("materialCache"); // as a new app process has it
        cache.setAccessible(true);
        // A fresh store, so no videos remain from an earlier test's fetch.
        cache.set(null, new AdConfigStore());
        JSONObject noVideos = materials();
        // Without a videoList, load only toasts the no-video message.
        noVideos.remove("videoList");
        fetch(noVideos);
        unity.load();
        assertEquals("没有视频信息，请填充物料", ShadowToast.getTextOfLatestToast());
        // Fetching again with videos makes the next load find them.
        fetch(materials());
        // The file is named after the last segment of the first video's awsUrl, "promo1.mp4",
        // under the app's external Download folder.
        File video = new File(activity.getExternalFilesDir(""), "Download/promo1.mp4");
        video.getParentFile().mkdirs();
        // One byte is enough for the video to count as present, so no download starts.
        Files.write(video.toPath(), new byte[]{1});
        unity.load();
        unity.show();
        VideoView view = FloatingVideo.shown();
        assertNotNull(view);
        assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoPath());
        MediaPlayer player = new MediaPlayer();
        // On prepare the player is muted: left volume 0.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        // The view must have a completion listener set.
        assertNotNull(shadowOf(view).getOnCompletionListener());
        // A touch opens the first video's androidDownloadUrl and removes the floating view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.example/game1", opened.getDataString());
        assertNull(FloatingVideo.shown());
    }

    @Test
    public void floatingVideoMissingIsDownloadedThenShown() throws Exception {
        fetch(materials());
        unity.load(); // first video, not on the device
        // The missing first video is requested from its awsUrl.
        assertEquals("https://cdn.example/promo1.mp4", shadowOf(FloatingVideo.request(activity)).getUri().toString());
        File file = FloatingVideo.download(activity);
        assertEquals(new File(activity.getExternalFilesDir(""), "Download/promo1.mp4"), file);
        unity.show();
        assertEquals(file.getAbsolutePath(), shadowOf(FloatingVideo.shown()).getVideoPath());
        // Pausing the activity removes the floating view.
        controller.pause();
        assertNull(FloatingVideo.shown());
    }

    @Test
    public void pendingDownloadOutlivesPausesAfterDestroyAndAnotherActivity() throws Exception {
        fetch(materials());
        // The download is queued but not finished when the UnityAndroid is destroyed and the
        // activity paused.
        unity.load(); // the first video's download is pending
        unity.destroy();
        controller.pause();
        // Finishing the download after destroy and pause must not throw.
        FloatingVideo.download(activity);
        controller.resume();
        // A new UnityAndroid on the same activity shows the video the earlier one downloaded.
        unity = new UnityAndroid(activity, 10, 20, 300, 200);
        unity.show();
        assertNotNull(FloatingVideo.shown());
        unity.load(); // the next video's download is pending
        // Another activity's UnityAndroid and a pause while the next download is pending must also
        // not throw; the test asserts nothing more.
        new UnityAndroid(Robolectric.buildActivity(Activity.class).setup().get(), 10, 20, 300, 200);
        controller.pause();
    }

    @Test
    public void interstitialRotationSkipsTheSourceSwitchedOff() throws Exception {
        fetch(materials());
        // Three rounds; counting each show moves the rotation on, so the switched-off meta is
        // skipped.
        for (int n = 0; n < 3; n++) {
            unity.loadInterstitialAd(activity);
            idle();
            unity.showInterstitialAd(activity);
            idle();
            unity.onInterstitialDispalyCountAdd();
        }
        assertEquals("[ready, shown admob, ready, shown unity, ready, shown admob]", heard.toString());
    }

    @Test
    public void interstitialWithEverySourceOffShowsNothing() throws Exception {
        JSONObject materials = materials();
        for (int n = 0; n < 3; n++) {
            // All three interstitial sources switched off.
            materials.getJSONArray("interstitialSource").getJSONObject(n).put("configState", "0");
        }
        fetch(materials);
        unity.loadInterstitialAd(activity);
        idle();
        unity.showInterstitialAd(activity);
        idle();
        // Load still reports ready, but the show fails with "3", and the ad stays ready.
        assertEquals("[ready, showFailed 3]", heard.toString());
        assertTrue(unity.isAdReadyInterstitialAd(activity));
    }

    @Test
    public void rewardedVideoCountsItsShowPausesWithTheAppAndRotates() throws Exception {
        fetch(materials());
        assertTrue(unity.isAdReadyRewardedVideoAd(activity));
        unity.showRewardedVideoAd(activity);
        idle();
        // The show is counted in the "rewardVideoSource" preferences under dispalyCount.
        assertEquals(1, activity.getSharedPreferences("rewardVideoSource", Context.MODE_PRIVATE).getInt("dispalyCount", 0));
        controller.pause();
        // While the app is paused the ad makes no progress, even over 60 seconds of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("[opened admob]", heard.toString());
        controller.resume();
        // Once resumed, the ad runs its length and then rewards and closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IronSource.AD_LENGTH_MS));
        assertEquals("[opened admob, rewarded admob, closed]", heard.toString());
        unity.showRewardedVideoAd(activity);
        idle();
        // The next rewarded show comes from the next source on: unity.
        assertEquals("opened unity", heard.get(3));
    }

    @Test
    public void strategyBlockedByItsHourCap() throws Exception {
        fetch(materials());
        // Two checks and two shows fill the hour cap of 2.
        for (int n = 0; n < 2; n++) {
            assertTrue(unity.adStrategyLimit());
            assertTrue(unity.adStrategyShow());
        }
        // A third check and show are both refused.
        assertFalse(unity.adStrategyLimit());
        assertFalse(unity.adStrategyShow());
    }

    @Test
    public void strategyDayCapCountsOnlyShows() throws Exception {
        JSONObject materials = materials();
        // Day cap 2 with an hour cap of 10, so only the day cap can block.
        materials.getJSONArray("strategyList").getJSONObject(0).put("triggerMaxCountByDay", "2")
                .put("triggerMaxCountByHour", "10");
        fetch(materials);
        for (int n = 0; n < 2; n++) {
            assertTrue(unity.adStrategyLimit());
            assertTrue(unity.adStrategyShow());
        }
        // After two shows the day cap blocks; the limit checks themselves were not counted.
        assertFalse(unity.adStrategyLimit());
    }

    @Test
    public void strategyBlockedWithinTheIntervalAfterAClose() throws Exception {
        fetch(materials());
        assertTrue(unity.adStrategyLimit());
        assertTrue(unity.adStrategyShow());
        // Closing the interstitial starts the 60-second interval, which blocks the next check.
        unity.onInterstitialAdClose();
        assertFalse(unity.adStrategyLimit());
    }

    @Test
    public void strategyOffAndNewUserProtection() throws Exception {
        JSONObject materials = materials();
        JSONObject strategy = materials.getJSONArray("strategyList").getJSONObject(0);
        // Status "0" turns the strategy off, so both checks pass.
        fetch(materials.put("strategyList", new JSONArray().put(strategy.put("status", "0"))));
        assertTrue(unity.adStrategyLimit());
        assertTrue(unity.adStrategyShow());
        fetch(materials.put("strategyList", new JSONArray().put(strategy.put("status", "1")
                .put("newUserProtectTimeSeconds", String.valueOf(System.currentTimeMillis())))));
        assertFalse(unity.adStrategyLimit());
    }

    @Test
    public void rateOpensDialogOnceWithinThreeDays() throws Exception {
        fetch(materials());
        // The rate limit set here comes before the first rate call.
        UniSDK.setRateLimit(3);
        UniSDK.rate(activity);
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(RateDialog.class.getName(), dialog.getComponent().getClassName());
        // The dialog is passed rateLimit 5, the scoreLimit in the materials' score block.
        assertEquals(5, dialog.getIntExtra("rateLimit", 0));
        RateDialog rate = Robolectric.buildActivity(RateDialog.class, dialog).setup().get();
        RatingBar stars = rate.findViewById(rate.getResources().getIdentifier("bd_rate_stars", "id", rate.getPackageName()));
        // Five stars and submit open the store page for this package and close the dialog.
        stars.setRating(5);
        rate.findViewById(rate.getResources().getIdentifier("bd_rate_submit", "id", rate.getPackageName())).performClick();
        assertEquals(RateDialog.STORE_PAGE + rate.getPackageName(), shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(rate.isFinishing());
        UniSDK.rate(activity);
        // A second rate right after rating opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        RateTimeStore.setLastRateTime(activity, System.currentTimeMillis() - UniSDK.RATE_TIME_LIMIT - 1); // rated 3 days ago
        UniSDK.rate(activity);
        // Once the last rating is older than the limit, rate opens the dialog again.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reportDataCarriesAppsFlyersOrganicStatus() throws Exception {
        // Starting AppsFlyer sets the organic status that the report data carries.
        unity.appsFlyerstart(activity);
        idle();
        // The report data is a query string of app version, system version, country and
        // naturalFlow, here 1.
        assertEquals("appVersion=1.0&sysVersion=" + AppInfo.getSystemVersion() + "&country=CN&naturalFlow=1",
                UniSDK.reportData(app));
    }
}
