// Stand-in for the WeChat OpenSDK's response base class: error code (0 ok, -2 cancelled) and text.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
