/*
 * Room database exposing the favorites DAO, kept as one process-wide instance in a static field.
 * Callers get it through companion.getDatabase. That call builds it from the application context
 * with fallbackToDestructiveMigration, so tables are dropped and recreated when no migration
 * covers a version change. Write-ahead logging is enabled once, right after creation. setInstance
 * can also replace the shared instance directly.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.dao.FavoriteDao;

public abstract class DB extends RoomDatabase {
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
        companion = new Companion(null);
    }

    public static final class Companion {
        // Creates the shared database on first use, guarded by double-checked locking.
        public final DB getDatabase(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (DB.getInstance() == null) {
                // Locks on the Kotlin class object for DB, so every caller of getDatabase shares
                // one monitor.
                synchronized (Reflection.getOrCreateKotlinClass(DB.class)) {
                    if (DB.getInstance() == null) {
                        // The application context is passed so the database holds no reference to
                        // the caller's context.
                        DB.setInstance(Room.databaseBuilder(context.getApplicationContext(), DB.class, "photogallery.db")
                                .fallbackToDestructiveMigration().build());
                        DB created = DB.getInstance();
                        if (created == null) {
                            Intrinsics.throwNpe();
                        }
                        // WAL is enabled only on an instance built here; one stored through
                        // setInstance keeps its own setting.
                        created.getOpenHelper().setWriteAheadLoggingEnabled(true);
                    }
                }

            }

            DB database;
            // The field is read again after the lock; this throws NullPointerException only if it
            // has been set back to null, for example by setInstance(null).
            if ((database = DB.getInstance()) == null) {
                Intrinsics.throwNpe();
            }

            return database;
        }

        private Companion() {
        }

        /**
         * Constructor taking an unused marker argument; the static initializer calls it with null
         * to create the companion.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
