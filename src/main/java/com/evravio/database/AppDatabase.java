/*
 * A Room database stored in a single file, with a lazily built process-wide instance. On the first
 * call, getDatabase runs an SQLite integrity check and, if the check fails, deletes the files and
 * recreates an empty database before building the instance. Every builder uses destructive
 * migration, so a schema version change drops the stored data instead of failing. The open
 * callback hands follow-up work to a shared fixed thread pool.
 */
package com.evravio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import app.data.ContentDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ContentDao getAlbumDao();

    /**
     * Public and volatile. getInstance returns it as it is, so it stays null until getDatabase has
     * run.
     */
    public static volatile AppDatabase instance;
    /**
     * At least two threads: 8 cores give 8 threads, and a single core still gives 2.
     */
    public static final int poolSize = Math.max(2, Runtime.getRuntime().availableProcessors());
    public static final java.util.concurrent.ExecutorService executor = Executors.newFixedThreadPool(poolSize);

    /**
     * onOpen runs whenever Room opens the underlying connection. The work is passed to the
     * executor so that the open is not held up.
     */
    public static RoomDatabase.Callback callback = new RoomDatabase.Callback() {
        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);

            timber.log.Timber.d("Database open");

            executor.execute(() -> {
                initAlbumDao();
            });
        }

        // Reads the singleton through getInstance, so it depends on instance already being
        // assigned when the task runs.
        private static void initAlbumDao() {
            final AppDatabase db = getInstance();
            final ContentDao dao = db.getAlbumDao();
        }
    };

    public static AppDatabase getInstance() {
        return instance;
    }

    /**
     * If the build throws SQLiteDatabaseCorruptException, the error is logged to Crashlytics and
     * Timber, and Context.deleteDatabase removes the file together with its journal files. The
     * database is then built again with the same settings.
     */
    public static AppDatabase buildDatabase(Context context) {
        try {
            return Room
                    .databaseBuilder(context.getApplicationContext(), com.evravio.database.AppDatabase.class, "Albuns.db")
                    .addCallback(callback)
                    .fallbackToDestructiveMigration()
                    .build();
        } catch (SQLiteDatabaseCorruptException e) {
            FirebaseCrashlytics.getInstance().log("Database corruption detected. Recreating database.");
            FirebaseCrashlytics.getInstance().recordException(e);
            timber.log.Timber.e(e, "Database corruption detected. Recreating database.");
            context.deleteDatabase("Albuns.db");
            return Room
                    .databaseBuilder(context.getApplicationContext(), com.evravio.database.AppDatabase.class, "Albuns.db")
                    .addCallback(callback)
                    .fallbackToDestructiveMigration()
                    .build();
        }
    }

    public static void repairIfCorrupt(Context c) {
        if (!isDatabaseIntact(c)) {
            recreateDatabase(c);
        }
    }

    /**
     * Deletes the main file and its WAL and shared-memory side files, so nothing from the old
     * database is left next to a new one.
     */
    public static void deleteDatabaseFiles(Context c) {
        File dbFile = c.getDatabasePath("Albuns.db");
        deleteFile(dbFile);
        // The side files are named by appending "-wal" and "-shm" to the database file name, in
        // the same directory.
        File walFile = new File(dbFile.getParent(), dbFile.getName() + "-wal");
        File shmFile = new File(dbFile.getParent(), dbFile.getName() + "-shm");
        deleteFile(walFile);
        deleteFile(shmFile);
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            // A failed delete is only logged; no exception is thrown, so recreation continues.
            if (!file.delete()) {
                timber.log.Timber.w("Failed to delete file: %s", file.getAbsolutePath());
            }
        }
    }

    /**
     * Double-checked locking relies on instance being volatile. The integrity check runs inside
     * the lock, before the build, so no caller checks the file while another builds or holds it.
     */
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (com.evravio.database.AppDatabase.class) {
                if (instance == null) {
                    repairIfCorrupt(context);
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * A missing file counts as intact, so a first launch skips both the check and the recreation.
     */
    public static boolean isDatabaseIntact(Context context) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            File dbFile = context.getDatabasePath("Albuns.db");
            if (!dbFile.exists()) {
                timber.log.Timber.d("Database file does not exist. Skipping health check.");
                return true;
            }

            // The file is opened read-only, so the check itself cannot change it.
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);

            // SQLite returns a single row reading "ok" when it finds no problems, and otherwise
            // returns rows that describe them. Only the first row is examined.
            cursor = db.rawQuery("PRAGMA integrity_check;", null);
            if (cursor.moveToFirst()) {
                String integrityResult = cursor.getString(0);
                return "ok".equalsIgnoreCase(integrityResult);
            } else {
                // An empty result is treated as not intact.
                return false;
            }
        } catch (Exception e) {
            timber.log.Timber.e(e, "Database health check failed.");
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        } finally {
            // Both the cursor and the connection are closed in finally, so they are released
            // before Room opens the same file.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public static void recreateDatabase(Context context) {
        timber.log.Timber.w("Recovering database due to detected corruption.");
        FirebaseCrashlytics.getInstance().log("Recovering database due to detected corruption.");

        deleteDatabaseFiles(context);

        // Building and opening at once creates a fresh empty database right after the old files
        // are removed; that connection is closed again, the app's instance opens its own.
        AppDatabase fresh = Room
                .databaseBuilder(context.getApplicationContext(), com.evravio.database.AppDatabase.class, "Albuns.db")
                .fallbackToDestructiveMigration()
                .build();
        // No callback is added to this builder, so this open does not run onOpen or queue work on
        // the executor.
        fresh.getOpenHelper().getWritableDatabase();
        // Closing this connection releases the file before getDatabase builds the instance the app
        // uses.
        fresh.close();
    }
}
