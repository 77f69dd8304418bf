// Stand-in for the Tooltip library (com.drake.tooltip), which no registry here serves.
package com.drake.tooltip

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.drake.net.NetConfig

/** Shows [text] in a short Android Toast, from any thread. */
fun toast(text: CharSequence?) {
    Handler(Looper.getMainLooper()).post {
        Toast.makeText(NetConfig.app, text, Toast.LENGTH_SHORT).show()
    }
}
