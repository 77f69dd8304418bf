/*
 * Shows a static contact screen under a toolbar titled with the mine_message string; it loads no
 * data, and start launches it from a Context.
 */
package com.weltevex.hzmh.mine

import android.content.Context
import android.content.Intent
import com.drake.statusbar.darkMode
import com.drake.statusbar.statusBarColor
import androidx.core.content.ContextCompat
import com.weltevex.hzmh.R
import com.weltevex.hzmh.base.EngineToolbarActivity
import com.weltevex.hzmh.databinding.ActivityContactBinding

class ContactActivity : EngineToolbarActivity<ActivityContactBinding>(R.layout.activity_contact) {

    override fun initView() {
        // Makes the status bar transparent and switches its icons to dark.
        statusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        darkMode(true)
        setTitle(getString(R.string.mine_message))
    }

    override fun initData() {
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ContactActivity::class.java))

        }
    }
}
