/*
 * Pings the host named in a PingResultInfo on an AsyncTask background thread and sends the outcome
 * as a JSON "network.delay" message through the supplied sender. PingUtil.ping fills in the info
 * before its fields are read. Any exception raised along the way stops the message from being sent
 * and is only logged.
 */
package com.fenredor.data.client.whalesdk.impl.ping;

import android.os.AsyncTask;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;

import org.json.JSONObject;

public class PingTask extends AsyncTask {

    private static final Logger logger = new Logger(PingTask.class.getName());
    private PingResultInfo pingResultInfo;

    private static final String CATCH_UNEXPECT_EXCEPTION = "catch unexpect exception";
    private IMessageSender messageSender;

    public PingTask(PingResultInfo info, IMessageSender messageSender) {
        this.pingResultInfo = info;
        this.messageSender = messageSender;
    }

    public PingResultInfo getPingResultInfo() {
        return pingResultInfo;
    }

    public void setPingResultInfo(PingResultInfo pingResultInfo) {
        this.pingResultInfo = pingResultInfo;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try{
            PingUtil.ping(pingResultInfo);
            // A failed ping reports a delay of 0, because the delay text is parsed only when the
            // ping passed.
            int delay = 0;
            if (pingResultInfo.getIsPassed()) {
                // The delay text must be a plain integer; otherwise Integer.valueOf throws, and no
                // message is sent.
                delay = Integer.valueOf(pingResultInfo.getDelay());
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType", "network.delay");
            jsonObject.put("serverHost", pingResultInfo.getServerHost());
            jsonObject.put("isPingPassed", pingResultInfo.getIsPassed());
            jsonObject.put("delay", delay);
            jsonObject.put("lostPackage", pingResultInfo.getLostPackage());

            messageSender.send(jsonObject.toString());

        }catch (Exception ex){
            logger.w(CATCH_UNEXPECT_EXCEPTION + ex.getMessage());

        }
        // The task produces no result for onPostExecute.
        return null;
    }
}
