// Stand-in for the device's media library (MediaStore, authority "media"): lists the image, audio
// and video files under a folder that the run names. Register it with
// Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
package server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Uris: content://media/external/images/media, .../audio/media, .../video/media (each optionally
 * followed by /<_id>) and content://media/external/file (every kind). Ids number all media files
 * of the folder in path order, so they are the same under every Uri. Hidden files and folders
 * (name starting with ".") are not listed, as a media scanner skips them.
 */
public class MediaProvider extends ContentProvider {

    private static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DURATION
    };
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");

    private static volatile File folder;

    /** The folder whose files (searched through its subfolders) make up the library. */
    public static void setFolder(File dir) {
        folder = dir;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The projection may name any column; those the library does not keep are null. Of the
     * selection, only "_data like ?" (with its argument) filters; "is_music != 0" keeps every
     * audio file. The sort order "<column>" or "<column> DESC" is honoured.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "file";
        String id = segments.size() > 3 ? segments.get(3) : null;
        String[] columns = projection == null ? COLUMNS : projection;

        List<File> files = new ArrayList<>();
        if (folder != null) {
            collect(folder, files);
        }
        Collections.sort(files);

        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = kindOf(file);
            if (!kind.equals("file") && !kind.equals(type)) {
                continue;
            }
            if (id != null && !id.equals(String.valueOf(i + 1))) {
                continue;
            }
            if (selection != null && selection.trim().startsWith("_data like") && selectionArgs != null
                    && !file.getAbsolutePath().contains(selectionArgs[0].replace("%", ""))) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], i + 1, file, type);
            }
            rows.add(row);
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            sort(rows, columns, sortOrder.trim());
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, out);
            } else if (kindOf(file) != null) {
                out.add(file);
            }
        }
    }

    /** "images", "audio", "video" (the Uri's second segment), or null for other files. */
    private static String kindOf(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (IMAGES.contains(extension)) {
            return "images";
        } else if (AUDIO.contains(extension)) {
            return "audio";
        } else if (VIDEO.contains(extension)) {
            return "video";
        }
        return null;
    }

    private static Object value(String column, long id, File file, String type) {
        File parent = file.getParentFile();
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return id;
            case MediaStore.MediaColumns.DATA:
                return file.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return file.getName();
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME:
                return parent.getName();
            case MediaStore.MediaColumns.BUCKET_ID:
                return String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode());
            case MediaStore.MediaColumns.DATE_ADDED:
                return file.lastModified() / 1000;
            case MediaStore.MediaColumns.DURATION:
                return type.equals("images") ? null : AppServer.durationMillis(file);
            default:
                return null;
        }
    }

    /** Stable, so rows with equal keys keep path order. Numbers compare as numbers. */
    private static void sort(List<Object[]> rows, String[] columns, String sortOrder) {
        String[] parts = sortOrder.split("\\s+");
        final int index = Arrays.asList(columns).indexOf(parts[0]);
        if (index < 0) {
            return;
        }
        final boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
        Collections.sort(rows, (left, right) -> {
            Object a = left[index];
            Object b = right[index];
            int order;
            if (a == null || b == null) {
                order = (a == null ? 0 : 1) - (b == null ? 0 : 1);
            } else if (a instanceof Long && b instanceof Long) {
                order = Long.compare((Long) a, (Long) b);
            } else {
                order = a.toString().compareTo(b.toString());
            }
            return descending ? -order : order;
        });
    }

    /** Opens the file of one row (.../media/<_id>) for reading, as a picker's result is read. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
