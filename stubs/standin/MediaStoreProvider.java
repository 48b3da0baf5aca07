/*
 * Stand-in for the device's media store (authority "media") for runs under Robolectric, which has
 * none. Like the device's, it indexes the files on external storage: images (bucket = folder),
 * audio and video rows (lengths read with ffprobe), each with a stable _id, answers queries with any selection and order,
 * opens a row's file (so thumbnails and streams load), adds rows and deletes rows with their files.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String common = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, duration INTEGER,";
        db.execSQL("CREATE TABLE images (" + common + " bucket_id TEXT, bucket_display_name TEXT,"
                + " width INTEGER, height INTEGER)");
        // Audio rows have no is_music, album_id or artist_id columns, unlike the platform's, so
        // selections on them fail here. The scan never fills artist or album.
        db.execSQL("CREATE TABLE audio (" + common + " artist TEXT, album TEXT)");
        db.execSQL("CREATE TABLE video (" + common + " bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    /** content://media/external/{images,audio,video}/media[/id] */
    private static String table(Uri uri) {
        // Only path segment 1 is read, so internal and external uris share the same rows, and
        // external/file names no table here, though the platform provider serves both.
        return uri.getPathSegments().get(1);
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "webp": return "image/" + ext;
            case "mp3": return "audio/mpeg";
            case "m4a": case "wav": case "ogg": case "aac": return "audio/" + ext;
            case "mp4": case "3gp": case "webm": return "video/" + ext;
            default: return null;
        }
    }

    /** Brings the table in step with the files on external storage. */
    private synchronized void scan(String table) {
        try (Cursor rows = db.query(table, new String[]{"_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!new File(rows.getString(0)).exists()) {
                    db.delete(table, "_data=?", new String[]{rows.getString(0)});
                }
            }
        }
        scan(table, Environment.getExternalStorageDirectory());
    }

    private void scan(String table, File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                scan(table, file);
                continue;
            }
            String mime = type(file.getName());
            if (mime == null || !table.startsWith(mime.substring(0, mime.indexOf('/')))
                    || DatabaseUtils.queryNumEntries(db, table, "_data=?", new String[]{file.getAbsolutePath()}) > 0) {
                continue;
            }
            String name = file.getName();
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", name.substring(0, name.lastIndexOf('.')));
            row.put("mime_type", mime);
            row.put("_size", file.length());
            row.put("date_added", file.lastModified() / 1000);
            if (!table.equals("audio")) {
                row.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
                row.put("bucket_display_name", dir.getName());
            }
            if (table.equals("images")) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                row.put("width", bounds.outWidth);
                row.put("height", bounds.outHeight);
            }
            if (!table.equals("images")) {
                row.put("duration", durationMs(file));
            }
            db.insert(table, null, row);
        }
    }

    /** The length of a song or video in ms, as ffprobe (Debian's ffmpeg) reads it; 0 if unknown. */
    private static long durationMs(File file) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", file.getAbsolutePath()).start();
            String seconds = new String(probe.getInputStream().readAllBytes()).trim();
            probe.waitFor();
            return (long) (Double.parseDouble(seconds) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A uri ending in an id names one row: its selection and arguments, else the given ones. */
    private static boolean byId(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    private static String select(Uri uri, String selection) {
        return byId(uri) ? DatabaseUtils.concatenateWhere("_id=?", selection) : selection;
    }

    private static String[] args(Uri uri, String[] args) {
        String[] id = {uri.getLastPathSegment()};
        return !byId(uri) ? args : args == null ? id : DatabaseUtils.appendSelectionArgs(id, args);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        scan(table(uri));
        return db.query(table(uri), projection, select(uri, selection), args(uri, args), null, null, order);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        scan(table(uri));
        try (Cursor rows = query(uri, new String[]{"_data"}, selection, args, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete(table(uri), select(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        // For a collection uri this gives the first row's file type, or null when the table is
        // empty, where the platform returns a directory type such as vnd.android.cursor.dir/image.
        try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes no row and always returns 0, while the platform provider updates the matching
        // rows and returns their count.
        return 0;
    }
}
