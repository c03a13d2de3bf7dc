/*
 * Feeds barcodes straight into ScanActivity.onScanned, without a camera. It checks the beep, the
 * lookup intent started, the torch icon, and that repeats of one code are ignored until the screen
 * resumes.
 */
package com.torrotia.drugstoreai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

public class ScanActivityTest extends AppTestCase {

    @Test
    public void scannedBarcodeBeepsAndOpensTheLookupAndTheTorchSwapsItsIcon() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Only displayValue is set on the barcode, and it is the value the intent carries.
        Barcode barcode = new Barcode();
        barcode.displayValue = "060000000011";
        activity.onScanned(barcode);

        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedicineActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("060000000011", intent.getStringExtra("upc"));
        assertEquals("scan", intent.getStringExtra("from"));

        ImageButton torch = activity.findViewById(R.id.switch_flashlight);
        // Each tap toggles the torch: the first shows the flash-off icon, the second shows the
        // flash-on icon again.
        torch.performClick();
        assertEquals(R.drawable.ic_flash_off_black_24dp, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals(R.drawable.ic_flash_on_black_24dp, shadowOf(torch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void repeatedDetectionsOfOneBarcodeOpenOneLookupUntilTheScreenResumes() {
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = controller.get();
        Barcode barcode = new Barcode();
        barcode.displayValue = "060000000011";
        activity.onScanned(barcode);
        activity.onScanned(barcode);
        // The second detection neither beeps nor starts a lookup. The first getNextStartedActivity
        // call takes the one intent, so the next returns null.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After a pause and resume, the same code is expected to open a new lookup.
        controller.pause().resume();
        activity.onScanned(barcode);
        assertEquals("060000000011", shadowOf(activity).getNextStartedActivity().getStringExtra("upc"));
    }
}
