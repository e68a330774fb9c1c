package sdk.ad.core.model;

/**
 * One interstitial ad source: its name, configState "1" = on, and how many shows it gets before
 * the rotation moves on.
 */
public class InterstitialSource {
    private String adSourceName;
    private String configState;
    private String dispalyCount;

    public String getAdSourceName() {
        return adSourceName;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getConfigState() {
        return configState;
    }

    public void setConfigState(String configState) {
        this.configState = configState;
    }

    public String getDispalyCount() {
        return dispalyCount;
    }

    public void setDispalyCount(String dispalyCount) {
        this.dispalyCount = dispalyCount;
    }
}
