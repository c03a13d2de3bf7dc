/*
 * Room entity for the Interactions table, with an auto-assigned integer key. The unique index on
 * dpdId, drugId and interactionDrugId means a second row with the same three values hits a
 * constraint conflict when inserted.
 */
package com.torrotia.drugstoreai.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "Interactions", indices = {@Index(value = {"dpdId", "drugId", "interactionDrugId"}, unique = true)})
public class Interactions {

            // Left at 0 by the constructor; with autoGenerate Room treats 0 as unset, and SQLite
            // assigns the next id on insert.
            @PrimaryKey(autoGenerate = true)
            public int id;

            public Interactions(@NonNull String dpdId, @NonNull String drugId, @NonNull String interactionDrugId, String interactionDrugName, String interactionDescription){
                this.dpdId = dpdId;
                this.drugId = drugId;
                this.interactionDrugId = interactionDrugId;
                this.interactionDrugName = interactionDrugName;
                this.interactionDescription = interactionDescription;

            }
            public String dpdId;
            public String drugId;
            public String interactionDrugId;
            public String interactionDrugName;
            public String interactionDescription;
}
