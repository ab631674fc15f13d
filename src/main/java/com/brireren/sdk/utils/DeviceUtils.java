/*
 * Gathers device identifiers and build details. The random id is persisted through SpUtil so it
 * survives restarts. IMEI and MAC are read live, and those reads catch any Throwable, returning an
 * empty string.
 */
package com.brireren.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * 设备信息，取不到（无权限、无网卡等）时返回空字符串。
 */
public class DeviceUtils {
    private static final String SP_RANDOM_ID = "xm_random_id";

    /**
     * 首次生成后存入 SpUtil，之后一直使用同一个值。
     */
    public static String getRandomId() {
        String randomId = (String) SpUtil.get(SP_RANDOM_ID, "");
        if (TextUtils.isEmpty(randomId)) {
            // Stripping the dashes leaves 32 hex characters.
            randomId = UUID.randomUUID().toString().replace("-", "");
            // SharedPreferences apply updates memory at once, so the next call already finds this
            // value while the disk write finishes in the background.
            SpUtil.put(SP_RANDOM_ID, randomId);
        }
        return randomId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 读 wlan0 网卡的硬件地址
     */
    public static String getMac() {
        try {
            // Returns empty when the interface is absent, reports no address, or the lookup
            // throws.
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null || address.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // Colons go only between bytes, so a six-byte address gives 17 characters, e.g.
                // 0a:1b:2c:3d:4e:5f.
                if (sb.length() > 0) {
                    sb.append(":");
                }
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Unlike the IMEI and MAC readers, this has no try; only a null result is turned into an
        // empty string.
        String id = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
