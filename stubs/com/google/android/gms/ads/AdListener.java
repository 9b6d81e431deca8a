// Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: no network.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when the person closes a shown ad. */
    public void onAdClosed() {
    }
}
