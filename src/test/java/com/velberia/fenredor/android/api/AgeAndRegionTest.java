/*
 * Each test builds a GameRig signed in with Google and registers age and region callbacks that
 * append to one results list, so each test checks the exact order of outcomes. Background answers
 * are waited for with GameRig.await polling a condition. rig.stop makes the server unreachable for
 * the failure paths, and rig.finish in tearDown ends the rig.
 */
package com.velberia.fenredor.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.util.Log;
import android.widget.DatePicker;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.PlayerFillAgeCallback;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.FenredorFillAgeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The age check a game asks for before its store (SYVERIO.playerFillAge; the stand-in server
 * places 127.0.0.1 in JP), the IP region handed to the game as JSON (SYVERIO.getIPRegion), and the
 * region report sent when a role is named (SYVERIO.createRoleName).
 */
@RunWith(RobolectricTestRunner.class)
public class AgeAndRegionTest {
    /**
     * Recreated in setUp for each test.
     */
    private GameRig rig;
    /**
     * JUnit builds a new instance for each test method, so the list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig = new GameRig(false);
        rig.signInWithGoogle("g-age");
        SYVERIO.getInstance().setPlayerFillAgeCallback(new PlayerFillAgeCallback() {
            @Override
            public void onFillAgeSuccess(String age) {
                results.add("age:" + age);
            }

            @Override
            public void onFillAgeCancel() {
                results.add("ageCancelled");
            }
        });
        SYVERIO.getInstance().setGetIPRegionCallback(new GetIPRegionCallback() {
            @Override
            public void onGetIPRegionSuccess(String countryInfo) {
                results.add(countryInfo);
            }

            @Override
            public void onGetIPRegionFail(int code, String message) {
                results.add("regionFailed:" + code);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        rig.finish();
    }

    private FenredorFillAgeDialog askAge() throws InterruptedException {
        // The dialog that was latest before the call is remembered, so the wait below needs a
        // different FenredorFillAgeDialog and not one left over from before.
        Dialog before = ShadowDialog.getLatestDialog();
        SYVERIO.getInstance().playerFillAge();
        GameRig.await(() -> ShadowDialog.getLatestDialog() instanceof FenredorFillAgeDialog && ShadowDialog.getLatestDialog() != before);
        return (FenredorFillAgeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fillAgeOnceThenTheRecordedAge() throws Exception {
        FenredorFillAgeDialog dialog = askAge();
        ((DatePicker) dialog.findViewById(R.id.dp_datapicker)).updateDate(1990, 5, 15);
        dialog.findViewById(R.id.button_confirm).performClick();
        GameRig.await(() -> results.size() == 1);
        // The expected age is in whole years up to today in UTC. A day before 15 June counts one
        // year less than a day on or after it.
        String age = "age:" + Period.between(LocalDate.of(1990, 6, 15), LocalDate.now(ZoneOffset.UTC)).getYears();
        assertEquals(Collections.singletonList(age), results);
        assertFalse(dialog.isShowing());

        // Recorded: the check answers the age without asking again
        SYVERIO.getInstance().playerFillAge();
        GameRig.await(() -> results.size() == 2);
        assertEquals(Arrays.asList(age, age), results);
        // Only one age dialog was ever shown, so the second answer came from the recorded age
        // without asking again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FenredorFillAgeDialog).count());
    }

    @Test
    public void cancelledOrUnreachableAgeCheckFails() throws Exception {
        FenredorFillAgeDialog dialog = askAge();
        // btn_cancle is the dialog's cancel button; it reports through onFillAgeCancel.
        dialog.findViewById(R.id.btn_cancle).performClick();
        // With the server stopped, the second check cannot be answered, and it is still reported
        // as a cancel.
        rig.stop();
        SYVERIO.getInstance().playerFillAge();
        GameRig.await(() -> results.size() == 2);

        assertEquals(Arrays.asList("ageCancelled", "ageCancelled"), results);
    }

    @Test
    public void ipRegionAndRegionReport() throws Exception {
        SYVERIO.getInstance().getIPRegion();
        GameRig.await(() -> results.size() == 1);
        // The JSON text reaches the game unchanged and is compared as an exact string, so key
        // order and spacing matter.
        assertEquals("{\"ip\":\"127.0.0.1\",\"country\":\"JP\"}", results.get(0));

        SYVERIO.getInstance().createRoleName();
        // createRoleName gives the game no callback, so the test waits for the SDKManager INFO log
        // reporting result code 0.
        GameRig.await(() -> ShadowLog.getLogsForTag("fenredor-log SDKManager").stream()
                .anyMatch(log -> log.type == Log.INFO && log.msg.startsWith("reportUserRegion result, code = 0")));

        rig.stop();
        SYVERIO.getInstance().getIPRegion();
        GameRig.await(() -> results.size() == 2);
        // Once the server is stopped, getIPRegion fails through onGetIPRegionFail with code 3000.
        assertEquals("regionFailed:3000", results.get(1));
    }
}
