package app.pay.base;

/**
 * Result of a pay step: a code (0 is success), its description and the step's data.
 */
public interface ResultCallback<T> {
    void onCallback(int resultCode, String resultDesc, T data);
}
