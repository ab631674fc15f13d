// Stand-in for the TapTap update SDK's listener: told when the update flow is left.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
