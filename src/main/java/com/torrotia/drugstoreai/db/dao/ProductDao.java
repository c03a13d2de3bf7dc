/*
 * Declares the Products operations: writes that overwrite a row with the same id, deletion by id,
 * and reads. getAllProduct lists rows by newest created_time first, with null created_time last.
 */
package com.torrotia.drugstoreai.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.torrotia.drugstoreai.db.entity.Products;

import java.util.List;

@Dao
public interface ProductDao {

    /*
     *   insert, update, delete
     * */

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addProduct(Products product);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateProduct(Products product);

    @Query("delete from Products where id = :dpdId")
    void removeProduct(String dpdId);

    /*
     *   select
     * */

    @Query("select * from Products ORDER BY created_time DESC")
    List<Products> getAllProduct();

    /**
     * id is the primary key, so the list holds one product, or is empty when none matches.
     */
    @Query("select * from Products where id = :id")
    List<Products> getProduct(String id);
}
