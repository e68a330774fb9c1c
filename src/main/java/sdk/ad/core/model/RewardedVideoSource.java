package sdk.ad.core.model;

/**
 * One rewarded-video ad source: the same fields as an interstitial source (its name, configState
 * "1" = on, and how many shows it gets before the rotation moves on).
 */
public class RewardedVideoSource extends InterstitialSource {
}
