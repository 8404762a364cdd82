/*
 * Lists image files by path in a RecyclerView and reports which path the user taps. Binding
 * decodes each file into a Bitmap on the calling thread and stores the path as the row view's tag.
 * The adapter is the single click listener for every row: it reads the tag back and passes it to
 * whatever listener has been set.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.SquareImageView;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<String> stickerArrayList;
    /**
     * Stays null until setOnItemClickListener is called, and taps before then are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public GalleryAdapter(ArrayList<String> imageArrayList, Context context) {
        this.stickerArrayList = imageArrayList;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (SquareImageView) itemView.findViewById(R.id.item_sticker);
        }
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        // Attached once per created view, so a recycled view keeps the adapter as its listener and
        // only its tag changes.
        view.setOnClickListener(this);
        return new GalleryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryAdapter.ViewHolder holder, final int position) {

        File f = new File(stickerArrayList.get(position));
        // Decodes the whole file at full size on every bind; decodeFile returns null for a missing
        // or unreadable file, which leaves the image empty.
        Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

        holder.imageView.setImageBitmap(myBitmap);
        // The tag is what onClick reports, so it must be refreshed on every bind.
        holder.itemView.setTag(stickerArrayList.get(position));
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }

    public void setOnItemClickListener(GalleryAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return stickerArrayList.size();
    }
}
