/*
 * Opens the Mine page and follows its rows. About shows the title and version, its back arrow
 * finishes it, and Contact opens. The privacy and agreement rows load their pages in
 * WebViewActivity. My permissions lists seven permissions with their status and colour, a row
 * opens the app's system settings, and a grant shows up after a pause and resume.
 */
package com.weltevex.hzmh

import android.Manifest
import android.provider.Settings
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.weltevex.hzmh.mine.AboutUsActivity
import com.weltevex.hzmh.mine.ContactActivity
import com.weltevex.hzmh.mine.MyPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MinePageTest {

    /**
     * Each test starts from a fresh launch that is already on the Mine page.
     */
    private val main = launchMain().apply { tapText("我的") }

    @Test
    fun aboutShowsTheVersionNameAndContactOpens() {
        main.tapText("关于我们")
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, nextStarted(main, AboutUsActivity::class.java)).setup().get()
        assertEquals("关于我们", about.title)
        assertEquals("版本号：1.0.0", about.findViewById<TextView>(R.id.versionName).text.toString())
        // The back arrow calls finish through EngineToolbarActivity.onSupportNavigateUp.
        about.onSupportNavigateUp()
        assertTrue(about.isFinishing)

        main.tapText("联系我们")
        val contact = Robolectric.buildActivity(ContactActivity::class.java, nextStarted(main, ContactActivity::class.java)).setup().get()
        assertEquals("联系我们", contact.title)
    }

    @Test
    fun privacyAndAgreementRowsLoadTheirPages() {
        // Each row opens its own WebViewActivity, and the test checks the URL that screen loads.
        for ((row, url) in listOf("隐私政策" to "https://app.example/privacy.html", "用户协议" to "https://app.example/user.html")) {
            main.tapText(row)
            val web = Robolectric.buildActivity(WebViewActivity::class.java, nextStarted(main, WebViewActivity::class.java)).setup().get()
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun myPermissionsShowsEachStatusAndRowsOpenTheAppSettings() {
        main.tapText("我的权限")
        val controller = Robolectric.buildActivity(MyPermissionActivity::class.java, nextStarted(main, MyPermissionActivity::class.java)).setup()
        val activity = controller.get()
        fun rows() = activity.findViewById<RecyclerView>(R.id.recyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        fun status(row: Int) = rows()[row].findViewById<TextView>(R.id.tv_status)
        assertEquals(
            listOf("拨打电话和获取手机信息", "获取通话记录", "获取设备上的照片以及文件", "读取通话录音以及本地录音", "阅读电话状态", "处理外拨电话", "相机"),
            rows().map { it.findViewById<TextView>(R.id.tv_name).text.toString() }
        )
        // Camera is row 6 and starts out not granted, shown in red.
        assertEquals("未授权", status(6).text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.red), status(6).currentTextColor)

        // A row tap opens the app-details settings screen for this package.
        rows()[6].performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.weltevex.hzmh", settings.dataString)

        // After the grant, a pause and resume makes the screen check the permissions again.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        controller.pause().resume()
        idle()
        assertEquals("已授权", status(6).text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.teal_200), status(6).currentTextColor)
        // Row 0 is still not granted, so only the camera row changed.
        assertEquals("未授权", status(0).text.toString())
    }
}
