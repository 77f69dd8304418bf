/*
 * Shows the app's about screen with the installed version name, under a toolbar titled from
 * resources, and is opened through start.
 */
package com.weltevex.hzmh.mine

import android.content.Context
import android.content.Intent
import com.drake.statusbar.darkMode
import com.drake.statusbar.statusBarColor
import androidx.core.content.ContextCompat
import com.weltevex.hzmh.R
import com.weltevex.hzmh.base.EngineToolbarActivity
import com.weltevex.hzmh.databinding.ActivityAboutUsBinding
import com.weltevex.hzmh.utils.CommonUtils

class AboutUsActivity : EngineToolbarActivity<ActivityAboutUsBinding>(R.layout.activity_about_us) {

    override fun initView() {
        // Transparent status bar with dark icons, the same setup ContactActivity and
        // MyPermissionActivity use.
        statusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        darkMode(true)
        // The version string resource is used as a format pattern, and
        // CommonUtils.getAppVersionName() fills its placeholder.
        binding.versionName.text = getString(R.string.version).format(CommonUtils.getAppVersionName())
        setTitle(getString(R.string.about_version))
    }

    override fun initData() {

    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))

        }
    }

}
