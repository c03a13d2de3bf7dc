/*
 * Room entity for the Products table, keyed by a non-null string id, with the other product
 * details stored as nullable text columns.
 */
package com.torrotia.drugstoreai.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "Products")
public class Products {
    @PrimaryKey
    @NonNull
    public String id;
    public String brand_name;
    public String dosage_form;
    public String strength;
    public String route;
    public String risk;
    public String drugs;
    /**
     * Stamped in milliseconds when the object is built; the constructor does not set it, so
     * loaders assign the stored value afterwards.
     */
    public Long created_time = System.currentTimeMillis();

    public Products(@NonNull String id, String brand_name, String dosage_form, String strength, String route, String risk, String drugs){
        this.id = id;
        this.brand_name = brand_name;
        this.dosage_form = dosage_form;
        this.strength = strength;
        this.route = route;
        this.risk = risk;
        this.drugs = drugs;
    }

}
