/*
 * Pins down DeviceUtils' pure helpers and its readings of device state under Robolectric. The
 * helpers cover byte counts formatted with unit suffixes, a string hash and a manifest meta-data
 * lookup. The device-state tests cover carrier detection from the subscriber id and a market
 * device id that falls back through several sources. Those tests set shadow telephony and Wi-Fi
 * values and grant the phone-state permission before calling in.
 */
package com.priravan.sdk.ad.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void formatFileSizeAcrossItsThresholds() {
        // Zero is formatted as "0M", not with the byte suffix used below 1024.
        assertEquals("0M", DeviceUtils.formatFileSize(0));
        assertEquals("1023B", DeviceUtils.formatFileSize(1023));
        assertEquals("1.5K", DeviceUtils.formatFileSize(1536));
        // 20000 / 1024 = 19.53, shown with one decimal as 19.5K. 512000 / 1024 is exactly 500 and
        // is shown without a decimal, as is 200M, while 20.0M keeps one.
        assertEquals("19.5K", DeviceUtils.formatFileSize(20000));
        assertEquals("500K", DeviceUtils.formatFileSize(512000));
        assertEquals("1.5M", DeviceUtils.formatFileSize(1572864));
        // The boolean argument asks for two decimals.
        assertEquals("1.50M", DeviceUtils.formatFileSize(1572864, true));
        assertEquals("20.0M", DeviceUtils.formatFileSize(20971520));
        assertEquals("200M", DeviceUtils.formatFileSize(209715200));
        assertEquals("1.5G", DeviceUtils.formatFileSize(1610612736L));
    }

    @Test
    public void hashCodeMatchesStringHashCode() {
        assertEquals(0, DeviceUtils.hashCode(null));
        // Same result as String.hashCode: 'a' * 31 + 'b' = 97 * 31 + 98 = 3105; null hashes to 0.
        assertEquals(3105, DeviceUtils.hashCode("ab"));
        assertEquals("a long key that overflows".hashCode(), DeviceUtils.hashCode("a long key that overflows"));
    }

    @Test
    public void getmateStringIsNullWithoutMetaData() {
        assertNull(DeviceUtils.getmateString(app, "channel"));
    }

    @Test
    public void getNetOPReadsTheImsiPrefix() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String[] imsis = {"460001234567890", "460021234567890", "460011234567890", "460031234567890",
                "460111234567890", ""};
        int[] carriers = {DeviceUtils.MOB_TYPE_YIDONG, DeviceUtils.MOB_TYPE_YIDONG,
                DeviceUtils.MOB_TYPE_LIANTONG, DeviceUtils.MOB_TYPE_DIANXIN, DeviceUtils.MOB_TYPE_NULL,
                DeviceUtils.MOB_TYPE_NULL};
        for (int i = 0; i < imsis.length; i++) {
            shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsis[i]);
            assertEquals(imsis[i], carriers[i], DeviceUtils.getNetOP(app));
        }
    }

    private void setMac(String mac) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @Test
    public void getMarketDeviceIdFallsBackFromImeiToMacToZeros() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        setMac("aa:bb:cc:dd:ee:ff");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", DeviceUtils.getMarketDeviceID(app));

        shadowOf(tm).setDeviceId(null);
        // Without a device id, the result is "anza" followed by the MAC with its colons removed.
        // It stays the same after the MAC changes, so the first derived value is kept.
        assertEquals("anzaabbccddeeff", DeviceUtils.getMarketDeviceID(app));
        setMac("11:22:33:44:55:66");
        assertEquals("anzaabbccddeeff", DeviceUtils.getMarketDeviceID(app));

        // With the phone-state permission denied, the current MAC is returned as is, and an empty
        // MAC gives fifteen zeros.
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals("11:22:33:44:55:66", DeviceUtils.getMarketDeviceID(app));
        setMac("");
        assertEquals("000000000000000", DeviceUtils.getMarketDeviceID(app));
    }
}
