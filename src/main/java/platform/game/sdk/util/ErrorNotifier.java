/*
 * Static helpers the SDK screens use to tell the player about problems: a text looked up by
 * resource name through ResourceUtil, short or long toasts from a string or a resource id, and a
 * connectivity check. The class holds no state, and its private constructor keeps it from being
 * instantiated.
 */
package platform.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.baidu.game.publish.base.utils.ResourceUtil;

/**
 * Tells the player what went wrong: texts by resource name, toasts, and the network check.
 */
public final class ErrorNotifier {

    private ErrorNotifier() {
    }

    public static String getString(Context context, String name) {
        return ResourceUtil.getString(context, name);
    }

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToast, except the toast stays up for LENGTH_LONG.
     */
    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can give null, and a missing ConnectivityManager then counts as no
        // network instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
