/*
 * Gathers user and device values into JSON request bodies with short keys, mixing its own fields
 * with static values from U2SDKService and QyDevice. Each builder emits the key set of one request
 * kind: registration, identify code, visitor login, visitor binding, login, token login, logout
 * info and app id. buildJson and buildJsontoken also take a saved "logout_time" record from
 * SaveUserInfoManager, attach its username and time, and then delete it. Every builder catches
 * JSONException, prints it and returns the object as filled so far.
 */
package com.u2.sdk.domain;

import android.content.Context;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.util.QyDevice;
import com.u2.sdk.util.SaveUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class U2UserInfo implements JsonParseInterface{
	public String username;
	public String password;
	/**
	 * Sent under "c" in the registration and login bodies, and under "b" in outInfoToJson.
	 */
	public int device=2;
	public String imeil;
	public String agent;
	public String deviceinfo;
	public String identifycode;
	public String phone;
	public String token;
	public String trumpetusername;
	public String logintime;
	public String trumpetId;
	public String newpassword;
	public int isrpwd;


	public JSONObject buildRegisterJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null field such as an unset identifycode leaves its key out, because put with a
			// null value removes the key.
			jsonObject.put("z", username);
			jsonObject.put("b", password);
			jsonObject.put("c", device);
			jsonObject.put("d", U2SDKService.gameId);
			jsonObject.put("e", imeil);
			jsonObject.put("e1", QyDevice.getDeviceId());
			jsonObject.put("e2", QyDevice.getSignatureId());
			// The emulator flag is sent as the text "1" or "0".
			jsonObject.put("e3", U2SDKService.isEmulator?"1":"0");
			jsonObject.put("e4", U2SDKService.agentId);
			jsonObject.put("e5", U2SDKService.gameId);
			jsonObject.put("f", agent);
			jsonObject.put("x", U2SDKService.appId);
			jsonObject.put("h", deviceinfo);
			jsonObject.put("i", identifycode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	public JSONObject buildIdentifyJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("b", phone);
			jsonObject.put("z", U2SDKService.appId);
			jsonObject.put("c", "4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	public JSONObject buildVisitorJson(Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The stored "imei" wins, and dm.imeil is used only when the stored value equals "". A
			// null stored value is passed on, and the key is then left out.
			jsonObject.put("h", "".equals(SaveUserInfoManager.getInstance(context).get("imei")) ? U2SDKService.dm.imeil : SaveUserInfoManager.getInstance(context).get("imei"));
			jsonObject.put("c", U2SDKService.dm.device);
			jsonObject.put("d", U2SDKService.gameId);
			jsonObject.put("f", U2SDKService.agentId);
			jsonObject.put("x", U2SDKService.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	public JSONObject buildVisitorBindingJson(Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Picks the identifier the same way as buildVisitorJson, but sends it under "k".
			jsonObject.put("k", "".equals(SaveUserInfoManager.getInstance(context).get("imei")) ? U2SDKService.dm.imeil : SaveUserInfoManager.getInstance(context).get("imei"));
			jsonObject.put("i", identifycode);
			jsonObject.put("h", phone);
			jsonObject.put("u", username);
			jsonObject.put("j", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	@Override
	public JSONObject buildJson(Context context) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("z", username);
				jsonObject.put("b", password);
				jsonObject.put("c", device);
				jsonObject.put("d", U2SDKService.gameId);
				jsonObject.put("e", imeil);
				jsonObject.put("e1", QyDevice.getDeviceId());
				jsonObject.put("e2", QyDevice.getSignatureId());
				jsonObject.put("e3", U2SDKService.isEmulator?"1":"0");
				jsonObject.put("e4", U2SDKService.agentId);
				jsonObject.put("e5", U2SDKService.gameId);
				jsonObject.put("f", agent);
				jsonObject.put("x", U2SDKService.appId);
				jsonObject.put("h", deviceinfo);
				jsonObject.put("i", identifycode);
				jsonObject.put("sid", U2SDKService.serverId);
				jsonObject.put("o", U2SDKService.dm.dpi);
				jsonObject.put("p", U2SDKService.dm.devicename);
				jsonObject.put("q", U2SDKService.dm.net_type);
				jsonObject.put("r", U2SDKService.dm.ProvidersName);
				jsonObject.put("s", U2SDKService.dm.deviceinfo);
				jsonObject.put("yun", U2SDKService.isVeGameEngine);
				// The record from the last logout, if one was saved, is reported with the next
				// login.
				String logoutRecord = SaveUserInfoManager.getInstance(context).get("logout_time");
            	if (logoutRecord != null && !logoutRecord.isEmpty()) {
            		// The record must be JSON holding "username" and "time". If either is missing,
            		// get throws, the catch below is taken and the removal is skipped, so the
            		// record stays for the next call.
            		JSONObject logoutJson = new JSONObject(logoutRecord);
            		jsonObject.put("t", logoutJson.get("username"));
            		jsonObject.put("u", logoutJson.get("time"));
            	}
            	// Runs once the record has been read or was absent, so it is attached to one login
            	// request only.
            	SaveUserInfoManager.getInstance(context).remove("logout_time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
	}


	public JSONObject buildJsontoken(Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("z", username);
			// Sends the token under "b" where buildJson sends the password. The other keys match
			// buildJson.
			jsonObject.put("b", token);
			jsonObject.put("c", device);
			jsonObject.put("d", U2SDKService.gameId);
			jsonObject.put("e", imeil);
			jsonObject.put("e1", QyDevice.getDeviceId());
			jsonObject.put("e2", QyDevice.getSignatureId());
			jsonObject.put("e3", U2SDKService.isEmulator?"1":"0");
			jsonObject.put("e4", U2SDKService.agentId);
			jsonObject.put("e5", U2SDKService.gameId);
			jsonObject.put("f", agent);
			jsonObject.put("x", U2SDKService.appId);
			jsonObject.put("h", deviceinfo);
			jsonObject.put("i", identifycode);
			jsonObject.put("sid", U2SDKService.serverId);
			jsonObject.put("o", U2SDKService.dm.dpi);
			jsonObject.put("p", U2SDKService.dm.devicename);
			jsonObject.put("q", U2SDKService.dm.net_type);
			jsonObject.put("r", U2SDKService.dm.ProvidersName);
			jsonObject.put("s", U2SDKService.dm.deviceinfo);
			jsonObject.put("yun", U2SDKService.isVeGameEngine);
			String logoutRecord = SaveUserInfoManager.getInstance(context).get("logout_time");
			if (logoutRecord != null && !logoutRecord.isEmpty()) {
				JSONObject logoutJson = new JSONObject(logoutRecord);
				jsonObject.put("t", logoutJson.get("username"));
				jsonObject.put("u", logoutJson.get("time"));
			}
			SaveUserInfoManager.getInstance(context).remove("logout_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	/**
	 * Uses a shorter key layout than login, with device, game id, imeil, agent and app id under
	 * "b" through "f".
	 */
	public JSONObject outInfoToJson(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("z", username);
			jsonObject.put("b", device);
			jsonObject.put("c", U2SDKService.gameId);
			jsonObject.put("d", imeil);
			jsonObject.put("e", agent);
			jsonObject.put("f", U2SDKService.appId);
			jsonObject.put("o", U2SDKService.dm.dpi);
			jsonObject.put("p", U2SDKService.dm.devicename);
			jsonObject.put("q", U2SDKService.dm.net_type);
			jsonObject.put("r", U2SDKService.dm.ProvidersName);
			jsonObject.put("s", U2SDKService.dm.deviceinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	public JSONObject deviceInfoToJson(){
		JSONObject jsonObject = new JSONObject();
		try {
			// Carries only the app id.
			jsonObject.put("z", U2SDKService.appId);
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	@Override
	public void parseJson(JSONObject jo) {
	}
	
	@Override
    public String getShotName() {
        
        return null;
    }
}
