package com.lanbetec.galleryvault.picsgallery.photogaraphy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the host's media store, which Robolectric lacks: answers queries on
 * content://media/external/{images,video,file} from the real files under external storage. Each call
 * reads the folder anew into an in-memory table, so deleted, moved or new files show at once.
 */
public class MediaStoreProvider extends ContentProvider {

    /** Registers the stand-in for the "media" authority. */
    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = scan();
        // The platform wraps the selection in parentheses, which lets callers close them and add GROUP BY.
        String where = mediaTypeClause(uri) + (selection == null ? "" : " AND (" + selection + ")");
        String columns = projection == null ? "*" : String.join(",", projection);
        String sql = "SELECT " + columns + " FROM files WHERE " + where + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        cursor.getCount(); // reads the rows, so the in-memory table can close now
        db.close();
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The files are the store: a row goes when its file goes, so this only counts the matching rows.
        Cursor cursor = query(uri, new String[]{"_id"}, selection, selectionArgs, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String mediaTypeClause(Uri uri) {
        String path = uri.getPath();
        if (path.contains("/images/")) return "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (path.contains("/video/")) return "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        return "1";
    }

    private static SQLiteDatabase scan() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, _size INTEGER, mime_type TEXT, media_type INTEGER)");
        add(db, Environment.getExternalStorageDirectory(), false);
        return db;
    }

    /** As on a device, pictures and videos in or under a folder holding .nomedia are not indexed; other files are. */
    private static void add(SQLiteDatabase db, File dir, boolean hidden) {
        File[] files = dir.listFiles();
        if (files == null) return;
        hidden |= new File(dir, ".nomedia").exists();
        for (File file : files) {
            if (file.isDirectory()) {
                add(db, file, hidden);
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            int type = mediaType(extension);
            if (hidden && type != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) continue;
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", name);
            row.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            row.put("bucket_display_name", dir.getName());
            row.put("datetaken", file.lastModified());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("_size", file.length());
            row.put("mime_type", type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "video/" + extension : "image/" + extension);
            row.put("media_type", type);
            db.insert("files", null, row);
        }
    }

    private static int mediaType(String extension) {
        switch (extension) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "mp4": case "3gp": case "mkv": case "webm": case "avi": case "mov":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            default:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
    }
}
