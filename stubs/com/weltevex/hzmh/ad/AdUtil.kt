// Stand-in for the ad service, which is not rebuilt here: a feed ad is a plain placeholder view and
// a reward ad reports its outcome once the main thread is free, as a real one does after it is watched.
package com.weltevex.hzmh.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView

object AdUtil {

    /** Whether a reward ad is watched to its end; only a test sets it false, for an ad closed early. */
    var rewardWatched = true

    interface AdListener {
        fun onSuccess()
        fun onFailure()
    }

    /** Puts a placeholder feed ad in [container]. */
    fun requestFeedsAd(activity: Activity, container: ViewGroup) {
        container.addView(TextView(activity).apply { text = "广告" })
    }

    /** Reports the reward, or its failure when the ad was not watched, to [listener]. */
    fun requestRewardAd(activity: Activity, listener: AdListener) {
        Handler(Looper.getMainLooper()).post { if (rewardWatched) listener.onSuccess() else listener.onFailure() }
    }
}
