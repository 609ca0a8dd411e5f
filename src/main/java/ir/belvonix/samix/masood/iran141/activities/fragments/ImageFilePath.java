/*
 * Turns a picked image Uri into a file path, or null when it cannot. A file: Uri gives its own
 * path. A document Uri from the external storage, downloads or media provider is mapped through
 * its document id. Any other content: Uri is queried for its DATA column by getDataColumn. Bad ids
 * and providers without that column give null instead of throwing.
 */
package ir.belvonix.samix.masood.iran141.activities.fragments;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file behind a picked image's file: or content: Uri; null when there is none.
 */
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        // Before KitKat, and for content Uris that are not document Uris, the code falls through
        // to querying the Uri itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A limit of 2 keeps any later colons in split[1], so "primary:DCIM/a:b.jpg" splits
            // into "primary" and "DCIM/a:b.jpg". An id with no colon gives a one-element array,
            // which the branches below check for.
            String[] split = docId.split(":", 2);
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume maps to a path; "primary:Pictures/x.jpg" becomes the
                    // external storage directory plus "/Pictures/x.jpg".
                    return split.length == 2 && "primary".equalsIgnoreCase(split[0])
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    // A "raw:" id already holds the path after its prefix.
                    if ("raw".equals(split[0]) && split.length == 2) {
                        return split[1];
                    }
                    try {
                        // Otherwise the whole id must be a number, which is appended to the public
                        // downloads Uri; an id that is not a number gives null.
                        return getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // The prefix picks the MediaStore table, and the part after the colon is
                    // matched against _ID in that table.
                    Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                    return contentUri == null || split.length < 2 ? null
                            : getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            // Only the first row is read; an empty result or a null cursor gives null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index == -1 ? null : cursor.getString(index);
            }
            return null;
        } catch (IllegalArgumentException e) {
            // The provider has no DATA column.
            return null;
        } finally {
            // Runs on every exit, including the returns inside try, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
