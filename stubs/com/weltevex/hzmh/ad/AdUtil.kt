// Stand-in for the ad service, which is not rebuilt here: a feed ad is a plain placeholder view and
// a reward ad reports its reward at once.
package com.weltevex.hzmh.ad

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView

object AdUtil {

    interface AdListener {
        fun onSuccess()
        fun onFailure()
    }

    /** Puts a placeholder feed ad in [container]. */
    fun requestFeedsAd(activity: Activity, container: ViewGroup) {
        container.addView(TextView(activity).apply { text = "广告" })
    }

    /** Reports the reward to [listener]. */
    fun requestRewardAd(activity: Activity, listener: AdListener) {
        listener.onSuccess()
    }
}
