package platform.session;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.game.unisdk.IResponse;

import java.util.ArrayList;
import java.util.List;

import platform.game.sdk.util.ErrorNotifier;

/**
 * Logs out the channel sessions when a session turns invalid and reports it
 * to the registered logout callback.
 */
public class LogoutManager {

    /**
     * Dispatches logout to the other sessions when one of them turns invalid.
     */
    public static class LogoutDispatcher implements SessionInvalidListener {

        /**
         * Sessions that get logged out when another one turns invalid. The constructor adds one
         * SessionListener.
         */
        public List<Session> listeners = new ArrayList<Session>(2);

        public Handler handler = new Handler(Looper.getMainLooper());

        public long lastDispatchTime;

        public LogoutManager manager;

        /**
         * Instantiates a new Logout dispatcher.
         *
         * @param manager the manager
         */
        public LogoutDispatcher(LogoutManager manager) {
            this.manager = manager;
            this.listeners.add(new PlatformSdk.SessionListener(manager.context, this));
            // Backdating by 3000 ms lets the first dispatch through at once.
            lastDispatchTime = SystemClock.elapsedRealtime() - 3000;
        }

        /**
         * Posts the logout dispatch for the given session to the main thread.
         */
        @Override
        public void onSessionInvalid(Context context, Session listener) {
            // Posting to the main looper keeps the time check and the list walk on one thread.
            DispatchTask task = new DispatchTask(listener);
            handler.post(task);
        }

        public class DispatchTask implements Runnable {
            public Session listener;

            public DispatchTask(Session listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // Only accepted dispatches move the window. Invalidations at 0 s, 2 s and 3.5 s
                // are accepted, dropped and accepted.
                long curTime = SystemClock.elapsedRealtime();

                // Ignore dispatches within 3 seconds of the previous one
                if ((curTime - lastDispatchTime) < 3000) {
                    return;
                } else {
                    lastDispatchTime = curTime;
                }

                for (int i = 0; i < listeners.size(); i++) {
                    Session cur = listeners.get(i);
                    // Sessions are compared by identity, and the one that reported itself invalid
                    // is not logged out again.
                    if (cur != listener) {
                        ((PlatformSdk.SessionListener) cur).logout();
                    }
                }

                Intent intent = new Intent();
                intent.setAction("com.baidu.platform.close");
                manager.context.sendBroadcast(intent);

                // Logging is switched off after the sessions are logged out.
                PlatformSdk.setLogEnabled(manager.context, false);

                // Null until setLogoutCallback has been called, in which case nothing is reported.
                if (manager.callback != null) {
                    manager.callback.onSessionInvalid(manager.context, listener);
                }

            }
        }
    }

    /**
     * The type Invalid passport handler.
     */
    public static class InvalidPassportHandler implements SessionInvalidListener {

        /**
         * The Callback.
         */
        public IResponse<Void> callback;

        /**
         * The Active.
         */
        public boolean active = true;

        /**
         * Instantiates a new Invalid passport handler.
         *
         * @param callback the callback
         */
        public InvalidPassportHandler(IResponse<Void> callback) {
            this.callback = callback;
        }

        /**
         * On dispatch invalid passport.
         *
         * @param context      the context
         * @param session      the session
         */
        public void onSessionInvalid(Context context, final Session session) {
            // An inactive handler or a missing callback swallows the event.
            if (!active) {
                return;
            }
            if (callback == null) {
                return;
            }
            // The cast limits this handler to PlatformSdk.SessionListener sessions. The channel
            // tag is appended after a colon.
            String tag = ((PlatformSdk.SessionListener) session).getChannelId();
            String message =
                    ErrorNotifier.getString(context,
                            "bdp_passport_invalid_passport") +
                            ":" + tag;
            callback.onResponse(0, message, null);
        }
    }

    public InvalidPassportHandler callback;

    public LogoutDispatcher logoutDispatcher;

    public Context context;

    public void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public void setLogoutCallback(IResponse<Void> callback) {
        this.callback = new InvalidPassportHandler(callback);
    }

    public void setSessionTag(String key) {
    }

    /**
     * setContext must come first, because the dispatcher constructor reads manager.context. Each
     * call builds a new dispatcher and re-registers its sessions.
     */
    public void startLogoutWatch() {
        this.logoutDispatcher = new LogoutDispatcher(this);
        LogoutDispatcher dispatcher = this.logoutDispatcher;
        for (int i = 0; i < dispatcher.listeners.size(); i++) {
            ((PlatformSdk.SessionListener) dispatcher.listeners.get(i)).setSessionActive(true);
        }
    }

    public static class LogoutManagerHolder {
        public static LogoutManager instance = new LogoutManager();
    }

    private LogoutManager() {
    }
}
