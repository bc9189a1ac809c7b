/*
 * Serves MediaStore image URIs from an in-memory SQLite table, and register must run before app
 * code resolves the authority. Insert stores the row, fills _data with a cache file when the
 * caller gave none, and registers input and output stream suppliers on Robolectric's shadow
 * resolver, so reads and writes of the item URI go to that file. Query, update and delete on an
 * item URI add an _id condition taken from its last path segment. addImage and writePng let tests
 * add rows whose file is a generated solid-colour PNG.
 */
package com.melvolor.pics;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the host's media provider (MediaStore's "media" authority) in tests: the images
 * table lives in an in-memory SQLite database and each row's _data names a file in the app's cache
 * directory, which the resolver's streams read and write.
 */
public class TestMediaProvider extends ContentProvider {

    private static final String TABLE = "images";
    /**
     * Created in onCreate and held for the provider's life, so rows last only as long as this
     * instance.
     */
    private SQLiteDatabase mDb;

    /** Registers the provider for MediaStore's authority in the test's application. */
    public static void register() {
        // Builds the provider and binds it to the authority in the test's resolver.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds an image row in the bucket, with a small solid PNG as its file, and returns its URI. */
    public static Uri addImage(ContentResolver resolver, String bucket, long dateAdded) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        // The bucket name's hash is kept only because no _data path is given; insert rewrites both
        // bucket columns when one is.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucket.hashCode());
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        writePng(resolver, uri);
        return uri;
    }

    /** Writes a small solid PNG to the image, as a camera app would. */
    public static void writePng(ContentResolver resolver, Uri uri) throws IOException {
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(png(32, 32));
        }
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, datetaken INTEGER,"
                + " orientation INTEGER DEFAULT 0, mime_type TEXT, title TEXT, description TEXT,"
                + " _display_name TEXT)");
        return true;
    }

    private static String rowId(Uri uri) {
        // Only an all-digit last segment is a row id, e.g. .../images/media/7 gives 7 and
        // .../images/media gives null.
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    private static String where(Uri uri, String selection) {
        if (rowId(uri) == null) return selection;
        // The caller's selection is kept and the id ANDed on, e.g. "bucket_id = ?" on .../7
        // becomes "(bucket_id = ?) AND _id = ?".
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] whereArgs(Uri uri, String[] args) {
        String id = rowId(uri);
        if (id == null) return args;
        // The id goes last, matching the trailing _id = ? that where adds, e.g. args {"42"} on
        // .../7 become {"42", "7"}.
        if (args == null) return new String[]{id};
        String[] all = new String[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = id;
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the images media path is backed by the table; any other path gets an empty cursor
        // with the requested columns, or just _id.
        if (!uri.getPath().startsWith("/external/images/media")) {
            // thumbnails and other tables are empty
            return new MatrixCursor(projection != null ? projection : new String[]{"_id"});
        }
        Cursor c = mDb.query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so the caller's ContentValues stay untouched when the bucket columns are
        // rewritten.
        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        String path = v.getAsString(MediaStore.Images.ImageColumns.DATA);
        if (path != null) {
            // as the host does: a file's album is its folder, whatever the caller put in the bucket columns
            File folder = new File(path).getParentFile();
            v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folder.getName());
            // The hash is of the lower-cased absolute folder path, so paths that differ only in
            // case share a bucket id.
            v.put(MediaStore.Images.ImageColumns.BUCKET_ID, folder.getAbsolutePath().toLowerCase(java.util.Locale.ROOT).hashCode());
        }
        // Inserted first so the row id exists, since the default _data path is built from it, e.g.
        // row 7 gets media/7.img in the cache directory.
        long id = mDb.insert(TABLE, "_data", v);
        if (!v.containsKey(MediaStore.Images.ImageColumns.DATA)) {
            ContentValues data = new ContentValues();
            data.put(MediaStore.Images.ImageColumns.DATA, new File(getContext().getCacheDir(), "media/" + id + ".img").getAbsolutePath());
            mDb.update(TABLE, data, "_id = ?", new String[]{String.valueOf(id)});
        }
        Uri itemUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // Streams go straight to the row's file: closing a ParcelFileDescriptor needs
        // --add-opens java.base/java.io on Java 17, which the build does not pass.
        ShadowContentResolver shadowResolver = Shadow.extract(getContext().getContentResolver());
        // Each supplier looks the row's file up again when opened, so an updated _data is
        // followed; a missing row is wrapped as IllegalStateException since the lambda cannot
        // throw FileNotFoundException.
        shadowResolver.registerInputStreamSupplier(itemUri, () -> {
            try {
                return new FileInputStream(file(itemUri));
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowResolver.registerOutputStreamSupplier(itemUri, () -> {
            try {
                File file = file(itemUri);
                // The parent folder is made on demand, as the media folder in the cache may not
                // exist before the first write.
                file.getParentFile().mkdirs();
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Values are written as given: unlike insert, no bucket columns are derived from a new
        // _data.
        return mDb.update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    private File file(Uri uri) throws FileNotFoundException {
        String path = null;
        // Reads _data for the URI's row; on a URI without an id it takes whatever row the table
        // returns first.
        try (Cursor c = mDb.query(TABLE, new String[]{"_data"}, where(uri, null), whereArgs(uri, null), null, null, null)) {
            if (c.moveToFirst()) path = c.getString(0);
        }
        // A missing row or a null _data both end as FileNotFoundException, which openFile passes
        // on.
        if (path == null) throw new FileNotFoundException(uri.toString());
        return new File(path);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** A solid-colour RGB PNG of the given size. */
    static byte[] png(int width, int height) {
        try {
            java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                // Each scanline starts with filter type 0 and holds three bytes per pixel, so 32 ×
                // 32 gives 32 × (1 + 96) = 3104 raw bytes.
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write(0x90);
                    raw.write(0xCA);
                    raw.write(0xF9);
                }
            }
            // Deflater's default output is the zlib format IDAT needs; the loop drains it in 4 KB
            // pieces until finished.
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));

            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13);
            // IHDR is 13 bytes: big-endian width and height, bit depth 8, colour type 2 for RGB,
            // then compression, filter and interlace all 0.
            ihdr.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(png, "IHDR", ihdr.array());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        // Each chunk is a 4-byte big-endian length of the data alone, the type, the data, and a
        // CRC over type and data but not the length.
        java.nio.ByteBuffer len = java.nio.ByteBuffer.allocate(4).putInt(data.length);
        out.write(len.array());
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
