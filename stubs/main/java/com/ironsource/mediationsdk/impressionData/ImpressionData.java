/*
 * Stand-in for IronSource's ImpressionData (not served; see IronSource): one ad shown, with its
 * network, ad unit and revenue in USD.
 */
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionData {
    private final String adNetwork;
    private final String adUnit;
    private final Double revenue;

    public ImpressionData(String adNetwork, String adUnit, Double revenue) {
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.revenue = revenue;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public JSONObject getAllData() {
        JSONObject all = new JSONObject();
        try {
            all.put("adNetwork", adNetwork).put("adUnit", adUnit).put("revenue", revenue);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return all;
    }
}
