package app.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Orders saved by purchase token (Base64-encoded) until their purchase is consumed, so a
 * purchase replayed after a restart finds its order again.
 */
public class OrderStore {

    public final SharedPreferences preferences;

    private OrderStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("bdp_pay_orders", Context.MODE_PRIVATE);
    }

    public static OrderStore get(Context context) {
        return new OrderStore(context);
    }

    /** The saved order for this token, or "" when there is none. */
    public String getOrder(String purchaseToken) {
        return preferences.getString(purchaseToken, "");
    }

    public boolean putOrder(String purchaseToken, String encodedOrder) {
        return preferences.edit().putString(purchaseToken, encodedOrder).commit();
    }
}
