/*
 * Concrete DB that connects Room to a single `favorite` table at schema version 1.
 * createOpenHelper gives Room a delegate that creates, drops and validates that table and passes
 * create and open events on to registered callbacks. createInvalidationTracker watches the same
 * table for change notifications. clearAllTables empties it, checkpoints the WAL and vacuums.
 * favoriteDao builds one FavoriteDaoImpl per database on first use.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.FavoriteDao;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.FavoriteDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class DB_Impl extends DB {
    /**
     * volatile so the unlocked read in favoriteDao sees a DAO fully built under the lock.
     */
    private volatile FavoriteDao favoriteDaoImpl;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The helper takes its context, file name and SQLite factory from Room's configuration;
        // RoomOpenHelper's callback decides which delegate method runs on each open.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
                    // Delegate(1) sets schema version 1. With the destructive fallback set in DB,
                    // this drop and then createAllTables run when no migration applies.
                    @Override
                    public void dropAllTables(SupportSQLiteDatabase database) {

                        database.execSQL("DROP TABLE IF EXISTS `favorite`");
                    }

                    @Override
                    public void createAllTables(SupportSQLiteDatabase database) {

                        // Columns and types here must stay in step with the column map checked in
                        // validateMigration(), or that check throws.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `isVideo` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL)");
                        // Unique index on path: a second row with a path that is already stored
                        // violates it.
                        database.execSQL("CREATE UNIQUE INDEX `index_favorite_path` ON `favorite` (`path`)");
                        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // The stored identity hash must equal the first hash literal given to
                        // RoomOpenHelper below; on open, Room compares them to detect a schema
                        // change.
                        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d59d55e55ad55809dbe5cb1e91c01f33\")");
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase database) {

                        // The database handle and invalidation tracker are set before the
                        // callbacks run, so callbacks see a ready database.
                        DB_Impl.this.mDatabase = database;
                        DB_Impl.this.internalInitInvalidationTracker(database);
                        // The null check covers a database built with no callbacks.
                        if (DB_Impl.this.mCallbacks != null) {
                            for (int i = 0, size = DB_Impl.this.mCallbacks.size(); i < size; i++) {
                                DB_Impl.this.mCallbacks.get(i)
                                        .onOpen(database);
                            }
                        }
                    }

                    @Override
                    protected void onCreate(SupportSQLiteDatabase database) {

                        if (DB_Impl.this.mCallbacks != null) {
                            for (int i = 0, size = DB_Impl.this.mCallbacks.size(); i < size; i++) {
                                DB_Impl.this.mCallbacks.get(i)
                                        .onCreate(database);
                            }
                        }
                    }

                    // Verifies that the existing `favorite` table matches the expected schema.
                    @Override
                    protected void validateMigration(SupportSQLiteDatabase database) {

                        HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(5);
                        // TableInfo.Column(name, type, notNull, primaryKeyPosition): id is the
                        // only key column, at position 1, and the only nullable one.
                        _columnsFavorite.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                        _columnsFavorite.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                        _columnsFavorite.put("path", new TableInfo.Column("path", "TEXT", true, 0));
                        _columnsFavorite.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0));
                        _columnsFavorite.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0));
                        HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
                        HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(1);
                        // Must match the unique index created in createAllTables() by name, uniqueness and
                        // column.
                        _indicesFavorite.add(new TableInfo.Index("index_favorite_path", true, Arrays.asList("path")));
                        TableInfo _infoFavorite = new TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
                        // Reads the live schema from SQLite; any difference in columns, foreign
                        // keys (none expected) or indices makes equals false.
                        TableInfo _existingFavorite = TableInfo.read(database, "favorite");
                        if (!_infoFavorite.equals(_existingFavorite)) {
                            throw new IllegalStateException("Migration didn't properly handle favorite(com.lanbetec.galleryvault.picsgallery.photogaraphy.model.Favorite).\n"
                                    + " Expected:\n" + _infoFavorite + "\n"
                                    + " Found:\n" + _existingFavorite);
                        }
                    }
                }, "d59d55e55ad55809dbe5cb1e91c01f33", "f5e21a41c6a58b07a2ed5f293d791e07"))
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only `favorite` is tracked, so observers hear about writes to that table alone.
        return new InvalidationTracker(this, "favorite");
    }

    // Empties the one table; RoomDatabase 1.1.1 declares this abstract.
    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the delete, checkpoint and VACUUM all block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            database.execSQL("DELETE FROM `favorite`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete failed; the FULL checkpoint writes the WAL back into the
            // main file before VACUUM.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    public FavoriteDao favoriteDao() {
        // Once the DAO exists, the fast path skips the lock; the second check under the lock stops
        // two threads from each building one.
        if (favoriteDaoImpl != null) {
            return favoriteDaoImpl;
        } else {
            synchronized (this) {
                if (favoriteDaoImpl == null) {
                    favoriteDaoImpl = new FavoriteDaoImpl(this);
                }
                return favoriteDaoImpl;
            }
        }
    }
}
