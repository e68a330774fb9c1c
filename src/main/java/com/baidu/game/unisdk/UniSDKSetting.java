/*
 * Holds the app id, key, screen orientation, server domain, SDK mode and ad flag used to set up
 * UniSDK, and flattens them into an Android Parcel. Each enum is written as an int, 0 for one
 * value and 1 for the other, and createFromParcel reads the six fields back in the same order
 * writeToParcel writes them.
 */
package com.baidu.game.unisdk;

import android.os.Parcel;
import android.os.Parcelable;

final public class UniSDKSetting implements Parcelable {

    public long appID;
    public String appKey;
    /**
     * Defaults apply to any setting built with new, including the one createFromParcel fills in.
     */
    public Orientation orientation = Orientation.LANDSCAPE;

    public Domain domain = Domain.RELEASE;
    public SDKMode mode = SDKMode.ONLINE;
    public boolean enableAds = false;

    public long getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public SDKMode getMode() {
        return mode;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public boolean isEnableAds() {
        return enableAds;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    public void setMode(SDKMode mode) {
        this.mode = mode;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
    	// Returning 0 declares that the parcel carries no file descriptors.
    	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; createFromParcel must read in exactly this order.
        dest.writeLong(appID);
        dest.writeString(appKey);
        // DEBUG becomes 0; RELEASE and also a null domain become 1, so null comes back as RELEASE.
        dest.writeInt(Domain.DEBUG.equals(domain) ? 0 : 1);
        dest.writeInt(Orientation.PORTRAIT.equals(orientation) ? 0 : 1);
        // The mapping is inverted against the lines above: ONLINE, the first constant, becomes 0
        // and anything else becomes 1.
        dest.writeInt(SDKMode.ONLINE.equals(mode) ? 0 : 1);
        dest.writeInt(enableAds ? 1 : 0);
    }

    public static enum Orientation {
        PORTRAIT,
        LANDSCAPE;
    }

    public static enum Domain {
        RELEASE,
        DEBUG;
    }

    public static enum SDKMode {
    	ONLINE,
    	WEAK_LINE;
    }
    
    public static final Creator<UniSDKSetting> CREATOR = new Creator<UniSDKSetting>() {

        public UniSDKSetting createFromParcel(Parcel source) {
            UniSDKSetting setting = new UniSDKSetting();
            setting.setAppID(source.readLong());
            setting.setAppKey(source.readString());
            // Any int other than 0 maps to the second value, so a corrupt parcel still yields a
            // valid enum.
            setting.setDomain(source.readInt() == 0 ? Domain.DEBUG : Domain.RELEASE);
            setting.setOrientation(source.readInt() == 0 ? Orientation.PORTRAIT : Orientation.LANDSCAPE);
            setting.setMode(source.readInt() == 0 ? SDKMode.ONLINE : SDKMode.WEAK_LINE);
            // Only an exact 1 restores true.
            setting.setEnableAds(source.readInt() == 1);
            return setting;
        }

		@Override
		public UniSDKSetting[] newArray(int size) {
			return new UniSDKSetting[size];
		}
    };
}
