/*
 * Exercises the saved-medicine list on MainActivity. Each test stores Products and Interactions
 * rows through the DAOs on the disk thread, builds the activity, and waits on the main looper
 * until the expected number of cards is laid out. Cards are then read by child index, which
 * follows created_time, so the times passed to save decide which child holds which product.
 * Dialogs opened from the cards are read as the latest AlertDialog through Robolectric shadows.
 */
package com.torrotia.drugstoreai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotia.drugstoreai.db.entity.Interactions;
import com.torrotia.drugstoreai.db.entity.Products;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// A tall screen, so that every card is laid out at once.
@Config(qualifiers = "h1600dp")
public class DrugListTest extends AppTestCase {

    /**
     * Builds one drug object in the JSON form the drugs column holds. Values are pasted in
     * unescaped, so they must contain no quotes or backslashes. Callers wrap one or more of these
     * objects in brackets to form the array.
     */
    private static String drug(String name, String indication, String warning, String drugbankId) {
        return "{\"generic_name\":\"" + name + "\",\"indication\":\"" + indication + "\",\"warning\":\""
                + warning + "\",\"drugbank_id\":\"" + drugbankId + "\"}";
    }

    private static final String WARFARIN = drug("Warfarin", "Prevents blood clots", "May cause bleeding", "DB00682");
    private static final String ASPIRIN = drug("Acetylsalicylic acid", "Pain and fever", "May upset the stomach", "DB00945");
    private static final String IBUPROFEN = drug("Ibuprofen", "Fever in children", "Take with food", "DB01050");

    /**
     * Strength and route are fixed at 10 mg and Oral. created_time is set after construction and
     * decides the card order, largest first, as the first test checks with times 100 to 400.
     */
    private void save(String id, String name, String form, String risk, String drugs, long time) throws Exception {
        Products product = new Products(id, name, form, "10 mg", "Oral", risk, drugs);
        product.created_time = time;
        onDisk(() -> database().productDao().addProduct(product));
    }

    // Warfarin and aspirin, saved as the product dialog stores them, each with its interactions.
    private void saveInteractingPair() throws Exception {
        save("1001", "Warfarin Tablets", "Tablet", "", "[" + WARFARIN + "]", 100);
        save("1002", "Aspirin Capsules", "Capsule", "", "[" + ASPIRIN + "]", 200);
        onDisk(() -> {
            // Product 1001 gets a second row for DB01050, a drug no product saved here carries. A
            // warfarin card showing it would list an interaction with an unsaved medicine. 1002
            // mirrors the first row back to warfarin.
            database().interactionDao().addInteraction(new Interactions("1001", "DB00682", "DB00945", "Acetylsalicylic acid", "Bleeding."));
            database().interactionDao().addInteraction(new Interactions("1001", "DB00682", "DB01050", "Ibuprofen", "Bleeding too."));
            database().interactionDao().addInteraction(new Interactions("1002", "DB00945", "DB00682", "Warfarin", "Bleeding."));
        });
    }

    /**
     * A count that is more or fewer than the cards laid out ends in waitFor's timeout failure, not
     * in a wrong assertion.
     */
    private static RecyclerView list(int cards) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == cards);
        return list;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource the ImageView was set from, read through its shadow, so tests
     * compare resource ids.
     */
    private static int image(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsACardPerSavedProductNewestFirstWithItsFormImage() throws Exception {
        // Times 100 to 400 put Caps first, then Tabs, Syrup Kids and Old Powder. The image checks
        // below therefore map Capsule to _2, Tablet to _3, Oral Suspension to _4 and Powder to _1.
        save("1", "Old Powder", "Powder", "", "[" + drug("Paracetamol", "Pain", "Liver", "DB00316") + ","
                + drug("Phenylephrine", "Nose", "Pressure", "DB00388") + "]", 100);
        save("2", "Syrup Kids", "Oral Suspension", "", "[" + IBUPROFEN + "]", 200);
        save("3", "Tabs", "Tablet", "", "[" + WARFARIN + "]", 300);
        save("4", "Caps", "Capsule", "", "[" + ASPIRIN + "]", 400);
        RecyclerView list = list(4);

        assertEquals("Caps", text(list.getChildAt(0), R.id.txt_name));
        assertEquals(R.drawable._2, image(list.getChildAt(0), R.id.imageDrug));
        assertEquals(R.drawable._3, image(list.getChildAt(1), R.id.imageDrug));
        assertEquals(R.drawable._4, image(list.getChildAt(2), R.id.imageDrug));
        View powder = list.getChildAt(3);
        assertEquals(R.drawable._1, image(powder, R.id.imageDrug));
        assertEquals("Old Powder", text(powder, R.id.txt_name));
        // Two drugs in the array show as their generic names joined by a comma and a space.
        assertEquals("Paracetamol, Phenylephrine", text(powder, R.id.txt_generic_name));
        assertEquals("10 mg", text(powder, R.id.strength));
    }

    @Test
    public void cardsShowOnlyInteractionsWithOtherSavedProductsAndDropThemWhenBoundAgain() throws Exception {
        saveInteractingPair();
        save("1003", "Cold Relief", "Powder", "", "[" + drug("Paracetamol", "Pain", "Liver", "DB00316") + "]", 300);
        // By time, Cold Relief (300) is child 0, aspirin (200) child 1 and warfarin (100) child 2.
        RecyclerView list = list(3);
        View aspirin = list.getChildAt(1);
        View warfarin = list.getChildAt(2);
        // The interaction icons are awaited on their own, after the cards are present.
        waitFor(() -> warfarin.findViewById(R.id.img).getVisibility() == View.VISIBLE
                && aspirin.findViewById(R.id.img).getVisibility() == View.VISIBLE);

        // Warfarin shows only aspirin: its ibuprofen row is left out because no saved product
        // carries DB01050.
        assertEquals("Acetylsalicylic acid", text(warfarin, R.id.txt_description));
        assertEquals("Warfarin", text(aspirin, R.id.txt_description));
        View cold = list.getChildAt(0);
        assertEquals("", text(cold, R.id.txt_description));
        assertEquals(View.GONE, cold.findViewById(R.id.img).getVisibility());

        // A recycled card, bound to a product without interactions.
        ((DrugAdapter) list.getAdapter()).bindViewHolder((DrugAdapter.ViewHolder) list.getChildViewHolder(warfarin), 0);
        // Rebinding the warfarin holder to position 0 must clear the icon, the description and the
        // view tag left by the earlier binding. Otherwise a recycled card would keep another
        // product's interactions.
        waitFor(() -> warfarin.findViewById(R.id.img).getVisibility() == View.GONE);
        assertEquals("Cold Relief", text(warfarin, R.id.txt_name));
        assertEquals("", text(warfarin, R.id.txt_description));
        assertNull(warfarin.getTag());
    }

    @Test
    public void tappingACardShowsItsDetails() throws Exception {
        saveInteractingPair();
        save("1003", "Ibuprofen Kids Suspension", "Suspension", "Not for infants", "[" + IBUPROFEN + "]", 300);
        RecyclerView list = list(3);
        View warfarin = list.getChildAt(2);
        // Waits for the interactions so the dialog opened by the click already includes them.
        waitFor(() -> warfarin.findViewById(R.id.img).getVisibility() == View.VISIBLE);

        warfarin.performClick();
        ShadowAlertDialog details = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Warfarin Tablets", details.getTitle().toString());
        String message = details.getMessage().toString();
        assertTrue(message.contains("Indications:\n\nWarfarin : Prevents blood clots"));
        assertTrue(message.contains("Interactions:\n\nAcetylsalicylic acid: Bleeding."));
        assertTrue(message.contains("Warnings:\n\nMay cause bleeding"));
        assertTrue(message.contains("Disclaimer:"));

        // Child 0 is the suspension saved at 300. Its product risk text replaces the drug's own
        // warning. Product 1003 has no interaction rows of its own, so the Interactions section is
        // left out.
        list.getChildAt(0).performClick();
        message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message.contains("Warnings:\n\nNot for infants"));
        assertFalse(message.contains("Take with food"));
        assertFalse(message.contains("Interactions:"));
    }

    @Test
    public void removeAsksThenDeletesTheProductAndItsInteractions() throws Exception {
        saveInteractingPair();
        RecyclerView list = list(2);
        // Child 1 is warfarin, since its time 100 sorts after aspirin's 200.
        list.getChildAt(1).findViewById(R.id.remove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this medicine?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Aspirin Capsules", text(list.getChildAt(0), R.id.txt_name));
        // Deleting 1001 also drops its two interaction rows, leaving aspirin's row as the only one
        // of three.
        assertTrue(onDisk(() -> database().productDao().getProduct("1001")).isEmpty());
        assertEquals(1, (int) onDisk(() -> database().interactionDao().getAllInteractions().size()));
    }

    @Test
    public void leavingTheScreenWhileTheListLoadsClosesTheDialogAndDropsTheResult() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        // Queues AsyncTask work instead of running it, so the list load stays pending while the
        // screen is torn down.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View empty = controller.get().findViewById(R.id.empty);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // Runs the queued load on the disk thread, then idles the main looper once so its result
        // would be delivered; this assumes the list load is the first task queued. With nothing
        // saved a delivered result shows the empty view, as the last test proves, so GONE means
        // the result was dropped.
        onDisk(queued.get(0));
        waitFor(() -> true);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void emptyViewShowsWithNothingSaved() throws Exception {
        // waitFor gives up after 500 rounds of 20 ms, about ten seconds, if the empty view never
        // shows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }
}
