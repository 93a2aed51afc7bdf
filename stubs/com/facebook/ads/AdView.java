// Stand-in for Facebook Audience Network (not served here): never fills an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A plain view that a container can hold; a request fills nothing. */
public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }
}
