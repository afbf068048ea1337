package com.fenredor.data.client.message.builder;

import com.fenredor.data.client.message.IBatchMessageBuilder;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins JSON messages into {"head":{"btUploadTimeStamp":"..."},"body":[...]}; a message that is
 * not a JSON object goes into the body as a string.
 */
public class DefaultBatchMessageBuilder implements IBatchMessageBuilder {

  @Override
  public String buildBatchMessage(Collection<String> msgs) {
    try {
      JSONArray body = new JSONArray();
      for (String msg : msgs) {
        // A message that does not parse as a JSON object is kept as a plain string, so no message
        // is dropped from the batch.
        try {
          body.put(new JSONObject(msg));
        } catch (JSONException e) {
          body.put(msg);
        }
      }
      JSONObject head = buildHead();
      // Set after buildHead, so this upload time replaces any head field of the same name.
      head.put("btUploadTimeStamp", System.currentTimeMillis() + "");
      JSONObject batch = new JSONObject();
      batch.put("head", head);
      batch.put("body", body);
      return batch.toString();
    } catch (JSONException e) {
      // Only the put calls can fail here; the failure surfaces as RuntimeException, like a send
      // failure.
      throw new RuntimeException(e);
    }
  }

  /**
   * Fields every batch carries in its head.
   */
  protected JSONObject buildHead() throws JSONException {
    return new JSONObject();
  }
}
