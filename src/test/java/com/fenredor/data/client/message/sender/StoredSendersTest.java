/*
 * Robolectric tests of the stored message senders. BatchMessageSender groups messages kept in an
 * SQLite store into batches, ResendableMessageSender keeps failed batches on disk and retries
 * them, and EncryptHttpMessageSender posts to a local StandInServer. Each test puts a sender in
 * front of a capturing IMessageSender or the server. Each test then polls with await, because
 * delivery happens after send returns. Each store uses its own database name, so one test never
 * sees another test's rows.
 */
package com.fenredor.data.client.message.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.builder.DefaultBatchMessageBuilder;
import com.fenredor.data.client.message.store.SQLiteMessageStore;
import com.google.gson.JsonObject;
import com.syverio.standin.DataServer;
import com.syverio.standin.StandInServer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredSendersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void batchGoesOutWhenFullOrWhenTheDurationHasPassed() throws Exception {
        // A CopyOnWriteArrayList lets the sender add entries while the test thread reads the size.
        List<String> sent = new CopyOnWriteArrayList<>();
        BatchMessageSender batch = new BatchMessageSender(sent::add, new SQLiteMessageStore(context, "test_batch"));
        // With a batch size of 2, the first two of the three messages fill a batch at once. The
        // third has to wait until the 3-second send duration has passed.
        batch.setBatchSize(2);
        batch.setSendDurationSeconds(3);
        batch.setSleepDurationSeconds(1);
        for (int i = 0; i < 3; i++) {
            batch.send("{\"msgType\":\"test\",\"n\":" + i + "}");
        }

        // The full batch arrives as one JSON text, with a head carrying btUploadTimeStamp and a
        // body array holding both messages.
        await(() -> sent.size() == 1, 3000);
        JSONObject first = new JSONObject(sent.get(0));
        assertEquals(2, first.getJSONArray("body").length());
        assertTrue(first.getJSONObject("head").has("btUploadTimeStamp"));
        // 1.5 s later the lone third message still has not been sent, so a partial batch is held
        // back until the send duration is up.
        Thread.sleep(1500);
        assertEquals("a lone message waits for the send duration", 1, sent.size());
        await(() -> sent.size() == 2, 5000);
        // The second batch holds the message with n = 2, so messages keep their order across
        // batches.
        assertEquals(2, new JSONObject(sent.get(1)).getJSONArray("body").getJSONObject(0).getInt("n"));
    }

    @Test
    public void messagesAfterOneTheStoreFailedToTakeStillGoOut() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        AtomicBoolean storeFails = new AtomicBoolean(true);
        // The first add to the store throws, as a full disk would. getAndSet(false) lets every
        // later add through.
        BatchMessageSender batch = new BatchMessageSender(sent::add, new SQLiteMessageStore(context, "test_store_failure") {
            @Override
            public void add(String msg) {
                if (storeFails.getAndSet(false)) {
                    throw new IllegalStateException("disk full");
                }
                super.add(msg);
            }
        });
        // With a batch size of 1, each stored message can go out on its own.
        batch.setBatchSize(1);
        batch.setSleepDurationSeconds(1);
        batch.send("{\"msgType\":\"test\",\"n\":0}");
        batch.send("{\"msgType\":\"test\",\"n\":1}");

        await(() -> sent.size() == 1, 3000);
        // The first batch sent carries n = 1, so the exception from the store did not stop send
        // from taking the next message.
        assertEquals(1, new JSONObject(sent.get(0)).getJSONArray("body").getJSONObject(0).getInt("n"));
    }

    @Test
    public void failedMessagesAreKeptAndResentWithAFreshUploadTime() throws Exception {
        AtomicBoolean serverUp = new AtomicBoolean(false);
        AtomicInteger attempts = new AtomicInteger();
        List<String> received = new CopyOnWriteArrayList<>();
        // Throws while serverUp is false, so every delivery attempt fails and is counted.
        IMessageSender server = msg -> {
            attempts.incrementAndGet();
            if (!serverUp.get()) {
                throw new RuntimeException("server down");
            }
            received.add(msg);
        };
        SQLiteMessageStore store = new SQLiteMessageStore(context, "test_resend");
        ResendableMessageSender resend = new ResendableMessageSender(server, store);
        resend.setBatchSize(1);
        resend.setResendDurationSeconds(1);

        // Both messages carry the upload time "1", so the test can later check that a resend
        // replaced it.
        resend.send("{\"head\":{\"btUploadTimeStamp\":\"1\"},\"body\":[]}");
        resend.send("{\"head\":{\"btUploadTimeStamp\":\"1\"},\"body\":[]}");
        // A second store opened on the same database name counts both rows, showing the failed
        // messages were written to SQLite.
        SQLiteMessageStore reopened = new SQLiteMessageStore(context, "test_resend");
        assertEquals("kept in the database across a restart", 2, reopened.getTotal());
        reopened.close();
        Thread.sleep(1500);
        // With a 1-second resend duration, fewer than ten attempts in 1.5 s shows a failing batch
        // waits for the next round instead of retrying in a loop.
        assertTrue("a failing batch waits for the next round, attempts: " + attempts.get(), attempts.get() < 10);

        serverUp.set(true);
        await(() -> received.size() == 2, 5000);
        // The received head's timestamp is no longer "1", so each resend stamps a new upload time.
        assertNotEquals("1", new JSONObject(received.get(0)).getJSONObject("head").getString("btUploadTimeStamp"));
        // Messages that were delivered are removed from the store.
        assertEquals(0, store.getTotal());
    }

    @Test
    public void encryptedReportIsDecryptedByTheDataServer() throws Exception {
        StandInServer server = new StandInServer(0);
        try {
            String key = "0123456789abcdef0123";
            // Registers the app id with its key, so DataServer can decrypt reports that are sent
            // for enc-app.
            DataServer.addApp("enc-app", key);
            String url = server.url() + "/data/report?appId=enc-app";
            String batch = new DefaultBatchMessageBuilder().buildBatchMessage(Collections.singletonList("{\"msgType\":\"enc.test\"}"));

            // One batch is sent encrypted with the key, and a copy renamed to plain.test is sent
            // with a null key. The check below needs both to reach DataServer.
            new EncryptHttpMessageSender(new HttpMessageSender(), url, key).send(batch);
            new EncryptHttpMessageSender(new HttpMessageSender(), url, null).send(batch.replace("enc.test", "plain.test"));

            List<String> types = new CopyOnWriteArrayList<>();
            for (JsonObject message : DataServer.received()) {
                types.add(message.get("msgType").getAsString());
            }
            assertTrue(types.toString(), types.contains("enc.test") && types.contains("plain.test"));
        } finally {
            server.stop();
        }
    }

    /**
     * Re-evaluates the check every 100 ms and throws AssertionError once timeoutMs has passed. An
     * exception thrown by the check ends the wait at once.
     */
    static void await(Check check, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
        }
    }

    /**
     * A functional interface, so checks can be lambdas that are allowed to throw checked
     * exceptions.
     */
    interface Check {
        boolean ok() throws Exception;
    }
}
