package platform.session;

/**
 * Told of each request the SDK core sends while logging is on: the request's action and URL.
 */
public interface LogListener {
    void onLog(int act, String url);
}
