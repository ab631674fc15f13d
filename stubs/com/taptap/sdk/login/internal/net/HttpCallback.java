// Stand-in for the TapTap login SDK's result callback for sign-in.
package com.taptap.sdk.login.internal.net;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface HttpCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onFail(TapTapException e);
}
