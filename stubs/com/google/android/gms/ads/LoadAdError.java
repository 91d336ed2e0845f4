// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError. The stand-in loads
// report NO_FILL (code 3) through it.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
