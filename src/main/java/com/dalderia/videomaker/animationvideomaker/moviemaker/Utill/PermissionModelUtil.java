/*
 * Holds a Context and checks the two storage permissions against it. needPermissionCheck reports
 * whether either is missing, and showPermissionExplanationThenAuthorization shows a dialog whose
 * OK button sends the request. The grant or refusal arrives later in the Activity's
 * onRequestPermissionsResult, tagged with REQUEST_CODE, so callers check first and ask only when
 * something is missing.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks for and asks for the storage permissions the app needs.
 */
public class PermissionModelUtil {

    /**
     * Read and write are checked and requested as one set, so a grant of only one still counts as
     * missing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The Activity's permission result callback receives this code back, which tells this request
     * apart from others.
     */
    private static final int REQUEST_CODE = 1;

    private Context context;

    public PermissionModelUtil(Context context) {
        this.context = context;
    }

    /**
     * True while reading or writing external storage is not granted.
     */
    public boolean needPermissionCheck() {
        for (String permission : PERMISSIONS) {
            // The loop returns at the first permission not granted, so the order of PERMISSIONS
            // does not change the answer.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Explains why storage access is needed, then asks for it. The request needs an Activity.
     */
    public void showPermissionExplanationThenAuthorization() {
        // Because of setCancelable(false), back or a tap outside does not close the dialog: OK is
        // the only way out.
        new AlertDialog.Builder(context)
                .setTitle("Permission required")
                .setMessage("To pick your photos and music and to save your videos, the app needs access to storage.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With a non-Activity Context, OK only closes the dialog and no request is
                        // made.
                        if (context instanceof Activity) {
                            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST_CODE);
                        }
                    }
                })
                .show();
    }
}
