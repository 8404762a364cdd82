package com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.ThemeStoreActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.DownlaodTheme;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileZipOperation;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Rows of the theme store (and, through StickerStoreAdapter, of the sticker store). A tap
 * downloads the pack's zip, unpacks it into its folder (Glob.getZipPath or Glob.getStickerPath +
 * title without spaces) and returns that folder name as the "result" extra. Every row is view
 * type 1, one cell of the two-column grid.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {
    private Activity activity;
    private ArrayList<? extends DownlaodTheme> themeList;
    private String targetFolder;
    private boolean effect;

    public ThemeAdapter(ThemeStoreActivity activity, ArrayList<DownlaodTheme> themeList) {
        this(activity, themeList, Glob.getZipPath(activity), true);
    }

    ThemeAdapter(Activity activity, ArrayList<? extends DownlaodTheme> themeList, String targetFolder, boolean effect) {
        this.activity = activity;
        this.themeList = themeList;
        this.targetFolder = targetFolder;
        this.effect = effect;
    }

    /**
     * The store gives 0 a full row and 1 a single cell. No ad rows are mixed in, so every item is
     * a cell.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DownlaodTheme theme = themeList.get(position);
        Glide.with(activity).load(getUrl(theme.getThumbnail())).into(holder.ivStoreThumb);
        holder.tvStoreTitle.setText(theme.getTitle());
        // assets_size is in bytes, shown in Mb like the online music list: 3,450,000 -> "3.45 Mb".
        holder.tvStoreSize.setText(String.format("%.2f", theme.getAssets_size() / 1000000f) + " Mb");
        View.OnClickListener download = v -> download(theme.getTitle(), theme.getAssets(), theme.getAssets_size());
        holder.itemView.setOnClickListener(download);
        holder.btnStoreDownload.setOnClickListener(download);
    }

    @Override
    public int getItemCount() {
        return themeList.size();
    }

    /**
     * An absolute URL is used as it is; anything else is taken as a path on the app's server.
     */
    static String getUrl(String path) {
        if (path.startsWith("http")) {
            return path;
        }
        return MyApplication.MAIN_BASE_URL + path;
    }

    /**
     * Downloads a store pack on a worker thread while a progress dialog shows the percentage of
     * size, then unpacks it into targetFolder + the title without spaces: a theme with
     * unzipEffect, which renames the entries "<zip file name>_00N.png" to "dN.png" (so the zip is
     * saved in the cache folder under that folder name), a sticker pack with unzip. On success the
     * store closes with RESULT_OK and the folder name as "result"; on failure it stays open.
     */
    private void download(String title, final String assets, final int size) {
        final String folderName = title.replaceAll(" ", "");
        final String zipPath = activity.getCacheDir().getAbsolutePath() + File.separator + folderName;
        final String targetPath = targetFolder + folderName;

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading " + title + "...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(() -> {
            boolean done = false;
            try {
                InputStream input = new BufferedInputStream(new URL(getUrl(assets)).openStream(), 8192);
                OutputStream output = new FileOutputStream(zipPath);
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    if (size > 0) {
                        final int percent = (int) Math.min(100, total * 100 / size);
                        activity.runOnUiThread(() -> progressDialog.setProgress(percent));
                    }
                }
                output.flush();
                output.close();
                input.close();
                done = effect ? FileZipOperation.unzipEffect(zipPath, targetPath) : FileZipOperation.unzip(zipPath, targetPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new File(zipPath).delete();

            final boolean success = done;
            activity.runOnUiThread(() -> {
                progressDialog.dismiss();
                if (success) {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", folderName));
                    activity.finish();
                } else {
                    Toast.makeText(activity, "Download failed, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView ivStoreThumb;
        TextView tvStoreTitle;
        TextView tvStoreSize;
        Button btnStoreDownload;

        public Holder(View itemView) {
            super(itemView);
            ivStoreThumb = itemView.findViewById(R.id.ivStoreThumb);
            tvStoreTitle = itemView.findViewById(R.id.tvStoreTitle);
            tvStoreSize = itemView.findViewById(R.id.tvStoreSize);
            btnStoreDownload = itemView.findViewById(R.id.btnStoreDownload);
        }
    }
}
