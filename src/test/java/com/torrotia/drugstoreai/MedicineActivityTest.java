/*
 * Drives MedicineActivity against the backend from useBackend, launched either as a barcode lookup
 * or as a name search. It reads the results from the list adapter, the latest dialog or the latest
 * toast.
 */
package com.torrotia.drugstoreai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MedicineActivityTest extends AppTestCase {

    /**
     * The upc extra may be null, as it is for name searches.
     */
    static MedicineActivity start(String from, String upc) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineActivity.class)
                .putExtra("from", from).putExtra("upc", upc);
        return Robolectric.buildActivity(MedicineActivity.class, intent).setup().get();
    }

    // The search results as the list shows them: "brand name: dosage form".
    static List<String> rows(MedicineActivity activity) {
        ListAdapter adapter = activity.listView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so rows can be
            // read without the list being laid out.
            View row = adapter.getView(i, null, activity.listView);
            rows.add(((TextView) row.findViewById(R.id.tvName)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.dosageForm)).getText());
        }
        return rows;
    }

    @Test
    public void barcodeLookupShowsTheProductOrSearchesItsNameOrSaysNotFound() throws Exception {
        useBackend();
        // Three codes cover three outcomes. One opens the product dialog directly, one falls back
        // to a name search whose list holds a single row, and an unknown code shows a toast.
        start("scan", "060000000011");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogFragment);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.txt_name);
        assertEquals("Warfarin Tablets", name.getText().toString());

        MedicineActivity byName = start("scan", "060000000059");
        waitFor(() -> byName.listView.getAdapter() != null);
        assertEquals(Arrays.asList("Aspirin Capsules: Capsule"), rows(byName));

        start("scan", "12345");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("UPC not found!"));
    }

    @Test
    public void nameSearchListsMatchesOrSaysNoneFoundOrError() throws Exception {
        String backend = useBackend();
        MedicineActivity activity = start("search", null);
        assertEquals(View.VISIBLE, activity.search.getVisibility());

        // The mixed-case query is still expected to match the product name.
        activity.search.setQuery("kids SUSPENSION", true);
        waitFor(() -> activity.listView.getAdapter() != null);
        assertEquals(Arrays.asList("Ibuprofen Kids Suspension: Suspension"), rows(activity));

        activity.search.setQuery("nothing like this", true);
        waitFor(() -> "No results found!".equals(ShadowToast.getTextOfLatestToast()));
        // After a search with no hits the adapter is set but empty, and the toast is shown as
        // well.
        assertEquals(0, activity.listView.getAdapter().getCount());

        // The setting is committed before the query, and the changed path is expected to make the
        // request fail with Search Error.
        setting("catalog_url", backend + "missing/");
        activity.search.setQuery("aspirin", true);
        waitFor(() -> "Search Error".equals(ShadowToast.getTextOfLatestToast()));
    }
}
