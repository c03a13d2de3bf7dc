/*
 * Builds one Room database named "drug_database" with the Products and Interactions tables, and
 * exposes a DAO for each. getDatabase creates the instance on its first call and returns the same
 * one afterwards. The callback it registers runs only when the database file is first created. It
 * then queues a four-second sleep on the executor from executors.diskIO(), not on the calling
 * thread.
 */
package com.torrotia.drugstoreai.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import com.torrotia.drugstoreai.db.dao.InteractionDao;
import com.torrotia.drugstoreai.db.dao.ProductDao;
import com.torrotia.drugstoreai.db.entity.Interactions;
import com.torrotia.drugstoreai.db.entity.Products;

@Database(entities = {Products.class, Interactions.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Stays null until the first getDatabase call; after that, the context and executors passed to
    // later calls are not used.
    private static AppDatabase INSTANCE;

    public abstract ProductDao productDao();

    public abstract InteractionDao interactionDao();

    public static AppDatabase getDatabase(final Context context, final AppExecutors executors) {
        if (INSTANCE == null) {
            INSTANCE =
                    Room.databaseBuilder(context, AppDatabase.class, "drug_database")
                            .addCallback(new Callback() {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    super.onCreate(db);
                                    executors.diskIO().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            addDelay();
                                        }
                                    });
                                }
                            })
                            .build();
        }
        return INSTANCE;
    }

    // Sleeps four seconds on the calling thread; an interrupt ends the sleep early and is
    // swallowed, leaving the thread's interrupted flag cleared.
    private static void addDelay() {
        try {
            Thread.sleep(4000);
        } catch (InterruptedException ignored) {
        }
    }
}
