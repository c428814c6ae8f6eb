/*
 * Gson target for decrypted replies whose data is one object; callers check successOrNot before
 * using data.
 */
package com.zx.longmaoapp.json;

/**
 * 解密后的返回：successOrNot "1"成功 "0"失败 "404"已在其它手机登录，message 提示，data 单个对象
 */
public class JsonData2 {
	String successOrNot;
	String message;
	JsonData3 data;

	public String getSuccessOrNot() {
		return successOrNot;
	}

	public String getMessage() {
		return message;
	}

	public JsonData3 getData() {
		return data;
	}
}
