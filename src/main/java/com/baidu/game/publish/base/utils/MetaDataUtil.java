package com.baidu.game.publish.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Reads the application's manifest meta-data.
 */
public final class MetaDataUtil {

    private MetaDataUtil() {
    }

    /**
     * Returns the values present under the given keys, as the manifest typed them (a numeric
     * value comes back as a number, not a String). Absent keys are left out.
     */
    public static HashMap<String, Object> getMetaData(Context context, String... keys) {
        HashMap<String, Object> values = new HashMap<>();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : keys) {
                    if (metaData.containsKey(key)) {
                        values.put(key, metaData.get(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return values;
    }
}
