/*
 * Turns a server's JSON reply about a presigned upload into plain field objects, then builds the
 * multipart body and header map needed to send a payload with them. parseSignedInfo reads
 * presigned_upload_info, its url and its fields object. buildMultipartBody writes the four signed
 * fields as string parts ahead of the file part, using a fixed boundary. getNewHeader puts the
 * body's content type into a header map.
 */
package com.zaldenex.crasheye.util;

import com.zaldenex.crasheye.http.MultipartBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedInfoUtils {
  
  public static class PresignedUploadInfo {
    public String url;
    public PresignedUploadInfoFields fields;
  }
  
  public static class PresignedUploadInfoFields {
    public String key;
    public String AWSAccessKeyId;
    public String policy;
    public String signature;
  }
  
  
  /**
   * Returns null when presigned_upload_info or its fields object is absent. Malformed response
   * text throws JSONException from the JSONObject constructor.
   */
  public static PresignedUploadInfo parseSignedInfo(String responseText) throws JSONException {
    PresignedUploadInfo presignedPostInfo = new PresignedUploadInfo();
    JSONObject json = new JSONObject(responseText);
    JSONObject presignedUploadInfoJson = json.optJSONObject("presigned_upload_info");
    if (presignedUploadInfoJson == null) {
     return null;
    }
   presignedPostInfo.url = presignedUploadInfoJson.optString("url");
    if (presignedPostInfo.url == null) {
     return null;
    }
    
    JSONObject presignedUploadInfoFieldsJson = presignedUploadInfoJson.optJSONObject("fields");
    if (presignedUploadInfoFieldsJson == null) {
      return null;
    }
    presignedPostInfo.fields = new PresignedUploadInfoFields();
    presignedPostInfo.fields.key = presignedUploadInfoFieldsJson.optString("key");
    if (presignedPostInfo.fields.key == null) {
      return null;
    }
    presignedPostInfo.fields.AWSAccessKeyId = presignedUploadInfoFieldsJson.optString("AWSAccessKeyId");
    if (presignedPostInfo.fields.AWSAccessKeyId == null) {
      return null;
    }
    
    presignedPostInfo.fields.policy = presignedUploadInfoFieldsJson.optString("policy");
    if (presignedPostInfo.fields.policy == null) {
      return null;
    }
    presignedPostInfo.fields.signature = presignedUploadInfoFieldsJson.optString("signature");
    if (presignedPostInfo.fields.signature == null) {
      return null;
    }
    return presignedPostInfo;
  }

  /**
   * Parts go in this order: key, AWSAccessKeyId, policy, signature, then the file part named file.
   * If converting the payload throws anything, the file part carries an empty byte array instead
   * of failing the call.
   */
  public static MultipartBody buildMultipartBody(PresignedUploadInfoFields fields, String payload) throws IOException {
    Map<String, String> params = new HashMap<String, String>();
    MultipartBody.Builder builder = new MultipartBody.Builder("bd5891334f2b5aa4-a5368dc0c067cdf4-329df6dc4831b115-c0a33310af06f8f4", 
        "multipart/form-data");
    builder.addStringPart("key", fields.key);
    builder.addStringPart("AWSAccessKeyId", fields.AWSAccessKeyId);
    builder.addStringPart("policy", fields.policy);
    builder.addStringPart("signature", fields.signature);
    byte[] gzipPayload = new byte[0];
    try {
     gzipPayload = Utils.getGZipString(payload);
    } catch (Throwable tr) { }
    builder.addFilePart("file", "file", "text/plain", gzipPayload);
    return builder.build();
  }

  /**
   * Pass the built body's getContentType() here so the header carries the same boundary as the
   * body bytes.
   */
  public static Map<String, String> getNewHeader(String contentType) {
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Content-Type", contentType);
    return headers;
  }
}
