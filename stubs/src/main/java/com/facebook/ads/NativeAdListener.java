// Stand-in for Facebook Audience Network (pre-6.0 API), an ad service that never fills:
// the callbacks of a native ad. Only onError is ever called.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
