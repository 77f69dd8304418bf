package com.weltevex.hzmh

/**
 * Flags shared across the app.
 */
object SerialConfig {
    /** 1 runs the ad paths (a reward ad before each action, feed ads); nothing sets it, so it stays 0. */
    var adFlag = 0

    /** Cleared by WholeEntityGsonConverter on a successful response. */
    var tokenExpired = false
}
