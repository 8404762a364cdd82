/*
 * Shows an exit screen that asks the user to cancel or quit the app, and fills a grid with other
 * apps when the device is online. The grid's rows come from a copy of MyApplication.arrayList that
 * the inner CustomAdapter binds into name-and-icon cells. Tapping a cell opens that app's link in
 * a VIEW intent. The isFromMoreApps extra both hides the top view and decides whether the back key
 * does anything.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ExitActivity1 extends AppCompatActivity {

    Context context;
    /**
     * Read once from the launching intent in onCreate. It hides iv_top and lets onBackPressed
     * close the screen.
     */
    boolean isFromMoreApps = false;
    RelativeLayout rel_ad2;
    RelativeLayout iv_top;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        isFromMoreApps = getIntent().getBooleanExtra("isFromMoreApps", false);
        final Activity activity = this;
        context = ExitActivity1.this;

        rel_ad2 = findViewById(R.id.rel_ad2);

        TextView btn_cancel = findViewById(R.id.btn_cancel);
        TextView btn_exit = findViewById(R.id.btn_exit);

        // The grid is filled only when online. Offline, rel_ad2 is hidden and the GridView never
        // gets an adapter.
        if (Ads.isOnline(this)) {
            rel_ad2.setVisibility(View.VISIBLE);
            getMoreappApi();

        } else {
            rel_ad2.setVisibility(View.GONE);
        }

        iv_top = findViewById(R.id.iv_top);
        if (isFromMoreApps) {
            iv_top.setVisibility(View.GONE);
        }

        btn_cancel.setOnClickListener(view -> {
            try {
                activity.finish();
                // Called right after finish() so the closing screen fades instead of using the
                // default transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        btn_exit.setOnClickListener(view -> {
            try {
                System.gc();
                // finishAffinity() finishes this activity and every activity below it in the task
                // with the same affinity, which closes the whole app stack rather than only this
                // screen.
                activity.finishAffinity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * When isFromMoreApps is false, back presses are swallowed, so the user must tap cancel or
     * exit to leave.
     */
    @Override
    public void onBackPressed() {
        if (isFromMoreApps) {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Formats to at most two decimals and parses the result back. For example, 3.14159 becomes
     * "3.14" and then 3.14, and 2.0 becomes "2" and then 2.0.
     */
    double roundTwoDecimals(double value) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return Double.valueOf(twoDForm.format(value));
    }

    /**
     * Copies each element into a new list so the adapter keeps its own list, separate from the
     * shared one. An empty source list gives an empty grid.
     */
    public void getMoreappApi() {
        if (Ads.isOnline(context)) {
            ArrayList<AppsModel> appsModelArrayList = MyApplication.arrayList;
            ArrayList<AppsModel> appsModelArrayList_sub = new ArrayList<>();
            int i = 0;
            while (i < appsModelArrayList.size()) {
                try {
                    appsModelArrayList_sub.add(appsModelArrayList.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }
            final CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), appsModelArrayList_sub);

            GridView gridView = findViewById(R.id.gridview);
            gridView.setAdapter(customAdapter);
        }
    }

    class CustomAdapter extends ArrayAdapter<AppsModel> {
        Context mContext;
        ArrayList<AppsModel> apps;

        CustomAdapter(Context context, ArrayList<AppsModel> appsModels) {
            // No list is passed to super, so ArrayAdapter's own storage stays empty. Rows are
            // served from apps through the overridden getCount and getView.
            super(context, R.layout.adepter_exit);
            mContext = context;
            apps = appsModels;
        }

        @Override
        public int getCount() {
            // Row count comes from apps alone, so add() or clear() on this adapter would
            // not change what the grid shows.
            return apps.size();
        }

        @SuppressLint("ViewHolder")
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // A new view is inflated only when the grid has no recycled view to offer. The holder
            // is stored as the view's tag so later binds can skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.adepter_exit, parent, false);

                viewHolder.txtName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.appicon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.ProgressBarsaveData = convertView.findViewById(R.id.ProgressBarsaveData);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                viewHolder.txtName.setText(apps.get(position).getAppname());
                // DiskCacheStrategy.ALL makes Glide keep both the downloaded logo and its resized
                // form on disk, so scrolling back to a row reloads it from cache.
                Glide.with(mContext).load(apps.get(position).getLogo()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.appicon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The listener is set again on every bind, so a recycled row opens the app at its
                // current position, not the one it was first built for.
                convertView.setOnClickListener(v -> {
                    try {
                        // startActivity here is the outer activity's method. A missing or
                        // unparsable link, or no app to handle the intent, ends in the catch and
                        // the tap does nothing.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(apps.get(position).getApplink()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            TextView txtName;
            ImageView appicon;
            ProgressBar ProgressBarsaveData;
        }
    }
}
