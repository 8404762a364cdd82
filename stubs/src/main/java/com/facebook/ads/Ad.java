// Stand-in for Facebook Audience Network (pre-6.0 API), an ad service that never fills:
// what every ad is; listeners receive the ad that calls them.
package com.facebook.ads;

public interface Ad {
}
