/*
 * Acts as a static facade that fetches ad configuration, enforces when interstitials may show,
 * rotates between ad sources, plays a promoted video in a floating window and wires up the
 * attribution, mediation and analytics libraries. initApplication copies manifest keys into
 * SdkConfig and then runs initSDK, which starts AppsFlyer, launches fetchMaterials in the
 * background through init, and registers lifecycle callbacks. fetchMaterials fills materialCache
 * and sets initialized, and most later methods read both. Interstitial gating is a two-step
 * protocol: isPassAdStrategyLimit leaves a verdict in strategyResult, and isAdStrategyShow
 * consumes it and bumps the hour and day counters kept in the "adStrategy" preferences. The float
 * video runs loadFloatView, then rotateVideoIndex, then prepareVideo, then
 * DownloadCompleteReceiver, then showFloatView, sharing videoStatus and the file paths;
 * currentActivity must be set by a constructor before most of these run.
 */
package com.baidu.game.unisdk;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.baidu.game.publish.BDGameSDK;
import com.baidu.game.publish.base.SdkConfig;
import com.baidu.game.publish.base.utils.LogUtil;
import com.baidu.game.publish.base.utils.MetaDataUtil;
import com.baidu.game.publish.base.utils.ThreadUtil;
import com.baidu.game.publish.core.R;
import com.baidu.game.unisdk.interstitial.InterstitialConstants;
import com.baidu.game.unisdk.interstitial.InterstitialMaterial;
import com.baidu.game.unisdk.rate.ScoreInfo;
import com.baidu.game.unisdk.rewardvideo.BDRewardVideo;
import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.imei.GAImei;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.ad.core.model.AdConfigStore;
import sdk.ad.core.model.InterstitialSource;
import sdk.ad.core.model.RewardedVideoConfig;
import sdk.ad.core.model.RewardedVideoSource;
import sdk.ad.core.model.StrategyItem;
import sdk.ad.core.model.VideoItem;
import sdk.ad.core.util.NetworkHelper;
import sdk.ad.core.util.RateTimeStore;

/**
 * All fields are static, so the constructors only overwrite shared state: a second instance
 * replaces the activity and float rectangle seen by the first.
 */
public class UniSDK extends BDGameSDK {
    private static final String TAG = "UniSDK";
    // 3 天免重复评分 ms
    public static final long RATE_TIME_LIMIT = 3 * 24 * 3600 * 1000;
    /**
     * Each method that uses this wrapper first assigns a new instance, so nothing set on a
     * previous instance is reachable through this field.
     */
    private static BDUniSDKRewardedVideo rewardedVideoAd;
    private static BDUniSDKInterstitial interstitialAd;
    /**
     * Set by either constructor and cleared by destoryFloatView; most methods dereference it
     * directly, so a constructor must have run and destoryFloatView must not have run since.
     */
    private static Activity currentActivity;
    /**
     * floatX, floatY, floatWidth and floatHeight stay 0 until the five-argument constructor sets
     * them and go back to 0 in destoryFloatView; showFloatView passes them unchanged to
     * floatWindow.show.
     */
    private static int floatX;
    private static int floatY;
    private static int floatWidth;
    private static int floatHeight;
    /**
     * Filled by fetchMaterials; the same object is handed to InterstitialConstants.config.
     */
    private static AdConfigStore materialCache = new AdConfigStore();
    /**
     * Fallback limit for rate, used when the fetched score limit is 0; if this is also 0, rate
     * passes 4 to the dialog.
     */
    private static int rateLimit;
    private static FloatWindow floatWindow = new FloatWindow();
    /**
     * Written from the background task that init starts and read by the strategy, source and
     * float-view methods; it becomes true once the config response has a data object and is not
     * set back to false here.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static FileHelper fileHelper = new FileHelper();
    private static StrategyChecker strategyChecker = new StrategyChecker();
    private static AppInfo appInfo = new AppInfo();
    /**
     * Incremented on each activity start and decremented on each stop; reaching 0 means no
     * activity is visible and marks the app as backgrounded.
     */
    private static int activityCount = 0;
    private static Boolean isInBackground = true;
    public static String oaid = "";
    // 浮窗状态
    public static Boolean fWindow = false;
    // 浮窗展示状态
    private static String videoStatus = "load";
    //注册下载广播标识
    private static Boolean receiverRegistered = false;

    //插屏广告sources
    private static List<InterstitialSource> interstitialSources = new ArrayList<>();
    //激励视频广告sources
    private static List<RewardedVideoSource> rewardVideoSources = new ArrayList<>();
    // 浮窗视频配置数据
    private static List<VideoItem> videoList = new ArrayList<>();
    //视频download广播接收器
    private static DownloadCompleteReceiver downloadReceiver = new DownloadCompleteReceiver();
    // 当前播放视频url
    private static String currentVideoUrl = "";
    // 视频文件aws名
    private static String awsFileName = "";
    // 视频文件aws路径
    private static String awsFilePath = "";
    // 视频文件google名
    private static String googleFileName = "";
    // 视频文件google路径
    private static String googleFilePath = "";
    /**
     * The lifecycle callbacks in initSDK forward resume, pause and stop to this object so reward
     * video playback follows the app's visibility.
     */
    private static BDRewardVideo rewardVideo = new BDRewardVideo();
    /**
     * Formatted time of the latest strategy check that was not the first one; it stays "" until
     * then, which makes isPassAdStrategyLimit skip the interval test.
     */
    private static String currentTime = "";
    /**
     * Last close time written by onInterstitialAdClose, in the same yyyy-MM-dd HH:mm:ss form as
     * currentTime.
     */
    private static String interstitialCloseTime = "";
    //adStrategy
    private static String strategyResult = ""; // true可触发

    //获取插屏来源成功 广告名称
    public static String adSourceNameResult = "";



    /**
     * 初始化SDK插屏广告、激励视频广告
     *
     * @param activity
     */
    public UniSDK(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 初始化悬浮广告显示推广视频的区域
     *
     * @param activity
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public UniSDK(Activity activity, int x, int y, int width, int height) {
        // The rectangle is only stored here; showFloatView reads it later when it opens the
        // window.
        currentActivity = activity;
        floatX = x;
        floatY = y;
        floatWidth = width;
        floatHeight = height;
    }

    /**
     * 销毁悬浮广告视图
     */
    public static void destoryFloatView() {
        // Hides while the window flag is still accurate, then drops the activity and rectangle;
        // after this a constructor call is needed before methods that read currentActivity.
        if (fWindow) {
            floatWindow.hide();
            fWindow = false;
        }
        currentActivity = null;
        floatX = 0;
        floatY = 0;
        floatWidth = 0;
        floatHeight = 0;
    }


    /**
     * 隐藏悬浮广告视图
     */
    public static void hideFloatView() {
        // The fWindow check makes repeated calls harmless: the window is hidden once and the flag
        // cleared.
        if (fWindow) {
            floatWindow.hide();
            fWindow = false;
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param callback
     * @return true
     */
    public static boolean init(final Application context, final IResponse<Boolean> callback) {
        // fetchMaterials makes a blocking network request, so it runs off the caller's thread; the
        // true returned here does not report whether the fetch succeeded, which arrives later
        // through callback.
        ThreadUtil.runInBackground(() -> {
            fetchMaterials(context, callback);
        });
        return true;
    }

    public static void initApplication(Application application) {
        // Each of the five meta-data values is copied into SdkConfig only when it is present as a
        // String; a missing or non-String entry leaves that SdkConfig setting untouched.
        HashMap<String, Object> info = MetaDataUtil.getMetaData(application,
                "ADS_APPID",
                "IRONSOURCE_APPKEY",
                "GAMEANALYTICS_GAMEKEY",
                "GAMEANALYTICS_SECRETKEY",
                "AF_DEV_KEY"
        );

        if(info.get("ADS_APPID") instanceof String){
            String adsAppid = (String) info.get("ADS_APPID");
            SdkConfig.getInstance().setAdsAppId(adsAppid);
        }

        if(info.get("IRONSOURCE_APPKEY") instanceof String){
            String ironsource_appKey = (String) info.get("IRONSOURCE_APPKEY");
            SdkConfig.getInstance().setIronSourceAppKey(ironsource_appKey);
        }

        if(info.get("GAMEANALYTICS_GAMEKEY") instanceof String){
            String gameanalytics_gameKey = (String) info.get("GAMEANALYTICS_GAMEKEY");
            SdkConfig.getInstance().setGameAnalyticsGameKey(gameanalytics_gameKey);
        }

        if(info.get("GAMEANALYTICS_SECRETKEY") instanceof String){
            String gameanalytics_secretKey = (String) info.get("GAMEANALYTICS_SECRETKEY");
            SdkConfig.getInstance().setGameAnalyticsSecretKey(gameanalytics_secretKey);
        }

        if(info.get("AF_DEV_KEY") instanceof String){
            String af_dev_key = (String) info.get("AF_DEV_KEY");
            SdkConfig.getInstance().setAfDevKey(af_dev_key);
        }

        // initSDK reads the dev key, app id and library keys back from SdkConfig, so it has to run
        // after the copies above.
        initSDK(application);

        // IronSource
        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                Double revenue = impressionData.getRevenue();
                String adNetwork = impressionData.getAdNetwork();
                impressionData.getAllData();
                // 上报数据到 AF
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue", revenue);
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().logEvent(application, adNetwork, eventValue);
                // 上报广告收益事件
                SharedPreferences preferences = currentActivity.getSharedPreferences("ad_af_status",
                        Context.MODE_PRIVATE);
                String media_source = preferences.getString("media_source", "");
                JSONObject properties = new JSONObject();
                try {
                    properties.put("Revenue", revenue);
                    properties.put("Currency", "USD");
                    properties.put("mediaSource", media_source);
                    properties.put("adNetwork", adNetwork);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                com.baidu.game.publish.base.r.EventReporter.send(application,
                        com.baidu.game.publish.base.r.ReportEvent.of(100).withProperties(properties));
            }
        });
    }

    /**
     * Starts AppsFlyer with the configured dev key, begins the config fetch when an ads app id
     * exists, and registers lifecycle callbacks that drive library init, the reward video and the
     * float window.
     */
    public static void initSDK(Application application) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                // Saves af_status and media_source for reportData and the impression listener; the
                // casts expect String values, and apply writes in the background.
                SharedPreferences sharedPreferences = currentActivity.getSharedPreferences("ad_af_status",
                        Context.MODE_PRIVATE);
                String af_status = (String) map.get("af_status");
                String media_source = (String) map.get("media_source");
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("af_status", af_status);
                edit.putString("media_source", media_source);
                edit.apply();
            }

            @Override
            public void onConversionDataFail(String s) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };

        // Only init is called here; tracking begins when appsFlyerstart calls start.
        AppsFlyerLib.getInstance().init(SdkConfig.getInstance().getAfDevKey(), conversionListener,
                application.getApplicationContext());

        // With no ads app id configured no fetch is started here, so initialized stays false
        // unless init is called elsewhere.
        if (TextUtils.isEmpty(SdkConfig.getInstance().getAdsAppId())) {
            LogUtil.i("UniSDK", "GP平台参数未配置，将使用默认参数初始化");
        } else {
            init(application, new IResponse<Boolean>() {
                @Override
                public void onResponse(int status, String msg, Boolean data) {
                    LogUtil.i("UniSDK", "初始化结果：" + data);
                }
            });
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs for every created activity, so IronSource and GameAnalytics initialization
                // repeats with each new activity.
                IronSource.init(activity, SdkConfig.getInstance().getIronSourceAppKey());
                GAImei.readImei();
                GameAnalytics.initialize(activity, SdkConfig.getInstance().getGameAnalyticsGameKey(),
                        SdkConfig.getInstance().getGameAnalyticsSecretKey());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;

                // Only the first start after going to the background resumes the reward video
                // here; onActivityResumed resumes it again on every resume.
                if (isInBackground) {
                    isInBackground = false;
                    rewardVideo.videoOnResume();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                rewardVideo.videoOnResume();

                if (isInBackground) {
                    isInBackground = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Every pause hides the float window and, through onDestory, unregisters a pending
                // download receiver, so completion of a download still running is no longer
                // received.
                UniSDK.hideFloatView();
                onDestory();
                rewardVideo.videoOnPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;

                // Hide and stop happen only when the last visible activity stops, matching the
                // point where isInBackground turns true.
                if (activityCount == 0) {
                    isInBackground = true;
                    UniSDK.hideFloatView();
                    rewardVideo.videoOnStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

    /*
     * 检查插页广告触发策略
     */
    public static String isPassAdStrategyLimit() {
        //adStrategy操作
        if (adStrategyOpen()) {
            // During new-user protection strategyResult is left as it stands, which is "" unless
            // an earlier verdict was never consumed by isAdStrategyShow.
            if (newUserProtect()) {
                LogUtil.i("UniSDK", "新手保护");
            } else {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd " +
                        "HH:mm:ss");
                SharedPreferences adStrategy = currentActivity.getSharedPreferences("adStrategy",
                        Context.MODE_PRIVATE);
                // isFisrt插页广告触发
                boolean isFisrt = adStrategy.getBoolean("isFirstInterstitialAd", true);
                SharedPreferences.Editor edit = adStrategy.edit();

                // The first check ever zeroes both counters and clears the flag; currentTime is
                // not set on this path, so the interval test below is skipped and only the hour
                // and day limits decide.
                if (isFisrt) {
                    // 初始化adStrategy_storage
                    //计数器
                    edit.putInt("triggerMaxCountByHourCount", 0);
                    edit.putInt("triggerMaxCountByDayCount", 0);
                    edit.putBoolean("isFirstInterstitialAd", false);
                    edit.commit();

                } else {
                    //获取当前时间
                    currentTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                }
                //获取关闭时间
                String closeTimeInterstitialAd = adStrategy.getString("closeTimeInterstitialAd"
                        , "");
                // The interval is tested only when a close time has been stored and currentTime
                // has been set; otherwise the hourly and daily limits alone decide.
                if (closeTimeInterstitialAd != "" && currentTime != "") {
                    //处于间隔时间
                    if (triggerInterval(currentTime, closeTimeInterstitialAd)) {
                        LogUtil.i("UniSDK", "处于间隔时间");
                    } else {
                        // 间隔时间外
                        //hourCount dayCount
                        Boolean RecordAllows = recordTriggerIfAllowed();
                        if (RecordAllows) {
                            strategyResult = "true";
                        }
                    }
                } else {
                    Boolean RecordAllows = recordTriggerIfAllowed();
                    if (RecordAllows) {
                        strategyResult = "true";
                    }
                }
            }
        } else {
            // With the strategy off or config not loaded, "re_true" lets isAdStrategyShow pass
            // once without touching the counters.
            strategyResult = "re_true";
        }

        return strategyResult;
    }

    /*
     * 策略检查通过后是否展示插页广告，通过时计数器+1
     */
    public static Boolean isAdStrategyShow() {
        // Consumes the verdict from isPassAdStrategyLimit: both passing values are reset to "", so
        // one check allows one show. Only "true" counts toward the limits, e.g. hour and day
        // counts of 2 and 5 become 3 and 6; any other value returns false and changes nothing.
        if ("re_true".equals(strategyResult)) {
            strategyResult = "";
            return true;
        }
        if ("true".equals(strategyResult)) {
            SharedPreferences adStrategy = currentActivity.getSharedPreferences("adStrategy",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = adStrategy.edit();
            int hourCount = adStrategy.getInt("triggerMaxCountByHourCount", 0);
            int dayCount = adStrategy.getInt("triggerMaxCountByDayCount", 0);
            edit.putInt("triggerMaxCountByHourCount", hourCount + 1);
            edit.putInt("triggerMaxCountByDayCount", dayCount + 1);
            edit.commit();
            strategyResult = "";
            return true;
        }
        return false;
    }


    /**
     * 轮换浮窗视频并准备下一个视频
     */
    private static void rotateVideoIndex() {
        // The list is re-read from the "video" preferences that loadFloatView writes just before
        // calling; the position and first-use flag live in the separate "video_url" preferences so
        // they survive list refreshes.
        if (NetworkUtil.isConnected(currentActivity)) {
            SharedPreferences video = currentActivity.getSharedPreferences("video", Context.MODE_PRIVATE);
            String videoList = video.getString("videolist", "");
            SharedPreferences video_url = currentActivity.getSharedPreferences("video_url",
                    Context.MODE_PRIVATE);
            boolean isFisrt = video_url.getBoolean("isfirst", true);
            SharedPreferences.Editor edit = null;
            if (videoList != "") {// 存在缓存的视频列表
                UniSDK.videoList = new Gson().fromJson(videoList,
                        new TypeToken<List<VideoItem>>() {
                        }.getType());

                if (UniSDK.videoList.size() != 0) {
                    edit = video_url.edit();
                    // On first use playback starts at item 0 and the flag is cleared so later
                    // calls advance from the stored index.
                    if (isFisrt) {// 首次使用，从第一个视频开始
                        edit.putInt("index", 0);
                        edit.putBoolean("isfirst", false).commit();
                        prepareVideo(0);
                        String videoUrl = UniSDK.videoList.get(0).getAndroidDownloadUrl();
                        currentVideoUrl = videoUrl;

                    } else {
                        int currentIndex = video_url.getInt("index", 0);
                        // Advances by one per call: with stored index 1 and a list of 4, nextIndex
                        // 2 is in range, the loop raises currentIndex to 2, stores and prepares
                        // it, reads 2 back and breaks.
                        int nextIndex = currentIndex + 1;
                        if (nextIndex < UniSDK.videoList.size()) {
                            for (int i = video_url.getInt("index", 0); i < UniSDK.videoList.size();
                                 i++) {
                                currentIndex++;
                                edit.putInt("index", currentIndex).commit();
                                prepareVideo(currentIndex);
                                String videoUrl = UniSDK.videoList.get(currentIndex)
                                        .getAndroidDownloadUrl();
                                currentVideoUrl = videoUrl;
                                int index = currentActivity.getSharedPreferences("video_url",
                                        Context.MODE_PRIVATE).getInt("index", 0);
                                if (currentIndex == index) {
                                    break;
                                }
                            }
                        } else {
                            // Past the last item the rotation wraps, e.g. stored index 3 in a list
                            // of 4 gives nextIndex 4, so item 0 is prepared and stored.
                            edit.putInt("index", 0);
                            edit.putBoolean("isfirst", false).commit();
                            prepareVideo(0);
                            String videoUrl = UniSDK.videoList.get(0).getAndroidDownloadUrl();
                            currentVideoUrl = videoUrl;
                        }
                    }
                } else {
                    Toast.makeText(currentActivity, "没有视频信息，请填充物料", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(currentActivity, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On the first call after config loaded, both the list and the "isfer" flag are written; later
     * calls refresh the list when initialized and otherwise rotate through the list cached on an
     * earlier run. A first call before initialization caches nothing and prepares no video.
     */
    public static void loadFloatView() {
        if (NetworkUtil.isConnected(currentActivity)) {
            SharedPreferences video = currentActivity.getSharedPreferences("video", Context.MODE_PRIVATE);
            boolean isfer = video.getBoolean("isfer", false);
            SharedPreferences.Editor editor = video.edit();
            videoMaterials = materialCache.getVideoMaterials();
            String videolist = new Gson().toJson(videoMaterials);
            if(!isfer) {
                if (initialized.get()) {
                    // 初始化暂存拉流数据
                    editor.putBoolean("isfer", true);
                    editor.putString("videolist", videolist);
                    editor.commit();
                    rotateVideoIndex();
                } else {
                    Toast.makeText(currentActivity, "初始化失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            else {
                if (initialized.get()) {
                    editor.putString("videolist", videolist);
                    editor.commit();
                    rotateVideoIndex();
                } else {
                    rotateVideoIndex();
                }
            }
        } else {
            Toast.makeText(currentActivity, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Separate from initSDK, which only initializes AppsFlyer; event tracking starts with this
     * call.
     */
    public static void appsFlyerstart(Context context) {
        AppsFlyerLib.getInstance().start(context);
    }

    /**
     * Local paths are built under the app's external files Download folder from the file names of
     * the AWS and Google URLs; an existing copy of either makes the video ready at once, otherwise
     * the AWS copy is downloaded and the receiver will set videoStatus when the download ends.
     */
    private static void prepareVideo(int index) {
        awsFileName = fileHelper.getFileName(videoList.get(index).getAwsUrl());
        awsFilePath = currentActivity.getExternalFilesDir("").getAbsolutePath() + "/Download" +
                "/" + awsFileName;
        googleFileName = fileHelper.getFileName(videoList.get(index).getGoogleUrl());
        googleFilePath = currentActivity.getExternalFilesDir("").getAbsolutePath() + "/Download" +
                "/" + googleFileName;
        //检查aws文件是否存在，如果存在可以展示，不需要走下载流程
        if (fileHelper.exists(awsFilePath)) {
            videoStatus = "success";
        }
        //检查google文件是否存在，如果存在可以展示，不需要走下载流程
        else if (fileHelper.exists(googleFilePath)) {
            videoStatus = "success";
        }
        //以上两种情况都不存在，需要进入下载流程
        else {
            fileHelper.download(currentActivity, videoList.get(index).getAwsUrl(), awsFileName);
            //  注册下载完成广播接收器
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered on the application context so that the receiver itself and onDestory can
            // remove it through that same context.
            currentActivity.getApplicationContext().registerReceiver(downloadReceiver, downloadFilter);
            receiverRegistered = true;
            // These checks read videoStatus as it is when the download is started, for example
            // "failed" left by an earlier download, which then also starts the Google download.
            if ("failed".equals(videoStatus)) {
                fileHelper.download(currentActivity, videoList.get(index).getGoogleUrl(),
                        googleFileName);
                if ("failed".equals(videoStatus)) {
                    videoStatus = "failed";
                } else if ("success".equals(videoStatus)) {
                    videoStatus = "success";
                }
            } else if ("success".equals(videoStatus)) {
                videoStatus = "success";
            }
        }
    }


    /*****   插屏广告  *****/

    public static void onInterstitialAdClose() {
        // The close time uses the same format as currentTime so triggerInterval can compare the
        // two; commit writes it synchronously before returning.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd " +
                "HH:mm:ss");
        SharedPreferences adStrategy = currentActivity.getSharedPreferences("adStrategy",
                Context.MODE_PRIVATE);
        //获取当前时间
        interstitialCloseTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        adStrategy.edit().putString("closeTimeInterstitialAd", interstitialCloseTime).commit();

    }

    /**
     * interstitialSourceLimit and rewardVideoSourceLimit compare this stored count with the
     * current source's configured dispalyCount and reset it to 0 when they move to another source.
     */
    public static void onRewardVideoDispalyCountAdd() {
        SharedPreferences rewardVideoSource = currentActivity.getSharedPreferences
                ("rewardVideoSource", Context.MODE_PRIVATE);
        //获取dispalyCount
        int dispalyCount = rewardVideoSource.getInt("dispalyCount", 0);
        rewardVideoSource.edit().putInt("dispalyCount", dispalyCount + 1).commit();
    }

    public static void onInterstitialDispalyCountAdd() {
        SharedPreferences interstitialSource = currentActivity.getSharedPreferences
                ("interstitialSource", Context.MODE_PRIVATE);
        //获取dispalyCount
        int dispalyCount = interstitialSource.getInt("dispalyCount", 0);
        interstitialSource.edit().putInt("dispalyCount", dispalyCount + 1).commit();
    }


    /**
     * Checks the download whose id is held in FileHelper.downloadId, whichever download's
     * completion triggered the broadcast.
     */
    static class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context
                    .DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById
                    (FileHelper.downloadId));
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(columnIndex);
                        // Paused, pending and running states leave videoStatus and the
                        // registration as they are, so a later broadcast is still received.
                        switch (status) {
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_RUNNING:
                                break;
                            // A finished download makes the file showable and removes the
                            // receiver; a failure sets "failed", which the next prepareVideo
                            // reads.
                            case DownloadManager.STATUS_SUCCESSFUL:
                                Toast.makeText(context, "Load成功，可以展示！", Toast.LENGTH_SHORT).show();
                                videoStatus = "success";
                                // The receiver was registered on the application context.
                                if (receiverRegistered && downloadReceiver != null) {
                                    context.getApplicationContext().unregisterReceiver(downloadReceiver);
                                    receiverRegistered = false;
                                }
                                break;
                            case DownloadManager.STATUS_FAILED:
                                videoStatus = "failed";
                                if (receiverRegistered && downloadReceiver != null) {
                                    context.getApplicationContext().unregisterReceiver(downloadReceiver);
                                    receiverRegistered = false;
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
    }

    // 浮窗视频物料列表
    private static List<VideoItem> videoMaterials;


    /**
     * Plays the prepared file muted and looped in the float window; videoStatus must be "success",
     * and it becomes "false", so another loadFloatView is needed before the next show.
     */
    public static void showFloatView() {
        if (fWindow) {
            // Closing an open window first lets the code below open a fresh one with the new view.
            hideFloatView();
        }
        if ("success".equals(videoStatus)) {
            View view = View.inflate(currentActivity, R.layout.activity_floatingwindow, null);
            final VideoView videoView = (VideoView) view.findViewById(R.id.video_view);
            // The AWS copy is preferred; the Google copy is used only when no AWS file exists.
            if (fileHelper.exists(awsFilePath)) {
                videoView.setVideoPath(awsFilePath);
                videoStatus = "false";
            } else if (fileHelper.exists(googleFilePath)) {
                videoView.setVideoPath(googleFilePath);
                videoStatus = "false";
            }
            // 静音播放
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setVolume(0, 0);
                }
            });

            if (!fWindow) {
                floatWindow.show(currentActivity, view, floatX, floatY, floatWidth, floatHeight);
                fWindow = true;
            }

            // Looping is done by restarting on completion rather than with a looping flag on the
            // player.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.requestFocus();
                    videoView.start();
                }

            });

            videoView.start();

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Only MEDIA_ERROR_UNKNOWN closes the window; returning true marks every error
                    // as handled, so the completion listener does not run after an error.
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        videoView.stopPlayback();
                        UniSDK.hideFloatView();
                        Toast.makeText(currentActivity, "无法播放推广视频", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });

            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Opens currentVideoUrl in a viewer only when it matches the web URL pattern;
                    // returning false leaves the touch event unconsumed.
                    if (Patterns.WEB_URL.matcher(currentVideoUrl).matches()) {
                        currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentVideoUrl)));
                        UniSDK.hideFloatView();
                    } else {
                        Toast.makeText(currentActivity, "无法跳转链接，请稍后重试", Toast.LENGTH_LONG).show();
                    }

                    return false;
                }
            });


        } else {
            Toast.makeText(currentActivity, "Load失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拉取SDK 配置
     *
     * @param callback
     */
    private static void fetchMaterials(final Application application, final IResponse callback) {
        // Each section is parsed in its own try block, so a missing or malformed section is
        // skipped while the rest still reach materialCache; initialized becomes true once a data
        // object is present, even if every section failed.
        JSONObject result = NetworkHelper.requestJson("https://api.example/config/sdk/getMaterials?appId="
                + SdkConfig.getInstance().getAdsAppId(), application);
        JSONObject data = null;
        int errNo = 0;
        if (result != null) {
            try {
                // A response without a data object leaves data null, so nothing is cached,
                // initialized is not set here, and the callback gets -1 unless an earlier fetch
                // already succeeded.
                data = result.getJSONObject("data");
                LogUtil.d(TAG, "init data :" + data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (data != null) {
                try {
                    JSONArray video = data.getJSONArray("videoList");
                    int length = video.length();
                    List<VideoItem> vlist = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = video.getJSONObject(i);
                        VideoItem material = new VideoItem();
                        // getString throws on a missing key, which drops this whole list rather
                        // than just the incomplete item.
                        material.setId(object.getString("id"));
                        material.setAwsUrl(object.getString("awsUrl"));
                        material.setGoogleUrl(object.getString("googleUrl"));
                        material.setAndroidDownloadUrl(object.getString("androidDownloadUrl"));
                        vlist.add(material);
                    }
                    materialCache.setVideoMaterials(vlist);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray strategy = data.getJSONArray("strategyList");
                    int length = strategy.length();
                    List<StrategyItem> slist = new ArrayList<>();

                    for (int i = 0; i < length; i++) {
                        JSONObject object = strategy.getJSONObject(i);
                        StrategyItem strategyItem = new StrategyItem();
                        strategyItem.setStatus(object.getString("status"));
                        strategyItem.setNewUserProtectTimeSeconds(object.getString("newUserProtectTimeSeconds"));
                        strategyItem.setTriggerIntervalSeconds(object.getString("triggerIntervalSeconds"));
                        strategyItem.setTriggerMaxCountByDay(object.getString("triggerMaxCountByDay"));
                        strategyItem.setTriggerMaxCountByHour(object.getString("triggerMaxCountByHour"));
                        slist.add(strategyItem);
                    }
                    materialCache.setStrategies(slist);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray insource = data.getJSONArray("interstitialSource");
                    int length = insource.length();
                    List<InterstitialSource> islist = new ArrayList<>();

                    for (int i = 0; i < length; i++) {
                        JSONObject object = insource.getJSONObject(i);
                        InterstitialSource interstitialSource = new InterstitialSource();
                        interstitialSource.setAdSourceName(object.getString("adSourceName"));
                        interstitialSource.setConfigState(object.getString("configState"));
                        interstitialSource.setDispalyCount(object.getString("dispalyCount"));
                        islist.add(interstitialSource);
                    }
                    materialCache.setInterstitialSources(islist);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray rsource = data.getJSONArray("rewardedVideoSource");
                    List<RewardedVideoSource> rslist = new ArrayList<>();
                    for (int i = 0; i < rsource.length(); i++) {
                        JSONObject object = rsource.getJSONObject(i);
                        RewardedVideoSource rewardedVideoSource = new RewardedVideoSource();
                        rewardedVideoSource.setAdSourceName(object.getString("adSourceName"));
                        rewardedVideoSource.setConfigState(object.getString("configState"));
                        rewardedVideoSource.setDispalyCount(object.getString("dispalyCount"));
                        rslist.add(rewardedVideoSource);
                    }
                    materialCache.setRewardedVideoSources(rslist);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray rconfig = data.getJSONArray("rewardedVideoConfig");
                    int length = rconfig.length();
                    List<RewardedVideoConfig> rclist = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = rconfig.getJSONObject(i);
                        RewardedVideoConfig rewardedVideoConfig = new RewardedVideoConfig();
                        rewardedVideoConfig.setAwsUrl(object.getString("awsUrl"));
                        rewardedVideoConfig.setGoogleUrl(object.getString("googleUrl"));
                        rewardedVideoConfig.setDownloadUrl(object.getString("downloadUrl"));
                        rclist.add(rewardedVideoConfig);
                    }
                    materialCache.setRewardedVideoConfig(rclist);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray iconfig = data.getJSONArray("interstitialConfig");
                    int length = iconfig.length();
                    List<InterstitialMaterial> iclist = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = iconfig.getJSONObject(i);
                        InterstitialMaterial interstitialMaterial = new InterstitialMaterial();
                        interstitialMaterial.setAwsUrl(object.getString("awsUrl"));
                        interstitialMaterial.setGoogleUrl(object.getString("googleUrl"));
                        interstitialMaterial.setDownloadUrl(object.getString("downloadUrl"));
                        interstitialMaterial.setMaterialUrl(object.getString("materialUrl"));
                        iclist.add(interstitialMaterial);
                    }
                    materialCache.setInterstitialConfig(iclist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 获取评分配置
                try {
                    JSONObject score = data.getJSONObject("score");
                    ScoreInfo scoreInfo = new ScoreInfo();
                    // The opt getters give "" or 0 for missing fields, so an incomplete score
                    // object is still stored instead of being skipped.
                    scoreInfo.setIcon(score.optString("scoreIcon"));
                    scoreInfo.setUrl(score.optString("scoreUrl"));
                    scoreInfo.setLimit(score.optInt("scoreLimit"));
                    scoreInfo.setTitle(score.optString("scoreTitle"));
                    scoreInfo.setText(score.optString("scoreText"));
                    materialCache.setScore(scoreInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same object is shared rather than copied, so later setters on materialCache
                // are visible through InterstitialConstants.config.
                InterstitialConstants.config = materialCache;
                initialized.set(true);
            }
        }
        // Runs on the thread that ran fetchMaterials: status 0 with true, or -1 with false. A
        // failed refetch after an earlier success still reports true.
        if (callback != null) {
            if (!initialized.get()) {
                errNo = -1;
            }
            callback.onResponse(errNo, "", initialized.get());
        }
    }

    /**
     * 判断插页广告展示是否合规
     *
     * @return
     */
    public static Boolean adStrategyOpen() {
        // Only the first strategy entry is consulted; false when config is not loaded, the list is
        // empty, or strategyChecker reports the status off.
        Boolean status = false;
        if (initialized.get()) {
            List<StrategyItem> strategies = materialCache.getStrategies();
            if (strategies != null && strategies.size() != 0) {
                String sStatus = strategies.get(0).getStatus();
                if (strategyChecker.isStatusOn(sStatus)) {
                    status = true;
                }
            }
        }
        return status;
    }

    // 获取新手保护配置
    public static Boolean newUserProtect() {
        // 只在S2C配置有广告策略的基础上才新手保护。
        Boolean isUserProtected = false;
        if (initialized.get()) {
            // Reads the first strategy entry without a size check; isPassAdStrategyLimit calls
            // this only after adStrategyOpen has confirmed the list is non-empty.
            String times = materialCache.getStrategies().get(0).getNewUserProtectTimeSeconds();
            if (strategyChecker.isNewUserProtected(currentActivity, times)) {
                isUserProtected = true;
            }
        }
        return isUserProtected;
    }

    // 检测间隔时间！是否可以触发

    /**
     * @param currentTime                 当前时间
     * @param closeTimeInterstitialAd     前一个插屏关闭的时间
     * @return Boolean true 说明在间隔时间内
     */

    public static Boolean triggerInterval(String currentTime,
                                          String closeTimeInterstitialAd) {
        // checkInterval returns "true" inside the configured interval; any other string it returns
        // is written as the new stored close time.
        Boolean TriggerInterval = false;
        if (initialized.get()) {
            String times = materialCache.getStrategies().get(0).getTriggerIntervalSeconds();
            SharedPreferences adStrategy = currentActivity.getSharedPreferences("adStrategy",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = adStrategy.edit();
            String triggerInterval = strategyChecker.checkInterval(currentTime,
                    closeTimeInterstitialAd, times);
            if ("true".equals(triggerInterval)) {
                TriggerInterval = true;
            } else {
                edit.putString("closeTimeInterstitialAd", triggerInterval);
                edit.commit();
            }
        }
        return TriggerInterval;
    }

    /**
     * The hour window starts at the app's first install time on first use; checkHourLimit returns
     * "true" at the limit, "false" below it, or a new window start, which resets the count, sets
     * the "re" marker and leaves the result true.
     */
    public static Boolean triggerMaxCountByHour(int MaxCountByHourCount) {
        boolean Istrigger = true;
        if (initialized.get()) {
            String times = materialCache.getStrategies().get(0).getTriggerMaxCountByHour();
            SharedPreferences adStrategy = currentActivity.getSharedPreferences("adStrategy",
                    Context.MODE_PRIVATE);
            //istriggerMaxCountByHour
            Boolean istriggerMaxCountByHour = adStrategy.getBoolean("istriggerMaxCountByHour",
                    true);
            SharedPreferences.Editor edit = adStrategy.edit();
            //第一次初始化时间
            if (istriggerMaxCountByHour) {
                // If the package lookup fails, "" is stored as the window start and handed to
                // checkHourLimit.
                String Currentday = "";
                try {
                    PackageManager pm = currentActivity.getApplicationContext().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(currentActivity.getPackageName(), 0);
                    // 应用首次安装时间
                    long firstInstallTime = pi.firstInstallTime;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd " +
                            "HH:mm:ss");
                    Currentday = simpleDateFormat.format(new Date(firstInstallTime));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                edit.putBoolean("istriggerMaxCountByHour", false);
                edit.putString("triggerMaxCountByHourTime", Currentday);
                edit.commit();
            }
            String triggerMaxCountByHourTime = adStrategy.getString("triggerMaxCountByHourTime",
                    "");

            //hour
            String onehour = strategyChecker.checkHourLimit(triggerMaxCountByHourTime,
                    MaxCountByHourCount, times);
            if ("true".equals(onehour)) {
                Toast.makeText(currentActivity, "1小时内触发次数到达上限！", Toast.LENGTH_SHORT).show();
                Istrigger = false;
            } else if ("false".equals(onehour)) {
                Istrigger = true;
            } else {
                edit.putString("triggerMaxCountByHourTime", onehour);
                edit.putString("MaxCountByHourTime", "re");
                edit.putInt("triggerMaxCountByHourCount", 0);
                edit.commit();
            }
        }
        return Istrigger;
    }

    /**
     * Mirrors triggerMaxCountByHour with its own flag, window start, marker and counter keys and
     * the daily limit from the first strategy entry.
     */
    public static Boolean triggerMaxCountByDay(int MaxCountByDayCount) {
        boolean Istrigger = true;
        if (initialized.get()) {
            String times = materialCache.getStrategies().get(0).getTriggerMaxCountByDay();
            SharedPreferences adStrategy = currentActivity.getSharedPreferences("adStrategy",
                    Context.MODE_PRIVATE);
            Boolean istriggerMaxCountByDay = adStrategy.getBoolean("istriggerMaxCountByDay",
                    true);
            SharedPreferences.Editor edit = adStrategy.edit();
            if (istriggerMaxCountByDay) {
                // If the package lookup fails, "" is stored as the day window start.
                String Currentday = "";
                try {
                    PackageManager pm = currentActivity.getApplicationContext().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(currentActivity.getPackageName(), 0);
                    // 应用首次安装时间
                    long firstInstallTime = pi.firstInstallTime;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd " +
                            "HH:mm:ss");
                    Currentday = simpleDateFormat.format(new Date(firstInstallTime));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                edit.putBoolean("istriggerMaxCountByDay", false);
                edit.putString("triggerMaxCountByDayTime", Currentday);
                edit.commit();
            }
            String triggerMaxCountByDayTime = adStrategy.getString("triggerMaxCountByDayTime",
                    "");

            //day
            String oneday = strategyChecker.checkDayLimit(triggerMaxCountByDayTime,
                    MaxCountByDayCount, times);
            if ("true".equals(oneday)) {
                Toast.makeText(currentActivity, "24小时内触发次数到达上限！", Toast.LENGTH_SHORT).show();
                Istrigger = false;
            } else if ("false".equals(oneday)) {
                Istrigger = true;
            } else {
                edit.putString("triggerMaxCountByDayTime", oneday);
                edit.putString("MaxCountByDayTime", "re");
                edit.putInt("triggerMaxCountByDayCount", 0);
                edit.commit();
            }
        }
        return Istrigger;
    }

    // hourCount+1 dayCount+1
    private static Boolean recordTriggerIfAllowed() {
        // The hourly check runs first and && skips the daily check, including its first-use window
        // setup, when the hourly limit is reached. Counts are re-read after the checks because
        // either may have reset its count to 0; isAdStrategyShow does the increments.
        Boolean pass = false;
        SharedPreferences adStrategy = currentActivity.getSharedPreferences("adStrategy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = adStrategy.edit();
        int hourCount = adStrategy.getInt("triggerMaxCountByHourCount", 0);
        int dayCount = adStrategy.getInt("triggerMaxCountByDayCount", 0);
        if (triggerMaxCountByHour(hourCount) && triggerMaxCountByDay(dayCount)) {
            int getHourCount = adStrategy.getInt("triggerMaxCountByHourCount", 0);
            int getDayCount = adStrategy.getInt("triggerMaxCountByDayCount", 0);
            String triggerMaxCountByHourTime = adStrategy.getString("MaxCountByHourTime", "");
            String triggerMaxCountByDayTime = adStrategy.getString("MaxCountByDayTime", "");
            // After a window reset its marker is cleared; both counts are written back as read.
            if ("re".equals(triggerMaxCountByHourTime)) {
                edit.putString("MaxCountByHourTime", "");
            }
            if ("re".equals(triggerMaxCountByDayTime)) {
                edit.putString("MaxCountByDayTime", "");
            }
            edit.putInt("triggerMaxCountByHourCount", getHourCount);
            edit.putInt("triggerMaxCountByDayCount", getDayCount);
            edit.commit();
            pass = true;
        }
        return pass;
    }

    /**
     * Does nothing unless the receiver is registered. The flag is cleared, so a second call also
     * does nothing. After destoryFloatView has cleared currentActivity the receiver stays
     * registered on the application context and unregisters itself when the download ends.
     */
    public static void onDestory() {
        if (receiverRegistered) {
            if (downloadReceiver != null && currentActivity != null) {
                currentActivity.getApplicationContext().unregisterReceiver(downloadReceiver);
                receiverRegistered = false;
            }
        }
    }

    //插屏广告
    private static void cacheInterstitialSources(Activity activity) {
        // Either branch writes the source list only when initialized; without a network a toast is
        // shown and the previously cached list stays.
        if (NetworkUtil.isConnected(activity)) {
            SharedPreferences interstitialSource = activity.getSharedPreferences
                    ("interstitialSource", Context.MODE_PRIVATE);
            boolean isfer = interstitialSource.getBoolean("isfer_interstitialSource", false);
            SharedPreferences.Editor editor = interstitialSource.edit();
            List<InterstitialSource> interstitialSourcess = materialCache.getInterstitialSources();
            String interstitialSourceslist = new Gson().toJson(interstitialSourcess);
            if(!isfer) {
                if (initialized.get()) {
                    // 初始化暂存拉流数据
                    editor.putBoolean("isfer_interstitialSource", true);
                    editor.putString("insourcelist", interstitialSourceslist);
                    editor.commit();
                }
            }
            else {
                if (initialized.get()) {
                    editor.putString("insourcelist", interstitialSourceslist);
                    editor.commit();
                }
            }

        } else {
            Toast.makeText(activity, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按插屏来源配置轮换，返回当前可用的广告来源名称，无可用来源时为"3"
     *
     * @return
     */
    public static String interstitialSourceLimit() {
        // Examines at most three sources in order, counting only configState "1" as enabled, and
        // returns "3" if none of them is. Example with A(on, max 2), B(off), C(on, max 1), index 0
        // and count 2: A is full, so index 1 and count 0; B is off, so index 2; the result is C.
        // The configured dispalyCount must parse as an integer.
        if (NetworkUtil.isConnected(currentActivity)) {
            SharedPreferences interstitialSource = currentActivity.getSharedPreferences
                    ("interstitialSource", Context.MODE_PRIVATE);
            String insourcelist = interstitialSource.getString("insourcelist", "");
            boolean isFirst = interstitialSource.getBoolean("isfirst_insource", true);
            SharedPreferences.Editor editor = interstitialSource.edit();
            // With no cached list, an empty list or no network, the name left by the previous
            // call, from this method or rewardVideoSourceLimit, is returned.
            if (insourcelist != "") {
                interstitialSources = new Gson().fromJson(insourcelist,
                        new TypeToken<List<InterstitialSource>>() {
                        }.getType());
                if (interstitialSources.size() != 0) {
                    if (isFirst) {
                        editor.putInt("insource_index", 0);
                        editor.putInt("dispalyCount", 0);
                        editor.putString("adSourceName", "");
                        editor.putBoolean("isfirst_insource", false).commit();
                    }
                    int index = interstitialSource.getInt("insource_index", 0);
                    // A stored index can exceed a list that shrank since it was saved, so it wraps
                    // to 0 before use.
                    if (index >= interstitialSources.size()) {
                        editor.putInt("insource_index", 0).commit();
                        index = 0;
                    }
                    int dispalyCount = interstitialSource.getInt("dispalyCount", 0);
                    if ("1".equals(interstitialSources.get(index).getConfigState())) {
                        if (dispalyCount < Integer.parseInt(interstitialSources.get(index).getDispalyCount())) {
                            adSourceNameResult = interstitialSources.get(index).getAdSourceName();
                        } else {
                            // 展示次数已满，切换到下一个来源
                            editor.putInt("insource_index", index + 1);
                            editor.putInt("dispalyCount", 0);
                            editor.commit();
                            int nextIndex = interstitialSource.getInt("insource_index", 0);
                            if (nextIndex >= interstitialSources.size()) {
                                editor.putInt("insource_index", 0).commit();
                                nextIndex = 0;
                            }
                            if ("1".equals(interstitialSources.get(nextIndex).getConfigState())) {
                                adSourceNameResult = interstitialSources.get(nextIndex).getAdSourceName();
                            } else {
                                editor.putInt("insource_index", nextIndex + 1);
                                editor.putInt("dispalyCount", 0);
                                editor.commit();
                                int thirdIndex = interstitialSource.getInt("insource_index", 0);
                                if (thirdIndex >= interstitialSources.size()) {
                                    editor.putInt("insource_index", 0).commit();
                                    thirdIndex = 0;
                                }
                                if ("1".equals(interstitialSources.get(thirdIndex).getConfigState())) {
                                    adSourceNameResult = interstitialSources.get(thirdIndex).getAdSourceName();
                                } else {
                                    adSourceNameResult = "3";
                                }
                            }
                        }
                    } else {
                        // 当前来源未开启，切换到下一个来源
                        editor.putInt("insource_index", index + 1);
                        editor.putInt("dispalyCount", 0);
                        editor.commit();
                        int nextIndex = interstitialSource.getInt("insource_index", 0);
                        if (nextIndex >= interstitialSources.size()) {
                            editor.putInt("insource_index", 0).commit();
                            nextIndex = 0;
                        }
                        if ("1".equals(interstitialSources.get(nextIndex).getConfigState())) {
                            adSourceNameResult = interstitialSources.get(nextIndex).getAdSourceName();
                        } else {
                            adSourceNameResult = "3";
                        }
                    }
                }
            }
        } else {
            Toast.makeText(currentActivity, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
        }
        return adSourceNameResult;
    }

    /**
     * 插页广告是否准备好展示
     *
     * @return
     */
    public static boolean isAdReadyInterstitialAd(Activity activity) {
        interstitialAd = new BDUniSDKInterstitial(activity);
        if (interstitialAd.isReadyToShow()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 激励视频是否准备好展示
     *
     * @return
     */
    public static boolean isAdReadyRewardedVideo(Activity activity) {
        // The reward source list is refreshed before the readiness check, as loadInterstitialAd
        // does for interstitial sources before loading.
        cacheRewardVideoSources(activity);
        rewardedVideoAd = new BDUniSDKRewardedVideo(activity);
        if (rewardedVideoAd.isReadyToShow()) {
            return true;
        } else {
            return false;
        }
    }

    public static void setInterstitialListener(BDUniSDKInterstitialListener listener) {
        // Uses currentActivity, so a constructor must have run before a listener is set.
        interstitialAd = new BDUniSDKInterstitial(currentActivity);
        interstitialAd.setBDUniSDKInterstitialListener(listener);
    }

    /**
     * 插页广告加载
     *
     * @param activity 在哪个Activity里面装载插屏广告
     */
    public static void loadInterstitialAd(Activity activity) {
        cacheInterstitialSources(activity);
        interstitialAd = new BDUniSDKInterstitial(activity);
        interstitialAd.load(activity);
    }

    /**
     * 插页广告展示
     */
    public static void showInterstitialAd(Activity activity) {
        interstitialAd = new BDUniSDKInterstitial(activity);
        interstitialAd.show();
    }

    //激励视频
    private static void cacheRewardVideoSources(Activity activity) {
        if (NetworkUtil.isConnected(activity)) {
            SharedPreferences rewardVideoSource = activity.getSharedPreferences
                    ("rewardVideoSource", Context.MODE_PRIVATE);
            boolean isfer = rewardVideoSource.getBoolean("isfer_rewardVideoSource", false);
            SharedPreferences.Editor editor = rewardVideoSource.edit();
            List<RewardedVideoSource> rewardedVideoSources = materialCache.getRewardedVideoSources();
            String rewardedVideoSourceslist = new Gson().toJson(rewardedVideoSources);
            if(!isfer) {
                if (initialized.get()) {
                    // 初始化暂存拉流数据
                    editor.putBoolean("isfer_rewardVideoSource", true);
                    editor.putString("revideosourcelist", rewardedVideoSourceslist);
                    editor.commit();
                }
            }

            else {
                if (initialized.get()) {
                    editor.putString("revideosourcelist", rewardedVideoSourceslist);
                    editor.commit();
                }
            }

        } else {
            Toast.makeText(activity, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按激励视频来源配置轮换，返回当前可用的广告来源名称，无可用来源时为"3"
     *
     * @return
     */
    public static String rewardVideoSourceLimit() {
        // Mirrors interstitialSourceLimit with its own preferences file and index key, but writes
        // the same adSourceNameResult field, so each call overwrites the other's result.
        if (NetworkUtil.isConnected(currentActivity)) {
            SharedPreferences rewardVideoSource = currentActivity.getSharedPreferences
                    ("rewardVideoSource", Context.MODE_PRIVATE);
            String revideosourcelist = rewardVideoSource.getString("revideosourcelist", "");
            boolean isFirst = rewardVideoSource.getBoolean("isfirst_rewardsource", true);
            SharedPreferences.Editor editor = rewardVideoSource.edit();
            if (revideosourcelist != "") {
                rewardVideoSources = new Gson().fromJson(revideosourcelist,
                        new TypeToken<List<RewardedVideoSource>>() {
                        }.getType());
                if (rewardVideoSources.size() != 0) {
                    if (isFirst) {
                        editor.putInt("rewardsource_index", 0);
                        editor.putInt("dispalyCount", 0);
                        editor.putString("adSourceName", "");
                        editor.putBoolean("isfirst_rewardsource", false).commit();
                    }
                    int index = rewardVideoSource.getInt("rewardsource_index", 0);
                    if (index >= rewardVideoSources.size()) {
                        editor.putInt("rewardsource_index", 0).commit();
                        index = 0;
                    }
                    int dispalyCount = rewardVideoSource.getInt("dispalyCount", 0);
                    if ("1".equals(rewardVideoSources.get(index).getConfigState())) {
                        if (dispalyCount < Integer.parseInt(rewardVideoSources.get(index).getDispalyCount())) {
                            adSourceNameResult = rewardVideoSources.get(index).getAdSourceName();
                        } else {
                            // 展示次数已满，切换到下一个来源
                            editor.putInt("rewardsource_index", index + 1);
                            editor.putInt("dispalyCount", 0);
                            editor.commit();
                            int nextIndex = rewardVideoSource.getInt("rewardsource_index", 0);
                            if (nextIndex >= rewardVideoSources.size()) {
                                editor.putInt("rewardsource_index", 0).commit();
                                nextIndex = 0;
                            }
                            if ("1".equals(rewardVideoSources.get(nextIndex).getConfigState())) {
                                adSourceNameResult = rewardVideoSources.get(nextIndex).getAdSourceName();
                            } else {
                                editor.putInt("rewardsource_index", nextIndex + 1);
                                editor.putInt("dispalyCount", 0);
                                editor.commit();
                                int thirdIndex = rewardVideoSource.getInt("rewardsource_index", 0);
                                if (thirdIndex >= rewardVideoSources.size()) {
                                    editor.putInt("rewardsource_index", 0).commit();
                                    thirdIndex = 0;
                                }
                                if ("1".equals(rewardVideoSources.get(thirdIndex).getConfigState())) {
                                    adSourceNameResult = rewardVideoSources.get(thirdIndex).getAdSourceName();
                                } else {
                                    adSourceNameResult = "3";
                                }
                            }
                        }
                    } else {
                        // 当前来源未开启，切换到下一个来源
                        editor.putInt("rewardsource_index", index + 1);
                        editor.putInt("dispalyCount", 0);
                        editor.commit();
                        int nextIndex = rewardVideoSource.getInt("rewardsource_index", 0);
                        if (nextIndex >= rewardVideoSources.size()) {
                            editor.putInt("rewardsource_index", 0).commit();
                            nextIndex = 0;
                        }
                        if ("1".equals(rewardVideoSources.get(nextIndex).getConfigState())) {
                            adSourceNameResult = rewardVideoSources.get(nextIndex).getAdSourceName();
                        } else {
                            adSourceNameResult = "3";
                        }
                    }
                }
            }
        } else {
            Toast.makeText(currentActivity, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
        }
        return adSourceNameResult;
    }

    /**
     * 设置激励视频的监听
     */

    public static void setRewardVideoListener(BDUniSDKRewardedVideoListener listener) {
        rewardedVideoAd = new BDUniSDKRewardedVideo(currentActivity);
        rewardedVideoAd.setBDUniSDKRewardedVideoListener(listener);
    }

    public static void showRewardedVideo(Activity activity) {
        rewardedVideoAd = new BDUniSDKRewardedVideo(activity);
        rewardedVideoAd.show(activity);
    }


    public static void setRateLimit(int limit) {
        rateLimit = limit;
    }

    public static void rate(Context context) {
        // Before config is loaded the score is null, so a placeholder with no icon and limit 0 is
        // used.
        ScoreInfo score = materialCache.getScore();
        if (score == null) {

            score = new ScoreInfo();
            score.setIcon("");
            score.setLimit(0);
        }
        // Returns without showing the dialog when the last stored rate time is within
        // RATE_TIME_LIMIT.
        if (isRatedRecently(context)) {
            return;
        }
        // Limit order: fetched score limit, else rateLimit, else 4; e.g. score 0 with rateLimit 3
        // gives 3, and both 0 gives 4.
        int limit = score.getLimit() == 0 ? rateLimit : score.getLimit();
        Intent dialog = new Intent(context, RateDialog.class);
        String imageUrl = score.getIcon() != null ? score.getIcon() : "";
        dialog.putExtra("iconUrl", imageUrl);
        dialog.putExtra("rateLimit", limit == 0 ? 4 : limit);
        // A context that is not an Activity can start an activity only with
        // FLAG_ACTIVITY_NEW_TASK, so the flag is set unconditionally.
        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialog);

    }

    /**
     * Compares System.currentTimeMillis() with the stored last rate time, which must come from
     * the same clock; unlike the time since boot, it goes on across a reboot. A stored 0 means
     * never rated. RATE_TIME_LIMIT is 3 × 24 × 3600 × 1000 = 259,200,000 ms, which fits in an int
     * before it widens to long.
     */
    private static boolean isRatedRecently(Context context) {
        long curr = System.currentTimeMillis();
        long last = RateTimeStore.getLastRateTime(context);
        if (last == 0) {
            return false;
        } else {
            // For a rate two days ago the difference is 172,800,000 ms, at most 259,200,000, so it
            // counts as recent; a clock set back before the stored time also gives true.
            long lastTime = curr - last;
            return lastTime <= RATE_TIME_LIMIT;
        }

    }

    /*
     * 上报数据功能
     * appVersion 真实版本号
     * sysVersion 真实版本号
     * country 真实国家简写
     * naturalFlow 1 自然流量 ,  2 非自然流量
     * */
    public static String reportData(Context context) {
        // Builds a query string of app version, system version, country and traffic type; the
        // values are joined as they are, without URL encoding.
        String appVersion = appInfo.getAppVersion(context);
        String sysVersion = AppInfo.getSystemVersion();
        String country = appInfo.getCountry(context);
        // An empty country falls back to "CN".
        if (country.length() == 0) {
            country = "CN";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad_af_status",
                Context.MODE_PRIVATE);
        String naturalFlow = sharedPreferences.getString("af_status", "");
        // Only the two AppsFlyer status values map to "1" and "2"; any other stored status passes
        // through raw, and before conversion data arrives it is "".
        if ("Organic".equals(naturalFlow)) {
            naturalFlow = "1";
        } else if ("Non-organic".equals(naturalFlow)) {
            naturalFlow = "2";
        }

        return "appVersion=" + appVersion + "&sysVersion=" + sysVersion + "&country" +
                "=" + country + "&naturalFlow=" + naturalFlow;
    }
}
