package com.syverio.client.api.update;

import org.json.JSONObject;

/**
 * One downloadable file (channel or data apk) in the hot-update answer.
 */
public class UpdateFileObject {
    private String md5;
    private String url;
    private String number;

    /**
     * Fills md5, url and number from the object under objKey; what is missing stays null.
     */
    public UpdateFileObject parseJsonObject(JSONObject root, String objKey, String md5Key, String urlKey, String numberKey) {
        // A missing or non-object entry leaves all three fields unchanged, and the method still
        // returns this.
        JSONObject obj = root.optJSONObject(objKey);
        if (obj != null) {
            // isNull is checked first because optString would turn a JSON null into the text
            // "null". With the check, null and missing both give null.
            md5 = obj.isNull(md5Key) ? null : obj.optString(md5Key, null);
            url = obj.isNull(urlKey) ? null : obj.optString(urlKey, null);
            number = obj.isNull(numberKey) ? null : obj.optString(numberKey, null);
        }
        // Returning this lets a new instance be created and parsed in one expression.
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
