package com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.StickerStoreActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.DownlaodSticker;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;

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
        View.OnClickListener download = v -> ThemeAdapter.download(activity, sticker.getTitle(), sticker.getAssets(),
                sticker.getAssets_size(), Glob.getStickerPath(activity), false);
        holder.itemView.setOnClickListener(download);
        holder.btnStoreDownload.setOnClickListener(download);
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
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
