/*
 * Base of the response parsers: it reads the optional "msg" and "status" fields that subclasses
 * extend.
 */
package cn.dramerix.dkl.http.protocol;

import cn.dramerix.dkl.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseResponse {

	public String msg;
	public int status;
	/**
	 * 说明：构造方法
	 */
	public BaseResponse() {

	}
	
	/**
	 * Null input leaves both fields unchanged. A missing or JSON-null key keeps the default, null
	 * for msg and 0 for status, because isNull is true for absent keys too.
	 */
	public void onParse(JSONObject jsObject) throws Exception{
		if (jsObject != null) {
			
			if (!jsObject.isNull("msg")) {
				if(jsObject.has("msg")){
					msg = jsObject.getString("msg");
				}
			}
			if (!jsObject.isNull("status")) {
				if(jsObject.has("status")){
					status = jsObject.getInt("status");
				}
			}				
			
			LogUtils.logMessage("BaseResponse status =" + status + ",msg =" + msg);
		}
	}
	
	/**
	 * Array payloads are ignored by default.
	 */
	public void onParse(JSONArray jsObject) throws Exception{
		
	}
}
