/*
 * Runs ping as a child process, scans every output line with two regular expressions, and writes
 * the last matches into the given PingResultInfo only after the process has ended, so any
 * exception leaves info untouched.
 */
package com.fenredor.data.client.whalesdk.impl.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping against the host and fills in the packet loss ("100%" when unreachable)
 * and the average delay in whole milliseconds.
 */
public class PingUtil {
    private static final int COUNT = 4;
    private static final int TIMEOUT_SECONDS = 2;
    private static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
    /**
     * Captures the second slash-separated number after "= ", the average in a summary such as "=
     * 10.1/12.6/15.0/1.2 ms", which is then rounded to 13.
     */
    private static final Pattern RTT = Pattern.compile("= [\\d.]+/([\\d.]+)/");

    public static void ping(PingResultInfo info) throws Exception {
        Process process = new ProcessBuilder("ping", "-c", String.valueOf(COUNT), "-W",
                String.valueOf(TIMEOUT_SECONDS), info.getServerHost()).redirectErrorStream(true).start();
        String loss = "100";
        String delay = "0";
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = LOSS.matcher(line);
                if (m.find()) {
                    loss = m.group(1);
                }
                m = RTT.matcher(line);
                if (m.find()) {
                    delay = String.valueOf(Math.round(Double.parseDouble(m.group(1))));
                }
            }
        } finally {
            // Output is read to its end before waitFor, so the child cannot block on a full pipe;
            // stderr is merged into the same stream.
            reader.close();
            process.waitFor();
        }
        info.setLostPackage(loss + "%");
        info.setDelay(delay);
    }
}
