/*
 * Declares the reads and writes on the Interactions table that InteractionDao_Impl carries out.
 * Inserts and updates overwrite on conflict, and most reads fill only some fields of the returned
 * objects.
 */
package com.torrotia.drugstoreai.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.torrotia.drugstoreai.db.entity.Interactions;

import java.util.List;

@Dao
public interface InteractionDao {

    /*
     * insert, update, delete
     * */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addInteraction(Interactions interaction);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateInteraction (Interactions interaction);

    /**
     * Deletes every row with the given dpdId; a null argument matches nothing, because dpdId =
     * NULL is never true in SQL.
     */
    @Query("delete from Interactions where dpdId = :dpdId")
    void removeInteractions(String dpdId);

    /*
    * select
    * */
    @Query("select * from Interactions")
    List<Interactions> getAllInteractions();

    @Query("select id, interactionDrugId from Interactions where dpdId = :dpdId")
    List<Interactions> getInteractions(String dpdId);

    /**
     * Returns one row per distinct (drugId, dpdId) pair among rows with a different dpdId; each id
     * comes from an arbitrary row of its group.
     */
    @Query("select id, dpdId, drugId from Interactions where dpdId != :dpdId group by drugId, dpdId")
    List<Interactions> getOtherDrugIds(String dpdId);

    /**
     * Reads only the name and description for one row id, and returns null when no row has that
     * id.
     */
    @Query("select id, interactionDrugName,interactionDescription from Interactions where id = :id")
    Interactions getInteraction(int id);
}
