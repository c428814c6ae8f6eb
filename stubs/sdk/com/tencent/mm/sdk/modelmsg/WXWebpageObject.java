// Plain stand-in for the WeChat SDK's WXWebpageObject (not the real SDK): only what the app uses.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
