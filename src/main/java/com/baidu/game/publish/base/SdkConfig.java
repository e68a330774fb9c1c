/*
 * Keeps one settings object for the whole process, reached through getInstance. Its string fields
 * start empty, except the auto-login flag, which starts at "1", and change only through their
 * plain setters. A reader elsewhere, such as the event report's appId, gets whatever was last set,
 * so a read before the setters ran sees the empty default.
 */
package com.baidu.game.publish.base;

/**
 * The SDK's settings: the manifest keys read at application start and the config the SDK
 * server answers at init.
 */
public class SdkConfig {

    /**
     * The instance is created when Holder is first used, as getInstance does, and the JVM's class
     * initialization makes just one even when threads race.
     */
    public static class Holder {
        public static final SdkConfig instance = new SdkConfig();
    }

    public static SdkConfig getInstance() {
        return Holder.instance;
    }

    /** "0" routes a pay through the account-upgrade assist first; empty counts as "1". */
    public String payCheckMode = "";

    /**
     * Sent as "appId" in every event body that EventReporter builds.
     */
    private String adsAppId = "";
    private String ironSourceAppKey = "";
    private String gameAnalyticsGameKey = "";
    private String gameAnalyticsSecretKey = "";
    private String afDevKey = "";
    private String thirdLoginTypes = "";
    private String country = "";
    private String googleClientId = "";
    private String lineChannelId = "";
    /**
     * Unlike the other fields it starts as "1" rather than empty, so a config nobody set does not
     * turn auto login off.
     */
    private String autoLoginFlag = "1";

    public String getAdsAppId() {
        return adsAppId;
    }

    public void setAdsAppId(String adsAppId) {
        this.adsAppId = adsAppId;
    }

    public String getIronSourceAppKey() {
        return ironSourceAppKey;
    }

    public void setIronSourceAppKey(String ironSourceAppKey) {
        this.ironSourceAppKey = ironSourceAppKey;
    }

    public String getGameAnalyticsGameKey() {
        return gameAnalyticsGameKey;
    }

    public void setGameAnalyticsGameKey(String gameAnalyticsGameKey) {
        this.gameAnalyticsGameKey = gameAnalyticsGameKey;
    }

    public String getGameAnalyticsSecretKey() {
        return gameAnalyticsSecretKey;
    }

    public void setGameAnalyticsSecretKey(String gameAnalyticsSecretKey) {
        this.gameAnalyticsSecretKey = gameAnalyticsSecretKey;
    }

    public String getAfDevKey() {
        return afDevKey;
    }

    public void setAfDevKey(String afDevKey) {
        this.afDevKey = afDevKey;
    }

    /** Comma-separated login type codes, such as "0,3,5". */
    public String getThirdLoginTypes() {
        return thirdLoginTypes;
    }

    /**
     * Kept exactly as given; the codes are neither split nor checked here.
     */
    public void setThirdLoginTypes(String thirdLoginTypes) {
        this.thirdLoginTypes = thirdLoginTypes;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public void setLineChannelId(String lineChannelId) {
        this.lineChannelId = lineChannelId;
    }

    /** "0" turns the next login's auto login off. */
    public String getAutoLoginFlag() {
        return autoLoginFlag;
    }

    public void setAutoLoginFlag(String autoLoginFlag) {
        this.autoLoginFlag = autoLoginFlag;
    }
}
