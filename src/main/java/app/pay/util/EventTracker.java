package app.pay.util;

import android.content.Context;
import android.util.Log;

/**
 * Marks the steps of a payment (start, api success or failure, cancel, success) in the log.
 */
public class EventTracker {

    private final Context context;

    private EventTracker(Context context) {
        this.context = context;
    }

    public static EventTracker with(Context context) {
        return new EventTracker(context);
    }

    public void track(String name) {
        Log.d("PayEvent", name + " (" + (context == null ? "" : context.getPackageName()) + ")");
    }
}
