/*
 * Parses a user-info reply by decrypting the "userInfo" string, logging the plain JSON and mapping
 * it to UserInfo with fastjson.
 */
package cn.dramerix.dkl.http.protocol;

import cn.dramerix.sdk.manager.UserInfo;
import cn.dramerix.dkl.utils.CryptoUtils;
import cn.dramerix.dkl.utils.LogUtils;

import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse {

	private UserInfo userInfo;

	@Override
	public void onParse(JSONObject jsObject) throws Exception {
		// Base fields come first. A null jsObject then throws NullPointerException at isNull,
		// although the base method accepts it.
		super.onParse(jsObject);

		if (!jsObject.isNull("userInfo")) {
			if(jsObject.has("userInfo")){
				String payload = jsObject.getString("userInfo");
				String json = CryptoUtils.decryptPayload(payload);
				// The decrypted JSON is written to the log in plain text on every successful
				// parse.
				LogUtils.logMessage("UserInfo: json = [" + json + "]");
				userInfo = com.alibaba.fastjson.JSONObject.parseObject(json, UserInfo.class);
			}
		}
	}

	/**
	 * This is null when "userInfo" was absent, JSON null, or failed to decrypt or map.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

}
