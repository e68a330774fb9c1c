/*
 * Part of the SDK server stand-in (see ApiServer): the SDK config answered at init and the role
 * report. A test ends a token, as another device's login would, with ApiServer.endToken; later
 * requests that carry it are answered ApiServer.SESSION_INVALID.
 */
package stub.server;

import org.json.JSONObject;

final class ConfigRoutes {

    private ConfigRoutes() {
    }

    static void register(ApiServer server) {
        // The SDK config: login type codes, country, sign-in ids and the pay check mode ("1":
        // pay without the account-upgrade assist).
        server.route("/sdk/config", (body, query) -> {
            if (body.optLong("appId") <= 0 || body.optString("appKey").isEmpty()) {
                return ApiServer.fail(400, "unknown app");
            }
            JSONObject check = server.sessionCheck(body);
            if (check != null) {
                return check;
            }
            return ApiServer.ok(new JSONObject()
                    .put("thirdLoginTypes", "0,3,5")
                    .put("country", "US")
                    .put("googleClientId", "stub-google-client.apps.example")
                    .put("lineChannelId", "1650000000")
                    .put("payCheckMode", "1"));
        });
        // The role report: kept in ApiServer.received; a report with an ended token is refused.
        server.route("/role/report", (body, query) -> {
            JSONObject check = server.sessionCheck(body);
            if (check != null) {
                return check;
            }
            if (server.accountFor(body) == null) {
                return ApiServer.fail(403, "not logged in");
            }
            return ApiServer.ok(null);
        });
    }
}
