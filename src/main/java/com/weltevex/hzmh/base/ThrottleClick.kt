package com.weltevex.hzmh.base

import android.os.SystemClock
import android.view.View

/**
 * Runs [block] on a click, ignoring clicks that come within [interval] ms of the last one it ran.
 */
fun View.throttleClick(interval: Long = 500, block: (View) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime >= interval) {
            lastClickTime = now
            block(it)
        }
    }
}
