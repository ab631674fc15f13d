// Stand-in for the TapTap login SDK's access token (key id + MAC key), made locally at sign-in.
package com.taptap.sdk.login;

public class AccessToken {

    private final String kid;
    private final String macKey;

    public AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }
}
