/*
 * Saves the last logged-in account as JSON text under one key of a private preferences file and
 * reads it back wrapped in a LoginUser. The same file holds a random device id, which is created
 * once and reused. Each save overwrites the last, so only the latest login remains.
 */
package com.baidu.game.publish.base.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import platform.game.sdk.api.AccountInfo;

/**
 * The account saved on the device at its last login: the next start logs it in again.
 */
public class LoginUser {

    private static final String PREFS = "bdp_login";
    private static final String KEY_USER = "last_user";
    private static final String KEY_DEVICE = "device_id";

    private final LoginAccount account;

    public LoginUser(LoginAccount account) {
        this.account = account;
    }

    public LoginAccount getAccount() {
        return account;
    }

    public AccountInfo getAccountInfo() {
        return account.getAccountInfo();
    }

    public boolean isGuest() {
        return account.isGuest();
    }

    /** The saved user, or null when none was saved. */
    public static LoginUser getCachedUser(Context context) {
        String saved = prefs(context).getString(KEY_USER, null);
        if (saved == null) {
            return null;
        }
        // Stored text that is not valid JSON counts as no saved user and returns null rather than
        // throwing.
        try {
            return new LoginUser(LoginAccount.fromJson(new JSONObject(saved)));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void save(Context context, LoginAccount account) {
        prefs(context).edit().putString(KEY_USER, account.toJson().toString()).apply();
    }

    /** This device's id for guest accounts, made once and kept. */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_DEVICE, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences already hold the id, so a
            // later call in this process returns the same one.
            prefs.edit().putString(KEY_DEVICE, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller open the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
