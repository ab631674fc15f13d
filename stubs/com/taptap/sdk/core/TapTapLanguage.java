// Stand-in for the TapTap SDK's language choice passed in the init options.
package com.taptap.sdk.core;

public enum TapTapLanguage {
    AUTO
}
