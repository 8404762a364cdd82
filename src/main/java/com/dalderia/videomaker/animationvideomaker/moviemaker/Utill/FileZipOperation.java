/*
 * Extracts zip archives into a destination folder, either from an open stream or from a file path.
 * Each entry point walks the entries in archive order, drops everything up to the first "/" of
 * each entry name, builds the output path under the destination, and uses ensureInside to reject
 * paths that leave it. It then creates any missing directories and copies the entry's bytes.
 * unzipEffect also renames frame files. Any IOException is logged and turns into a false result,
 * and the zip stream is closed in every case.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileZipOperation {


    /**
     * Size of the reusable copy buffer; each read copies up to 2048 bytes, so a 5000-byte entry
     * needs at least three reads.
     */
    private static final int BUFFER_SIZE = 2048;
    private static String TAG = "FileZipOperation";

    /**
     * Both paths are canonicalized, so ".." segments and symbolic links are resolved before
     * comparing. The target is accepted only if it equals the base or starts with the base plus a
     * separator; the separator keeps a sibling such as "/data/out2" from passing for base
     * "/data/out". The IOException it throws is caught by the callers and yields false.
     */
    private static void ensureInside(String baseFolder, File target) throws IOException {
        String basePath = new File(baseFolder, "").getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + target.getPath());
        }
    }

    /**
     * Closing the ZipInputStream in the finally block also closes the caller's stream. Files
     * written before a failure stay on disk.
     */
    public static Boolean unzip(InputStream zipStream, String destinationFolder) {
        ZipInputStream zis = null;
        Boolean result;
        try {
            Log.e("sdsajdjsak01", " --> " + destinationFolder);

            String filename;
            zis = new ZipInputStream(zipStream);
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((ze = zis.getNextEntry()) != null) {

                filename = ze.getName();
                // With no "/" in the name, indexOf gives -1 and the name is unchanged;
                // "theme/a.png" becomes "a.png". A top-level directory entry "theme/" becomes
                // empty, which resolves to the destination itself and passes ensureInside by
                // equality.
                filename = filename.substring(filename.indexOf("/") + 1);

                Log.e("dssajdklsjda", " file name ---> " + filename);
                // Need to create directories if not exists, or
                // it will generate an Exception...
                File atPath = new File(destinationFolder, filename);
                // The check runs before any directory is created or byte written, so a rejected
                // entry leaves nothing behind for itself.
                ensureInside(destinationFolder, atPath);
                Log.e("dssajdklsjda", " ---> " + atPath.getAbsolutePath());

                File targetDir;
                if (ze.isDirectory()) {
                    targetDir = atPath;
                } else {
                    targetDir = atPath.getParentFile();
                }
                // mkdirs runs only when the directory is missing; if it fails, the thrown
                // exception aborts the whole extraction, not just this entry.
                if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
                    throw new FileNotFoundException("Invalid path: " + targetDir.getAbsolutePath());
                }

                // Directory entries carry no data, so once their folder exists there is nothing to
                // copy.
                if (ze.isDirectory()) {
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(atPath);

                try {
                    // read returns -1 at the end of the current entry, not the archive;
                    // getNextEntry then moves on to the next one.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                } finally {
                    // Closing in finally releases the output file even when a read or write
                    // throws.
                    fout.close();
                }

            }
            // Returning here still runs the finally block; result is only assigned on the failure
            // path.
            return true;

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            result = false;

        } finally {
            if (zis != null) {
                try {
                    // A failure while closing is ignored and does not change the returned value.
                    zis.close();
                } catch (IOException e) {

                }
            }
        }
        return result;
    }

    /**
     * Same extraction as unzip(String, String), but frame files named after the archive are
     * renamed on the way out.
     */
    public static Boolean unzipEffect(String _zipFile, String _targetLocation) {
        Log.e("Sdsahdksaj", " source path -> " + _zipFile + " dest path -> " + _targetLocation);

        // The archive's file name after the last "/", used as the frame-name prefix.
        String lastname = _zipFile.substring(_zipFile.lastIndexOf("/") + 1);
        ZipInputStream zis=null;

        Boolean result;
        try {

            FileInputStream fin = new FileInputStream(_zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fin));

            ZipEntry ze = null;
            int count;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((ze = zis.getNextEntry()) != null) {

                String filename = ze.getName();

                filename = filename.substring(filename.indexOf("/") + 1);

                Log.e(TAG, " beforree = > " + filename);

                // Frame number prefix "<zipname>_" (with leading zeros) becomes "d"
                if (filename.contains(lastname + "_00")) {
                    // The longest prefix is tried first so leading zeros are dropped. For a zip
                    // path "/a/fx", "fx_007.png" becomes "d7.png", "fx_012.png" falls through to
                    // "d12.png", and "fx_123.png" to "d123.png". replace swaps every occurrence,
                    // not just the first.
                    filename = filename.replace(lastname + "_00", "d");

                } else if (filename.contains(lastname + "_0")) {
                    filename = filename.replace(lastname + "_0", "d");
                } else if (filename.contains(lastname + "_")) {
                    filename = filename.replace(lastname + "_", "d");
                }

                File atPath = new File(_targetLocation, filename);
                // Renaming happens before this check, so the check covers the final name.
                ensureInside(_targetLocation, atPath);


                Log.e(TAG, filename);
                // Need to create directories if not exists, or
                // it will generate an Exception...
                File targetDir;
                if (ze.isDirectory()) {
                    targetDir = atPath;
                } else {
                    targetDir = atPath.getParentFile();
                }
                if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
                    throw new FileNotFoundException("Invalid path: " + targetDir.getAbsolutePath());
                }

                if (ze.isDirectory()) {
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(atPath);

                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                } finally {
                    fout.close();
                }

            }
            return true;

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            result = false;

        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {

                }
            }
        }
        return result;
    }


    /**
     * Extracts a zip file from disk with entry names kept as they are, apart from dropping the
     * first path segment.
     */
    public static Boolean unzip(String _zipFile, String _targetLocation) {

        Log.e("Sdsahdksaj", " source path -> " + _zipFile + " dest path -> " + _targetLocation);
        String lastname = _zipFile.substring(_zipFile.lastIndexOf("/"));
        ZipInputStream zis=null;

        Boolean result;
        try {

            // A missing archive throws FileNotFoundException here, which the catch turns into
            // false.
            FileInputStream fin = new FileInputStream(_zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fin));

            ZipEntry ze;
            int count;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((ze = zis.getNextEntry()) != null) {

                String filename = ze.getName();

                filename = filename.substring(filename.indexOf("/") + 1);

                File atPath = new File(_targetLocation, filename);
                ensureInside(_targetLocation, atPath);
                // Need to create directories if not exists, or
                // it will generate an Exception...
                File targetDir;
                if (ze.isDirectory()) {
                    targetDir = atPath;
                } else {
                    targetDir = atPath.getParentFile();
                }
                if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
                    throw new FileNotFoundException("Invalid path: " + targetDir.getAbsolutePath());
                }

                if (ze.isDirectory()) {
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(atPath);

                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                } finally {
                    fout.close();
                }

            }
            return true;

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            result = false;

        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {

                }
            }
        }
        return result;
    }


}
