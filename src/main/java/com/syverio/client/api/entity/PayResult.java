package com.syverio.client.api.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a payment passed back to the game; toJson turns it into the string form handed on.
 */
public class PayResult {

	/**
	 * 构造方法
	 * 
	 * @param code
	 *            code
	 * @param msg
	 *            msg
	 * @param gameTradeNo
	 *            gameTradeNo
	 */
	public PayResult(int code, String msg, String gameTradeNo) {
		this.code = code;
		this.msg = msg;
		this.gameTradeNo = gameTradeNo;
	}

	/**
	 * 构造方法
	 * 
	 * @param code
	 *            code
	 * @param msg
	 *            msg
	 * @param gameTradeNo
	 *            gameTradeNo
	 * @param xgTradeNo
	 *            xgTradeNo
	 * @param channelCode
	 *            channelCode
	 * @param channelMsg
	 *            channelMsg
	 */
	public PayResult(int code, String msg, String gameTradeNo,
			String xgTradeNo, String channelCode, String channelMsg) {
		this.code = code;
		this.msg = msg;
		this.gameTradeNo = gameTradeNo;
		this.xgTradeNo = xgTradeNo;
		this.channelCode = channelCode;
		this.channelMsg = channelMsg;
	}
	
	/**
	 * 将字段和字段值添加到StringBuilder中，组成Json字符串的一个键值.
	 * 例如：{"aa":"11"}，将"aa"和"11"添加进去
	 * [注]：如果value为空，那么["]["]这对双引号之间是空，否则，它们间的内容依然是value
	 * 
	 * @param sb StringBuilder
	 * @param name 名称
	 * @param value 值
	 * @action 将字段属性和属性值添加到StringBuilder中
	 */
	private void addField(StringBuilder sb, String name, String value) {
		// Null and "" are treated alike, both giving an empty pair of quotes.
		boolean valueEmpty = TextUtils.isEmpty(value);
		sb.append("\"").append(name).append("\":\"");
		if (!valueEmpty) {
			sb.append(value);
		}
		sb.append("\"").append(",");
	}

	/**
	 * 获取 渠道返回code
	 * 
	 * @return channelCode
	 */
	public String getChannelCode() {
		return channelCode;
	}

	/**
	 * 获取 渠道返回msg
	 * 
	 * @return channelMsg
	 */
	public String getChannelMsg() {
		return channelMsg;
	}

	/**
	 * 获取CODE
	 * 
	 * @return code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 获取游戏方订单号
	 * 
	 * @return gameTradeNo
	 */
	public String getGameTradeNo() {
		return gameTradeNo;
	}

	/**
	 * 获取MSG
	 * 
	 * @return msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * 获取SDK订单号
	 * 
	 * @return xgTradeNo
	 */
	public String getXgTradeNo() {
		return xgTradeNo;
	}

	/**
	 * 设置 渠道返回code
	 * 
	 * @param channelCode
	 *            channelCode
	 */
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	/**
	 * 设置 渠道返回msg
	 * 
	 * @param channelMsg
	 *            channelMsg
	 */
	public void setChannelMsg(String channelMsg) {
		this.channelMsg = channelMsg;
	}

	/**
	 * 设置CODE
	 * 
	 * @param code
	 *            code
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 设置游戏订单号
	 * 
	 * @param gameTradeNo
	 *            gameTradeNo
	 */
	public void setGameTradeNo(String gameTradeNo) {
		this.gameTradeNo = gameTradeNo;
	}

	/**
	 * 设置MSG
	 * 
	 * @param msg
	 *            msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 设置SDK订单号
	 * 
	 * @param xgTradeNo
	 *            xgTradeNo
	 */
	public void setXgTradeNo(String xgTradeNo) {
		this.xgTradeNo = xgTradeNo;
	}

	/**
	 * PayResult属性转Json
	 * 
	 * @return Json字符串
	 */
	public String toJson() {
		// code is written as a string, so a result with code 0 gives "code":"0", not a number.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", String.valueOf(getCode()));
			// If msg itself parses as a JSON object it is nested as an object; otherwise,
			// including when msg is null, the plain string is stored instead.
			try {
				JSONObject msgJson = new JSONObject(getMsg());
				jsonObject.put("msg", msgJson);
			} catch (Throwable t) {
				jsonObject.put("msg", getMsg());
			}
			// JSONObject.put with a null value removes the key, so null trade numbers or channel
			// fields are left out of the JSON rather than written as null.
			jsonObject.put("gameTradeNo", getGameTradeNo());
			jsonObject.put("xgTradeNo", getXgTradeNo());
			jsonObject.put("channelCode", getChannelCode());
			jsonObject.put("channelMsg", getChannelMsg());
			return jsonObject.toString();
		} catch (JSONException e) {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			addField(sb, "code", String.valueOf(getCode()));
			addField(sb, "msg", getMsg());
			addField(sb, "gameTradeNo", getGameTradeNo());
			addField(sb, "xgTradeNo", getXgTradeNo());
			addField(sb, "channelCode", getChannelCode());
			addField(sb, "channelMsg", getChannelMsg());
			// After six fields the last character is always the trailing comma, so this only
			// strips it.
			if (sb.length() > 1) {
				sb.deleteCharAt(sb.length() - 1);
			}
			sb.append("}");
			return sb.toString();
		}
	}

	/** 渠道返回code **/
	private String channelCode;
	/** 渠道返回msg **/
	private String channelMsg;
	/** 支付返回状态码 **/
	private int code;
	/** 游戏方订单号 **/
	private String gameTradeNo;
	/** 支付返回消息 **/
	private String msg;
	/** SDK订单号 **/
	private String xgTradeNo;
}
