/*
 * Turns SDK data objects and loose name/value pairs into org.json objects, and reads single fields
 * back out with fallbacks. buildJSONObject walks its varargs as alternating names and values and
 * routes each value by type. Strings, integers, JSON objects and maps go in under their name. The
 * four SDK info types are spread field by field into the same top-level object through the put
 * helpers. Those helpers add only non-empty fields and log most put failures instead of throwing
 * them. getString and getInt return null or 0 instead of throwing.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.PayResult;
import com.fenredor.data.client.whalesdk.PushInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	
	private static final Logger logger = new Logger("JSONUtil") ;

	/**
	 * Starts from a fresh object.
	 */
	public static JSONObject buildJSONObject(Object ...object) throws JSONException {
		return buildJSONObject(null, object) ;
	}
	
	/**
	 * Arguments are read in pairs, name then value; a given json is filled in place and returned.
	 * Example: ("a", "x", "b", null, "c") gives {"a":"x"}, because "b" has a null value and "c"
	 * has no value.
	 */
	public static JSONObject buildJSONObject(JSONObject json, Object ...object) throws JSONException {
		if(json == null) {
			json = new JSONObject() ;
		}
		if(object != null) {
			for(int index=0; index<object.length; index+= 2) {
				
				int value = index+1 ; 
				if(value >= object.length) {
					break ; 
				}
				// A null value skips the pair, leaving any existing key in json as it was.
				if(object[value] != null) {
					String name = object[index].toString() ; 
					Object val = object[value] ; 
					if(val instanceof String) {
						json.put(name, val.toString()) ; 
					} else if(val instanceof RoleInfo) {
						putRoleInfo(json, (RoleInfo) val);
					} else if(val instanceof PayInfo) {
						putPayInfo(json, (PayInfo) val) ; 
					} else if(val instanceof PayResult) {
						putPayResult(json, (PayResult) val) ; 
					} else if(val instanceof PushInfo) {
						putPushInfo(json, (PushInfo) val) ; 
					}  else if(val instanceof Integer) {
						json.put(name, ((Integer)val).intValue()) ; 
					} else if(val instanceof JSONObject) {
						json.put(name, (JSONObject)val) ; 
					} else if(val instanceof Map) {
						// The cast is unchecked; the entries become a nested object under name.
						putMap(json, name, (Map<String, String>)val) ; 
					} else {
						// Other types go through JSONObject.put, which throws for values such as
						// non-finite doubles; that pair is logged and dropped and the rest of the
						// build continues.
						try {
							json.put(name, val) ; 
						} catch(JSONException e) {
							logger.w("when add name:"+name + ",value:"+val + ",failed, with->" + e.getMessage());
						}
					}
				}
				
			}
		}
		return json ; 
	}
	
	
	/**
	 * Copies each non-empty RoleInfo field under its JSON key; an empty or null getter result
	 * leaves the key out.
	 */
	private static void putRoleInfo(JSONObject json, RoleInfo roleInfo) throws JSONException {
		if(roleInfo == null) {
			return ; 
		}
		try {
			if(TextUtils.isEmpty(roleInfo.getUid()) == false) {
				json.put("accountId", roleInfo.getUid()) ; 
			}
			if(TextUtils.isEmpty(roleInfo.getRoleId()) == false) {
				json.put("roleId", roleInfo.getRoleId()) ; 
			}
			if(TextUtils.isEmpty(roleInfo.getRoleName()) == false) {
				json.put("roleName", roleInfo.getRoleName()) ; 
			}
			if (TextUtils.isEmpty(roleInfo.getRoleType()) == false) {
				json.put("roleType", roleInfo.getRoleType());
			}
			if(TextUtils.isEmpty(roleInfo.getZoneId()) == false) {
				json.put("zone", roleInfo.getZoneId()) ; 
			}
			if(TextUtils.isEmpty(roleInfo.getZoneName())== false) {
				json.put("zoneName", roleInfo.getZoneName()) ; 
			}
			if(TextUtils.isEmpty(roleInfo.getServerId()) == false) {
				json.put("server", roleInfo.getServerId()) ; 
			}
			if(TextUtils.isEmpty(roleInfo.getServerName()) == false) {
				json.put("serverName", roleInfo.getServerName()) ; 
			}
			// roleLevel is sent as a number: "12" becomes 12, and text that does not parse becomes
			// 0 instead of being left out.
			if(TextUtils.isEmpty(roleInfo.getRoleLevel()) == false) {
				try {
					json.put("roleLevel", Integer.valueOf(roleInfo.getRoleLevel()).intValue()) ; 
				} catch(Exception e) {
					json.put("roleLevel", 0) ; 
				}
			}
			if(TextUtils.isEmpty(roleInfo.getRoleVipLevel()) == false) {
				json.put("roleVipLevel", roleInfo.getRoleVipLevel()) ; 
			}
			if(TextUtils.isEmpty(roleInfo.getGender()) == false) {
				json.put("gender", roleInfo.getGender()) ; 
			}
			if(TextUtils.isEmpty(roleInfo.getPartyName()) == false) {
				json.put("partyName", roleInfo.getPartyName()) ; 
			}
			// Each of these fields has its own try block, so a bad value such as an ageInGame of
			// "ten" is logged and skipped without stopping the fields after it.
			try {
				if(TextUtils.isEmpty(roleInfo.getAgeInGame()) == false) {
					json.put("ageInGame", Integer.valueOf(roleInfo.getAgeInGame()).intValue()) ; 
				}
			} catch(Throwable e) {
				logger.w("warn when set AgeInGame.msg:" + e.getMessage());
			}
			try {
				if(TextUtils.isEmpty(roleInfo.getAccountAgeInGame()) == false) {
					json.put("accountAgeInGame", Integer.valueOf(roleInfo.getAccountAgeInGame()).intValue()) ; 
				}
			} catch(Throwable e) {
				logger.w("warn when set AccountAgeInGame.msg:" + e.getMessage());
			}
			try {
				if(TextUtils.isEmpty(roleInfo.getRoleFigure()) == false) {
					json.put("roleFigure", roleInfo.getRoleFigure()) ; 
				}
			} catch(Throwable e) {
				logger.w("warn when set RoleFigure.msg:" + e.getMessage());
			}
			// ext must hold JSON object text; it is parsed and nested under "ext", and unparsable
			// text is logged and left out.
			try {
				if (TextUtils.isEmpty(roleInfo.getExt()) == false) {
					putJson(json, "ext", new JSONObject(roleInfo.getExt()));
				}
			} catch(Throwable e) {
				logger.w("warn when set ext.msg:" + e.getMessage());
			}
		} catch(JSONException e) {
			logger.w("when add roleId:" + roleInfo.getRoleId() + ",failed, with->" + e.getMessage());
		}
	}

	private static void putJson(JSONObject dest, String name, JSONObject json) {
		if(json == null) {
			return ;
		}
		try {
			dest.put(name, json) ;
		}catch(JSONException e) {
			logger.w("when add name:"+name + ",value:"+json + ",failed, with->" + e.getMessage());
		}
	}

	
	/**
	 * Follows the putRoleInfo pattern with different keys: the zone goes under "zoneId" instead of
	 * "zone", and roleLevel stays text instead of being converted.
	 */
	private static void putPayInfo(JSONObject json, PayInfo payInfo) throws JSONException {
		if(payInfo == null) {
			return ; 
		}
		try {
			if(TextUtils.isEmpty(payInfo.getZoneId()) == false) {
				json.put("zoneId", payInfo.getZoneId()) ; 
			}
			if(TextUtils.isEmpty(payInfo.getServerId()) == false) {
				json.put("server", payInfo.getServerId()) ; 
			}
			if(TextUtils.isEmpty(payInfo.getUid()) == false) {
				json.put("accountId", payInfo.getUid()) ; 
			}
			if(TextUtils.isEmpty(payInfo.getRoleId()) == false) {
				json.put("roleId", payInfo.getRoleId()) ; 
			}
			if(TextUtils.isEmpty(payInfo.getRoleName()) == false) {
				json.put("roleName", payInfo.getRoleName()) ; 
			}
			if(TextUtils.isEmpty(payInfo.getRoleLevel()) == false) {
				json.put("roleLevel", payInfo.getRoleLevel()) ; 
			}
			if(TextUtils.isEmpty(payInfo.getRoleVipLevel()) == false) {
				json.put("roleVipLevel", payInfo.getRoleVipLevel()) ; 
			}
			if(TextUtils.isEmpty(payInfo.getCurrencyName()) == false) {
				json.put("currency", payInfo.getCurrencyName()) ; 
			}
			// money is always written, even when the amount is zero, unlike the optional fields
			// around it.
			json.put("money", payInfo.getPayAmount()) ; 
			
			if(TextUtils.isEmpty(payInfo.getProductUnit()) == false) {
				json.put("productUnit", payInfo.getProductUnit()) ; 
			}
			if(TextUtils.isEmpty(payInfo.getPartyName()) == false) {
				json.put("partyName", payInfo.getPartyName()) ; 
			}
			if(TextUtils.isEmpty(payInfo.getGameTradeNo()) == false) {
				json.put("gameTradeNo", payInfo.getGameTradeNo()) ; 
			}
		} catch(JSONException e) {
			logger.w("when send PayInfo failed,roleId:" + payInfo.getRoleId() + ",failed, with->" + e.getMessage());
		}
	}
	
	private static void putPayResult(JSONObject json, PayResult payResult) {
		if(payResult == null) {
			return ; 
		}
		try {
			// code is always written; the text fields follow only when non-empty.
			json.put("code", payResult.getCode()); 
			if(TextUtils.isEmpty(payResult.getMsg()) == false) {
				json.put("msg", payResult.getMsg()) ; 
			}
			if(TextUtils.isEmpty(payResult.getGameTradeNo()) == false) {
				json.put("gameTradeNo", payResult.getGameTradeNo()) ; 
			}
			if(TextUtils.isEmpty(payResult.getXgTradeNo()) == false) {
				json.put("xgTradeNo", payResult.getXgTradeNo()) ; 
			}
			if(TextUtils.isEmpty(payResult.getChannelCode()) == false) {
				json.put("channelCode", payResult.getChannelCode()) ; 
			}
			if(TextUtils.isEmpty(payResult.getChannelMsg()) == false) {
				json.put("channelMsg", payResult.getChannelMsg()) ; 
			}
		} catch(JSONException e) {
			logger.w("when send PayResult failed,code:" + payResult.getCode() + ",failed, with->" + e.getMessage());
		}
	}
	
	/**
	 * Writes the push fields under "push_"-prefixed keys; like the other helpers it ignores the
	 * pair's name.
	 */
	private static void putPushInfo(JSONObject json, PushInfo pushInfo) {
		if(pushInfo == null) {
			return ; 
		}
		try {
			if(TextUtils.isEmpty(pushInfo.getMsgId()) == false) {
				json.put("push_msg_id", pushInfo.getMsgId()) ; 
			}
			if(TextUtils.isEmpty(pushInfo.getProcess()) == false) {
				json.put("push_process", pushInfo.getProcess()) ; 
			}
			if(TextUtils.isEmpty(pushInfo.getMsgType()) == false) {
				json.put("push_msg_type", pushInfo.getMsgType()) ; 
			}
			if(TextUtils.isEmpty(pushInfo.getAfterOpen()) == false) {
				json.put("push_after_open", pushInfo.getAfterOpen()) ; 
			}
			if(TextUtils.isEmpty(pushInfo.getDeviceToken()) == false) {
				json.put("push_device_token", pushInfo.getDeviceToken()) ; 
			}
			if(TextUtils.isEmpty(pushInfo.getAlias()) == false) {
				json.put("push_alias", pushInfo.getAlias()) ; 
			}
			if(TextUtils.isEmpty(pushInfo.getAliasType()) == false) {
				json.put("push_alias_type", pushInfo.getAliasType()) ; 
			}
		} catch(JSONException e) {
			logger.w("when send PushInfo failed,push message id:" + pushInfo.getMsgId() + ",failed, with->" + e.getMessage());
		}
	}
	
	private static void putMap(JSONObject json, String name, Map<String, String> map) throws JSONException {
		if(map == null) {
			return ; 
		}
		// The entries become a nested object under name, replacing any existing value for that
		// key.
		JSONObject  child_json = new JSONObject(map);
		json.put(name, child_json) ; 
	}

	/**
	 * Returns null when the key is missing or holds JSON null; org.json's getString converts
	 * non-string values, so 5 comes back as "5".
	 */
	public static String getString(JSONObject json, String name) {
		try {
			if(json.has(name) && json.isNull(name) == false) {
				return json.getString(name) ;
			}
		} catch (JSONException e) {
			Log.e("JSONUtil", "parse json failed", e);
		}
		return null ; 
	}
	
	/**
	 * Returns 0 when the key is missing, holds JSON null, or cannot be converted, so that case
	 * looks like a stored 0; a numeric string such as "7" is converted to 7.
	 */
	public static int getInt(JSONObject json, String name) {
		try {
			if(json.has(name) && json.isNull(name) == false) {
				return json.getInt(name) ;
			}
		} catch (JSONException e) {
			Log.e("JSONUtil", "parse json failed", e);
		}
		return 0 ; 
	}


}
