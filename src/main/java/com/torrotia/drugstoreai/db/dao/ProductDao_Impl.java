/*
 * Implements ProductDao on top of a Room database, storing Products objects as rows of the
 * Products table. The constructor builds three reusable statements on the same database: an
 * insert-or-replace, an update keyed by id, and a delete by id. Each write method wraps its
 * statement in a transaction that is marked successful only after the statement returns, so an
 * exception rolls the write back. The two read methods run plain SELECTs and turn each cursor row
 * back into a Products. In every case the cursor is closed and the pooled query released in a
 * finally block.
 */
package com.torrotia.drugstoreai.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.torrotia.drugstoreai.db.entity.Products;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class ProductDao_Impl implements ProductDao {
  // Single database that every adapter and statement below is bound to; it also supplies the
  // transactions and query calls used by each method.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so adding a Products whose id already exists replaces that row instead
  // of failing on the primary key.
  private final EntityInsertionAdapter __insertionAdapterOfProducts;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfProducts;

  // One delete statement shared between calls; it must be taken with acquire and handed back with
  // release.
  private final SharedSQLiteStatement __preparedStmtOfRemoveProduct;

  public ProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProducts = new EntityInsertionAdapter<Products>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 8 used in bind below, so changing one
        // means changing the other to match.
        return "INSERT OR REPLACE INTO `Products`(`id`,`brand_name`,`dosage_form`,`strength`,`route`,`risk`,`drugs`,`created_time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Products value) {
        // Each nullable field is bound as SQL NULL explicitly, because bindString is not given a
        // null value anywhere.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.brand_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.brand_name);
        }
        if (value.dosage_form == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.dosage_form);
        }
        if (value.strength == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.strength);
        }
        if (value.route == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.route);
        }
        if (value.risk == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.risk);
        }
        if (value.drugs == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.drugs);
        }
        if (value.created_time == null) {
          stmt.bindNull(8);
        } else {
          // created_time is a boxed Long and is stored as an integer; it is unboxed only after the
          // null check.
          stmt.bindLong(8, value.created_time);
        }
      }
    };
    this.__updateAdapterOfProducts = new EntityDeletionOrUpdateAdapter<Products>(__db) {
      @Override
      public String createQuery() {
        // id appears twice: index 1 sets the column and index 9 picks the row, both from value.id,
        // so this update never changes a row's key. OR REPLACE means a uniqueness conflict removes
        // the conflicting row instead of aborting.
        return "UPDATE OR REPLACE `Products` SET `id` = ?,`brand_name` = ?,`dosage_form` = ?,`strength` = ?,`route` = ?,`risk` = ?,`drugs` = ?,`created_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Products value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.brand_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.brand_name);
        }
        if (value.dosage_form == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.dosage_form);
        }
        if (value.strength == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.strength);
        }
        if (value.route == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.route);
        }
        if (value.risk == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.risk);
        }
        if (value.drugs == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.drugs);
        }
        if (value.created_time == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.created_time);
        }
        // Index 9 feeds the WHERE clause, so a null id binds NULL and matches no row.
        if (value.id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.id);
        }
      }
    };
    this.__preparedStmtOfRemoveProduct = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Products where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void addProduct(Products products) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProducts.insert(products);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProduct(Products products) {
    __db.beginTransaction();
    try {
      // A Products whose id matches no row updates nothing and raises no error.
      __updateAdapterOfProducts.handle(products);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeProduct(String id) {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it goes back to the pool even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveProduct.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL, and "id = NULL" is never true in SQL, so nothing is deleted.
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      // The affected-row count returned here is discarded, so callers cannot tell whether a row
      // existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveProduct.release(_stmt);
    }
  }

  @Override
  public List<Products> getAllProduct() {
    // Newest rows come first; SQLite sorts NULL as the smallest value, so rows with a null
    // created_time come last under DESC.
    final String _sql = "select * from Products ORDER BY created_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a column is missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBrandName = _cursor.getColumnIndexOrThrow("brand_name");
      final int _cursorIndexOfDosageForm = _cursor.getColumnIndexOrThrow("dosage_form");
      final int _cursorIndexOfStrength = _cursor.getColumnIndexOrThrow("strength");
      final int _cursorIndexOfRoute = _cursor.getColumnIndexOrThrow("route");
      final int _cursorIndexOfRisk = _cursor.getColumnIndexOrThrow("risk");
      final int _cursorIndexOfDrugs = _cursor.getColumnIndexOrThrow("drugs");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_time");
      // The list is sized to the row count, so an empty table gives an empty list, never null.
      final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Products _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpBrand_name;
        _tmpBrand_name = _cursor.getString(_cursorIndexOfBrandName);
        final String _tmpDosage_form;
        _tmpDosage_form = _cursor.getString(_cursorIndexOfDosageForm);
        final String _tmpStrength;
        _tmpStrength = _cursor.getString(_cursorIndexOfStrength);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        final String _tmpRisk;
        _tmpRisk = _cursor.getString(_cursorIndexOfRisk);
        final String _tmpDrugs;
        _tmpDrugs = _cursor.getString(_cursorIndexOfDrugs);
        // The constructor does not take created_time, so the field briefly holds the current time
        // from its initializer until the stored value overwrites it below.
        _item = new Products(_tmpId,_tmpBrand_name,_tmpDosage_form,_tmpStrength,_tmpRoute,_tmpRisk,_tmpDrugs);
        final Long _tmpCreated_time;
        // getLong would return 0 for a SQL NULL, so isNull is checked first to keep a missing time
        // as null.
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        _item.created_time = _tmpCreated_time;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Products> getProduct(String id) {
    // Returns a list although id is the primary key, so it holds at most one item and is empty
    // when nothing matches.
    final String _sql = "select * from Products where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row and yields an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBrandName = _cursor.getColumnIndexOrThrow("brand_name");
      final int _cursorIndexOfDosageForm = _cursor.getColumnIndexOrThrow("dosage_form");
      final int _cursorIndexOfStrength = _cursor.getColumnIndexOrThrow("strength");
      final int _cursorIndexOfRoute = _cursor.getColumnIndexOrThrow("route");
      final int _cursorIndexOfRisk = _cursor.getColumnIndexOrThrow("risk");
      final int _cursorIndexOfDrugs = _cursor.getColumnIndexOrThrow("drugs");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_time");
      final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Products _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpBrand_name;
        _tmpBrand_name = _cursor.getString(_cursorIndexOfBrandName);
        final String _tmpDosage_form;
        _tmpDosage_form = _cursor.getString(_cursorIndexOfDosageForm);
        final String _tmpStrength;
        _tmpStrength = _cursor.getString(_cursorIndexOfStrength);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        final String _tmpRisk;
        _tmpRisk = _cursor.getString(_cursorIndexOfRisk);
        final String _tmpDrugs;
        _tmpDrugs = _cursor.getString(_cursorIndexOfDrugs);
        _item = new Products(_tmpId,_tmpBrand_name,_tmpDosage_form,_tmpStrength,_tmpRoute,_tmpRisk,_tmpDrugs);
        final Long _tmpCreated_time;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreated_time = null;
        } else {
          _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        _item.created_time = _tmpCreated_time;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
