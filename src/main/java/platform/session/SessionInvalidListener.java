package platform.session;

import android.content.Context;

/**
 * Told that a session has turned invalid.
 */
public interface SessionInvalidListener {
    void onSessionInvalid(Context context, Session session);
}
