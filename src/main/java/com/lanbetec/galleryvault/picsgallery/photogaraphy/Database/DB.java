package com.lanbetec.galleryvault.picsgallery.photogaraphy.Database;

import android.arch.b.b.e;
import android.content.Context;

import b.d.b.g;
import b.d.b.j;
import b.d.b.p;
import b.n;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.FavoriteDao;

/**
 * Database for favorites. One process-wide instance is created through Companion.getDatabase.
 */
public abstract class DB extends e {
    private static DB instance;
    public static final Companion companion;

    public abstract FavoriteDao favoriteDao();

    public static final void setInstance(DB database) {
        instance = database;
    }

    public static final DB getInstance() {
        return instance;
    }

    static {
        Companion created = new Companion((g)null);
        companion = created;
    }

    public static final class Companion {
        // Creates the shared database on first use, guarded by double-checked locking.
        public final DB getDatabase(Context context) {
            j.b(context, "context");
            if (DB.getInstance() == null) {
                Class clazz = DB.class;
                // The second null check inside the lock stops two threads that both saw null from
                // building two databases.
                synchronized (p.a(clazz)) {
                    if (DB.getInstance() == null) {
                        // Built from the application context, so the shared database does not keep
                        // an activity alive.
                        DB.setInstance((DB) android.arch.b.b.d_2.a(context.getApplicationContext(), DB.class, "photogallery.db")
                                .a().b());
                        DB created = DB.getInstance();
                        if (created == null) {
                            j.a();
                        }
                        created.b().a(true);
                    }

                    n unit = n.a;
                }

            }

            DB database;
            if ((database = DB.getInstance()) == null) {
                j.a();
            }

            return database;
        }

        private Companion() {
        }

        public Companion(g marker) {
            this();
        }
    }
}
