/*
 * Shows a featured promoted app and a grid of the others when MyApplication.arrayList holds any,
 * with each entry opening its link through ACTION_VIEW. The Skip button shows the shared
 * interstitial held in MyApplication if it has loaded, and opens SelectOptionActivity when that ad
 * closes or fails to load. Otherwise it creates a new interstitial, starts loading it, and opens
 * SelectOptionActivity at once.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalderia.videomaker.animationvideomaker.moviemaker.AppsModel;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

public class SkipActivity extends AppCompatActivity {

    /*
    Shows promoted apps and an interstitial ad.
    Pressing "Skip" opens SelectOptionActivity.
    */

    Context context;
    /**
     * Made visible only when there are promoted apps to show.
     */
    RelativeLayout rel_ad1,rel_ad2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip);

        context = SkipActivity.this;

        rel_ad1 = findViewById(R.id.rel_ad1);
        rel_ad2 = findViewById(R.id.rel_ad2);
        // The check matters because getMoreappApi always reads one element from the list.
        if(MyApplication.arrayList.size() != 0) {
            rel_ad1.setVisibility(View.VISIBLE);
            rel_ad2.setVisibility(View.VISIBLE);
            getMoreappApi();
        }

        ((Button) findViewById(R.id.btnSkip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an ad that has loaded is shown; this listener replaces any earlier one, and
                // navigation waits for its callbacks.
                if (MyApplication.googleInterstitialAd != null && MyApplication.googleInterstitialAd.isLoaded()) {
                    MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Log.e("onAdLoaded: ", "Admopb ad ;load");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorcode) {
                            // Navigates here too if a load fails while this listener is attached,
                            // so the user is not stuck on this screen.
                            startActivity(new Intent(SkipActivity.this, SelectOptionActivity.class));

                        }

                        @Override
                        public void onAdClosed() {
                            // Loads the next interstitial before navigating, so a later Skip tap
                            // can find it ready. This listener is taken off first: the reload's
                            // result must not move this screen on a second time.
                            MyApplication.googleInterstitialAd.setAdListener(null);
                            MyApplication.googleInterstitialAd.loadAd(new AdRequest.Builder().build());
                            startActivity(new Intent(SkipActivity.this, SelectOptionActivity.class));
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                    });
                    MyApplication.googleInterstitialAd.show();
                } else {
                    // Replaces the shared interstitial with a new one. Loading is asynchronous, so
                    // this tap navigates without waiting, and a later tap may find the ad loaded.
                    MyApplication.googleInterstitialAd = new InterstitialAd(SkipActivity.this.getApplicationContext());
                    MyApplication.googleInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    MyApplication.googleInterstitialAd.loadAd(new AdRequest.Builder().build());

                    startActivity(new Intent(SkipActivity.this, SelectOptionActivity.class));
                }
            }
        });

    }

    /**
     * The featured index is random among 0 to 2 only when there are more than three apps; with one
     * to three apps, the first app is featured. Example: with 5 apps and nextInt(3) returning 2,
     * app 2 is featured and the grid shows apps 0, 1, 3 and 4. With 3 apps, app 0 is featured and
     * the grid shows 1 and 2.
     */
    private void getMoreappApi() {

        int featuredIndex = 0;

        if(MyApplication.arrayList.size()>3) {
            featuredIndex = new Random().nextInt(3);
        }

        final AppsModel featuredApp  = MyApplication.arrayList.get(featuredIndex);
        ArrayList<AppsModel> arrayList = MyApplication.arrayList;
        ArrayList<AppsModel> arrGallery = new ArrayList();

       for (int i = 0; i < arrayList.size(); i++) {
            if(i != featuredIndex){
                try {
                    arrGallery.add(arrayList.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        GridView imageGridView = (GridView) findViewById(R.id.gridview);
        // The grid gets only the non-featured apps, so no app appears in both the card and the
        // grid.
        imageGridView.setAdapter(new CustomAdapter(getApplicationContext(), arrGallery));

        RelativeLayout rel_root = findViewById(R.id.lv_root);
        ImageView app_logo = findViewById(R.id.app_logo);
        TextView tv_appname = findViewById(R.id.tv_appname);
        TextView tv_discription = findViewById(R.id.tv_discription);
        // Glide loads the logo asynchronously, and clicking the card opens the app's link. The
        // distinct log markers show which of the three nested blocks failed.
        try {
            Glide.with(getApplicationContext())
                    .load(featuredApp.getLogo())
                    .into(app_logo);
            tv_appname.setText(featuredApp.getAppname());
            tv_discription.setText(featuredApp.getDescription());
            try {
                rel_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApp.getApplink())));
                        } catch (Exception e) {
                            Log.e("============>>>>>>>>", "111111" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("============>>>>>>>>", "2222222" + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("============>>>>>>>>", "33333333" + e.getMessage());
            e.printStackTrace();
        }
    }




    /**
     * The super constructor gets no list, so the items live only in apps. getCount is overridden
     * to its size, and getView reads from apps rather than from getItem.
     */
    class CustomAdapter extends ArrayAdapter<AppsModel> {

        Context mContext;
        ArrayList<AppsModel> apps= new ArrayList();
        CustomAdapter(Context context, ArrayList<AppsModel> objects) {
            super(context, R.layout.adepter_exit);
            mContext = context;
            apps = objects;
        }

        @Override
        public int getCount() {
            return apps.size();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates a row only when there is no recycled view, and caches its child views in
            // the tag so reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.adepter_exit, parent, false);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.appicon = (ImageView) convertView.findViewById(R.id.iv_icon);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                viewHolder.txtName.setText( apps.get(position).getAppname());
                Glide.with(mContext).load( apps.get(position).
                        getLogo()).into(viewHolder.appicon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The listener is set again on every call, so a recycled row opens the link for
                // its current position, not the one it was first built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse( apps.get(position).
                                    getApplink()));
                            // startActivity is called on the enclosing SkipActivity, because the
                            // adapter is an inner class.
                            startActivity(marketIntent);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            TextView txtName;
            ImageView appicon;
        }
    }
}
