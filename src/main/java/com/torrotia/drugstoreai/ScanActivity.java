/*
 * Hosts a barcode reader fragment. On the first barcode it reports after each resume, it beeps and
 * opens MedicineActivity in scan mode, with the barcode's displayed value as the code to look up.
 * Later detections are dropped until the activity resumes again. A torch button is wired up but
 * hidden, and its click only swaps its icon.
 */
package com.torrotia.drugstoreai;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.vision.barcode.Barcode;

import info.androidhive.barcode.BarcodeReader;

import java.util.List;

public class ScanActivity extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener {
    ImageButton torchButton;
    BarcodeReader barcodeReader;
    // Set by the first detection, so the reader's repeated reports of one barcode open one screen.
    volatile boolean scanned;
    private static final int PERMISSION_REQUEST_CAMERA = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        torchButton = findViewById(R.id.switch_flashlight);
        // Looked up from the inflated layout, so it must come after setContentView.
        barcodeReader = (BarcodeReader)  getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);

        torchButton.setVisibility(View.GONE);
        // The flag tracks only the icon: it starts false, so the first click shows the flash-off
        // icon and the second shows the flash-on icon.
        torchButton.setOnClickListener(new View.OnClickListener() {
            boolean torch = false;
            @Override
            public void onClick(View v) {
                torchButton.setImageDrawable(torch ? getResources().getDrawable(R.drawable.ic_flash_on_black_24dp) : getResources().getDrawable(R.drawable.ic_flash_off_black_24dp));
                torch = !torch;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset here so that after returning from MedicineActivity the next barcode opens a new
        // lookup.
        scanned = false;
    }

    @Override
    public void onScanned(Barcode barcode) {
        if (scanned) {
            return;
        }
        scanned = true;
        barcodeReader.playBeep();
        Intent intent = new Intent(ScanActivity.this, MedicineActivity.class);
        // These keys match what MedicineActivity reads, where "scan" hides its search box and
        // starts the code lookup.
        intent.putExtra("upc", barcode.displayValue);
        intent.putExtra("from", "scan");
        startActivity(intent);
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {
    }

    @Override
    public void onCameraPermissionDenied() {
    }


    private boolean hasFlash() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
