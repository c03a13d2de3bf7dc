/*
 * Looks up medicines in a remote catalogue through Volley, in one of two modes chosen by the
 * launching intent. A scanned barcode is fetched directly by its code, while a typed query lists
 * its matches in a ListView. A code lookup that returns a full product opens a confirmation dialog
 * that saves the product to the local database, and one that returns only a name falls back to a
 * name search. Search results become Medicine holders for SearchListAdapter, whose rows offer the
 * same save. One ProgressDialog is shared by every request: it is shown when a request starts and
 * dismissed on each way out.
 */
package com.torrotia.drugstoreai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torrotia.drugstoreai.db.AppDatabase;
import com.torrotia.drugstoreai.db.AppExecutors;
import com.torrotia.drugstoreai.db.entity.Products;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicineActivity extends AppCompatActivity {
    /**
     * One Volley queue per activity instance; both lookups add to it, and Volley delivers their
     * callbacks on the main thread, so they can touch views directly.
     */
    RequestQueue queue;
    /**
     * Shared by both lookups, so every response and error path has to dismiss it or it stays over
     * the screen.
     */
    ProgressDialog dialog;
    SearchView search;
    ListView listView;
    /**
     * Rebuilt on every search response and handed to the adapter; null until the first search
     * completes.
     */
    List<Medicine> medicines;
    /**
     * Raw code from the launching intent's "upc" extra; null when the intent carried no extras.
     */
    String upc;
    /**
     * Set by displayProduct and read again by the save task, which stores it as JSON text.
     */
    JSONArray drugs = null;
    private AppDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);

        database = AppDatabase.getDatabase(this,new AppExecutors());

        search = findViewById(R.id.search);
        listView = findViewById(R.id.listView);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait while loading!");
        queue = Volley.newRequestQueue(this);

        // The "from" extra picks the mode: "search" shows the search box, and "scan" hides it and
        // starts the code lookup at once. Any other value, or no extras, leaves the box as the
        // layout sets it and sends no request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            upc = bundle.getString("upc");
            // The empty-string default keeps equals from being called on null when "from" is
            // absent.
            if (bundle.getString("from", "").equals("search")){
                search.setVisibility(View.VISIBLE);
            }
            else if (bundle.getString("from", "").equals("scan")){
                search.setVisibility(View.GONE);
                getProductInfoByUPC();
            }
        }

        // Each submitted query starts a new search, and text changes are ignored; returning false
        // lets the SearchView also run its default submit action.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getProductListBySearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }


    public void getProductInfoByUPC(){
        // Pad the scanned code to 14 digits with leading zeros
        String UPC = String.format("%14s", upc).replace(' ','0');
        // The padded code goes in as a path segment. For example, the 12-digit code 012345678905
        // is right-aligned by %14s behind two spaces, which become 00012345678905. Codes of 14 or
        // more characters pass unchanged, and any space inside a code also turns into 0.
        String url = catalogUrl()+"upc/"+UPC;
        dialog.show();
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.i("result", response);
                        // The body is parsed twice, once for a "product" object and once for a
                        // top-level "name". A failed parse leaves that value null and dismisses
                        // the dialog, and a body that is not JSON fails both parses.
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response).getJSONObject("product");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }

                        String name = null;
                        try {
                            name = new JSONObject(response).getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }

                        // A product wins over a name. With only a name, the failed product parse
                        // has already dismissed the dialog, and the name search shows it again
                        // until its own response arrives.
                        if (object != null){
                            displayProduct(object);
                            dialog.dismiss();
                        }
                        else if (name != null){
                            Log.i("Title", name);
                            getProductListBySearch(name);
                        }
                        else {
                            Toast.makeText(MedicineActivity.this,"No results found!\nPlease try searching by name of the medicine.",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A non-success status, a timeout or no network all end here, with no
                        // fallback to a name search.
                        dialog.dismiss();
                        Toast.makeText(MedicineActivity.this,"UPC not found!\nPlease try searching by name of the medicine.",Toast.LENGTH_SHORT).show();
                    }
                }
        );
        queue.add(getRequest);
    }

    /**
     * Reads one catalogue product and asks through DialogFragment whether to save it. All six
     * strings and the drugs array are required: a missing key throws, skips the dialog and ends in
     * the "No results found" toast.
     */
    private void displayProduct(JSONObject object){
        String brandName, dosageForm, strength, route, risk, dpdId;
        final List<String> drugNames = new ArrayList<>();
        try {
            dpdId = object.getString("dpd_id");
            brandName = object.getString("brand_name");
            dosageForm = object.getString("dosage_form");
            strength = object.getString("strength");
            route = object.getString("route");
            risk = object.getString("risk");

            drugs = object.getJSONArray("drugs");
            String displayGeneric = "";
            // Every drug entry must carry generic_name and indication, and one missing field
            // aborts the whole display.
            for (int i = 0; i < drugs.length(); i++) {
                String generic = drugs.getJSONObject(i).getString("generic_name");
                drugNames.add(generic);
                String ind = drugs.getJSONObject(i).getString("indication");
                displayGeneric = displayGeneric.concat("\n"+generic+" : "+ind);
            }
            DialogFragment manualAdd = new DialogFragment(this, new DialogFragment.OnClick() {
                @Override
                public void onClick() {
                    // The insert runs off the main thread, and onPostExecute then runs on the main
                    // thread, so MainActivity opens only after the row is written.
                    new AsyncTask<Void, Void, Void>(){
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // drugs is saved as its JSON text, the same form the search path keeps
                            // in Medicine.drugs, so both paths store Products in one format.
                            database.productDao().addProduct(new Products(dpdId,brandName,dosageForm,strength,route,risk,drugs.toString()));
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            Intent intent = new Intent(MedicineActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }.execute();

                }
            }, brandName, drugs.toString(), dpdId, database);
            // Clears the window's default background so only the dialog's content is drawn;
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(manualAdd.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            manualAdd.show();

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MedicineActivity.this,"No results found!\nPlease try searching by name of the medicine.",Toast.LENGTH_SHORT).show();
        }
    }

    public void getProductListBySearch(String input){
        // Uri.encode escapes the query, so "vitamin c" is sent as term=vitamin%20c.
        String url = catalogUrl()+"search?term="+Uri.encode(input);
        dialog.show();
        final JsonArrayRequest getRequest =
                new JsonArrayRequest(Request.Method.GET, url,null,
                    new Response.Listener<JSONArray>(){
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // A fresh list for each response, so results of an earlier search
                                // are replaced rather than appended to.
                                medicines = new ArrayList<>();
                                for (int i = 0; i < response.length(); i++) {
                                    // An element missing any of these keys aborts the loop, so no
                                    // partial list is shown and the catch reports a search error.
                                    JSONObject obj = response.getJSONObject(i);
                                    String dpdId = obj.getString("dpd_id");
                                    String brandName = obj.getString("brand_name");
                                    String dosageForm = obj.getString("dosage_form");
                                    String strength = obj.getString("strength");
                                    String route = obj.getString("route");
                                    String risk = obj.getString("risk");
                                    JSONArray drugs = obj.getJSONArray("drugs");
                                    // The drugs array is kept as JSON text so a later save can
                                    // store it unchanged.
                                    Medicine medicine = new Medicine(dpdId, brandName, dosageForm, strength, route, risk, drugs.toString());
                                    medicines.add(medicine);
                                }
                                SearchListAdapter searchListAdapter = new SearchListAdapter(MedicineActivity.this, medicines);
                                // The adapter is set even for an empty array, which clears earlier
                                // results before the toast appears.
                                listView.setAdapter(searchListAdapter);
                                if (medicines.size() == 0){
                                    Toast.makeText(MedicineActivity.this, "No results found!",Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                Toast.makeText(MedicineActivity.this, "Search Error" ,Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(MedicineActivity.this, "Search Error" ,Toast.LENGTH_SHORT).show();
                    }
                }
        );
        queue.add(getRequest);
    }

    // The catalogue's base address, a setting that defaults to the real service.
    private String catalogUrl(){
        // Paths are appended straight after this value, so a custom setting must end with a slash,
        // as the default does.
        return PreferenceManager.getDefaultSharedPreferences(this).getString("catalog_url", "https://api.pharmacy-catalog.example/public/api/");
    }

    /**
     * Plain holder for one search result, read field by field by SearchListAdapter; drugs holds
     * the product's drugs array as JSON text.
     */
    class Medicine {
        String dpdId, brandName, dosage_form, strength, route, risk, drugs;

        Medicine(String dpdId, String brandName, String dosage_form, String strength, String route, String risk, String drugs){
            this.dpdId = dpdId;
            this.brandName = brandName;
            this.dosage_form = dosage_form;
            this.strength = strength;
            this.route = route;
            this.risk = risk;
            this.drugs = drugs;
        }
    }
}
