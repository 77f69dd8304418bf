/*
 * Shows a short toast with the given text over an activity.
 */
package com.weltevex.hzmh.utils

import android.app.Activity
import android.widget.Toast

object ToastUtils {

    fun toast(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}
