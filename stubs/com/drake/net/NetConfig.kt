// Stand-in for the Net library's global settings (com.drake.net), which no registry here serves.
package com.drake.net

import android.app.Application

object NetConfig {
    /** Set by the app's Application class when it starts. */
    lateinit var app: Application
}
