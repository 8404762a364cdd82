// Stand-in for Facebook Audience Network (pre-6.0 API), an ad service that never fills:
// ad settings. Test devices matter only to a service that serves ads, so adding one changes nothing.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
