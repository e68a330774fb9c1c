/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper), which is not served. As the
 * real SDK, it answers 1008611 on a maker it does not support; on a supported maker it answers
 * 1008610 and hands the listener the device's OAID, which (as a maker's service does) is a random
 * id made once and then kept.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;

    private static final List<String> MAKERS = Arrays.asList("huawei", "honor", "xiaomi", "oppo", "vivo",
            "oneplus", "realme", "meizu", "samsung", "lenovo", "asus", "zte", "nubia", "coolpad");

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (!MAKERS.contains(maker)) {
            return INIT_ERROR_MANUFACTURER_NOSUPPORT;
        }
        SharedPreferences prefs = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).commit();
        }
        final String id = oaid;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return id;
            }
        });
        return INIT_INFO_RESULT_OK;
    }
}
