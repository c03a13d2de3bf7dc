package com.torrotia.drugstoreai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RXCUIinfoTest extends AppTestCase {

    // Each call shows a progress dialog that the response dismisses.
    private static void waitForResponse() throws Exception {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static Activity activity() throws Exception {
        useBackend();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void infoIsReadOnTheCallAfterItsResponseAndAnUnknownRxcuiLeavesIt() throws Exception {
        Activity activity = activity();
        RXCUIinfo warfarin = new RXCUIinfo(activity, "855332");
        assertNull(warfarin.getInfo());
        waitForResponse();
        RXCUIinfo.AllInfo info = warfarin.getInfo();
        assertEquals("Warfarin (Oral Pill)", info.displayName);
        assertEquals("warfarin sodium 5 MG Oral Tablet", info.fullName);
        assertEquals("5 mg", info.strength);
        assertEquals("Oral Tablet", info.rxnormDoseForm);

        RXCUIinfo unknown = new RXCUIinfo(activity, "1");
        unknown.getInfo();
        waitForResponse();
        assertNull(unknown.getInfo());
    }

    @Test
    public void interactionsAreReadOnTheCallAfterTheirResponseAndAnUnknownRxcuiLeavesThem() throws Exception {
        Activity activity = activity();
        RXCUIinfo aspirin = new RXCUIinfo(activity, "243670");
        assertNull(aspirin.getInteractions());
        waitForResponse();
        List<RXCUIinfo.Interactions> interactions = aspirin.getInteractions();
        assertEquals(1, interactions.size());
        assertEquals("warfarin sodium 5 MG Oral Tablet", interactions.get(0).name);
        assertEquals("855332", interactions.get(0).rxcui);
        assertEquals("The risk of bleeding is increased.", interactions.get(0).description);
        assertEquals("high", interactions.get(0).severity);

        RXCUIinfo unknown = new RXCUIinfo(activity, "1");
        unknown.getInteractions();
        waitForResponse();
        assertNull(unknown.getInteractions());
    }
}
