package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stand-in for GPUImage's GPUImage: holds one image and one filter and renders the filter on the
 * CPU (no OpenGL) whenever a filtered bitmap is asked for.
 */
public class GPUImage {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final Context context;
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
        this.context = context;
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void deleteImage() {
        this.image = null;
    }

    /** Nothing is shown on a surface here; the filter is applied when a bitmap is asked for. */
    public void requestRender() {
    }

    /** A new bitmap: the current image drawn through the current filter. */
    public Bitmap getBitmapWithFilterApplied() {
        return filter.render(image);
    }

    /**
     * Writes the filtered image as a JPEG to <pictures>/folderName/fileName and reports the
     * file's Uri (null if writing failed).
     */
    public void saveToPictures(String folderName, String fileName, OnPictureSavedListener listener) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pictures == null) {
            pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        File file = new File(pictures, folderName + "/" + fileName);
        Uri uri = null;
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            getBitmapWithFilterApplied().compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            uri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onPictureSaved(uri);
        }
    }
}
