// Stand-in for the Google Mobile Ads SDK (not served by the registries here): only the members the game calls.
package com.google.android.gms.ads;

public class AdSize
{
    /** Full width, height chosen by the ad. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    private AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight)
    {
        return new AdSize(width, maxHeight);
    }
}
