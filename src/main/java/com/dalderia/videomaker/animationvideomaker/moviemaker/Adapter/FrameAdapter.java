/*
 * Shows a row of frame bitmaps in a RecyclerView, where position 0 is always a "none" tile and
 * later positions show the bitmap at that index. The adapter keeps one selected position and marks
 * it with a check image. On each tap it updates that position, reports the choice to the hosting
 * activity, and rebinds every row so that at most one check shows.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {
    private ArrayList<Bitmap> arrayList;
    private FrameCallback frameCallback;
    private Activity activity;
    /**
     * Starts at 0, so the "none" tile is checked at first; -1 means no row is checked.
     */
    private int selectedFrame;

    public FrameAdapter(Activity activity, ArrayList<Bitmap> list) {
        this.activity = activity;
        this.arrayList = list;
        // The activity must implement FrameCallback, or this cast throws ClassCastException when
        // the adapter is built.
        frameCallback = (FrameCallback) activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Hidden first because a recycled holder may still show the check from the row it bound
        // before.
        holder.imgCheck.setVisibility(View.GONE);
        // Index 0 of the list is never drawn, and its slot shows the none tile instead; the list
        // still needs an element there, since getItemCount counts it.
        if (position == 0) {
            holder.llNone.setVisibility(View.VISIBLE);
            holder.relContent.setVisibility(View.GONE);
        } else {
            holder.llNone.setVisibility(View.GONE);
            holder.relContent.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(arrayList.get(position));
        }

        if (selectedFrame == position) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        }

        // position is the value captured at bind time; notifyDataSetChanged rebinds every row,
        // which moves the check to the tapped one.
        holder.imageView.setOnClickListener(v -> {
            selectedFrame = position;
            frameCallback.FrameClick(position, arrayList.get(position));
            notifyDataSetChanged();
        });

        holder.llNone.setOnClickListener(v -> {
            // Setting -1 rather than 0 leaves even the none tile unchecked after it is tapped, and
            // the callback receives a null frame.
            selectedFrame = -1;
            frameCallback.FrameClick(position, null);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageView, imgCheck;
        RelativeLayout relContent;
        LinearLayout llNone;

        public Holder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
            relContent = (RelativeLayout) itemView.findViewById(R.id.relContent);
            llNone = (LinearLayout) itemView.findViewById(R.id.llNone);
        }
    }

    public interface FrameCallback {
        void FrameClick(int position, Bitmap frame);
    }

}
