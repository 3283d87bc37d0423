package com.lanbetec.galleryvault.picsgallery.photogaraphy.Database;

import android.arch.b.b.e;
import android.arch.b.b.g;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.FavoriteDao;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.FavoriteDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema wiring for DB: one `favorite` table with a unique path index.
 */
public class DB_Impl extends DB {
    private volatile FavoriteDao favoriteDaoImpl;

    @Override
    protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 configuration) {
        return configuration.a.a(android.arch.b.a.c_2.b_2.a(configuration.b)
                .a(configuration.c)
                .a(new g(configuration, new g.a_2(1) {
                    @Override
                    public void a(android.arch.b.a.b_2 database) {

                        // Only drops the table, with no step that keeps data, so all favorite rows
                        // are lost when this runs.
                        database.c("DROP TABLE IF EXISTS `favorite`");
                    }

                    @Override
                    public void b(android.arch.b.a.b_2 database) {

                        // Columns and types here must stay in step with the column map checked in
                        // e(), or that check throws.
                        database.c("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `isVideo` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL)");
                        // A second favorite with the same path is rejected by SQLite.
                        database.c("CREATE UNIQUE INDEX `index_favorite_path` ON `favorite` (`path`)");
                        database.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // The stored hash must equal the first hash string passed to this helper
                        // below. Change both together.
                        database.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d59d55e55ad55809dbe5cb1e91c01f33\")");
                    }

                    @Override
                    public void c(android.arch.b.a.b_2 database) {

                        DB_Impl.this.a = database;
                        DB_Impl.this.a(database);
                        // Each entry of the list is called in order with the opened database; a
                        // null list means none are called.
                        if (DB_Impl.this.c != null) {
                            for (int i = 0, size = DB_Impl.this.c.size(); i < size; i++) {
                                ((e.b_2) DB_Impl.this.c.get(i))
                                        .b(database);
                            }
                        }
                    }

                    @Override
                    protected void d(android.arch.b.a.b_2 database) {

                        if (DB_Impl.this.c != null) {
                            for (int i = 0, size = DB_Impl.this.c.size(); i < size; i++) {
                                ((e.b_2) DB_Impl.this.c.get(i))
                                        .a(database);
                            }
                        }
                    }

                    // Verifies that the existing `favorite` table matches the expected schema.
                    @Override
                    protected void e(android.arch.b.a.b_2 database) {

                        // Capacity 5 matches the five columns.
                        HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsFavorite = new HashMap<String, android.arch.b.b.b.a_2.a_3>(5);
                        // The flags mirror the CREATE statement: only NOT NULL columns are true,
                        // and only the primary key id has 1.
                        _columnsFavorite.put("id", new android.arch.b.b.b.a_2.a_3("id", "INTEGER", false, 1));
                        _columnsFavorite.put("name", new android.arch.b.b.b.a_2.a_3("name", "TEXT", true, 0));
                        _columnsFavorite.put("path", new android.arch.b.b.b.a_2.a_3("path", "TEXT", true, 0));
                        _columnsFavorite.put("isVideo", new android.arch.b.b.b.a_2.a_3("isVideo", "INTEGER", true, 0));
                        _columnsFavorite.put("lastModified", new android.arch.b.b.b.a_2.a_3("lastModified", "INTEGER", true, 0));
                        HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysFavorite = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
                        HashSet<android.arch.b.b.b.a_2.d_2> _indicesFavorite = new HashSet<android.arch.b.b.b.a_2.d_2>(1);
                        // Must match the unique index created in b() by name, uniqueness and
                        // column.
                        _indicesFavorite.add(new android.arch.b.b.b.a_2.d_2("index_favorite_path", true, Arrays.asList("path")));
                        android.arch.b.b.b.a_2 _infoFavorite = new android.arch.b.b.b.a_2("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
                        android.arch.b.b.b.a_2 _existingFavorite = android.arch.b.b.b.a_2.a(database, "favorite");
                        // Any difference in columns, foreign keys or indices stops opening the
                        // database, and the message shows both schemas.
                        if (!_infoFavorite.equals(_existingFavorite)) {
                            throw new IllegalStateException("Migration didn't properly handle favorite(com.lanbetec.galleryvault.picsgallery.photogaraphy.Models.Favorite).\n"
                                    + " Expected:\n" + _infoFavorite + "\n"
                                    + " Found:\n" + _existingFavorite);
                        }
                    }
                }, "d59d55e55ad55809dbe5cb1e91c01f33", "f5e21a41c6a58b07a2ed5f293d791e07"))
                .a());
    }

    @Override
    protected android.arch.b.b.c_2 c() {
        return new android.arch.b.b.c_2(this, "favorite");
    }

    /**
     * Builds one DAO lazily. The volatile field plus the second check inside the lock keep other
     * threads from seeing or creating a second instance.
     */
    @Override
    public FavoriteDao favoriteDao() {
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
