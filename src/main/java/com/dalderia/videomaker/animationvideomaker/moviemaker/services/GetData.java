package com.dalderia.videomaker.animationvideomaker.moviemaker.services;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Gives the HTTP client all server calls go through.
 */
public class GetData {

    private static final int TIMEOUT_MILLIS = 30 * 1000;

    public GetData() {
    }

    /**
     * A new loopj client with the app's timeout; its callbacks arrive on the calling (main)
     * thread. The flag is unused (callers pass false).
     */
    public static AsyncHttpClient GetClient(Context context, boolean flag) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MILLIS);
        return client;
    }
}
