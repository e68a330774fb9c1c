/*
 * Closes every open SDK screen on one broadcast. Each subclass instance registers its own receiver
 * in onCreate and drops it in onDestroy, so a single com.baidu.platform.close broadcast finishes
 * all screens that are still alive.
 */
package platform.session;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the SDK's screens: each finishes itself when the logout dispatcher broadcasts
 * com.baidu.platform.close.
 */
public abstract class BaseActivity extends Activity {

    public static final String ACTION_CLOSE = "com.baidu.platform.close";

    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that override onCreate must call super, or the receiver is never registered
        // and unregisterReceiver in onDestroy throws IllegalArgumentException.
        registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }
}
