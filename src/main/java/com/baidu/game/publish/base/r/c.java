package com.baidu.game.publish.base.r;

import org.json.JSONObject;

/**
 * An event for the SDK's report: its id (100 = ad revenue) and its properties.
 * c.a(id).a(properties) builds one; e.a sends it.
 */
public class c {
    final int id;
    JSONObject properties = new JSONObject();
    final long time = System.currentTimeMillis();

    private c(int id) {
        this.id = id;
    }

    public static c a(int id) {
        return new c(id);
    }

    public c a(JSONObject properties) {
        this.properties = properties;
        return this;
    }
}
