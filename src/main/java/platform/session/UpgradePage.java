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
import com.baidu.game.publish.base.utils.u;
import com.baidu.game.unisdk.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.pay.net.ConfigHolder;
import app.pay.net.PayRequestDispatcher;

/**
 * The AssistActivity page that asks a guest to upgrade the account. Confirm upgrades it on the
 * server, makes the upgraded account the logged-in one and answers 0; cancel answers -1, and a
 * failed upgrade answers the server's code.
 */
public class UpgradePage extends FrameLayout {

    public final AssistActivity activity;
    public final TextView confirmButton;
    public final TextView cancelButton;

    public UpgradePage(Context context) {
        super(context);
        activity = (AssistActivity) context;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bdp_view_upgrade"), this, true);
        TextView message = (TextView) findViewById(ResourceUtil.getViewId(context, "bdp_tv_upgrade_message"));
        // Reason 3 is a payment that needs the upgrade first.
        message.setText(ResourceUtil.getString(context,
                activity.getUpgradeType() == 3 ? "bdp_upgrade_pay_message" : "bdp_upgrade_message"));
        confirmButton = (TextView) findViewById(ResourceUtil.getViewId(context, "bdp_tv_upgrade_confirm"));
        cancelButton = (TextView) findViewById(ResourceUtil.getViewId(context, "bdp_tv_upgrade_cancel"));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmButton.setEnabled(false);
                upgrade();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.answer(-1, ResourceUtil.getString(activity, "bdp_upgrade_canceled"));
            }
        });
    }

    public void upgrade() {
        final Handler main = new Handler(Looper.getMainLooper());
        u.a(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    answer = PayRequestDispatcher.post(ConfigHolder.Holder.config.serverUrl + "/account/upgrade", new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final JSONObject result = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onUpgradeAnswer(result);
                    }
                });
            }
        });
    }

    void onUpgradeAnswer(JSONObject answer) {
        if (answer == null) {
            activity.answer(-1, ResourceUtil.getString(activity, "bdp_request_time_out"));
            return;
        }
        int code = answer.optInt("code", -1);
        JSONObject data = answer.optJSONObject("data");
        LoginAccount current = SdkCore.Holder.instance.getLoginAccount();
        if (code != 0 || data == null || current == null) {
            activity.answer(code == 0 ? -1 : code, ResourceUtil.getString(activity, "bdp_upgrade_failed"));
            return;
        }
        // The account as it was, with what the server changed.
        JSONObject merged = current.toJson();
        try {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, data.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        SdkCore.Holder.instance.setLoginAccount(activity, LoginAccount.fromJson(merged));
        activity.answer(0, ResourceUtil.getString(activity, "bdp_upgrade_success"));
    }
}
