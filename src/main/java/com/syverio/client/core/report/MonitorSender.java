package com.syverio.client.core.report;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an encrypted monitor event or batch and reads the {code, message} reply. It blocks, so it
 * runs only on the monitor's executor or the xgMonitor thread.
 */
final class MonitorSender {

    /**
     * In milliseconds, 30 000 ms, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Never returns null: a status other than 200 comes back as a response with that status as its
     * code. Network errors are thrown to the caller.
     */
    static MonitorResponse doPost(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // The body is fully written and closed before the status is requested; the status read
            // then blocks up to TIMEOUT.
            out.close();

            int status = connection.getResponseCode();
            // A non-200 body is never read, since getInputStream throws for error statuses.
            if (status != HttpURLConnection.HTTP_OK) {
                MonitorResponse response = new MonitorResponse();
                response.code = status;
                response.message = "http code is " + status;
                return response;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            in.close();
            // Gson returns null for an empty body, hence the fallback below. Malformed JSON throws
            // to the caller.
            MonitorResponse response = new Gson().fromJson(buffer.toString("UTF-8"), MonitorResponse.class);
            if (response == null) {
                response = new MonitorResponse();
                // -1 cannot clash with an HTTP status, so callers can tell an empty reply from a
                // server error.
                response.code = -1;
                response.message = "empty reply";
            }
            return response;
        } finally {
            // Runs on every path, thrown errors included.
            connection.disconnect();
        }
    }
}
