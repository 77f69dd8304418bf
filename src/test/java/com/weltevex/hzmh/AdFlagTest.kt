/*
 * Runs the app with SerialConfig.adFlag set to 1 and checks how ads gate its actions. The home and
 * Mine feed containers each hold one ad view. Sound practice, restore default, the optimize
 * toggles and each custom save still reach their toasts. A toggle whose reward ad closes early
 * turns itself back off, and a reward that arrives after the activity is destroyed shows nothing.
 * Both the flag and AdUtil.rewardWatched are global, so the teardown resets them for later tests.
 */
package com.weltevex.hzmh

import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.weltevex.hzmh.ad.AdUtil
import com.weltevex.hzmh.sound.SoundPositioningActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdFlagTest {

    @Before
    fun adsOn() {
        SerialConfig.adFlag = 1
    }

    @After
    fun adsOff() {
        SerialConfig.adFlag = 0
        // Undoes the false that aToggleWhoseAdIsClosedEarlyGoesBack sets.
        AdUtil.rewardWatched = true
    }

    @Test
    fun feedAdsFillTheFeedContainers() {
        val main = launchMain()
        assertEquals(1, main.findViewById<ViewGroup>(R.id.feedContainer).childCount)
        main.tapText("我的")
        // The adapter tags the third page f2, and that page exists only after its tab is tapped.
        val mine = main.supportFragmentManager.findFragmentByTag("f2")!!.requireView()
        assertEquals(1, mine.findViewById<ViewGroup>(R.id.feedContainer).childCount)
    }

    @Test
    fun rewardAdsGateSoundPracticeRestoreAndToggles() {
        val main = launchMain()
        main.tapText("听声辨位")
        nextStarted(main, SoundPositioningActivity::class.java)
        main.tapText("恢复默认")
        latestDialogView().tapText("确定")
        assertEquals("已恢复默认设置", latestToast())
        main.tapText("一键修改")
        main.findViewById<Switch>(R.id.switch60fps).performClick()
        // The toast comes only after the reward step runs, so the test idles before reading it.
        idle()
        assertEquals("已开启60帧解锁", latestToast())
    }

    @Test
    fun switchesTurnedOffByCodeAskForNoAdOfTheirOwn() {
        val main = launchMain()
        main.tapText("一键修改")
        // Each tap is followed by an idle so the switch's reward step finishes before the next
        // tap.
        fun tap(id: Int) = main.findViewById<Switch>(id).performClick().also { idle() }
        tap(R.id.switch120fps)
        tap(R.id.switch60fps)
        assertEquals("已开启60帧解锁", latestToast())
        tap(R.id.switch600config)
        tap(R.id.switch1200config)
        assertEquals("已开启1200配置", latestToast())

        // With high audio, a frame rate and a config switched on, restoring defaults turns several
        // switches off in code. A toast count that rises by exactly one shows that those
        // code-driven changes asked for no ad and showed no toast of their own.
        tap(R.id.switchHighAudio)
        main.tapText("首页")
        main.tapText("恢复默认")
        val toasts = ShadowToast.shownToastCount()
        latestDialogView().tapText("确定")
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("已恢复默认设置", latestToast())
    }

    @Test
    fun aToggleWhoseAdIsClosedEarlyGoesBack() {
        // The reward ad now reports that it was not watched to the end.
        AdUtil.rewardWatched = false
        val main = launchMain()
        main.tapText("一键修改")
        main.findViewById<Switch>(R.id.switch60fps).performClick()
        idle()
        assertFalse(main.findViewById<Switch>(R.id.switch60fps).isChecked)
        assertFalse(main.findViewById<TextView>(R.id.tvUnlock60fps).isSelected)
    }

    @Test
    fun aRewardArrivingAfterTheScreenIsGoneChangesNothing() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        controller.get().tapText("一键修改")
        controller.get().findViewById<Switch>(R.id.switch60fps).performClick()
        val toasts = ShadowToast.shownToastCount()
        // The pending reward lands after destroy, so the toast count must not change.
        controller.pause().stop().destroy()
        idle()
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun eachCustomSaveAsksForTheAdFirst() {
        val main = launchMain()
        main.tapText("自定义")
        for ((tab, saved) in listOf("画质DIY" to "设置已保存", "陀螺仪超频" to "陀螺仪超频设置已保存", "UC画质" to "UC画质增强设置已保存")) {
            main.tapText(tab)
            main.tapText("保存设置")
            // Cancelling closes the dialog and must not save, so the latest toast cannot be this
            // tab's saved message.
            latestDialogView().tapText("取消")
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertFalse(latestToast().startsWith(saved))
            main.tapText("保存设置")
            latestDialogView().tapText("确定")
            assertTrue(latestToast().startsWith(saved))
        }
    }
}
