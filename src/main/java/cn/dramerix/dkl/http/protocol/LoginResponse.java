/*
 * Parses a login reply by decrypting the "userInfos" string and mapping the resulting JSON to a
 * User with fastjson.
 */
package cn.dramerix.dkl.http.protocol;

import cn.dramerix.sdk.manager.User;
import cn.dramerix.dkl.utils.CryptoUtils;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse {

	private User user;

	@Override
	public void onParse(JSONObject jsObject) throws Exception {
		// The base fields are filled first. Unlike the base, a null object throws
		// NullPointerException at the next check.
		super.onParse(jsObject);

		if (!jsObject.isNull("userInfos")) {
			if(jsObject.has("userInfos")){
				String payload = jsObject.getString("userInfos");
				// The field holds an encrypted string, not nested JSON. If decryption or mapping
				// throws, the exception propagates and user stays null.
				String json = CryptoUtils.decryptPayload(payload);
				user = com.alibaba.fastjson.JSONObject.parseObject(json, User.class);

			}
		}
	}

	/**
	 * This is null when the reply had no "userInfos" or parsing failed.
	 */
	public User getUser() {
		return user;
	}

}
