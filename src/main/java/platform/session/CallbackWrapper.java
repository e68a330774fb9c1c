package platform.session;

import android.os.Handler;
import android.os.Looper;

import app.pay.base.ResultCallback;

/**
 * Hands a server answer, which arrives on a worker thread, back to the callback on the main
 * thread.
 */
public final class CallbackWrapper {

    private CallbackWrapper() {
    }

    public static <T> ResultCallback<T> wrap(final ResultCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new ResultCallback<T>() {
            @Override
            public void onCallback(final int resultCode, final String resultDesc, final T data) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallback(resultCode, resultDesc, data);
                    }
                });
            }
        };
    }
}
