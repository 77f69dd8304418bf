/*
 * Stores the application in NetConfig.app at startup, where CommonUtils later reads it for the
 * version name.
 */
package com.weltevex.hzmh

import android.app.Application
import com.drake.net.NetConfig

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        NetConfig.app = this
    }
}
