/*
 * Plain data holder for one promo video. Setters fill it from the server's answer, and getters
 * read it.
 */
package sdk.ad.core.model;

/**
 * One floating promo video: its file on two mirrors and the page a touch opens.
 */
public class VideoItem {
    private String id;
    /**
     * This and googleUrl point to the same video file on different mirrors, so either one can be
     * used to fetch it.
     */
    private String awsUrl;
    private String googleUrl;
    private String androidDownloadUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getAwsUrl() {
        return awsUrl;
    }

    public void setAwsUrl(String awsUrl) {
        this.awsUrl = awsUrl;
    }

    public String getGoogleUrl() {
        return googleUrl;
    }

    public void setGoogleUrl(String googleUrl) {
        this.googleUrl = googleUrl;
    }

    public String getAndroidDownloadUrl() {
        return androidDownloadUrl;
    }

    public void setAndroidDownloadUrl(String androidDownloadUrl) {
        this.androidDownloadUrl = androidDownloadUrl;
    }
}
