/*
 * Binds each stored product to a card showing its brand name, generic names, strength, a picture
 * picked from its dosage form and a list of interacting drug names. Each bind starts a background
 * task that reads the product's interaction rows and the other drug ids from the database and
 * matches them. On the main thread, the task then writes the names and keeps the full interaction
 * text as the card's tag. Tapping the card builds a details dialog from that tag plus the
 * indications and warnings parsed at bind time. The remove button asks for confirmation, deletes
 * the product's interaction rows and then its product row off the main thread, and finally drops
 * the item from mProducts.
 */
package com.torrotia.drugstoreai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotia.drugstoreai.db.AppDatabase;
import com.torrotia.drugstoreai.db.AppExecutors;
import com.torrotia.drugstoreai.db.entity.Interactions;
import com.torrotia.drugstoreai.db.entity.Products;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DrugAdapter extends RecyclerView.Adapter<DrugAdapter.ViewHolder> {


    /**
     * The list on screen; removeAt changes it in place, and each bind task checks its size before
     * reading from it.
     */
    private List<Products> mProducts;
    private Context mContext;
    private AppDatabase database;
    /**
     * Reassigned by every bind task on its background thread, so these hold whichever task's query
     * results came last.
     */
    private List<Interactions> interactionsDrugIds;
    private List<Interactions> otherDrugIds;

    DrugAdapter(Context context, List<Products> products) {
        mContext = context;
        mProducts = products;
        database = AppDatabase.getDatabase(mContext, new AppExecutors());
    }

    // inner class to hold a reference to each item of RecyclerView
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        final CardView mCardView;
        ImageButton remove;
        ViewHolder(CardView cardView) {
            super(cardView);
            mCardView = cardView;
            remove = mCardView.findViewById(R.id.remove);
            remove.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The id is captured at tap time and is the key for both deletions below.
            final String dpd_id = mProducts.get(getPosition()).id;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Delete");
            builder.setMessage("Do you want to delete this medicine?");
            builder.setCancelable(true);
            builder.setPositiveButton(mContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void[] param) {
                            // Interaction rows are removed before the product row, both by the
                            // same id.
                            database.interactionDao().removeInteractions(dpd_id);
                            database.productDao().removeProduct(dpd_id);
                            return null;
                        }
                        @Override
                        protected void onPostExecute(Void param) {
                            // The position is read again after the deletes, and removeAt drops
                            // that entry from mProducts and animates its removal.
                            removeAt(ViewHolder.this.getPosition());
                        }
                    };
                    asyncTask.execute();
                    notifyDataSetChanged();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @NonNull
    @Override
    public DrugAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_med,parent,false);

        return new ViewHolder((CardView)v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        CardView layout = holder.mCardView;
        final TextView txt_name = layout.findViewById(R.id.txt_name);
        final TextView txt_generic_name = layout.findViewById(R.id.txt_generic_name);
        final TextView txt_description = layout.findViewById(R.id.txt_description);
        final TextView txt_indication = layout.findViewById(R.id.txt_purpose);
        final TextView txt_strength = layout.findViewById(R.id.strength);
        final ImageView img_drug = layout.findViewById(R.id.imageDrug);
        final ImageView img_interaction = layout.findViewById(R.id.img);
        // The position is captured now because the task reads it later on a background thread.
        final int index = holder.getPosition();
        final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            StringBuilder interactionsDrugName = new StringBuilder();
            StringBuilder interactionsDescription = new StringBuilder();
            @Override
            protected Void doInBackground(Void[] param) {
                // When the list has shrunk since binding, the task cancels itself. AsyncTask then
                // skips onPostExecute, so the card keeps its earlier text and tag.
                if(mProducts.size()<=index){
                    this.cancel(true);
                    return null;
                }
                interactionsDrugIds = database.interactionDao().getInteractions(mProducts.get(index).id);
                otherDrugIds = database.interactionDao().getOtherDrugIds(mProducts.get(index).id);
                // For each interaction row, the other drug ids are scanned until the first match,
                // and that row is then re-read by its id to append its name and description. With
                // rows naming Warfarin and Aspirin where only Aspirin's drug id matches, the names
                // become "Aspirin, " and the text "\nAspirin: desc".
                for (int j = 0; j<interactionsDrugIds.size(); j++) {
                    final String interactionDrugId = interactionsDrugIds.get(j).interactionDrugId;
                    final int id = interactionsDrugIds.get(j).id;
                    for (int i = 0; i<otherDrugIds.size(); i++) {
                        final String drugId = otherDrugIds.get(i).drugId;
                        // matches takes interactionDrugId as a regex that must cover the whole
                        // drug id.
                        if (drugId.matches(interactionDrugId)) {
                            Interactions interactions = database.interactionDao().getInteraction(id);
                            String interactionDrugName = interactions.interactionDrugName;
                            String interactionDescription = interactions.interactionDescription;
                            interactionsDrugName.append(interactionDrugName).append(", ");
                            interactionsDescription.append("\n" + interactionDrugName + ": " + interactionDescription);
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                // Each match appends a name and ", ", so a length above two means at least one
                // match. The substring drops the trailing separator, turning "A, B, " into "A, B".
                if(interactionsDrugName.toString().length()>2) {
                    txt_description.setText(interactionsDrugName.toString().substring(0, interactionsDrugName.length() - 2));
                    img_interaction.setVisibility(View.VISIBLE);
                    // The tag passes the interaction text to the click handler.
                    layout.setTag(interactionsDescription.toString());
                    Log.i("interactionsDescripton", layout.getTag().toString());
                } else {
                    // A recycled card drops the text, icon and tag of the product it showed before.
                    txt_description.setText("");
                    img_interaction.setVisibility(View.GONE);
                    layout.setTag(null);
                }
            }
        };
        asyncTask.execute();
        JSONArray jArray = null;
        List<String> genericNames = new ArrayList<>();
        try {
            // Parsing here uses the bind position, while the background task uses the holder's
            // position read above.
            jArray = new JSONArray(mProducts.get(position).drugs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String indication = "";
        String warning = "";
        // Add data to the list
        for(int i =0; i< jArray.length();i++){
            // Each drug adds its generic name, a "\nname : indication" line and a warning line.
            // When a key is missing, getString throws and the rest of that drug is skipped, but
            // the earlier adds for it stay.
            try {
                String generic_name = jArray.getJSONObject(i).getString("generic_name");
                genericNames.add(generic_name);
                indication = indication.concat("\n" + generic_name +" : "+ jArray.getJSONObject(i).getString("indication"));
                warning = warning.concat("\n" + jArray.getJSONObject(i).getString("warning"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A non-empty risk field replaces every per-drug warning with that single line.
        warning = mProducts.get(position).risk.isEmpty() ? warning : "\n"+mProducts.get(position).risk;
        final String brandName = mProducts.get(position).brand_name;
        txt_name.setText(brandName);
        txt_generic_name.setText(TextUtils.join(", ", genericNames));
        txt_strength.setText(mProducts.get(position).strength);
        String dosage_form = mProducts.get(position).dosage_form.toLowerCase();
        // The checks run in order, so "tablet for oral suspension" gets the tablet picture, not
        // the liquid one; a form matching none of the words gets the default picture.
        if(dosage_form.contains("capsule")){
            img_drug.setImageResource(R.drawable._2);
        } else if(dosage_form.contains("tablet")){
            img_drug.setImageResource(R.drawable._3);
        } else if(dosage_form.contains("liquid") || dosage_form.contains("solution")|| dosage_form.contains("drops")|| dosage_form.contains("syrup")|| dosage_form.contains("suspension")){
            img_drug.setImageResource(R.drawable._4);
        } else {
            img_drug.setImageResource(R.drawable._1);
        }
        // Final copies let the click listener use the values parsed at this bind.
        final String finalIndication = indication;
        final String finalWarning = warning;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;

                String interactionsDescription = "";
                // The tag is read at click time, so the dialog shows whatever the bind task last
                // stored. Before that task finishes, or when it found no matches, the interactions
                // section is left out.
                if(layout.getTag()!=null){
                    interactionsDescription = layout.getTag().toString();
                }
                SpannableStringBuilder dataToShow = new SpannableStringBuilder();

                // Each section is added only when it has text, and the disclaimer always comes
                // last.
                if(!finalIndication.isEmpty())
                    dataToShow.append("\nIndications:\n").append(finalIndication);
                if(!interactionsDescription.isEmpty())
                    dataToShow.append("\n\nInteractions:\n").append(interactionsDescription);
                if(!finalWarning.isEmpty())
                    dataToShow.append("\n\nWarnings:\n").append(finalWarning);
                dataToShow.append("\n\nDisclaimer:\n").append("\nThis app is made for educational and testing purposes, please contact your health care professionals for further details.");
                builder = new AlertDialog.Builder(mContext);
                builder.setTitle(brandName);
                builder.setMessage(dataToShow);
                builder.setCancelable(true);
                builder.setPositiveButton(mContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The text is cleared when the dialog is closed with OK; a new builder is
                        // made on each tap.
                        dataToShow.clear();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mProducts != null) {
            return mProducts.size();
        } else {
            return 0;
        }
    }

    private void removeAt(int index) {
        mProducts.remove(index);
        // notifyItemRemoved animates the gap, and the range change makes later cards rebind with
        // their shifted positions.
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, mProducts.size());
    }

}
