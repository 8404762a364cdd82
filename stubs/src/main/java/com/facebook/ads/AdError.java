// Stand-in for Facebook Audience Network (pre-6.0 API), an ad service that never fills:
// the error a load reports. The only one ever reported is NO_FILL.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
