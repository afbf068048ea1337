package com.velberia.fenredor.android.utils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtils {

  private static final boolean debug = false;
  private static final long TIMEOUT_CONNECT = 30l;
  private static final long TIMEOUT_READ = 30L;
  private static final long TIMEOUT_WRITE = 30L;

  /**
   * Uses 30-second connect, read and write timeouts.
   */
  public OkHttpClient getHttpClient() {
    return getHttpClient(TIMEOUT_CONNECT, TIMEOUT_READ, TIMEOUT_WRITE, TimeUnit.SECONDS);
  }

  public OkHttpClient getHttpClient(long timeoutConnect, long timeoutRead, long timeoutWrite,
      TimeUnit timeUnit) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectTimeout(timeoutConnect, timeUnit);
    builder.readTimeout(timeoutRead, timeUnit);
    builder.writeTimeout(timeoutWrite, timeUnit);
    // Logs request and response bodies; any line that has "password" is dropped whole.
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
        message -> {
          if (message.contains("password")) {
            return;
          }
          // Each line is Base64-encoded before logging, so it must be decoded to read it.
          FenredorLog.i("RetrofitLog", "retrofitBack = " + encryptLog(message));
        });
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    builder.addInterceptor(logging);
    return builder.build();
  }

  private String encryptLog(String string) {
    try {
      String encode = new String(
          android.util.Base64.encode(string.getBytes(StandardCharsets.UTF_8),
              android.util.Base64.NO_PADDING),
          StandardCharsets.UTF_8);
      return encode;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return "";
  }
}
