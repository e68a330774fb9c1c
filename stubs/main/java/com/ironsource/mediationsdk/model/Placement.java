/*
 * Stand-in for IronSource's Placement (not served; see IronSource): the placement an ad was
 * shown at.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
