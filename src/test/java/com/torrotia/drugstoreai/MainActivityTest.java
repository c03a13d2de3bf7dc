/*
 * Checks that MainActivity's layout holds the search and drug-list fragments and that each search
 * button starts its activity.
 */
package com.torrotia.drugstoreai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsWithBothFragmentsAndEachButtonOpensItsActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment) instanceof SearchFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.drug_fragment) instanceof DrugFragment);

        // getNextStartedActivity removes each intent it returns, so the second call yields the
        // search intent, which also carries from=search.
        activity.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        activity.findViewById(R.id.btn_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedicineActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("search", search.getStringExtra("from"));
    }
}
