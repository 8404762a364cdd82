/*
 * An Android screen where the user types text, styles it with a font, text colour, background
 * colour, opacity and shadow, and then captures the styled area as a bitmap. Five tab buttons each
 * highlight their own tab and show one option panel through hideAndShowLayout. The colour grids
 * are filled from resource arrays and the font grid from the assets fonts folder, all during
 * onCreate. On OK, empty text is rejected; otherwise ll_screenshort is drawn into the static
 * bmap_text_new and the activity finishes with RESULT_OK, waiting for the interstitial to close
 * when one is shown.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.text.BgColorAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.text.ColorAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.text.FontAdapter1;
import com.google.android.gms.ads.AdListener;

import java.io.IOException;

public class TextnewActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;

    /**
     * Holds the captured text image after OK. The caller reads it once this activity finishes with
     * RESULT_OK.
     */
    public static Bitmap bmap_text_new;
    /**
     * Text colours read from the textcolorarray resource by loadFilterColors. Static, so every
     * instance shares one array, and each onCreate replaces it.
     */
    public static int[] fontColorArray;
    /**
     * Background colours read from the textcolorbgarray resource, loaded and shared in the same
     * way as fontColorArray.
     */
    public static int[] fontBgColorArray;

    TextView bgTxt;
    GridView gridTextBg;
    TextView colorTxt;
    LinearLayout llTextBg, rlText, llFonts, llTextColor, llTextOpacity, llShadow;
    GridView gridFont;
    GridView gridTextColor;
    EditText edText;
    SeekBar seekBarOpacity;
    ImageView imgTextOk;
    ProgressBar progressBarsaveData;
    ProgressDialog pDialog;
    RelativeLayout rel_Font, rel_Color, rel_Shadow, rel_Bg, rel_Opacity;
    LinearLayout ll_screenshort;
    ImageView iv_font, iv_color, iv_opacity, iv_bg, icShadow;
    TextView fontTxt;
    TextView opacityTxt;
    Button yesShadowBtn;
    Button noShadowBtn;
    TextView shadowTxt;
    String[] listfont;
    /**
     * Last opacity progress, from 0 to 255, taken from the seek bar. It starts at 255, which is
     * fully opaque.
     */
    int alpha_bg = 255;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textnew);

        context = this;

        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(view -> finish());

        progressBarsaveData = (ProgressBar) findViewById(R.id.ProgressBarsaveData);
        progressBarsaveData.setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.txtFont)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.txtColor)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.txtShadow)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.txtBg)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.txtOpacity)).setOnClickListener(this);
        Ads.showBannerAds(this);
        imgTextOk = (ImageView) findViewById(R.id.imgTextOk);
        imgTextOk.setOnClickListener(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Must run before loadTextColors and loadTextBgColors below, because both skip their grid
        // while the static arrays are still null.
        loadFilterColors();
        ll_screenshort = (LinearLayout) findViewById(R.id.ll_screenshort);
        icShadow = findViewById(R.id.icShadow);
        iv_bg = findViewById(R.id.iv_bg);
        iv_opacity = findViewById(R.id.iv_opacity);
        iv_color = findViewById(R.id.iv_color);
        iv_font = findViewById(R.id.iv_font);

        rel_Font = findViewById(R.id.rel_Font);
        rel_Color = findViewById(R.id.rel_Color);
        rel_Shadow = findViewById(R.id.rel_Shadow);
        rel_Bg = findViewById(R.id.rel_Bg);
        rel_Opacity = findViewById(R.id.rel_Opacity);

        fontTxt = findViewById(R.id.fontTxt);
        colorTxt = findViewById(R.id.colorTxt);
        shadowTxt = findViewById(R.id.shadowTxt);
        bgTxt = findViewById(R.id.bgTxt);
        opacityTxt = findViewById(R.id.opacityTxt);

        rel_Font.setBackgroundResource(R.drawable.bg_pink_rounded);
        rlText = (LinearLayout) findViewById(R.id.rlText);
        llFonts = (LinearLayout) findViewById(R.id.llFonts);
        llTextColor = (LinearLayout) findViewById(R.id.llTextColor);
        llTextOpacity = (LinearLayout) findViewById(R.id.llTextOpacity);
        llShadow = (LinearLayout) findViewById(R.id.llShadow);
        llTextBg = (LinearLayout) findViewById(R.id.llTextBg);
        gridFont = (GridView) findViewById(R.id.gridFont);
        gridTextColor = (GridView) findViewById(R.id.gridTextColor);
        gridTextBg = (GridView) findViewById(R.id.gridTextBg);
        edText = (EditText) findViewById(R.id.edText);
        // Focusing the field and requesting the soft keyboard lets the user start typing at once.
        // SHOW_IMPLICIT is only a request, so the keyboard may not appear.
        edText.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edText, InputMethodManager.SHOW_IMPLICIT);
        seekBarOpacity = (SeekBar) findViewById(R.id.seekBarOpacity);
        // Starts at the maximum to match alpha_bg, so the text opens fully opaque.
        seekBarOpacity.setProgress(255);
        loadTextFonts();
        loadTextColors();
        loadTextBgColors();
        // Shows the fonts panel first, which matches the rel_Font tab highlighted above.
        hideAndShowLayout(llFonts);
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..255 to view alpha 0..1; for example, 128 gives about 0.50. The
                // alpha applies to the whole EditText, so its background colour fades as well.
                edText.setAlpha((progress) / 255f);
                alpha_bg = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        yesShadowBtn = findViewById(R.id.yesShadowBtn);
        noShadowBtn = findViewById(R.id.noShadowBtn);
    }

    /**
     * The tapped position is used directly as an index into fontBgColorArray, so the adapter's
     * items must follow that array's order.
     */
    private void loadTextBgColors() {
        if (fontBgColorArray != null) {
            gridTextBg.setAdapter(new BgColorAdapter(TextnewActivity.fontBgColorArray, this));
            gridTextBg.setOnItemClickListener((parent, v, position, id) -> edText.setBackgroundColor(fontBgColorArray[position]));
        }
    }

    /**
     * Hides the keyboard, then draws v onto a new ARGB_8888 bitmap of v's current size. v must
     * already be laid out, because Bitmap.createBitmap throws when the width or height is 0.
     */
    public Bitmap createBitmapFromLayout(View v) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

// check if no view has focus:
        View view = this.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, a new unattached View stands in so that getWindowToken can
            // still be called.
            view = new View(this);
        }
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void loadTextColors() {
        if (fontColorArray != null) {
            gridTextColor.setAdapter(new ColorAdapter(TextnewActivity.fontColorArray, this));
            gridTextColor.setOnItemClickListener((parent, v, position, id) -> {
                // The hint gets the same colour, so the placeholder shown while the field is empty
                // matches the chosen colour.
                edText.setTextColor(fontColorArray[position]);
                edText.setHintTextColor(fontColorArray[position]);

            });
        }
    }

    /**
     * Lists the files in assets/fonts and prefixes each name with "fonts/" to form the full asset
     * path that Typeface.createFromAsset needs; for example, "a.ttf" becomes "fonts/a.ttf". If
     * listing throws IOException, the font grid is left without an adapter.
     */
    private void loadTextFonts() {
        try {
            listfont = getAssets().list("fonts");
            if (listfont != null) {
                for (int i = 0; i < listfont.length; i++) {
                    listfont[i] = "fonts/" + listfont[i];
                }
                gridFont.setAdapter(new FontAdapter1(listfont, this));
                gridFont.setOnItemClickListener((parent, v, position, id) -> {
                    // Builds a new Typeface from the asset on every tap; nothing is cached.
                    edText.setTypeface(Typeface.createFromAsset(getAssets(), listfont[position]));
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {


        // Runs for every tab and for OK, so switching panels always dismisses the keyboard.
        closeKeyboard();
        switch (v.getId()) {
            case R.id.imgTextOk:
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

// check if no view has focus:
                View view = this.getCurrentFocus();
                if (view == null) {
                    view = new View(this);
                }
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Blank text stops the capture here, and the OK button stays visible.
                if (edText.length() == 0) {
                    Toast.makeText(this, "Please Enter Some Text", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Swaps the OK button for the progress bar while the capture and any ad run;
                // onResume swaps them back.
                imgTextOk.setVisibility(View.GONE);
                progressBarsaveData.setVisibility(View.VISIBLE);
                // Hides the cursor and clears focus before drawing, so the cursor and focus state
                // are not drawn into the captured bitmap.
                edText.setCursorVisible(false);

                edText.clearFocus();
                bmap_text_new = createBitmapFromLayout(ll_screenshort);

                // When showFullScreenAd returns true, the result is set and the screen closes only
                // in onAdClosed. The listener replaces any listener already on the shared
                // MyApplication interstitial. Otherwise the result is returned at once.
                if (Ads.showFullScreenAd(TextnewActivity.this, true)) {
                    MyApplication.googleInterstitialAd.setAdListener(
                      new AdListener() {
                          public void onAdClosed() {
                              super.onAdClosed();
                              Ads.showFullScreenAd(TextnewActivity.this, false);
                              setResult(RESULT_OK);
                              finish();
                          }
                      });
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.txtBg:
                resetTabBackgrounds();
                rel_Bg.setBackgroundResource(R.drawable.bg_pink_rounded);
                hideAndShowLayout(llTextBg);
                break;
            case R.id.txtColor:
                resetTabBackgrounds();
                rel_Color.setBackgroundResource(R.drawable.bg_pink_rounded);
                hideAndShowLayout(llTextColor);
                break;
            case R.id.txtFont:
                resetTabBackgrounds();
                rel_Font.setBackgroundResource(R.drawable.bg_pink_rounded);
                hideAndShowLayout(llFonts);
                break;
            case R.id.txtOpacity:
                resetTabBackgrounds();
                rel_Opacity.setBackgroundResource(R.drawable.bg_pink_rounded);
                hideAndShowLayout(llTextOpacity);
                Ads.showBannerAds(this);
                break;
            case R.id.txtShadow:
                resetTabBackgrounds();
                rel_Shadow.setBackgroundResource(R.drawable.bg_pink_rounded);
                hideAndShowLayout(llShadow);
                Ads.showBannerAds(this);
                // The Yes/No listeners are attached only when this tab is opened, so the buttons
                // do nothing until the shadow tab has been selected once. Yes adds a black shadow
                // with radius 3 at offset (-1, 1); No sets radius 0, which removes the shadow.
                yesShadowBtn.setOnClickListener(button -> edText.setShadowLayer(3.0f, -1.0f, 1.0f, ContextCompat.getColor(this, R.color.black)));
                noShadowBtn.setOnClickListener(button -> edText.setShadowLayer(0.0f,0.0f,0.0f,Color.WHITE));
                break;
            default:

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the OK button and hides the progress bar that the capture path switched, for
        // example when the activity returns to the front without having finished.
        if (progressBarsaveData != null && imgTextOk != null) {

            progressBarsaveData.setVisibility(View.GONE);
            imgTextOk.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies both colour arrays out of resources into the static fields. Entries that are not
     * colours read as 0, which is fully transparent. Each TypedArray must be recycled after use.
     */
    private void loadFilterColors() {
        TypedArray ta = getApplication().getResources().obtainTypedArray(R.array.textcolorarray);
        fontColorArray = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            fontColorArray[i] = ta.getColor(i, 0);
        }
        ta.recycle();

        TypedArray ta1 = getApplication().getResources().obtainTypedArray(R.array.textcolorbgarray);
        fontBgColorArray = new int[ta1.length()];
        for (int j = 0; j < ta1.length(); j++) {
            fontBgColorArray[j] = ta1.getColor(j, 0);
        }
        ta1.recycle();
    }

    /**
     * Hides all five option panels, then shows the one passed in, so exactly one panel is visible
     * afterwards.
     */
    private void hideAndShowLayout(LinearLayout panel) {
        llTextColor.setVisibility(View.GONE);
        llFonts.setVisibility(View.GONE);
        llTextBg.setVisibility(View.GONE);
        llTextOpacity.setVisibility(View.GONE);
        llShadow.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Does nothing when no view has focus, because there is then no window token to pass.
     */
    private void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Greys all five tabs; each caller then marks its own tab pink, so only the selected tab
     * stands out.
     */
    private void resetTabBackgrounds() {
        rel_Font.setBackgroundResource(R.drawable.bg_gray_rounded);
        rel_Color.setBackgroundResource(R.drawable.bg_gray_rounded);
        rel_Shadow.setBackgroundResource(R.drawable.bg_gray_rounded);
        rel_Bg.setBackgroundResource(R.drawable.bg_gray_rounded);
        rel_Opacity.setBackgroundResource(R.drawable.bg_gray_rounded);
    }

}
