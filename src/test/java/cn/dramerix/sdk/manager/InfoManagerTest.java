/*
 * Tests InfoManager's reporting of an apply result, and its listener list, against the server from
 * ServerTestBase. report registers an Events listener, sends one apply result, waits until the
 * listener holds the expected number of events, and returns it so a test can check them against
 * what the server stored. Expected events are compared as sets, so their order does not matter.
 */
package cn.dramerix.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import cn.dramerix.dkl.ServerTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class InfoManagerTest extends ServerTestBase {

    /**
     * Records callbacks from both the listener interface and HBCallback in a single list, so one
     * object can be checked for every step.
     */
    static class Events extends HBListenerAdapter implements InfoManager.HBCallback {
        final List<String> events = new ArrayList<>();

        @Override public void onStart() { events.add("start"); }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onFailure(int type, int statusCode) { events.add("failure " + type); }
        @Override public void onResponse(int type, int statusCode) { events.add("response " + type + " " + statusCode); }
        @Override public void onCallback(int type) { events.add("callback " + type); }
    }

    /** Reports an apply result and waits for the listener's events, expected in number. */
    private Events report(int expected) throws InterruptedException {
        Events listener = new Events();
        // addHBListener returns the manager, which lets the calls be chained; the same listener is
        // added twice.
        InfoManager manager = InfoManager.getInstance(app).addHBListener(listener).addHBListener(listener);
        // The third argument becomes the stored appId of 12, and "memo" is stored as the memo.
        manager.reportApplyResult("10001", 1, 12, 1, "memo");
        await(() -> listener.events.size() == expected);
        return listener;
    }

    @Test
    public void anApplyResultIsRecordedAndListenersHearEachStep() throws Exception {
        List<String> events = report(4).events;
        // Comparing as sets ignores order and repeated entries, so only which events arrived is
        // checked.
        assertEquals(new HashSet<>(Arrays.asList("start", "callback 13", "response 13 200", "finish")), new HashSet<>(events));
        assertEquals(12, server.applyResults.get(0).getIntValue("appId"));
        assertEquals("memo", server.applyResults.get(0).getString("memo"));
    }

    @Test
    public void anUnreachableServerReachesOnFailure() throws Exception {
        takeServerDown();
        // With the server down, failure takes the place of both callback and response, yet start
        // and finish still arrive.
        assertEquals(new HashSet<>(Arrays.asList("start", "failure 13", "finish")), new HashSet<>(report(3).events));
    }

    @Test
    public void aRemovedListenerHearsNothing() throws Exception {
        Events removed = new Events();
        // The listener is removed straight after it is added; report(4) still waits for the other
        // listener's four events before the check.
        InfoManager.getInstance(app).addHBListener(removed).removeHBListener(removed);
        report(4);
        assertTrue(removed.events.isEmpty());
    }

    @Test
    public void isEmpty() {
        assertTrue(InfoManager.isEmpty(null));
        assertTrue(InfoManager.isEmpty(""));
        assertTrue(InfoManager.isEmpty(new int[0]));
        assertTrue(InfoManager.isEmpty(Collections.emptyList()));
        assertTrue(InfoManager.isEmpty(Collections.emptyMap()));
        assertTrue(InfoManager.isEmpty(new SparseArray<String>()));
        assertFalse(InfoManager.isEmpty("a"));
        assertFalse(InfoManager.isEmpty(Collections.singletonList(1)));
        // A boxed 0 counts as not empty, so only null, empty strings, arrays, collections, maps
        // and SparseArrays count as empty here.
        assertFalse(InfoManager.isEmpty(0));
    }
}
