package platform.session;

/**
 * What the game gives the SDK core at init: its app id and key, the channel, the server domain
 * and the screen orientation (1 portrait, 0 landscape).
 */
public class InitConfig {

    public enum Domain {
        DOMAIN_DEBUG, DOMAIN_ONLINE
    }

    public long appId;
    public String appKey;
    public String channelId;
    public Domain domain = Domain.DOMAIN_ONLINE;
    public int orientation;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
