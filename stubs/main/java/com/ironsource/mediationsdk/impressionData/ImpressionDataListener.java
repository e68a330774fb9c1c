/*
 * Stand-in for IronSource's ImpressionDataListener (not served; see IronSource).
 */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
