// Stand-in for the TapTap compliance SDK's result listener (code 500: player may play).
package com.taptap.sdk.compilance;

import java.util.Map;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code, Map<String, ?> extras);
}
