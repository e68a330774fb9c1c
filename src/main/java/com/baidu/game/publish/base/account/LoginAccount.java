package com.baidu.game.publish.base.account;

import org.json.JSONObject;

import platform.game.sdk.api.AccountInfo;

/**
 * A signed-in account as the SDK server answers it: ids, the session token, the credential for
 * the next auto login, and its {@link AccountInfo}.
 */
public class LoginAccount {

    public String uid;
    public String accountId;
    public String accountName;
    public String token;
    public String credential;
    public boolean guest;
    public AccountInfo accountInfo = new AccountInfo();

    /** Reads the "data" object of a login answer, or a saved account. */
    public static LoginAccount fromJson(JSONObject json) {
        LoginAccount account = new LoginAccount();
        account.uid = json.optString("uid");
        account.accountId = json.optString("accountId");
        account.accountName = json.optString("accountName");
        account.token = json.optString("token");
        account.credential = json.optString("credential");
        account.guest = json.optBoolean("guest");
        account.accountInfo.provider = json.optString("provider");
        account.accountInfo.upgradeRequired = json.optBoolean("upgradeRequired");
        account.accountInfo.upgradeAvailable = json.optBoolean("upgradeAvailable");
        return account;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid).put("accountId", accountId).put("accountName", accountName)
                    .put("token", token).put("credential", credential).put("guest", guest)
                    .put("provider", accountInfo.provider)
                    .put("upgradeRequired", accountInfo.upgradeRequired)
                    .put("upgradeAvailable", accountInfo.upgradeAvailable);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** An account can be logged in again only with its uid and a credential or token. */
    public boolean isValid() {
        return uid != null && !uid.isEmpty()
                && ((credential != null && !credential.isEmpty()) || (token != null && !token.isEmpty()));
    }

    public boolean isGuest() {
        return guest;
    }

    public String getUid() {
        return uid;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getToken() {
        return token;
    }

    public String getCredential() {
        return credential;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
}
