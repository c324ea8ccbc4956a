/*
 * Builds an ad view from this context with the given unit id and size, passes it to the callback,
 * makes it the container's only child and then requests an ad; any exception is printed and
 * swallowed.
 */
package app.ads

import android.content.Context
import android.widget.FrameLayout
import app.fn.Action
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

fun Context.loadAdView(
    adSize: AdSize,
    adUnitId: String,
    adViewContainer: FrameLayout,
    loadAdView: Action,
) {
    try {
        val adView = AdView(this)
        adView.adUnitId = adUnitId
        adView.adSize = adSize
        // The callback receives the view after its unit id and size are set, but before it is
        // attached or any ad is requested.
        loadAdView(adView)
        adViewContainer.removeAllViews()
        adViewContainer.addView(adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
