package sdk.ad.core.model;

/**
 * A rewarded-video material: its file on two mirrors and its download page.
 */
public class RewardedVideoConfig {
    private String awsUrl;
    private String googleUrl;
    private String downloadUrl;

    public void setAwsUrl(String awsUrl) {
        this.awsUrl = awsUrl;
    }

    public void setGoogleUrl(String googleUrl) {
        this.googleUrl = googleUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
