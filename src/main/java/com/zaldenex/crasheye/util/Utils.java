/*
 * Compresses a string with gzip entirely in memory.
 */
package com.zaldenex.crasheye.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class Utils {

  /**
   * Gzip of the UTF-8 bytes of the text.
   */
  public static byte[] getGZipString(String payload) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    GZIPOutputStream gzip = new GZIPOutputStream(bos);
    try {
      gzip.write(payload.getBytes(StandardCharsets.UTF_8));
    } finally {
      // Closing the gzip stream writes the gzip trailer and flushes the remaining data into bos,
      // so toByteArray must come after it.
      gzip.close();
    }
    return bos.toByteArray();
  }
}
