// Stand-in for the TapTap SDK's init options: the values the app passes at init, kept as given.
package com.taptap.sdk.core;

public class TapTapSdkOptions {

    public final String clientId;
    public final String clientToken;
    public final int region;
    public final String channel;
    public final String gameVersion;
    public final boolean autoIapEventEnabled;
    public final boolean enableLog;
    public final String properties;
    public final String oaidCert;
    public final boolean enableAutoReport;
    public final TapTapLanguage language;

    public TapTapSdkOptions(String clientId, String clientToken, int region, String channel, String gameVersion,
                            boolean autoIapEventEnabled, boolean enableLog, String properties, String oaidCert,
                            boolean enableAutoReport, TapTapLanguage language) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
        this.channel = channel;
        this.gameVersion = gameVersion;
        this.autoIapEventEnabled = autoIapEventEnabled;
        this.enableLog = enableLog;
        this.properties = properties;
        this.oaidCert = oaidCert;
        this.enableAutoReport = enableAutoReport;
        this.language = language;
    }
}
