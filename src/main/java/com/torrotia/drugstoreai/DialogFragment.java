/*
 * Shows one product's brand name, generic names and indications in a dialog, loads that product's
 * interaction list from a server, and saves the list to the local database when the user confirms.
 * The constructor parses the drug JSON. onCreate fills the text views and starts getInteractions.
 * The Volley reply is kept in jArray, while a background task checks each interaction against the
 * drugs of every stored product to build the text shown. Tapping the button that appears after the
 * request ends closes the dialog, calls the OnClick callback and then writes one Interactions row
 * per entry of jArray.
 */
package com.torrotia.drugstoreai;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.torrotia.drugstoreai.db.AppDatabase;
import com.torrotia.drugstoreai.db.AppExecutors;
import com.torrotia.drugstoreai.db.entity.Interactions;
import com.torrotia.drugstoreai.db.entity.Products;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragment extends Dialog implements
        View.OnClickListener {

    /**
     * Grows by one indication line per drug in onCreate, each line ending in a newline.
     */
    private String indication = "";
    private AppDatabase database;
    /**
     * Built on a background thread in getInteractions, one "\n name: description" line per matched
     * interaction, and read on the main thread in onPostExecute.
     */
    private String interactions = "";
    private String brandName, dpdId;
    private TextView txt_interaction;
    private OnClick onClick;
    private AVLoadingIndicatorView avi;
    /**
     * Raw server reply, set only in the success listener and read later by onClick.
     */
    private JSONArray jArray = null;
    private JSONArray drugs;
    private List<Products> products;
    private RelativeLayout add;
    public interface OnClick {
        void onClick();
    }

    /**
     * The appDatabase given here is used only until onCreate, which replaces it with
     * AppDatabase.getDatabase.
     */
    DialogFragment(Context context, OnClick onClick, String brandName, String drugs, String dpdId, AppDatabase appDatabase) {
        super(context);
        this.onClick = onClick;
        this.brandName = brandName;
        try {
            this.drugs = new JSONArray(drugs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.dpdId = dpdId;
        this.database = appDatabase;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_dialog);
        add = findViewById(R.id.tv_tryagain);
        add.setOnClickListener(this);
        // Hidden until the request ends; both the success and the error path make it visible, so
        // it can't be tapped while loading.
        add.setVisibility(View.GONE);
        database = AppDatabase.getDatabase(getContext(), new AppExecutors());
        avi = findViewById(R.id.indicator);
        avi.smoothToShow();

        TextView txt_name = findViewById(R.id.txt_name);
        TextView txt_generic_name = findViewById(R.id.txt_generic_name);
        txt_interaction = findViewById(R.id.txt_interaction);
        TextView txt_indication = findViewById(R.id.txt_purpose);

        List<String> genericNames = new ArrayList<>();
        // Add data to the list
        for(int i =0; i< drugs.length();i++){
            // Each drug adds its generic name and one indication line, so drugs A and B give "A,
            // B" and "indA\nindB\n". A drug without generic_name adds neither, because getString
            // throws before either add.
            try {
                genericNames.add(drugs.getJSONObject(i).getString("generic_name"));
                indication += drugs.getJSONObject(i).getString("indication") + "\n";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Volley delivers the reply later on the main thread, so the texts set below are in place
        // before the callbacks touch txt_interaction or the spinner.
        getInteractions(dpdId);
        txt_name.setText(brandName);
        txt_generic_name.setText(TextUtils.join(", ", genericNames));
        txt_indication.setText(indication);
    }


    @Override
    public void onClick(final View v) {
        dismiss();
        onClick.onClick();
        // Still null after the error path, so confirming after a failed request stores nothing.
        if (jArray != null) {
            for (int j = 0; j < jArray.length(); j++) {
                try {
                    JSONObject jsonobject = jArray.getJSONObject(j);
                    final String drugId = jsonobject.getString("drugbank_id");
                    final String interaction_id = jsonobject.getString("interaction_drug_id");
                    final String interaction_name = jsonobject.getString("name");
                    final String interaction_description = jsonobject.getString("description");
                    // Each entry gets its own AsyncTask, so the rows are inserted off the main
                    // thread, one task per interaction.
                    final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void[] param) {
                            // Each row links this product's dpdId to the entry's drugbank_id,
                            // interacting drug id, name and description.
                            database.interactionDao().addInteraction(new Interactions(dpdId, drugId, interaction_id, interaction_name, interaction_description));
                            dismiss();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void param) {
                        }
                    };
                    asyncTask.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a fresh Volley queue for each call and stops it once the reply or error arrives. The
     * id is appended to the path without encoding.
     */
    private void getInteractions(String dpd_id) {
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // The base comes from the interaction_url preference and falls back to the built-in
        // address when unset; for dpd_id "123" the path ends in "interaction/123".
        String url = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("interaction_url", "https://api.pharmacy-app.example/public/api/")+"interaction/"+dpd_id;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(final JSONArray response) {
                        // The queue serves only this one request, so it is stopped as soon as
                        // either listener runs.
                        requestQueue.stop();
                        // Kept for onClick, which saves these entries when the user confirms.
                        jArray = response;
                        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void[] param) {
                                // Every stored product is read here, off the main thread, to be
                                // compared against each interaction.
                                products = database.productDao().getAllProduct();
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jObject = response.getJSONObject(i);
                                        String interactionDrugId = jObject.getString("interaction_drug_id");
                                        String interaction_name = jObject.getString("name");
                                        String interaction_description = jObject.getString("description");
                                        // Every stored product is scanned, and a product adds the
                                        // line once, at its first matching drug. An interaction
                                        // therefore appears once for each stored product that
                                        // holds the drug: with two such products, the line is
                                        // added twice.
                                        for(int m=0;m<products.size();m++) {
                                            JSONArray productDrugs = new JSONArray(products.get(m).drugs);
                                            for (int n = 0; n < productDrugs.length(); n++) {
                                                String drugId = productDrugs.getJSONObject(n).getString("drugbank_id");
                                                // matches treats interactionDrugId as a regex
                                                // that must cover the whole id. For plain
                                                // alphanumeric ids this works the same as equals.
                                                if(drugId.matches(interactionDrugId)) {
                                                    interactions = interactions.concat("\n" + interaction_name + ": " + interaction_description);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed entry ends the whole scan, but the lines found
                                    // before it are still shown.
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void param) {
                                // An empty result shows "No interactions" instead of a blank
                                // field.
                                txt_interaction.setText(interactions.equals("")?"No interactions":interactions);
                                avi.smoothToHide();
                                add.setVisibility(View.VISIBLE);
                            }
                        };
                        asyncTask.execute();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        // On failure only a toast is shown; the add button still appears, with
                        // jArray left null.
                        Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                        avi.smoothToHide();
                        add.setVisibility(View.VISIBLE);
                    }
                });
        requestQueue.add(jsonArrayRequest);
    }
}
