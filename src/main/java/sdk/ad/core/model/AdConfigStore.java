/*
 * Holds the parsed ads config in mutable fields, one per section, and each setter replaces its
 * section whole. The getters hand back the stored list itself, so a caller that changes it changes
 * the store. The lists start empty rather than null, so readers can iterate before any answer
 * arrives, but a setter given null stores null.
 */
package sdk.ad.core.model;

import com.baidu.game.unisdk.interstitial.InterstitialMaterial;
import com.baidu.game.unisdk.rate.ScoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads config the server answers at init (getMaterials), section by section; a section the
 * answer lacks stays as it was: an empty list until an answer has one, no score until then.
 */
public class AdConfigStore {
    private List<VideoItem> videoMaterials = new ArrayList<>();
    private List<StrategyItem> strategies = new ArrayList<>();
    private List<InterstitialSource> interstitialSources = new ArrayList<>();
    private List<RewardedVideoSource> rewardedVideoSources = new ArrayList<>();
    private List<RewardedVideoConfig> rewardedVideoConfig = new ArrayList<>();
    private List<InterstitialMaterial> interstitialConfig = new ArrayList<>();
    /**
     * Unlike the list sections, this is null until setScore is called, so readers must check it.
     */
    private ScoreInfo score;

    public List<VideoItem> getVideoMaterials() {
        return videoMaterials;
    }

    /**
     * The previous list is dropped, not merged with the new one.
     */
    public void setVideoMaterials(List<VideoItem> videoMaterials) {
        this.videoMaterials = videoMaterials;
    }

    public List<StrategyItem> getStrategies() {
        return strategies;
    }

    public void setStrategies(List<StrategyItem> strategies) {
        this.strategies = strategies;
    }

    public List<InterstitialSource> getInterstitialSources() {
        return interstitialSources;
    }

    public void setInterstitialSources(List<InterstitialSource> interstitialSources) {
        this.interstitialSources = interstitialSources;
    }

    public List<RewardedVideoSource> getRewardedVideoSources() {
        return rewardedVideoSources;
    }

    public void setRewardedVideoSources(List<RewardedVideoSource> rewardedVideoSources) {
        this.rewardedVideoSources = rewardedVideoSources;
    }

    public void setRewardedVideoConfig(List<RewardedVideoConfig> rewardedVideoConfig) {
        this.rewardedVideoConfig = rewardedVideoConfig;
    }

    public void setInterstitialConfig(List<InterstitialMaterial> interstitialConfig) {
        this.interstitialConfig = interstitialConfig;
    }

    public ScoreInfo getScore() {
        return score;
    }

    public void setScore(ScoreInfo score) {
        this.score = score;
    }
}
