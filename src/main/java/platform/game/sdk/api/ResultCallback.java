package platform.game.sdk.api;

/**
 * Result of an SDK core step: a code (0 is success), its message and the step's data.
 */
@FunctionalInterface
public interface ResultCallback<T> {
    void onResult(int code, String message, T data);
}
