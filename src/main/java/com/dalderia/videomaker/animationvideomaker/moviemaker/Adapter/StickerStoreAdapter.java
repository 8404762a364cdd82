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
import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.StickerStoreActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.DownlaodSticker;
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
 * Rows of the sticker store. A tap downloads the pack's zip, unpacks it into the sticker folder
 * (Glob.getStickerPath + title without spaces, holding thumb.png and the stickers) and returns
 * that folder name as the "result" extra. Every row is view type 1, one cell of the two-column
 * grid.
 */
public class StickerStoreAdapter extends RecyclerView.Adapter<StickerStoreAdapter.Holder> {
    private StickerStoreActivity activity;
    private ArrayList<DownlaodSticker> stickerList;

    public StickerStoreAdapter(StickerStoreActivity activity, ArrayList<DownlaodSticker> stickerList) {
        this.activity = activity;
        this.stickerList = stickerList;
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
        final DownlaodSticker sticker = stickerList.get(position);
        Glide.with(activity).load(ThemeAdapter.getUrl(sticker.getThumbnail())).into(holder.ivStoreThumb);
        holder.tvStoreTitle.setText(sticker.getTitle());
        // assets_size is in bytes, shown in Mb like the online music list: 3,450,000 -> "3.45 Mb".
        holder.tvStoreSize.setText(String.format("%.2f", sticker.getAssets_size() / 1000000f) + " Mb");
        View.OnClickListener download = v -> downloadSticker(sticker);
        holder.itemView.setOnClickListener(download);
        holder.btnStoreDownload.setOnClickListener(download);
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    /**
     * Downloads on a worker thread while a progress dialog shows the percentage of assets_size,
     * then unzips the pack (each entry's first path segment is dropped). On success the store
     * closes with RESULT_OK; on failure it stays open.
     */
    private void downloadSticker(final DownlaodSticker sticker) {
        final String folderName = sticker.getTitle().replaceAll(" ", "");
        final String zipPath = activity.getCacheDir().getAbsolutePath() + File.separator + folderName + ".zip";
        final String targetPath = Glob.getStickerPath(activity) + folderName;
        final int size = sticker.getAssets_size();

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading " + sticker.getTitle() + "...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(() -> {
            boolean done = false;
            try {
                InputStream input = new BufferedInputStream(new URL(ThemeAdapter.getUrl(sticker.getAssets())).openStream(), 8192);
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
                done = FileZipOperation.unzip(zipPath, targetPath);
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
