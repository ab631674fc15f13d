/*
 * Lazily created singleton that loads two JSON asset files once and answers key lookups from them.
 * The XMConfig asset supplies app id, app key, ttAppId and the tap entries; the XMSDKConfig asset
 * supplies host, host keys and u_key. Both files are read in the constructor, so an asset that is
 * missing stays null for the life of the process, and every lookup on it passes null content to
 * JsonUtils.
 */
package com.brireren.sdk.config;

import android.text.TextUtils;

import com.brireren.sdk.XMApplication;
import com.brireren.sdk.other.JRTTSdkHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class MetaManager {
    private static MetaManager metaManager;
    private static final String LOCAL_FILE_NAME = "XMConfig";
    private static final String LOCAL_CONFIG_FILE_NAME = "XMSDKConfig";
    private String appId;
    private String appKey;
    private String ttAppId;
    private String sdkInfoContent;
    private String sdkConfig;
    private static final String STR_APP_ID = "appId";
    private static final String STR_APP_KEY = "appKey";
    private static final String STR_TT_APP_ID = "ttAppId";
    private static final String STR_HOST = "host";
    private static final String STR_HOST_KEYS = "host_keys";
    private static final String STR_U_KEY = "u_key";

    private MetaManager() {
        sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
        sdkConfig = MetaConfig.getConfigContent(LOCAL_CONFIG_FILE_NAME);
    }

    /**
     * The method is synchronized on the class, so at most one instance is ever constructed and the
     * asset files are read only once.
     */
    public static synchronized MetaManager instance() {
        if (metaManager == null) {
            synchronized (MetaManager.class) {
                if (metaManager == null) {
                    metaManager = new MetaManager();
                }
            }
        }
        return metaManager;
    }

    public String getHost() {
        return JsonUtils.getStringValue(sdkConfig, STR_HOST);
    }

    public String getStrHostKeys() {
        return JsonUtils.getStringValue(sdkConfig, STR_HOST_KEYS);
    }

    public String getStrUKey() {
        return JsonUtils.getStringValue(sdkConfig, STR_U_KEY);
    }

    /**
     * When ttAppId is configured, the channel id from JRTTSdkHelper is fetched on every call and
     * replaces appId; only if that id is empty does it fall back to the appId key in XMConfig.
     * Without ttAppId, the first non-empty value read from XMConfig is cached.
     */
    public String getAppId() {
        if (!TextUtils.isEmpty(getTtAppId())) {
            appId = JRTTSdkHelper.getChannelId(XMApplication.getContext());
            LogUtils.i("tt-channel:" + appId);
        }
        if (TextUtils.isEmpty(appId)) {
            appId = JsonUtils.getStringValue(sdkInfoContent, STR_APP_ID);
            LogUtils.i("appId:" + appId);
        }
        return appId;
    }

    public String getAppKey() {
        if (appKey == null) {
            appKey = JsonUtils.getStringValue(sdkInfoContent, STR_APP_KEY);
            LogUtils.i("appKey:" + appKey);
        }
        return appKey;
    }

    public String getTtAppId() {
        if (ttAppId == null) {
            ttAppId = JsonUtils.getStringValue(sdkInfoContent, STR_TT_APP_ID);
            LogUtils.i("ttAppId:" + ttAppId);
        }
        return ttAppId;
    }

    /**
     * A missing or empty key comes back as an empty string rather than null.
     */
    public String getStringValue(String str) {
        String value = JsonUtils.getStringValue(sdkInfoContent, str);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public String getTapClientId() {
        return getStringValue("tapClientId");
    }

    public String getTapClientToken() {
        return getStringValue("tapClientToken");
    }

    public String getTapAppId() {
        return getStringValue("tapAppId");
    }

}
