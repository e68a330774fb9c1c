package com.baidu.game.publish.base.r;

import org.json.JSONObject;

/**
 * An event for the SDK's report: its id (100 = ad revenue) and its properties.
 * ReportEvent.of(id).withProperties(properties) builds one; EventReporter.send sends it.
 */
public class ReportEvent {
    final int id;
    JSONObject properties = new JSONObject();
    final long time = System.currentTimeMillis();

    private ReportEvent(int id) {
        this.id = id;
    }

    public static ReportEvent of(int id) {
        return new ReportEvent(id);
    }

    public ReportEvent withProperties(JSONObject properties) {
        this.properties = properties;
        return this;
    }
}
