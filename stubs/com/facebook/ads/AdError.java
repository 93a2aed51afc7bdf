// Stand-in for Facebook Audience Network (not served here): never fills an ad.
package com.facebook.ads;

public final class AdError {
    public static final AdError NO_FILL = new AdError("No fill");
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
