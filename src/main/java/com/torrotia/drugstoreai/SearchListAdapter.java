/*
 * Shows MedicineActivity's search results as rows of brand name and dosage form, and lets the user
 * save one. Tapping a row opens a DialogFragment for that medicine. Confirming it inserts a
 * Products row built from the Medicine's fields on a background thread, then starts MainActivity
 * from the adapter's context. The database handle is fetched in getView and kept in a field that
 * the save task reads.
 */
package com.torrotia.drugstoreai;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrotia.drugstoreai.db.AppDatabase;
import com.torrotia.drugstoreai.db.AppExecutors;
import com.torrotia.drugstoreai.db.entity.Products;

import java.util.List;
import java.util.Objects;

public class SearchListAdapter extends ArrayAdapter<MedicineActivity.Medicine> {
    private AppDatabase database;


    SearchListAdapter(Context context, List<MedicineActivity.Medicine> medicines) {
        // Resource id 0 is never used, because getView inflates its own row layout.
        super(context, 0, medicines);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Fetched again on every bind; the click handlers below read this field.
        database = AppDatabase.getDatabase(getContext(), new AppExecutors());
        final MedicineActivity.Medicine medicine = getItem(position);
        // Recycled rows are reused as they are; only the text and the click listener are set again
        // below.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_medicine_search, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tvName);
        TextView dosageForm = convertView.findViewById(R.id.dosageForm);
        name.setText(medicine.brandName);
        dosageForm.setText(medicine.dosage_form);
        // A new listener for each bind captures this position's medicine, so a recycled row never
        // saves the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String brandName = medicine.brandName;
                String ingredients = medicine.drugs;
                DialogFragment manualAdd = new DialogFragment(getContext(), new DialogFragment.OnClick() {
                    @Override
                    public void onClick() {
                        new AsyncTask<Void, Void, Void>(){
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Same field order as the save in MedicineActivity.displayProduct,
                                // with drugs already held as JSON text.
                                database.productDao().addProduct(new Products(medicine.dpdId,medicine.brandName,medicine.dosage_form,medicine.strength,medicine.route,medicine.risk,medicine.drugs));
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // getContext is the context given to the constructor, and
                                // MedicineActivity passes itself.
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                getContext().startActivity(intent);
                            }
                        }.execute();

                    }
                },brandName,ingredients, medicine.dpdId, database);
                Objects.requireNonNull(manualAdd.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                manualAdd.show();
            }
        });
        return convertView;
    }
}
