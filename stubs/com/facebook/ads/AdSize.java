// Stand-in for Facebook Audience Network (not served here): never fills an ad.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
