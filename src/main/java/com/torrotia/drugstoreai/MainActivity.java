package com.torrotia.drugstoreai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The start of the app: the search buttons above the list of saved medicines.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    // The buttons of SearchFragment call these through android:onClick.
    public void scan(View view) {
        startActivity(new Intent(this, ScanActivity.class));
    }

    public void search(View view) {
        Intent intent = new Intent(this, MedicineActivity.class);
        // MedicineActivityTest uses "search" to get a visible search box, and "scan" together with
        // a "upc" extra for a barcode lookup.
        intent.putExtra("from", "search");
        startActivity(intent);
    }
}
