/*
 * Stores images on disk and registers them with the Android MediaStore. Bitmaps and files can be
 * cached in the app cache directory under a name plus ".jpg". Gallery bitmaps are written to a
 * public Pictures album, keyed by image id, and remote images are downloaded into a separate
 * public album. The gallery and cloud paths finish by finding or inserting a MediaStore row, so
 * callers get a content Uri instead of a file path. Building a file path creates its folder as a
 * side effect, and the download path relies on the existence check having created the cloud folder
 * first.
 */
package com.melvolor.pics.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.melvolor.pics.AppConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MediaUtils {

    // region constants
    private static final String JPG = ".jpg";
    public static final String MIME_TYPE_JPG = "image/jpeg";
    public static final String ORIGINAL = "original";
    public static final String BLURRED = "blurred";
    public static final String THUMBNAIL = "thumbnail";
    public static final String CROPPED = "cropped";
    public static final String CREATED = "created";
    /**
     * Used only for the BufferedInputStream around a download; the copy loops use their own
     * 1024-byte arrays.
     */
    private static final int BUFFER_SIZE = 8192;
    // endregion constants

    // region fields
    private static final Logger log = LoggerFactory.getLogger(MediaUtils.class);
    // endregion fields

    private MediaUtils() {
        throw new IllegalAccessError("No instances");
    }

    // region backgroundImage cache methods
    public static boolean clearCachedImage(@NonNull Context context, @NonNull String name) {
        // Returns false both when no cached file existed and when the delete failed.
        File file = getCacheFile(context, name);
        return file.exists() && file.delete();
    }

    @WorkerThread
    public static @NonNull String copyToCache(
        @NonNull Context context, @NonNull File originalFile, @NonNull String name) throws
        IOException {
        // Removes any earlier cache entry with this name before copying; the result is ignored.
        clearCachedImage(context, name);
        File cacheFile = getCacheFile(context, name);
        // The input is opened before the try, so a missing source throws FileNotFoundException
        // before any cache file is opened. Once the input is open, the finally block closes it
        // even if the output cannot be opened.
        InputStream in = new FileInputStream(originalFile);
        OutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile);
            byte[] buf = new byte[1024];
            int len;
            // Copies 1024 bytes at a time until read reports end of stream.
            while((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return cacheFile.getAbsolutePath();
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * This will store a bitmap in the cache using a name.
     * @return The absolute path of the stored bitmap, or null if the image bitmap was null
     */
    @WorkerThread
    public static @Nullable String cacheImage(
        @NonNull Context context, @Nullable Bitmap bitmap, @NonNull String name) throws Exception {
        FileOutputStream out = null;
        // A null bitmap is logged and the method returns null instead of throwing, which matches
        // the Nullable return.
        if(bitmap == null) {
            log.error(name + " image was null");
        } else {
            try {
                clearCachedImage(context, name);
                File cacheFile = getCacheFile(context, name);
                // After clearCachedImage the file normally does not exist, so an empty file is
                // created before the stream opens it.
                if(!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                out = new FileOutputStream(cacheFile);
                // Written as JPEG at quality 90, the same setting used for gallery saves.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return cacheFile.getAbsolutePath();
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
        return null;
    }
    // endregion

    // region local gallery methods
    @WorkerThread
    public static @Nullable Uri saveGalleryImage(
        @NonNull Context context, @NonNull Bitmap source, long imageId) {
        ContentResolver cr = context.getContentResolver();
        // Gallery saves leave the title and description null.
        return saveImage(cr, source, null, null, imageId);
    }

    @WorkerThread
    private static @Nullable Uri saveImage(@NonNull ContentResolver cr, @NonNull Bitmap source,
                                           @Nullable String title, @Nullable String description,
                                           long imageId) {
        Uri url = null;
        try {
            // The file is <imageId>.jpg inside the gallery album under Pictures, so id 42 gives
            // "42.jpg". The album folder is created if it is missing.
            File imageFile = getGalleryFile(imageId);
            if(!imageFile.exists()) imageFile.createNewFile();
            // overwrite the mapping in MediaStore
            String where = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = new String[] { imageFile.getAbsolutePath() };
            // Deletes any MediaStore rows that already point at this path, so saving the same id
            // again leaves one entry, not two.
            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
            FileOutputStream imageOut = null;
            try {
                // Passing append=false makes the stream overwrite whatever the file held before.
                imageOut = new FileOutputStream(imageFile, false);
                source.compress(Bitmap.CompressFormat.JPEG, 90, imageOut);
            } finally {
                IoUtils.closeQuietly(imageOut);
            }
            // now add to MediaStore
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DESCRIPTION, description);
            values.put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE_JPG);
            values.put(
                MediaStore.Images.Media.DATE_TAKEN, Long.valueOf(System.currentTimeMillis()));
            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            // The bucket id is the hash of the lowercased full path; Locale.US keeps that
            // lowercasing the same whatever the device locale is.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID,
                       imageFile.toString().toLowerCase(Locale.US).hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                       imageFile.getName().toLowerCase(Locale.US));
            // insert can return null, in which case no thumbnail is requested and null is
            // returned.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Requesting a MINI_KIND thumbnail makes MediaStore build it now; the returned bitmap
            // is discarded.
            if(url != null) {
                // generate the thumbnail for the new image
                MediaStore.Images.Thumbnails
                    .getThumbnail(cr, ContentUris.parseId(url), MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
        } catch(Exception e) {
            log.error("failed to insert image for url: {}", url, e);
            // If anything fails after the insert, the new row is removed so MediaStore does not
            // reference a file that may be incomplete. A failure before the insert simply returns
            // null.
            if(url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }
        return url;
    }

    public static boolean doesGalleryImageExist(long imageId) {
        // Building the path also creates the album folder if it is missing, so this check has that
        // side effect.
        File galleryImage = MediaUtils.getGalleryFile(imageId);
        return galleryImage.exists();
    }
    // endregion

    // region file methods
    private static @NonNull File getCacheFile(@NonNull Context context, @NonNull String name) {
        // Cache files sit directly in the app cache directory as name + ".jpg", so "thumbnail"
        // becomes "thumbnail.jpg".
        return getFile(context.getCacheDir(), name + JPG);
    }

    private static @NonNull File getGalleryFile(long name) {
        File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            AppConfig.getGalleryAlbum());
        return getFile(folder, name + JPG);
    }

    private static @NonNull File getFile(@NonNull File folder, @NonNull String name) {
        // The result of mkdirs is ignored; if the folder cannot be made, later file operations on
        // it fail instead.
        if(!folder.exists()) folder.mkdirs();
        return new File(folder, name);
    }
    // endregion

    // region cloud gallery
    @WorkerThread
    public static @Nullable Uri getCloudImageLocalUri(
        @NonNull Context context, @NonNull String uri) {
        // A copy that is already downloaded skips the network. This call also creates the cloud
        // cache folder, which the download below relies on.
        Uri localUri = getCloudImageLocalUriIfExists(context, uri);
        if (localUri != null) return localUri;
        InputStream input = null;
        OutputStream output = null;
        File outputFile = null;
        try {
            URL url = new URL(uri);
            URLConnection connection = url.openConnection();
            connection.connect();
            // download the file
            input = new BufferedInputStream(url.openStream(), BUFFER_SIZE);
            // The local name is the last path segment of the URL string, so one ending in
            // "/albums/photo.jpg" becomes "photo.jpg". Two URLs that end in the same segment share
            // one cached file.
            String urlFileName = new File(uri).getName();
            File folder = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConfig.getCloudCacheAlbum());
            outputFile = new File(folder, urlFileName);
            output = new FileOutputStream(outputFile);
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            // Looks up or registers the downloaded file and returns its content Uri.
            return getGalleryUri(context, outputFile);
        } catch (Exception e) {
            log.error("error saving file to cloud cache", e);
            // A partial download would be taken for a cached copy on the next call.
            if (outputFile != null) outputFile.delete();
        } finally {
            // Closes both streams whether or not the download succeeded; after a failure the
            // method falls through and returns null.
            IoUtils.closeQuietly(input, output);
        }
        return null;
    }

    public static @Nullable Uri getCloudImageLocalUriIfExists(
        @NonNull Context context, @NonNull String uri) {
        String urlFileName = new File(uri).getName();
        File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            AppConfig.getCloudCacheAlbum());
        if (!folder.exists()) folder.mkdirs();
        File destinationFile = new File(folder, urlFileName);
        // An existing file still goes through getGalleryUri, which inserts a MediaStore row if
        // none points at it.
        return destinationFile.exists()
               ? getGalleryUri(context, destinationFile) : null;
    }
    // endregion

    private static @Nullable Uri getGalleryUri(@NonNull Context context, @NonNull File file) {
        String fileLocation = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.ImageColumns._ID },
            MediaStore.Images.Media.DATA + "=? ", new String[]{ fileLocation },
            null);
        // An existing row is reused only while the file is still on disk. Otherwise control falls
        // through to addFileToGallery, which returns null for a missing file.
        if (file.exists() && cursor != null && cursor.moveToFirst()) {
            // createGalleryUri closes the cursor, so the cursor is closed on both paths.
            return createGalleryUri(cursor);
        }
        if (cursor != null) cursor.close();
        return addFileToGallery(context, file);
    }

    @Nullable
    private static Uri addFileToGallery(@NonNull Context context, @NonNull File outputFile) {
        if (!outputFile.exists()) {
            log.debug("Error adding to gallery, file does not exist");
            return null;
        }
        ContentValues values = new ContentValues();
        // The title and description are stored as null, as in gallery saves.
        String albumName = null;
        values.put(MediaStore.Images.Media.TITLE, albumName);
        values.put(MediaStore.Images.Media.DESCRIPTION, albumName);
        values.put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE_JPG);
        values.put(
            MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());
        // The bucket id is the hash of the lowercased full path, as in saveImage.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID,
            outputFile.toString().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            outputFile.getName().toLowerCase());
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values);
    }

    private static Uri createGalleryUri(Cursor cur) {
        // Reads the first row's _ID as an int and appends it to the images content Uri, so id 17
        // gives the images URI followed by "/17".
        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
        cur.close();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
    }

}
