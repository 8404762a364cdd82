package com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.MulityimageActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.themes.THEMES;

/**
 * One row per THEMES transition in the preview screen. The current theme is highlighted; picking
 * another one makes it current and renders the preview again through MulityimageActivity.reset.
 */
public class MoviewThemeAdapter extends RecyclerView.Adapter<MoviewThemeAdapter.Holder> {
    private MulityimageActivity activity;
    private MyApplication application;
    private THEMES[] themes = THEMES.values();

    public MoviewThemeAdapter(MulityimageActivity activity) {
        this.activity = activity;
        this.application = MyApplication.getInstance();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moview_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final THEMES theme = themes[position];
        holder.tvThemeName.setText(theme.toString());
        holder.tvThemeBox.setText(theme.toString().substring(0, 1));
        if (theme == application.selectedTheme) {
            holder.tvThemeBox.setBackgroundColor(Color.parseColor("#E91E63"));
        } else {
            holder.tvThemeBox.setBackgroundColor(Color.parseColor("#616161"));
        }
        holder.itemView.setOnClickListener(v -> {
            // The current theme is left alone, so its frames are not rendered twice.
            if (theme == application.selectedTheme) {
                return;
            }
            // Like the duration list, the first change in this screen asks for the full-screen ad.
            if (activity.isShowFullOnTransition) {
                activity.isShowFullOnTransition = false;
                activity.isShowAd = true;
            }
            application.selectedTheme = theme;
            // The image service stops its running job once the stored current theme differs
            // from the one it started with; reset starts it again for the new theme.
            application.setCurrentTheme(theme.toString());
            MulityimageActivity.flLoader.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
            activity.reset();
        });
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvThemeBox;
        TextView tvThemeName;

        public Holder(View itemView) {
            super(itemView);
            tvThemeBox = itemView.findViewById(R.id.tvThemeBox);
            tvThemeName = itemView.findViewById(R.id.tvThemeName);
        }
    }
}
