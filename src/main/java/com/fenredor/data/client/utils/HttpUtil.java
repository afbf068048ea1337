/*
 * Wraps HttpURLConnection for one-shot GET and POST calls that return the response body as a UTF-8
 * string. Both paths go through open for the timeouts and through read for the status check, the
 * body read and the disconnect.
 */
package com.fenredor.data.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous HTTP calls: the body comes back on a 2xx answer, anything else throws.
 */
public class HttpUtil {
    /**
     * In milliseconds, used by httpGet for both the connect and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    public static String httpGet(String url) throws IOException {
        HttpURLConnection conn = open(url, DEFAULT_TIMEOUT);
        conn.setRequestMethod("GET");
        return read(conn);
    }

    public static String httpPost(byte[] body, String url, int timeout) throws IOException {
        HttpURLConnection conn = open(url, timeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Sends a Content-Length of exactly body.length and streams the bytes instead of buffering
        // the whole body again.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream os = conn.getOutputStream();
        try {
            os.write(body);
        } finally {
            os.close();
        }
        return read(conn);
    }

    private static HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        try {
            // Asking for the code sends the request; a 204 passes, while a 304 or a 500 throws
            // with the code and the URL in the message.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } finally {
            // Also runs on the status-error path, so every call disconnects its connection.
            conn.disconnect();
        }
    }
}
