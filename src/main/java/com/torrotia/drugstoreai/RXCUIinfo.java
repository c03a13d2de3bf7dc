/*
 * Fetches RxNav data for one RXCUI given at construction, through a Volley queue that the instance
 * owns. Each of the two calls shows a progress dialog on the supplied context, sends a JSON GET
 * and turns the response into an AllInfo or a list of Interactions. Both follow the same contract.
 * The dialog is dismissed before either listener runs, a transport failure goes to errorListener
 * unchanged, and any JSONException during parsing is wrapped in a ParseError for errorListener.
 */
package com.torrotia.drugstoreai;

import android.app.ProgressDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RXCUIinfo {
    private RequestQueue queue;
    private Context context;
    private String rxcui;

    /**
     * The context also hosts the progress dialogs, so it must be one that can show a window; each
     * instance builds its own request queue.
     */
    RXCUIinfo(Context context, String rxcui){
        this.context = context;
        this.rxcui = rxcui;
        queue = Volley.newRequestQueue(context);
    }

    /**
     * Returns at once; the info is handed to listener when the response arrives, and a failed
     * request or an unreadable response goes to errorListener.
     */
    public void getInfo(final Response.Listener<AllInfo> listener, final Response.ErrorListener errorListener){
        // Each call makes a new dialog, so two overlapping calls show two dialogs, each dismissed
        // by its own response.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading");
        dialog.show();
        // The id is appended unescaped: with rxcui 12345 the path after the base is
        // REST/RxTerms/rxcui/12345/allinfo.json.
        String url = rxnavUrl()+"REST/RxTerms/rxcui/"+this.rxcui+"/allinfo.json";
        // A null request body makes JsonObjectRequest send a GET.
        JsonObjectRequest getRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // toString(4) pretty-prints with four-space indents and can itself
                            // throw JSONException, which the catch below handles.
                            VolleyLog.v("Response:%n %s", response.toString(4));
                            // Any missing property makes the whole parse fail, which goes to
                            // errorListener.
                            JSONObject jsonObject = response.getJSONObject("rxtermsProperties");
                            String brandName = jsonObject.getString("brandName");
                            String displayName = jsonObject.getString("displayName");
                            String fullName = jsonObject.getString("fullName");
                            String strength = jsonObject.getString("strength");
                            String rxtermsDoseForm = jsonObject.getString("rxtermsDoseForm");
                            String route = jsonObject.getString("route");
                            String rxnormDoseForm = jsonObject.getString("rxnormDoseForm");
                            AllInfo allInfo = new AllInfo(brandName,displayName,fullName,strength,rxtermsDoseForm,route,rxnormDoseForm);
                            // Dismissed before listener runs, as on both error paths.
                            dialog.dismiss();
                            listener.onResponse(allInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            errorListener.onErrorResponse(new ParseError(e));
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: %s", error.getMessage());
                        dialog.dismiss();
                        errorListener.onErrorResponse(error);
                    }
                }
        );
        queue.add(getRequest);
    }

    /**
     * Like getInfo, this hands the list to listener when the request completes.
     */
    public void getInteractions(final Response.Listener<List<Interactions>> listener, final Response.ErrorListener errorListener){
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading");
        dialog.show();
        // The rxcui goes in as a query parameter, unescaped as in getInfo.
        String url = rxnavUrl()+"REST/interaction/interaction.json?rxcui="+rxcui;
        JsonObjectRequest getRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            VolleyLog.v("Response:%n %s", response.toString(4));
                            // Only the first group and its first interaction type are read, and
                            // pairs under later groups or types are skipped. A response without
                            // interactionTypeGroup throws, so it reaches errorListener as a
                            // ParseError and not as an empty list.
                            JSONArray jsonArray = response.getJSONArray("interactionTypeGroup")
                                    .getJSONObject(0)
                                    .getJSONArray("interactionType")
                                    .getJSONObject(0)
                                    .getJSONArray("interactionPair");
                            List<Interactions> interactions = new ArrayList<>();
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Index 1 is the second concept of each pair, taken as the other
                                // drug. A pair with fewer entries throws, which goes to
                                // errorListener.
                                JSONObject minConceptItem = object.getJSONArray("interactionConcept")
                                        .getJSONObject(1)
                                        .getJSONObject("minConceptItem");
                                String name = minConceptItem.getString("name");
                                // This local rxcui is the other drug's id, and it shadows the
                                // field inside the loop.
                                String rxcui = minConceptItem.getString("rxcui");
                                String description = object.getString("description");
                                String severity = object.getString("severity");
                                // The list keeps the response's pair order.
                                interactions.add(new Interactions(name,rxcui,description,severity));
                            }
                            dialog.dismiss();
                            listener.onResponse(interactions);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            errorListener.onErrorResponse(new ParseError(e));
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: %s", error.getMessage());
                        dialog.dismiss();
                        errorListener.onErrorResponse(error);
                    }
                }
        );
        queue.add(getRequest);
    }

    // RxNav's base address, a setting that defaults to the real service.
    private String rxnavUrl(){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("rxnav_url", "https://rxnav.nlm.nih.gov/");
    }

    /**
     * Holder for the seven rxtermsProperties strings, in the order the constructor takes them.
     */
    class AllInfo{
        String brandName, displayName, fullName, strength, rxtermsDoseForm, route, rxnormDoseForm;

        AllInfo(String brandName, String displayName, String fullName, String strength, String rxtermsDoseForm, String route, String rxnormDoseForm){
            this.brandName = brandName;
            this.displayName = displayName;
            this.fullName = fullName;
            this.strength = strength;
            this.rxtermsDoseForm = rxtermsDoseForm;
            this.route = route;
            this.rxnormDoseForm = rxnormDoseForm;
        }
    }

    /**
     * One interaction pair: the other drug's name and rxcui, plus the pair's description and
     * severity.
     */
    class Interactions{
        String name, rxcui, description, severity;

        Interactions(String name, String rxcui, String description, String severity){
            this.name = name;
            this.rxcui = rxcui;
            this.description = description;
            this.severity = severity;
        }
    }
}
