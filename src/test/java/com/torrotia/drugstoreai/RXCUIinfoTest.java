/*
 * Calls RXCUIinfo directly against the backend with an RxCUI. It checks the parsed info and
 * interaction results, and that an unknown RxCUI reaches the error listener instead.
 */
package com.torrotia.drugstoreai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RXCUIinfoTest extends AppTestCase {

    /**
     * The backend and its URL settings are in place before the activity given to RXCUIinfo is
     * built.
     */
    private static Activity activity() throws Exception {
        useBackend();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void infoReachesTheListenerOfTheFirstCallAndAnUnknownRxcuiTheErrorListener() throws Exception {
        Activity activity = activity();
        AtomicReference<RXCUIinfo.AllInfo> result = new AtomicReference<>();
        new RXCUIinfo(activity, "855332").getInfo(result::set, error -> { });
        waitFor(() -> result.get() != null);
        RXCUIinfo.AllInfo info = result.get();
        assertEquals("Warfarin (Oral Pill)", info.displayName);
        assertEquals("warfarin sodium 5 MG Oral Tablet", info.fullName);
        assertEquals("5 mg", info.strength);
        assertEquals("Oral Tablet", info.rxnormDoseForm);

        AtomicReference<VolleyError> error = new AtomicReference<>();
        // RxCUI 1 is unknown to the backend, so the error listener is expected to fire; the test
        // fails by timeout if it never does.
        new RXCUIinfo(activity, "1").getInfo(result::set, error::set);
        waitFor(() -> error.get() != null);
    }

    @Test
    public void interactionsReachTheListenerAndEachCallClosesItsOwnDialog() throws Exception {
        Activity activity = activity();
        RXCUIinfo aspirin = new RXCUIinfo(activity, "243670");
        // Counting the dialogs shown so far lets the check below pick out just the two this test
        // opens, one per call.
        int shown = ShadowDialog.getShownDialogs().size();
        AtomicReference<RXCUIinfo.AllInfo> info = new AtomicReference<>();
        AtomicReference<List<RXCUIinfo.Interactions>> result = new AtomicReference<>();
        aspirin.getInfo(info::set, error -> { });
        aspirin.getInteractions(result::set, error -> { });
        // Both calls run on one RXCUIinfo instance. The test waits for both results before
        // checking that each call's dialog is closed.
        waitFor(() -> info.get() != null && result.get() != null);
        List<RXCUIinfo.Interactions> interactions = result.get();
        assertEquals(1, interactions.size());
        assertEquals("warfarin sodium 5 MG Oral Tablet", interactions.get(0).name);
        assertEquals("855332", interactions.get(0).rxcui);
        assertEquals("The risk of bleeding is increased.", interactions.get(0).description);
        assertEquals("high", interactions.get(0).severity);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(shown + 2, dialogs.size());
        for (Dialog dialog : dialogs.subList(shown, shown + 2)) {
            assertFalse(dialog.isShowing());
        }

        AtomicReference<VolleyError> error = new AtomicReference<>();
        // An unknown RxCUI sends the interaction call to its error listener as well.
        new RXCUIinfo(activity, "1").getInteractions(result::set, error::set);
        waitFor(() -> error.get() != null);
    }
}
