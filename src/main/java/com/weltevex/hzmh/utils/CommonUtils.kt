package com.weltevex.hzmh.utils

import com.drake.net.NetConfig

object CommonUtils {

    /** This app's version name, from its package info. */
    fun getAppVersionName(): String {
        val app = NetConfig.app
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }
}
