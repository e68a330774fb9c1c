/*
 * Part of the SDK server stand-in (see ApiServer): pay orders (action 395), purchase
 * verification (action 397), pay reports, and the guest account upgrade.
 */
package stub.server;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register(ApiServer server) {
        // Created orders by the game's order serial, and verified purchase tokens to their order.
        final Map<String, JSONObject> orders = Collections.synchronizedMap(new HashMap<>());
        final Map<String, JSONObject> verified = Collections.synchronizedMap(new HashMap<>());

        server.route("/pay/order", (body, query) -> {
            JSONObject invalid = server.sessionCheck(body);
            if (invalid != null) {
                return invalid;
            }
            JSONObject order = body.optJSONObject("order");
            String serial = order == null ? "" : order.optString("cooperatorOrderSerial");
            if (serial.isEmpty()) {
                return ApiServer.fail(1001, "no order serial");
            }
            orders.put(serial, order);
            return ApiServer.ok(new JSONObject().put("orderId", String.valueOf(server.newId())));
        });

        server.route("/pay/verify", (body, query) -> {
            JSONObject invalid = server.sessionCheck(body);
            if (invalid != null) {
                return invalid;
            }
            String purchaseToken = body.optString("purchaseToken");
            if (purchaseToken.isEmpty()) {
                return ApiServer.fail(1002, "no purchase token");
            }
            // A token already verified is answered 10008, which the client also takes as accepted.
            if (verified.containsKey(purchaseToken)) {
                return ApiServer.fail(10008, "purchase already verified");
            }
            verified.put(purchaseToken, body.optJSONObject("order"));
            return ApiServer.ok(null);
        });

        server.route("/pay/report", (body, query) -> ApiServer.ok(null));

        server.route("/account/upgrade", (body, query) -> {
            JSONObject invalid = server.sessionCheck(body);
            if (invalid != null) {
                return invalid;
            }
            JSONObject account = server.accountFor(body);
            if (account == null) {
                return ApiServer.fail(1003, "not logged in");
            }
            if (!account.optBoolean("upgradeAvailable")) {
                return ApiServer.fail(1004, "no upgrade for this account");
            }
            account.put("guest", false).put("provider", "sdk")
                    .put("upgradeRequired", false).put("upgradeAvailable", false);
            return ApiServer.ok(new JSONObject(account.toString()));
        });
    }
}
