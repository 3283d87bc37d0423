/*
 * Reads and writes favorites through the RoomDatabase passed to the constructor. Each write runs
 * in a transaction that commits only if setTransactionSuccessful is reached; an exception skips
 * it, so endTransaction rolls the work back. The two delete statements are built once and reused
 * through acquire and release. Each query borrows a pooled RoomSQLiteQuery and returns it in
 * finally, after closing its cursor. The isVideo flag is stored as 1 or 0.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written Room 1.1.1 DAO over the `favorite` table (id, name, path unique, isVideo,
 * lastModified), in the shape Room's generated code takes. Values are bound as ? parameters.
 */
public class FavoriteDaoImpl implements FavoriteDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByPath;
    private final SharedSQLiteStatement __preparedStmtOfDeleteFavorites;

    public FavoriteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The insert adapter binds each Favorite into this INSERT OR ABORT. A path that is already
        // stored breaks the unique index, so the statement aborts and insert throws before the
        // transaction is marked successful.
        this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `favorite`(`id`,`name`,`path`,`isVideo`,`lastModified`) VALUES (?,?,?,?,?)";
            }

            // Bind indexes follow the column list in createQuery: id 1, name 2, path 3, isVideo 4,
            // lastModified 5.
            @Override
            public void bind(SupportSQLiteStatement stmt, Favorite value) {
                // A null id lets SQLite pick the next one (AUTOINCREMENT).
                if (value.getFavoriteId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getFavoriteId());
                }
                stmt.bindString(2, value.getName());
                stmt.bindString(3, value.getPath());
                // SQLite has no boolean type, so true is stored as 1 and false as 0. The queries
                // compare against the same numbers.
                stmt.bindLong(4, value.isVideo() ? 1 : 0);
                stmt.bindLong(5, value.getLastModified());
            }
        };
        this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM favorite WHERE path = ?";
            }
        };
        this.__preparedStmtOfDeleteFavorites = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM favorite WHERE isVideo = ?";
            }
        };
    }

    @Override
    public List<Favorite> getFavoritesNewest(boolean isVideo) {
        return queryFavorites("SELECT * FROM favorite WHERE isVideo = ? ORDER BY lastModified DESC", isVideo);
    }

    @Override
    public List<Favorite> getFavoritesOldest(boolean isVideo) {
        return queryFavorites("SELECT * FROM favorite WHERE isVideo = ? ORDER BY lastModified ASC", isVideo);
    }

    private List<Favorite> queryFavorites(String sql, boolean isVideo) {
        // Takes a query with one argument slot from Room's shared pool. It must go back through
        // release once the cursor is closed, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        _statement.bindLong(1, isVideo ? 1 : 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. A
            // column that is missing throws instead of reading the wrong data.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfIsVideo = _cursor.getColumnIndexOrThrow("isVideo");
            final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
            // No rows gives an empty list, never null.
            final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL id stays null rather than becoming 0.
                final Long _id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId);
                // Any nonzero isVideo value reads back as true.
                _result.add(new Favorite(_id, _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfPath),
                        _cursor.getInt(_cursorIndexOfIsVideo) != 0, _cursor.getLong(_cursorIndexOfLastModified)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(Favorite favorite) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFavorite.insert(favorite);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteByPath(String path) {
        // The shared statement is reused across calls; the release in finally hands it back even
        // when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPath.acquire();
        __db.beginTransaction();
        try {
            // A null path is bound as NULL. In SQL, path = NULL matches no row, so the result is
            // 0.
            if (path == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, path);
            }
            // The number of rows removed, 0 when the path is not stored.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByPath.release(_stmt);
        }
    }

    @Override
    public int getCount(String path) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM favorite WHERE path = ?", 1);
        if (path == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, path);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // COUNT(*) always yields one row; the 0 fallback only covers an empty cursor.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteFavorites(boolean isVideo) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavorites.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, isVideo ? 1 : 0);
            // The number of rows removed is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteFavorites.release(_stmt);
        }
    }
}
