// Stand-in for the TapTap compliance SDK's payment-limit answer: status true = payment allowed.
package com.taptap.sdk.compilance.bean;

public class CheckPaymentResult {

    private final boolean status;

    public CheckPaymentResult(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
