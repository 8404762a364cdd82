// Stand-in for Facebook Audience Network (pre-6.0 API), an ad service that never fills:
// renders a native ad into a template view. Callers render only a loaded ad, which never
// happens, so the view is empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
