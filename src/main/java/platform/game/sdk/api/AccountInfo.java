package platform.game.sdk.api;

/**
 * What the SDK server says of an account: how it was signed in and whether a guest account
 * must, or may, be upgraded to a bound one.
 */
public class AccountInfo {

    /** "guest", "google", "facebook", "line" or the server's name for another provider. */
    public String provider;
    public boolean upgradeRequired;
    public boolean upgradeAvailable;

    public String getProvider() {
        return provider;
    }

    public boolean isUpgradeAvailable() {
        return upgradeAvailable;
    }
}
