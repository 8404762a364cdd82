package com.isseiaoki.simplecropview;

import com.isseiaoki.simplecropview.callback.CropCallback;

/**
 * Stand-in for SimpleCropView's CropRequest: the pending crop of one CropImageView, run by
 * execute.
 */
public class CropRequest {
    private final CropImageView view;

    CropRequest(CropImageView view) {
        this.view = view;
    }

    /** Crops at once on the calling thread and reports to the callback. */
    public void execute(CropCallback callback) {
        view.cropNow(callback);
    }
}
