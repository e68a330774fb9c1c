/*
 * Part of the SDK server stand-in (see ApiServer): the account endpoints. Guest accounts belong
 * to a device; third-party accounts to a provider's token ("<provider>:<token>"). A login answers
 * the account (as LoginAccount.fromJson reads it) with a new token; its credential stays for
 * later auto logins. Test marks on an account in ApiServer.accounts: "forbidden": true makes
 * every login of it answer 80030, "notice": "<text>" makes it answer 0x5f with that text.
 */
package stub.server;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountRoutes {

    static final int CODE_FORBIDDEN = 80030;
    static final int CODE_NOTICE = 0x5f;
    static final int CODE_NO_ACCOUNT = 1004;

    private AccountRoutes() {
    }

    static void register(ApiServer server) {
        server.route("/account/guest/login", (body, query) -> {
            JSONObject account = find(server, "device", body.optString("device"));
            if (account == null) {
                account = create(server, "guest", "Guest");
                account.put("device", body.optString("device")).put("guest", true).put("upgradeAvailable", true);
            }
            return login(server, account);
        });
        server.route("/account/guest/autologin", (body, query) -> {
            JSONObject account = find(server, "device", body.optString("device"));
            return account == null ? ApiServer.fail(CODE_NO_ACCOUNT, "no guest account on this device")
                    : login(server, account);
        });
        server.route("/account/autologin", (body, query) -> {
            String uid = server.tokens.get(body.optString("credential"));
            JSONObject account = uid == null ? null : server.accounts.get(uid);
            return account == null ? ApiServer.fail(CODE_NO_ACCOUNT, "the saved login has expired")
                    : login(server, account);
        });
        server.route("/account/third/login", (body, query) -> {
            String provider = body.optString("provider");
            String token = body.optString("providerToken");
            if (provider.isEmpty() || token.isEmpty()) {
                return ApiServer.fail(CODE_NO_ACCOUNT, "no provider token");
            }
            String key = provider + ":" + token;
            JSONObject account = find(server, "providerKey", key);
            if (account == null) {
                account = create(server, provider, provider);
                account.put("providerKey", key);
            }
            return login(server, account);
        });
    }

    private static JSONObject find(ApiServer server, String field, String value) {
        if (value.isEmpty()) {
            return null;
        }
        synchronized (server.accounts) {
            for (JSONObject account : server.accounts.values()) {
                if (value.equals(account.optString(field))) {
                    return account;
                }
            }
        }
        return null;
    }

    private static JSONObject create(ApiServer server, String provider, String name) throws JSONException {
        int id = server.newId();
        String uid = String.valueOf(id);
        JSONObject account = new JSONObject().put("uid", uid).put("accountId", "a" + uid)
                .put("accountName", name + "-" + uid).put("guest", false).put("provider", provider)
                .put("upgradeRequired", false).put("upgradeAvailable", false);
        String credential = "c" + server.newId() + "-" + uid;
        server.tokens.put(credential, uid);
        account.put("credential", credential);
        server.accounts.put(uid, account);
        return account;
    }

    /** The marks' answers, or the account with a new live token. */
    private static JSONObject login(ApiServer server, JSONObject account) throws JSONException {
        if (account.optBoolean("forbidden")) {
            return ApiServer.fail(CODE_FORBIDDEN, "account forbidden");
        }
        if (!account.optString("notice").isEmpty()) {
            return ApiServer.fail(CODE_NOTICE, account.optString("notice"));
        }
        account.put("token", server.issueToken(account.getString("uid")));
        JSONObject data = new JSONObject(account.toString());
        data.remove("device");
        data.remove("providerKey");
        return ApiServer.ok(data);
    }
}
