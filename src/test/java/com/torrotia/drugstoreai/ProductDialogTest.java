/*
 * Tests the product dialog reached by searching a name in MedicineActivity and tapping a result.
 * It covers what the dialog shows and how it reports interactions with saved medicines or a failed
 * lookup. It also checks that saving stores the product with its interactions and returns to
 * MainActivity.
 */
package com.torrotia.drugstoreai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrotia.drugstoreai.db.entity.Interactions;
import com.torrotia.drugstoreai.db.entity.Products;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDialogTest extends AppTestCase {

    /**
     * The drugs column of a saved aspirin product: a JSON array holding one drug with DrugBank id
     * DB00945.
     */
    static final String ASPIRIN_DRUGS = "[{\"generic_name\":\"Acetylsalicylic acid\",\"indication\":\"Pain and fever\","
            + "\"warning\":\"May upset the stomach\",\"drugbank_id\":\"DB00945\"}]";

    // Searches the name and taps the first row, as a user does; returns the dialog once loaded.
    static DialogFragment open(MedicineActivity activity, String name) throws Exception {
        activity.search.setQuery(name, true);
        waitFor(() -> activity.listView.getAdapter() != null);
        // The click goes to a row made by getView, so the row's own listener must open the dialog.
        // tv_tryagain turning visible is taken as the sign that the dialog has loaded.
        activity.listView.getAdapter().getView(0, null, activity.listView).performClick();
        DialogFragment dialog = (DialogFragment) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.tv_tryagain).getVisibility() == View.VISIBLE);
        return dialog;
    }

    static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogShowsTheProductAndItsInteractionsWithSavedMedicines() throws Exception {
        useBackend();
        // This saved aspirin product is what lets warfarin's interaction with it appear in the
        // dialog.
        onDisk(() -> database().productDao().addProduct(
                new Products("1002", "Aspirin Capsules", "Capsule", "81 mg", "Oral", "", ASPIRIN_DRUGS)));
        DialogFragment dialog = open(MedicineActivityTest.start("search", null), "warfarin");

        assertEquals("Warfarin Tablets", text(dialog, R.id.txt_name));
        assertEquals("Warfarin", text(dialog, R.id.txt_generic_name));
        // Purpose text ends with a newline and interaction text starts with one, as these exact
        // strings require.
        assertEquals("Prevents blood clots\n", text(dialog, R.id.txt_purpose));
        assertEquals("\nAcetylsalicylic acid: The risk of bleeding is increased.", text(dialog, R.id.txt_interaction));
    }

    @Test
    public void dialogSaysNoInteractionsOrErrorAndStillOffersSave() throws Exception {
        String backend = useBackend();
        MedicineActivity activity = MedicineActivityTest.start("search", null);
        // With no product saved, the dialog says No interactions.
        assertEquals("No interactions", text(open(activity, "warfarin"), R.id.txt_interaction));

        // A changed path makes the interaction request fail. A toast says Error, the interaction
        // text stays blank, and open still sees the save button appear.
        setting("interaction_url", backend + "missing/");
        DialogFragment failed = open(activity, "aspirin");
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(failed, R.id.txt_interaction));
    }

    @Test
    public void saveStoresTheProductAndItsInteractionsAndMainActivityListsIt() throws Exception {
        useBackend();
        MedicineActivity activity = MedicineActivityTest.start("search", null);
        // tv_tryagain acts as the save button; saving starts MainActivity.
        open(activity, "warfarin").findViewById(R.id.tv_tryagain).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // Rows are polled for rather than read at once. Every stored row belongs to product 1001
        // and drug DB00682.
        waitFor(() -> stored().size() == 2);
        for (Interactions row : stored()) {
            assertEquals("1001", row.dpdId);
            assertEquals("DB00682", row.drugId);
        }
        // MainActivity is built from the intent the dialog sent, and its list shows the one saved
        // product.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Warfarin Tablets", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }

    /**
     * Wraps checked exceptions in AssertionError so the call can sit inside a waitFor condition,
     * which cannot throw them.
     */
    private List<Interactions> stored() {
        try {
            return onDisk(() -> database().interactionDao().getAllInteractions());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
