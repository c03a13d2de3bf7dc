/*
 * Supplies the concrete database behind AppDatabase: it creates both tables and their unique index
 * on first open, checks an existing file's tables against the expected layout, and hands out one
 * DAO of each kind. RoomOpenHelper drives the delegate below. createAllTables and onCreate run
 * when the file is new, validateMigration runs when a stored schema must be checked, and onOpen
 * runs on every open. Callbacks registered through addCallback in AppDatabase are reached from
 * these hooks, so AppDatabase's delayed task starts from onCreate here.
 */
package com.torrotia.drugstoreai.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.torrotia.drugstoreai.db.dao.InteractionDao;
import com.torrotia.drugstoreai.db.dao.InteractionDao_Impl;
import com.torrotia.drugstoreai.db.dao.ProductDao;
import com.torrotia.drugstoreai.db.dao.ProductDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  // Built lazily and shared by every productDao caller; volatile so the unlocked null check sees a
  // fully built object.
  private volatile ProductDao _productDao;

  private volatile InteractionDao _interactionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Products keys on a caller-supplied text id with no autoincrement, so writing an existing
        // id depends on the DAO's REPLACE strategy to overwrite the row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Products` (`id` TEXT NOT NULL, `brand_name` TEXT, `dosage_form` TEXT, `strength` TEXT, `route` TEXT, `risk` TEXT, `drugs` TEXT, `created_time` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Interactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dpdId` TEXT, `drugId` TEXT, `interactionDrugId` TEXT, `interactionDrugName` TEXT, `interactionDescription` TEXT)");
        // No two Interactions rows may share dpdId, drugId and interactionDrugId; the REPLACE
        // strategy in InteractionDao_Impl deletes the older row when a duplicate triple is
        // written. Rows with NULL in any of the three never conflict, since SQLite treats NULLs as
        // distinct in unique indexes.
        _db.execSQL("CREATE UNIQUE INDEX `index_Interactions_dpdId_drugId_interactionDrugId` ON `Interactions` (`dpdId`, `drugId`, `interactionDrugId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash stored here is the first string given to RoomOpenHelper below; the
        // helper compares the stored value with it on open to detect a schema that differs from
        // this class.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"57dd929868bca1e535dfe734b0058490\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Products`");
        _db.execSQL("DROP TABLE IF EXISTS `Interactions`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs each callback added through the builder, including AppDatabase's delay scheduler;
        // this happens only when the file is first created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker set up before user callbacks run, so a
        // callback that queries this database finds it ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsProducts = new HashMap<String, TableInfo.Column>(8);
        // Arguments are name, type, not-null flag and primary-key position; only id is NOT NULL,
        // and it is the sole key column at position 1.
        _columnsProducts.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsProducts.put("brand_name", new TableInfo.Column("brand_name", "TEXT", false, 0));
        _columnsProducts.put("dosage_form", new TableInfo.Column("dosage_form", "TEXT", false, 0));
        _columnsProducts.put("strength", new TableInfo.Column("strength", "TEXT", false, 0));
        _columnsProducts.put("route", new TableInfo.Column("route", "TEXT", false, 0));
        _columnsProducts.put("risk", new TableInfo.Column("risk", "TEXT", false, 0));
        _columnsProducts.put("drugs", new TableInfo.Column("drugs", "TEXT", false, 0));
        _columnsProducts.put("created_time", new TableInfo.Column("created_time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProducts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProducts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProducts = new TableInfo("Products", _columnsProducts, _foreignKeysProducts, _indicesProducts);
        final TableInfo _existingProducts = TableInfo.read(_db, "Products");
        // Any difference in columns, types, nullability, keys or indices stops opening with this
        // exception, which lists both layouts.
        if (! _infoProducts.equals(_existingProducts)) {
          throw new IllegalStateException("Migration didn't properly handle Products(com.torrotia.drugstoreai.db.entity.Products).\n"
                  + " Expected:\n" + _infoProducts + "\n"
                  + " Found:\n" + _existingProducts);
        }
        final HashMap<String, TableInfo.Column> _columnsInteractions = new HashMap<String, TableInfo.Column>(6);
        _columnsInteractions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsInteractions.put("dpdId", new TableInfo.Column("dpdId", "TEXT", false, 0));
        _columnsInteractions.put("drugId", new TableInfo.Column("drugId", "TEXT", false, 0));
        _columnsInteractions.put("interactionDrugId", new TableInfo.Column("interactionDrugId", "TEXT", false, 0));
        _columnsInteractions.put("interactionDrugName", new TableInfo.Column("interactionDrugName", "TEXT", false, 0));
        _columnsInteractions.put("interactionDescription", new TableInfo.Column("interactionDescription", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInteractions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInteractions = new HashSet<TableInfo.Index>(1);
        _indicesInteractions.add(new TableInfo.Index("index_Interactions_dpdId_drugId_interactionDrugId", true, Arrays.asList("dpdId","drugId","interactionDrugId")));
        final TableInfo _infoInteractions = new TableInfo("Interactions", _columnsInteractions, _foreignKeysInteractions, _indicesInteractions);
        final TableInfo _existingInteractions = TableInfo.read(_db, "Interactions");
        if (! _infoInteractions.equals(_existingInteractions)) {
          throw new IllegalStateException("Migration didn't properly handle Interactions(com.torrotia.drugstoreai.db.entity.Interactions).\n"
                  + " Expected:\n" + _infoInteractions + "\n"
                  + " Found:\n" + _existingInteractions);
        }
      }
    }, "57dd929868bca1e535dfe734b0058490", "5a25160a291459a24d54b58ea27e13f0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are registered, so a write to either notifies observers of that table.
    return new InvalidationTracker(this, "Products","Interactions");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Products`");
      _db.execSQL("DELETE FROM `Interactions`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is closed before the checkpoint and VACUUM because SQLite refuses VACUUM
      // inside a transaction. The inTransaction check skips VACUUM while a caller's outer
      // transaction is still open.
      super.endTransaction();
      // Moves the write-ahead log into the main file so the VACUUM that follows can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ProductDao productDao() {
    // Double-checked creation: once built, the fast path skips locking, and the second check
    // inside the lock stops two threads from each making a ProductDao_Impl.
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }

  @Override
  public InteractionDao interactionDao() {
    // Same lazy, locked creation as productDao, applied to _interactionDao.
    if (_interactionDao != null) {
      return _interactionDao;
    } else {
      synchronized(this) {
        if(_interactionDao == null) {
          _interactionDao = new InteractionDao_Impl(this);
        }
        return _interactionDao;
      }
    }
  }
}
