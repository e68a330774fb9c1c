/*
 * Checks that a UniSDKSetting written to an Android Parcel and read back through its CREATOR keeps
 * its app ID, key, domain, orientation, mode and ads flag.
 */
package com.baidu.game.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniSDKSettingTest {

    @Test
    public void settingsSurviveTheParcel() {
        UniSDKSetting setting = new UniSDKSetting();
        setting.setAppID(42L);
        setting.setAppKey("key");
        setting.setDomain(UniSDKSetting.Domain.DEBUG);
        setting.setOrientation(UniSDKSetting.Orientation.PORTRAIT);
        setting.setMode(UniSDKSetting.SDKMode.WEAK_LINE);
        // Every field is given a non-default value, so a field that is dropped on the way through
        // the parcel fails its assertion.
        setting.setEnableAds(true);

        Parcel parcel = Parcel.obtain();
        setting.writeToParcel(parcel, 0);
        // Writing leaves the parcel positioned after the data, so it has to be rewound to 0 before
        // createFromParcel can read from the start.
        parcel.setDataPosition(0);
        UniSDKSetting read = UniSDKSetting.CREATOR.createFromParcel(parcel);

        assertEquals(42L, read.getAppID());
        assertEquals("key", read.getAppKey());
        assertEquals(UniSDKSetting.Domain.DEBUG, read.getDomain());
        assertEquals(UniSDKSetting.Orientation.PORTRAIT, read.getOrientation());
        assertEquals(UniSDKSetting.SDKMode.WEAK_LINE, read.getMode());
        assertTrue(read.isEnableAds());
    }
}
