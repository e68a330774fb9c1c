/*
 * Builds the page from the bdp_view_upgrade layout inside the AssistActivity that creates it, then
 * waits for one of two buttons. Confirm disables itself and runs the upgrade request on a
 * background thread through the SDK core, and the answer is handled back on the main thread.
 * Cancel answers at once, and each outcome ends in a call to activity.answer.
 */
package platform.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.game.publish.base.account.LoginAccount;
import com.baidu.game.publish.base.utils.ResourceUtil;
import com.baidu.game.publish.base.utils.ThreadUtil;
import com.baidu.game.unisdk.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The AssistActivity page that asks a guest to upgrade the account. Confirm upgrades it on the
 * server, makes the upgraded account the logged-in one and answers 0; cancel answers -1, and a
 * failed upgrade answers the server's code.
 */
public class UpgradePage extends FrameLayout {

    /** The upgrade request's action in the SDK core's request log. */
    static final int ACT_UPGRADE = 3;

    public final AssistActivity activity;

    public UpgradePage(Context context) {
        super(context);
        // The page must be created with an AssistActivity as its context; any other context throws
        // ClassCastException here.
        activity = (AssistActivity) context;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bdp_view_upgrade"), this, true);
        TextView message = (TextView) findViewById(ResourceUtil.getViewId(context, "bdp_tv_upgrade_message"));
        // Reason 3 is a payment that needs the upgrade first.
        message.setText(ResourceUtil.getString(context,
                activity.getUpgradeType() == 3 ? "bdp_upgrade_pay_message" : "bdp_upgrade_message"));
        final TextView confirmButton = (TextView) findViewById(ResourceUtil.getViewId(context, "bdp_tv_upgrade_confirm"));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request so a second tap can't send another upgrade. No path
                // in this class enables it again.
                confirmButton.setEnabled(false);
                upgrade();
            }
        });
        findViewById(ResourceUtil.getViewId(context, "bdp_tv_upgrade_cancel")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.answer(-1, ResourceUtil.getString(activity, "bdp_upgrade_canceled"));
            }
        });
    }

    public void upgrade() {
        // Bound to the main looper, so onUpgradeAnswer runs where views may be touched even though
        // the request runs on a worker thread.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // This blocks. request adds the current session's token to the empty body, and it
                // tells the session watcher when the server answers 401.
                final JSONObject answer = SdkCore.Holder.instance.request(ACT_UPGRADE, "/account/upgrade", new JSONObject());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onUpgradeAnswer(answer);
                    }
                });
            }
        });
    }

    void onUpgradeAnswer(JSONObject answer) {
        // null means the server couldn't be reached or sent no JSON. It is reported as -1 with the
        // time-out text.
        if (answer == null) {
            activity.answer(-1, ResourceUtil.getString(activity, "bdp_request_time_out"));
            return;
        }
        // A missing code reads as -1, so an answer without one counts as a failed upgrade.
        int code = answer.optInt("code", -1);
        if (code != 0) {
            activity.answer(code, ResourceUtil.getString(activity, "bdp_upgrade_failed"));
            return;
        }
        // The account as it was, with what the server changed.
        JSONObject merged = SdkCore.Holder.instance.getLoginAccount().toJson();
        // A code-0 answer must carry data, and an account must be logged in, because neither is
        // checked. Each data key overwrites the same key in the account: {"a":1,"b":2} merged with
        // {"b":3} gives {"a":1,"b":3}.
        JSONObject data = answer.optJSONObject("data");
        try {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, data.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The merged account replaces the session, so later requests carry whatever token it now
        // holds.
        SdkCore.Holder.instance.setLoginAccount(activity, LoginAccount.fromJson(merged));
        activity.answer(0, ResourceUtil.getString(activity, "bdp_upgrade_success"));
    }
}
