package platform.game.sdk.api;

/**
 * Told by the SDK core when the server answers that the current session has ended.
 */
public interface SessionWatcher {
    void onSessionInvalid();
}
