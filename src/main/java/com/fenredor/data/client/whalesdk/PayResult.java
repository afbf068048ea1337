/*
 * Holds the outcome of one payment as handed to the IWhaleSDK pay callbacks, and can render itself
 * as a flat JSON object string. toJson writes the six fields in a fixed order through addField,
 * which appends each one as a quoted string plus a comma, then strips the final comma before the
 * closing brace.
 */
package com.fenredor.data.client.whalesdk;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayResult extends BaseInfo {
    private int code; //支付结果码
    private String msg; //结果消息描述
    private String gameTradeNo; //游戏订单号
    private String xgTradeNo; //服务端订单号
    private String channelCode; //渠道码
    private String channelMsg; //渠道信息


    public PayResult() {
    }

    /**
     * Short form for results with only a code, message and game order number; the other three
     * fields stay null and serialize as empty strings.
     */
    public PayResult(int code, String msg, String gameTradeNo) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
    }

    public PayResult(int code, String msg, String gameTradeNo, String xgTradeNo, String channelCode, String channelMsg) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
        this.xgTradeNo = xgTradeNo;
        this.channelCode = channelCode;
        this.channelMsg = channelMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getXgTradeNo() {
        return xgTradeNo;
    }

    public void setXgTradeNo(String xgTradeNo) {
        this.xgTradeNo = xgTradeNo;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    public void setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public String toJson() {
        StringBuilder sb =new StringBuilder();
        sb.append("{");
        // The int is turned into text first, so it is emitted as a JSON string: code 0 becomes
        // "code":"0", not a bare number.
        addField(sb, "code",String.valueOf(this.getCode()));
        addField(sb, "msg", this.getMsg());
        addField(sb, "gameTradeNo", this.getGameTradeNo());
        addField(sb, "xgTradeNo", this.getXgTradeNo());
        addField(sb, "channelCode", this.getChannelCode());
        addField(sb, "channelMsg", this.getChannelMsg());

        // drop the trailing comma
        if (sb.length() > 1) {
            // All six addField calls always append, so the last character here is the comma
            // written after channelMsg.
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("}");
        return sb.toString();
    }

    private void addField(StringBuilder sb, String key, String value){
        // Null and empty values both take the else branch and yield an empty string, so every key
        // is always present, e.g. "xgTradeNo":"".
        if (!TextUtils.isEmpty(value)){
            // escape the value so it stays a valid JSON string
            String quoted = JSONObject.quote(value);
            sb.append("\"");
            sb.append(key);
            sb.append("\":\"");
            // JSONObject.quote wraps its result in double quotes, so only the escaped content
            // between them is copied. For the message a"b, quote returns "a\"b" and a\"b is
            // appended.
            sb.append(quoted, 1, quoted.length() - 1);
            sb.append("\"");
            sb.append(",");
        }else{
            sb.append("\"");
            sb.append(key);
            sb.append("\":\"");
            sb.append("\"");
            sb.append(",");
        }
    }
}
