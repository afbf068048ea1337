/*
 * Checks that FilterMessageSender drops the message types listed in a stored strategy's exclude
 * list and hands every other message unchanged to the next sender.
 */
package com.fenredor.data.client.whalesdk.impl.strategy;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterMessageSenderTest {

    @Test
    public void excludedTypesAndCustomEventsAreDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The strategy is written to preferences before the sender is built, so it is already
        // there when the sender reads it.
        PreferenceUtil.write(context, "whalesdk_strategy", "data_report_strategy",
                "{\"exclude\":\"role.mission,custom.event.filtered.event\"}");
        List<String> sent = new CopyOnWriteArrayList<>();
        FilterMessageSender filter = new FilterMessageSender(context, sent::add, "http://127.0.0.1:9/strategy", "app");
        Thread.sleep(1500); // the stored strategy is read one second after start

        // Matching ignores case, so Role.Mission hits role.mission. A custom.event is matched as
        // custom.event plus its eventId, so Filtered.Event is dropped and kept passes.
        filter.send("{\"msgType\":\"Role.Mission\"}");
        filter.send("{\"msgType\":\"custom.event\",\"eventId\":\"Filtered.Event\"}");
        filter.send("{\"msgType\":\"custom.event\",\"eventId\":\"kept\"}");
        filter.send("{\"msgType\":\"role.login\"}");

        // The messages that are kept arrive byte for byte and in the order they were sent.
        assertEquals(Arrays.asList("{\"msgType\":\"custom.event\",\"eventId\":\"kept\"}", "{\"msgType\":\"role.login\"}"), sent);
    }
}
