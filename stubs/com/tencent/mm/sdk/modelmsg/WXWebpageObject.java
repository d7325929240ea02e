// Stand-in for the WeChat open SDK's WXWebpageObject (SDK not served).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
