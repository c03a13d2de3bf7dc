package com.torrotia.drugstoreai;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrotia.drugstoreai.db.AppDatabase;
import com.torrotia.drugstoreai.db.AppExecutors;
import com.torrotia.drugstoreai.db.entity.Products;

import java.util.List;

public class DrugFragment extends Fragment {

    AppDatabase database;
    View view;
    ProgressDialog dialog;
    GetDrugs getDrugs;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drug_list, container, false);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading, please wait.");
        // The database is fetched here, before the task starts, because doInBackground needs it.
        database = AppDatabase.getDatabase(getContext(), new AppExecutors());
        getDrugs = new GetDrugs();
        getDrugs.execute();
        return view;
    }

    // A rotation or leaving the screen destroys this view while the query may still run: its
    // result is dropped and the dialog closed, and the next view runs the query again.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getDrugs.cancel(false);
        dialog.dismiss();
    }

    private class GetDrugs extends AsyncTask<Void, Void, List<Products> > {
        @Override protected void onPreExecute() {
            // onPreExecute runs on the main thread, so it can show the dialog before the query
            // starts.
            dialog.show();
        }
        @Override protected List<Products>  doInBackground(Void... voids) {
            return database.productDao().getAllProduct();
        }
        /**
         * Runs on the main thread, and not at all once onDestroyView has cancelled the task.
         */
        @Override protected void onPostExecute(List<Products> products) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // The empty-state view is only ever shown, never hidden again. The adapter is still
            // attached so a later list can fill it.
            if(products.size()==0){
                view.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            }
            DrugAdapter adapter = new DrugAdapter(getContext(),products);
            RecyclerView recyclerView = view.findViewById(R.id.list);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            dialog.dismiss();
        }
    }
}
