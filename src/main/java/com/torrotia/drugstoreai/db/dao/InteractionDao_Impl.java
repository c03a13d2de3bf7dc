/*
 * Carries out the InteractionDao calls against the Interactions table. Writes use statement
 * adapters built once in the constructor and run inside a transaction on the shared database.
 * Reads bind their arguments to a pooled RoomSQLiteQuery, turn each cursor row into an
 * Interactions object, and close the cursor and release the query in finally. Reads that select
 * only some columns leave the other fields null, and id is always set from the row.
 */
package com.torrotia.drugstoreai.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.torrotia.drugstoreai.db.entity.Interactions;

import java.util.ArrayList;
import java.util.List;

public class InteractionDao_Impl implements InteractionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfInteractions;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfInteractions;

  /**
   * One compiled delete statement, acquired and released around each removeInteractions call
   * instead of being rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveInteractions;

  public InteractionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInteractions = new EntityInsertionAdapter<Interactions>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new autoincrement id; any
        // other id is kept. With OR REPLACE, a row that matches an existing id, or another row's
        // dpdId, drugId and interactionDrugId, deletes that row first. For example, inserting id 0
        // twice with the same three values leaves one row, carrying the newer id.
        return "INSERT OR REPLACE INTO `Interactions`(`id`,`dpdId`,`drugId`,`interactionDrugId`,`interactionDrugName`,`interactionDescription`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Interactions value) {
        // The primitive id is bound directly; each string below is bound as NULL when absent,
        // because bindString does not accept null.
        stmt.bindLong(1, value.id);
        if (value.dpdId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dpdId);
        }
        if (value.drugId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.drugId);
        }
        if (value.interactionDrugId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.interactionDrugId);
        }
        if (value.interactionDrugName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.interactionDrugName);
        }
        if (value.interactionDescription == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.interactionDescription);
        }
      }
    };
    this.__updateAdapterOfInteractions = new EntityDeletionOrUpdateAdapter<Interactions>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value and in WHERE, so the row is found by its current
        // id. A missing id changes nothing, and a new triple that collides with another row
        // deletes that row because of OR REPLACE.
        return "UPDATE OR REPLACE `Interactions` SET `id` = ?,`dpdId` = ?,`drugId` = ?,`interactionDrugId` = ?,`interactionDrugName` = ?,`interactionDescription` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Interactions value) {
        stmt.bindLong(1, value.id);
        if (value.dpdId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dpdId);
        }
        if (value.drugId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.drugId);
        }
        if (value.interactionDrugId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.interactionDrugId);
        }
        if (value.interactionDrugName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.interactionDrugName);
        }
        if (value.interactionDescription == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.interactionDescription);
        }
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfRemoveInteractions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Interactions where dpdId = ?";
        return _query;
      }
    };
  }

  @Override
  public void addInteraction(Interactions interaction) {
    // The insert runs in its own transaction; inside a caller's transaction it nests and commits
    // only when the outer one does.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInteractions.insert(interaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateInteraction(Interactions interaction) {
    __db.beginTransaction();
    try {
      // handle returns the count of rows changed, which is dropped here, so a caller cannot tell
      // whether the id existed.
      __updateAdapterOfInteractions.handle(interaction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeInteractions(String dpdId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveInteractions.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (dpdId == null) {
        // A null dpdId is bound as NULL, and dpdId = NULL matches no row, so nothing is deleted.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, dpdId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the statement goes back even when the delete
      // throws.
      __preparedStmtOfRemoveInteractions.release(_stmt);
    }
  }

  @Override
  public List<Interactions> getAllInteractions() {
    final String _sql = "select * from Interactions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is closed and the pooled query released in finally, even if reading a row fails.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column the
      // entity expects.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDpdId = _cursor.getColumnIndexOrThrow("dpdId");
      final int _cursorIndexOfDrugId = _cursor.getColumnIndexOrThrow("drugId");
      final int _cursorIndexOfInteractionDrugId = _cursor.getColumnIndexOrThrow("interactionDrugId");
      final int _cursorIndexOfInteractionDrugName = _cursor.getColumnIndexOrThrow("interactionDrugName");
      final int _cursorIndexOfInteractionDescription = _cursor.getColumnIndexOrThrow("interactionDescription");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<Interactions> _result = new ArrayList<Interactions>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpDpdId;
        _tmpDpdId = _cursor.getString(_cursorIndexOfDpdId);
        final String _tmpDrugId;
        _tmpDrugId = _cursor.getString(_cursorIndexOfDrugId);
        final String _tmpInteractionDrugId;
        _tmpInteractionDrugId = _cursor.getString(_cursorIndexOfInteractionDrugId);
        final String _tmpInteractionDrugName;
        _tmpInteractionDrugName = _cursor.getString(_cursorIndexOfInteractionDrugName);
        final String _tmpInteractionDescription;
        _tmpInteractionDescription = _cursor.getString(_cursorIndexOfInteractionDescription);
        final Interactions _item = new Interactions(_tmpDpdId,_tmpDrugId,_tmpInteractionDrugId,_tmpInteractionDrugName,_tmpInteractionDescription);
        // id is not a constructor argument, so it is set after each object is built.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Interactions> getInteractions(String dpdId) {
    final String _sql = "select id, interactionDrugId from Interactions where dpdId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dpdId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dpdId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInteractionDrugId = _cursor.getColumnIndexOrThrow("interactionDrugId");
      final List<Interactions> _result = new ArrayList<Interactions>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpInteractionDrugId;
        _tmpInteractionDrugId = _cursor.getString(_cursorIndexOfInteractionDrugId);
        // Only id and interactionDrugId are selected, so the other fields stay null; a caller can
        // pass the id to getInteraction for the name and description.
        final Interactions _item = new Interactions(null,null,_tmpInteractionDrugId,null,null);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Interactions> getOtherDrugIds(String dpdId) {
    // For dpdId "A" and rows (A,x), (B,x), (B,x), (B,y), the result is (B,x) and (B,y), with each
    // id taken from an arbitrary row of its group. A null argument, or a row whose dpdId is null,
    // never satisfies !=.
    final String _sql = "select id, dpdId, drugId from Interactions where dpdId != ? group by drugId, dpdId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dpdId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dpdId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDpdId = _cursor.getColumnIndexOrThrow("dpdId");
      final int _cursorIndexOfDrugId = _cursor.getColumnIndexOrThrow("drugId");
      final List<Interactions> _result = new ArrayList<Interactions>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpDpdId;
        _tmpDpdId = _cursor.getString(_cursorIndexOfDpdId);
        final String _tmpDrugId;
        _tmpDrugId = _cursor.getString(_cursorIndexOfDrugId);
        final Interactions _item = new Interactions(_tmpDpdId,_tmpDrugId,null,null,null);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Interactions getInteraction(int id) {
    final String _sql = "select id, interactionDrugName,interactionDescription from Interactions where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInteractionDrugName = _cursor.getColumnIndexOrThrow("interactionDrugName");
      final int _cursorIndexOfInteractionDescription = _cursor.getColumnIndexOrThrow("interactionDescription");
      final Interactions _result;
      // At most one row matches the primary key; an unknown id leaves the cursor empty, and the
      // method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpInteractionDrugName;
        _tmpInteractionDrugName = _cursor.getString(_cursorIndexOfInteractionDrugName);
        final String _tmpInteractionDescription;
        _tmpInteractionDescription = _cursor.getString(_cursorIndexOfInteractionDescription);
        // Only name, description and id are filled; dpdId, drugId and interactionDrugId stay null.
        _result = new Interactions(null,null,null,_tmpInteractionDrugName,_tmpInteractionDescription);
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
