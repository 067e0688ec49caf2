/*
 * Holds the fields of one server response, with a parse method for each response shape that the
 * caller picks to match its request. Every parser reads keys with the opt getters, so a missing or
 * mistyped key gives a default such as 0 or "" instead of an exception. Each parser assigns only
 * the fields it reads, and the rest keep whatever an earlier parse left. The login and
 * account-switch parsers also copy the username and token into static U2CloudTool fields, which
 * the whole process shares. parseTrumpetJson fills the datas object and appends entries to mdatas.
 */
package com.u2.sdk.domain;

import android.content.Context;
import android.text.TextUtils;

import com.u2.sdk.core.U2CloudTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultCode implements JsonParseInterface{
	public int code;
	public String msg;
	public String username;
	public String password;
	public String sign;
	public String token;
	public String data;
	public String Msg;
	public String md5;
	public String notiurl;
	public String orderid;
	public String severid;
	public String rz;
	public String nrz;
	public String lmit;
	public String frz;
	public  double discount;

	/**
	 * Receives the code and message of a trumpet-list response, and its entries go into mdatas.
	 */
	public TrumpetResult datas = new TrumpetResult();
	public List<TrumpetResult.DataBean> mdatas = new ArrayList<>();

	public List<DeductionInfoResult.DataBean> Dedumdatas = new ArrayList<>();

	public long logintime;

	public void loginoutJson(JSONObject json){
		// If "z" is missing, code becomes 0, and if "b" is missing, msg becomes "".
		code = json.optInt("z",0);
		msg =json.optString("b","");
	}

	/**
	 * 用于解析一键注册
	 * @param jo
	 */
	public void oneregJson(JSONObject jo) {
		code = jo.optInt("z", 0);
		username = jo.optString("b", "");
		msg = jo.optString("c", "");
	}
/**
 * 用于解析注册
 * @param jsonObject
 */
	public void regJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		username = jsonObject.optString("b", "");
		password = jsonObject.optString("c", "");
		msg = jsonObject.optString("d", "");
		sign = jsonObject.optString("d","");
		// Reads "e" as text first so that an absent or empty value gives logintime 0. Otherwise
		// optLong parses it, for example "1700" gives 1700, and a non-numeric text also falls back
		// to 0.
		String e = jsonObject.optString("e","");
		if (e.isEmpty()) {
			logintime = 0;
		} else {
			logintime = jsonObject.optLong("e",0);
		}
	}

	/**
	 * 用于解析登录
	 * @param jsonObject
	 */
	public void parseLoginJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		username = jsonObject.optString("b", "");
		// Mirrors the username into the static U2CloudTool.username, so later code sees the latest
		// login even after this object is dropped. An empty username clears it to "".
		if (TextUtils.isEmpty(username)) {
			U2CloudTool.username = "";
		}else{
			U2CloudTool.username = username;
		}
		password = jsonObject.optString("c", "");
		sign = jsonObject.optString("d","");
		orderid=jsonObject.optString("h","");
		nrz=jsonObject.optString("nrz","");
		lmit=jsonObject.optString("lmit","");
		frz=jsonObject.optString("frz","");
		rz=jsonObject.optString("rz","");
		severid=jsonObject.optString("sid","");
		token = jsonObject.optString("token", "");
		// When "token" is absent or empty, the value from "c" becomes the shared token. For
		// example, {"c":"p1"} sets U2CloudTool.token to "p1".
		if (TextUtils.isEmpty(token)) {
			U2CloudTool.token = password;
		}else{
			U2CloudTool.token = token;
		}
		String e = jsonObject.optString("e","");
		if (e.isEmpty()) {
			logintime = 0;
		} else {
			logintime = jsonObject.optLong("e",0);
		}
		// For a login response the message comes from "x", not from the key the other parsers use.
		msg = jsonObject.optString("x","");
	}


	/**
	 * 用于解析游客绑定手机
	 * @param jsonObject
	 */
	public void parseVisitorBindingJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		username = jsonObject.optString("b", "");
		password = jsonObject.optString("c", "");
		msg = jsonObject.optString("d", "");
	}

	/**
	 * 用于解析支付宝
	 *
	 * @param jsonObject
	 */
	public void parseAlipayJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		msg = jsonObject.optString("b", "");
		data = jsonObject.optString("c", "");
	}

	public void parseAlipayJson10(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		msg = jsonObject.optString("b", "");
		data = jsonObject.optString("c", "");
		// h5 is "0" when the response lacks the key.
		h5 = jsonObject.optString("h5","0");

	}


	/**
	 * 用于解析GF支付
	 *
	 * @param jsonObject
	 */
	public void parseGFJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		data = jsonObject.optString("c", "");
		msg = jsonObject.optString("b", "");
	}

	/**
	 * 用于解析GF微信
	 *
	 * @param jsonObject
	 */
	public void parseGFWXJson(JSONObject jsonObject) {
		// This shape uses full key names (code, data, msg) instead of single letters.
		code = jsonObject.optInt("code", 0);
		data = jsonObject.optString("data", "");
		msg = jsonObject.optString("msg", "");
	}

	public void parseDiscountJson(JSONObject jsonObject) {
		code = jsonObject.optInt("code", 0);
		// discount stays at 1 when "data" is missing or not numeric. For example, {"code":1} gives
		// discount 1.0.
		discount = jsonObject.optDouble("data", 1);
		msg = jsonObject.optString("msg", "");
	}

	public void parseNoticeBoardJson(JSONObject jsonObject) {
		code = jsonObject.optInt("code", 0);
		data = jsonObject.optString("data", "");
		msg = jsonObject.optString("msg", "");
	}

	/**
	 * 用于解析WP
	 *
	 * @param jsonObject
	 */
	public void parseWPJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		msg = jsonObject.optString("b", "");
		data = jsonObject.optString("c", "");
	}



	/**
	 * 用于解析微信
	 *
	 * @param jsonObject
	 */
	public void parseWXJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		data = jsonObject.optString("c", "");
		msg = jsonObject.optString("b", "");
	}
	/**
	 * 用于解析SFT微信
	 *
	 * @param jsonObject
	 */
	public void parseSFTWXJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		JSONObject jsonObject1;
		// data keeps the whole "c" value as text. When "c" is a JSON object, three nested values
		// are also pulled into Msg, notiurl and md5.
		data = jsonObject.optString("c", "");
		if((jsonObject1=jsonObject.optJSONObject("c" ))!=null) {
			Msg=jsonObject1.optString("MsgSender","");
			notiurl=jsonObject1.optString("SHENGURLWX_NOTIFY_URL","");
			md5=jsonObject1.optString("SHENGURL_MD5_KEY","");
		}
		msg = jsonObject.optString("b", "");
	}
	
	/**
	 * 用于解析TTB
	 * @param jsonObject
	 */
	public void parseTTBJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		orderid = jsonObject.optString("b", "");
		msg = jsonObject.optString("c", "");
	}

	public void parseTTBTwoJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		data = jsonObject.optString("b", "");
		msg = jsonObject.optString("c", "");
		nrz=jsonObject.optString("nrz","");
		frz=jsonObject.optString("frz","");
		lmit=jsonObject.optString("lmit","");
	}
	/**
	 * 用于解析CFT支付
	 *
	 * @param jsonObject
	 */
	public void parseCFTJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		// In this shape "b" carries a URL, while the message and order id move to "c" and "d".
		url = jsonObject.optString("b", "");
		msg = jsonObject.optString("c", "");
		orderid = jsonObject.optString("d", "");
	}
	public String h5;
	public String url;
	/**
	 * 用于解析H5支付
	 *
	 * @param jsonObject
	 */
	public void parseH5Json(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		msg = jsonObject.optString("b", "");
		data = jsonObject.optString("c", "");
	}
	/**
	 * 用于微信H5支付
	 *
	 * @param jsonObject
	 */
	public void parseWXH5payJson(JSONObject jsonObject) {
		// The response code is kept as text in Msg, and code is not assigned here.
		Msg = jsonObject.optString("code", "");
		data = jsonObject.optString("data", "");
		msg = jsonObject.optString("msg", "");
	}

	public void parseOrderidJson(JSONObject jsonObject) {
		code = jsonObject.optInt("z", 0);
		msg = jsonObject.optString("b", "");
	}

	/**
	 * 用于解析账号切换
	 * @param jsonObject
	 */
	@Override
	public void parseJson(JSONObject jsonObject) {
		// Reads the same keys as parseLoginJson for the user and token, and updates the same
		// static U2CloudTool fields.
		code = jsonObject.optInt("z", 0);
		username = jsonObject.optString("b", "");
		if (TextUtils.isEmpty(username)) {
			U2CloudTool.username = "";
		}else{
			U2CloudTool.username = username;
		}
		password = jsonObject.optString("c", "");
        sign = jsonObject.optString("d","");
		token = jsonObject.optString("token", "");
		if (TextUtils.isEmpty(token)) {
			U2CloudTool.token = password;
		}else{
			U2CloudTool.token = token;
		}
		String e = jsonObject.optString("e","");

		if (e.isEmpty()) {
			logintime = 0;
		} else {
			logintime = jsonObject.optLong("e",0);
		}
		// For an account switch the message is taken from "f".
		msg = jsonObject.optString("f","");
	}
	
	@Override
    public String getShotName() {
        
        return null;
    }

    @Override
    public JSONObject buildJson(Context context) {
        
        return null;
    }

	public void parseTrumpetJson(JSONObject jsonObject) {
		datas.setCode(jsonObject.optString("code",""));
		datas.setMsg(jsonObject.optString("msg",""));
		// If "data" is missing or not an array, mdatas is left unchanged.
		JSONArray jsonArray2=jsonObject.optJSONArray("data");
		if(jsonArray2!=null) {
			for (int j = 0; j < jsonArray2.length(); j++) {
				JSONObject jsonObject2 = jsonArray2.optJSONObject(j);
				TrumpetResult.DataBean data=new TrumpetResult.DataBean();
				data.setUsername(jsonObject2.optString("username",""));
				data.setNickname(jsonObject2.optString("nickname",""));
				data.setSign(jsonObject2.optString("sign",""));
				data.setId(jsonObject2.optString("id",""));
				data.setLogin_time(jsonObject2.optString("login_time",""));
				// Entries are appended without clearing the list, so parsing two responses into
				// one object keeps the entries of both.
				mdatas.add(data);
			}
		}
	}
}
