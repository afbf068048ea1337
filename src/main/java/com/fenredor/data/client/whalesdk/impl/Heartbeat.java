/*
 * Runs a background thread that, while beating is on, sends a "device.heartbeat" JSON message
 * holding the SDK's current role through the message sender, at most once per beat interval.
 * start() creates that thread only once and then resumes beating. stop() pauses beating and
 * interrupts the thread. pauseBeating and resumeBeating switch sending on and off without touching
 * the thread. The first resume, or a resume after a pause longer than the session duration, sets a
 * new random session id and sends one heartbeat at once on the caller's thread. A message sender
 * has to be set before beating starts, since sending calls it directly.
 */
package com.fenredor.data.client.whalesdk.impl;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Heartbeat implements Runnable {
    private static final Logger logger = new Logger(Heartbeat.class.getName());

    private IMessageSender messageSender = null;

    private String sessionId = null;

    private IWhaleSDK whaleSDK;

    private Thread workThread = null;

    private boolean started = false;

    private boolean beating = false;

    /**
     * Epoch millis of the last heartbeat that was actually sent. Because it starts at 0, the first
     * isTimeToBeat check is true.
     */
    private long lastHeartbeatTime = 0;

    /**
     * Epoch millis of the last pause, which resumeBeating compares with the session duration.
     */
    private long lastPauseTime = 0;

    private int beatDurationSeconds = DEFAULT_BEAT_DURATION_SECONDS;

    private int sessionDurationSeconds = DEFAULT_SESSION_DURATION_SECONDS;

    private int sleepDurationSeconds = DEFAULT_SLEEP_DURATION_SECONDS;

    private final static int DEFAULT_SESSION_DURATION_SECONDS = 30;

    private final static int DEFAULT_BEAT_DURATION_SECONDS = 60;

    private final static int DEFAULT_SLEEP_DURATION_SECONDS = 5;

    private final static String HEARTBEAT_THREAD = "Heartbeat_Thread";

    public Heartbeat(IWhaleSDK whaleSDK) {
        this.whaleSDK = whaleSDK;
    }

    public int getSessionDurationSeconds() {
        return sessionDurationSeconds;
    }

    /**
     * A non-positive value falls back to the default, so setSessionDurationSeconds(0) stores 30.
     * The sleep and beat setters below follow the same rule.
     */
    public void setSessionDurationSeconds(int sessionThresholdSeconds) {
        if (sessionThresholdSeconds <= 0) {
            sessionThresholdSeconds = DEFAULT_SESSION_DURATION_SECONDS;
        }
        this.sessionDurationSeconds = sessionThresholdSeconds;
    }

    public int getSleepDurationSeconds() {
        return sleepDurationSeconds;
    }

    public void setSleepDurationSeconds(int sleepThresholdSeconds) {
        if (sleepThresholdSeconds <= 0) {
            sleepThresholdSeconds = DEFAULT_SLEEP_DURATION_SECONDS;
        }
        this.sleepDurationSeconds = sleepThresholdSeconds;
    }

    public int getBeatDurationSeconds() {
        return beatDurationSeconds;
    }

    public void setBeatDurationSeconds(int beatThresholdSeconds) {
        if (beatThresholdSeconds <= 0) {
            beatThresholdSeconds = DEFAULT_BEAT_DURATION_SECONDS;
        }
        this.beatDurationSeconds = beatThresholdSeconds;
    }

    @Override
    public void run() {
        try {
            // The loop checks once per sleep interval instead of waiting exactly one beat. With
            // the defaults (beat 60 s, sleep 5 s), a heartbeat goes out on the first tick more
            // than 60000 ms after the last one, so somewhere between 60 and about 65 s later.
            while (!Thread.currentThread().isInterrupted()) {
                if (started && isBeating() && isTimeToBeat()) {
                    try {
                        sendHeartbeat();
                    } catch (JSONException e) {
                        logger.e("error when Heartbeat.sendHeartbeat()", e);
                    }
                }

                Thread.sleep(getSleepDurationSeconds() * 1000);
            }
        } catch (InterruptedException e) {
            logger.e("thread[Heartbeat_Thread] has been interrupted");
        } catch (Exception e) {
            logger.e("error in thread[Heartbeat_Thread]", e);
        }
    }

    public IMessageSender getMessageSender() {
        return messageSender;
    }

    public void setMessageSender(IMessageSender messageSender) {
        this.messageSender = messageSender;
    }

    public synchronized void start() {
        // Repeated start() calls while started only resume beating; a new thread is made only
        // after stop().
        if (!started) {
            workThread = new Thread(this, HEARTBEAT_THREAD);
            workThread.start();
            started = true;
        }

        resumeBeating();
    }

    public synchronized void stop() {
        if (started) {
            // Pausing first records lastPauseTime, so the session check on the next start measures
            // from this stop.
            pauseBeating();
            workThread.interrupt();
            started = false;
        }
    }

    private void sendHeartbeat() throws JSONException {
        RoleInfo roleInfo = whaleSDK.getRole();
        // With no role there is nothing to send, and lastHeartbeatTime stays unchanged, so the run
        // loop retries on every tick until a role appears.
        if (roleInfo == null) {
            return;
        }

        JSONObject properties = JSONUtil.buildJSONObject(
                "msgType", "device.heartbeat",
                "role", roleInfo
        );

        messageSender.send(properties.toString());

        lastHeartbeatTime = System.currentTimeMillis();
    }

    private boolean isTimeToBeat() {
        return System.currentTimeMillis() - lastHeartbeatTime > getBeatDurationSeconds() * 1000;
    }

    public synchronized void resumeBeating() {
        if (!isBeating()) {
            // Example with the default 30 s: paused at 100000 ms and resumed at 125000 ms gives
            // 25000, which is not over 30000, so the session id stays and nothing is sent now.
            // Resumed at 140000 ms gives 40000, so a new UUID is set and a heartbeat goes out
            // immediately.
            if (getSessionId() == null ||
                    System.currentTimeMillis() - lastPauseTime > getSessionDurationSeconds() * 1000) {
                this.setSessionId(UUID.randomUUID().toString());
                try {
                    sendHeartbeat();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Beating is switched on even when the immediate send failed or was skipped, leaving
            // later sends to the run loop.
            setBeating(true);
        }
    }

    public synchronized void pauseBeating() {
        if (isBeating()) {
            lastPauseTime = System.currentTimeMillis();
            setBeating(false);
        }
    }

    public synchronized boolean isBeating() {
        return beating;
    }

    public synchronized void setBeating(boolean beating) {
        this.beating = beating;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
