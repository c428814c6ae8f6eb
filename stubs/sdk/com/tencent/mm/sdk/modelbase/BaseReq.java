// Plain stand-in for the WeChat SDK's BaseReq (not the real SDK): only what the app uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
