/*
 * The test opens the favourites Room database through DB.companion.getDatabase and expects the
 * same instance from a second call. On a worker thread it looks up the table and its index in
 * sqlite_master, then stores the same path twice. Any throwable raised on the worker is kept in a
 * one-slot array and rethrown after join, so the failure surfaces on the test thread.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Database.DB;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.FavoriteDao;
import com.lanbetec.galleryvault.picsgallery.photogaraphy.model.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** The favourites database opens, creates its table and index, validates its schema, and keeps paths unique. */
    @Test
    public void favouritesDatabaseOpensWithItsSchema() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        DB db = DB.companion.getDatabase(app);
        assertSame(db, DB.companion.getDatabase(app));
        Throwable[] failure = new Throwable[1];
        // Room refuses queries on the main thread, as the app's own callers know.
        Thread worker = new Thread(() -> {
            try {
                SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
                // Both names must be found, the favorite table and its path index, so the count is
                // 2.
                try (Cursor c = sql.query("SELECT name FROM sqlite_master WHERE name IN ('favorite', 'index_favorite_path')")) {
                    assertEquals(2, c.getCount());
                }
                FavoriteDao dao = db.favoriteDao();
                dao.insert(new Favorite(null, "a.jpg", "/pics/a.jpg", false, 1L));
                try {
                    // This row differs from the first only in its last value (2L against 1L), so
                    // only the path index can reject it.
                    dao.insert(new Favorite(null, "a.jpg", "/pics/a.jpg", false, 2L));
                    fail("a second favourite with the same path was stored");
                } catch (SQLiteConstraintException expected) {
                    // the unique index on path
                }
                // After the rejected insert the path still has exactly one row.
                assertEquals(1, dao.getCount("/pics/a.jpg"));
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        worker.join();
        // An assertion error on the worker would be lost without this rethrow.
        if (failure[0] != null) throw failure[0];
    }
}
