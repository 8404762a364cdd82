/*
 * A DialogFragment showing a title-less loading dialog on a transparent window background. It uses
 * the dialog_loading layout stretched to full width and sets its text view to "Loading Ad...".
 * txtMsg is null until onCreateDialog has run.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

@SuppressLint("ValidFragment")
public class LoadingDialog extends DialogFragment {
    Dialog dialog;
    public TextView txtMsg;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before setContentView; Android rejects feature
        // requests once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtMsg = (TextView) dialog.findViewById(R.id.text);
        txtMsg.setText("Loading Ad...");

        return dialog;
    }
}
