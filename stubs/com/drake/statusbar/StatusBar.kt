// Stand-in for the StatusBar library (com.drake.statusbar), which no registry here serves.
package com.drake.statusbar

import android.app.Activity
import android.view.View

/** Sets the colour of the window's status bar. */
fun Activity.statusBarColor(color: Int) {
    window.statusBarColor = color
}

/** true gives the status bar dark icons, for a light background; false gives light icons. */
fun Activity.darkMode(darkMode: Boolean = true) {
    val decorView = window.decorView
    val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    decorView.systemUiVisibility =
        if (darkMode) decorView.systemUiVisibility or flag else decorView.systemUiVisibility and flag.inv()
}
