/*
 * Checks the main screen as launched. It starts on the tab page with the bottom bar showing and
 * the home page resumed. Tapping an announcement opens its detail with the matching title, text
 * and image, and 画质设置 switches to the one-key optimize tab. Restore default resets the optimize
 * switches, labels and server only on confirm. Sound practice opens a screen that reaches both
 * trainings, and custom DIY moves the pager to the custom page.
 */
package com.weltevex.hzmh

import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.weltevex.hzmh.cust.ClassFragment
import com.weltevex.hzmh.homepage.AnnouncementDetailActivity
import com.weltevex.hzmh.homepage.HomePageFragment
import com.weltevex.hzmh.sound.FootstepTrainingActivity
import com.weltevex.hzmh.sound.GunfireTrainingActivity
import com.weltevex.hzmh.sound.SoundPositioningActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val main = launchMain()
    private val root = main.window.decorView

    @Test
    fun startsOnTheTabPageWithHomeShownAndTheBottomBar() {
        listOf("首页", "一键修改", "画质设置", "自定义", "我的").forEach { assertNotNull(it, root.findText(it)) }
        // Page 0 inside TabFragment is the home page.
        assertTrue(main.getTabFragment()!!.getFragments()[0] is HomePageFragment)
        assertTrue(main.getTabFragment()!!.getFragments()[0].isResumed)
    }

    @Test
    fun tappingAnAnnouncementOpensItsDetail() {
        val list = root.findViewById<RecyclerView>(R.id.rvAnnouncements)
        // The home page lists five announcements.
        assertEquals(5, list.adapter!!.itemCount)
        root.tapText("极致帧率优化技巧")
        val intent = nextStarted(main, AnnouncementDetailActivity::class.java)
        // The captured intent is fed to a real detail activity so the test can check the extras it
        // reads.
        val detail = Robolectric.buildActivity(AnnouncementDetailActivity::class.java, intent).setup().get()
        assertEquals("极致帧率优化技巧", detail.title)
        assertEquals(detail.getString(R.string.announcement_detail_2), detail.findViewById<TextView>(R.id.tvDetail).text.toString())
        val image = detail.findViewById<ImageView>(R.id.ivImage).drawable
        // This announcement carries the image home6.
        assertEquals(R.mipmap.home6, shadowOf(image).createdFromResId)
    }

    @Test
    fun graphicSettingsSwitchesToTheOptimizeTab() {
        root.tapText("画质设置")
        assertEquals("正在切换到一键修改...", latestToast())
        // Page 1 of the inner pager is one-key optimize.
        assertEquals(1, main.getTabFragment()!!.binding.viewPager.currentItem)
        assertNotNull(root.findText("60帧解锁"))
    }

    @Test
    fun restoreDefaultResetsOptimizeOnConfirmAndNothingOnCancel() {
        // Confirming works even before the optimize page has been opened.
        root.tapText("恢复默认")
        latestDialogView().tapText("确定")
        assertEquals("已恢复默认设置", latestToast())

        root.tapText("一键修改")
        // The server is switched to 国际服 so that the reset back to 国服 can be seen.
        root.tapText("国服")
        latestDialogView().tapText("国际服")
        val switches = listOf(R.id.switch60fps, R.id.switchHighAudio, R.id.switch600config).map { main.findViewById<Switch>(it) }
        switches.forEach { it.performClick() }
        assertEquals("已开启600配置", latestToast())
        // These views are held before leaving the page so they can be checked after the reset.
        val unlock60Label = main.findViewById<TextView>(R.id.tvUnlock60fps)
        val server = main.findViewById<TextView>(R.id.tvSelectGame)
        root.tapText("首页")

        root.tapText("恢复默认")
        // Cancelling closes the dialog and leaves every switch on.
        latestDialogView().tapText("取消")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(switches.all { it.isChecked })

        root.tapText("恢复默认")
        latestDialogView().tapText("确定")
        assertEquals("已恢复默认设置", latestToast())
        assertTrue(switches.none { it.isChecked })
        assertFalse(unlock60Label.isSelected)
        // The reset also puts the server button back to 国服.
        assertEquals("国服", server.text.toString())
    }

    @Test
    fun soundPracticeOpensSoundPositioningWithBothTrainings() {
        root.tapText("听声辨位")
        assertEquals("正在前往听声辨位练习", latestToast())
        val sound = Robolectric.buildActivity(SoundPositioningActivity::class.java, nextStarted(main, SoundPositioningActivity::class.java)).setup().get()
        sound.tapText("脚步声训练")
        nextStarted(sound, FootstepTrainingActivity::class.java)
        sound.tapText("枪声训练")
        nextStarted(sound, GunfireTrainingActivity::class.java)
    }

    @Test
    fun customDiyShowsTheCustomPage() {
        root.tapText("自定义")
        assertEquals("正在前往自定义页面", latestToast())
        assertEquals(1, main.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        // The adapter tags page 1 as f1.
        assertTrue(main.supportFragmentManager.findFragmentByTag("f1") is ClassFragment)
        assertNotNull(root.findText("画质DIY"))
    }
}
