/*
 * Exercises ProductDao and InteractionDao on the test database: replacement of duplicate keys,
 * list order, lookups, updates and removals. Each group of DAO calls runs inside one onDisk
 * callable, so the steps run in order on the disk thread and the result comes back to the test
 * thread.
 */
package com.torrotia.drugstoreai.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrotia.drugstoreai.AppTestCase;
import com.torrotia.drugstoreai.db.dao.InteractionDao;
import com.torrotia.drugstoreai.db.dao.ProductDao;
import com.torrotia.drugstoreai.db.entity.Interactions;
import com.torrotia.drugstoreai.db.entity.Products;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class DatabaseTest extends AppTestCase {

    /**
     * Every product here is an oral 10 mg tablet with an empty drugs array; only id, name and
     * created_time vary.
     */
    private static Products product(String id, String name, long createdTime) {
        Products product = new Products(id, name, "Tablet", "10 mg", "Oral", "", "[]");
        product.created_time = createdTime;
        return product;
    }

    @Test
    public void productsReplaceByIdListNewestFirstAndRemoveOnlyTheirOwn() throws Exception {
        ProductDao dao = database().productDao();
        List<Products> all = onDisk(() -> {
            dao.addProduct(product("1", "Old", 100));
            dao.addProduct(product("2", "Newest", 300));
            dao.addProduct(product("3", "Middle", 200));
            // Adding id 1 again replaces the first row rather than adding a fourth, so three rows
            // remain. Sorted by created_time largest first, 300, 200 and the replaced row's 150
            // give the order checked below.
            dao.addProduct(product("1", "Old again", 150));
            return dao.getAllProduct();
        });
        assertEquals(3, all.size());
        assertEquals("Newest", all.get(0).brand_name);
        assertEquals("Middle", all.get(1).brand_name);
        assertEquals("Old again", all.get(2).brand_name);

        List<Products> found = onDisk(() -> {
            Products changed = dao.getProduct("3").get(0);
            changed.strength = "20 mg";
            dao.updateProduct(changed);
            // Removal by id takes product 2 only, and the updated product 3 keeps its new
            // strength.
            dao.removeProduct("2");
            return dao.getProduct("3");
        });
        assertEquals(1, found.size());
        assertEquals("20 mg", found.get(0).strength);
        assertTrue(onDisk(() -> dao.getProduct("2")).isEmpty());
        assertEquals(2, (int) onDisk(() -> dao.getAllProduct().size()));
    }

    @Test
    public void interactionsKeepOneRowPerTripleAndAnswerTheirQueries() throws Exception {
        InteractionDao dao = database().interactionDao();
        onDisk(() -> {
            dao.addInteraction(new Interactions("1", "DB1", "DB2", "Second", "first text"));
            // Same product, drug and interacting drug as the row above, so it replaces that row:
            // five adds leave four rows.
            dao.addInteraction(new Interactions("1", "DB1", "DB2", "Second", "replaced text"));
            dao.addInteraction(new Interactions("1", "DB1", "DB3", "Third", "other"));
            dao.addInteraction(new Interactions("2", "DB2", "DB1", "First", "back"));
            dao.addInteraction(new Interactions("2", "DB2", "DB3", "Third", "more"));
        });
        List<Interactions> all = onDisk(dao::getAllInteractions);
        assertEquals(4, all.size());

        List<Interactions> ofFirst = onDisk(() -> dao.getInteractions("1"));
        Set<String> otherDrugs = new HashSet<>();
        for (Interactions row : ofFirst) {
            otherDrugs.add(row.interactionDrugId);
            // Rows from getInteractions come back with dpdId unset, so callers cannot rely on it
            // from this query.
            assertNull(row.dpdId);
        }
        assertEquals(new HashSet<>(Arrays.asList("DB2", "DB3")), otherDrugs);

        // Expects one row, for product 2 with drug DB2, even though product 2 has two rows. DB2 is
        // the only interacting drug of product 1 that another product carries as its own drug; DB3
        // belongs to no product.
        List<Interactions> others = onDisk(() -> dao.getOtherDrugIds("1"));
        assertEquals(1, others.size());
        assertEquals("2", others.get(0).dpdId);
        assertEquals("DB2", others.get(0).drugId);

        int replacedId = 0;
        for (Interactions row : ofFirst) {
            if (row.interactionDrugId.equals("DB2")) {
                replacedId = row.id;
            }
        }
        final int id = replacedId;
        Interactions one = onDisk(() -> dao.getInteraction(id));
        assertEquals("Second", one.interactionDrugName);
        // The replacing add kept the later description.
        assertEquals("replaced text", one.interactionDescription);

        Interactions changed = onDisk(() -> {
            // Full rows are taken from getAllInteractions, since rows from getInteractions lack
            // dpdId.
            for (Interactions row : dao.getAllInteractions()) {
                if (row.id == id) {
                    row.interactionDescription = "updated";
                    dao.updateInteraction(row);
                }
            }
            // Removing product 2's two rows leaves two, and removes the only match getOtherDrugIds
            // had for product 1.
            dao.removeInteractions("2");
            return dao.getInteraction(id);
        });
        assertEquals("updated", changed.interactionDescription);
        assertEquals(2, (int) onDisk(() -> dao.getAllInteractions().size()));
        assertTrue(onDisk(() -> dao.getOtherDrugIds("1")).isEmpty());
    }
}
