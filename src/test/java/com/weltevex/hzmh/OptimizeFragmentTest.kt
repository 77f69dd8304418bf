/*
 * Checks the one-key optimize page. The server sheet sets the button text, toasts and closes. The
 * 60 and 120 frame switches exclude each other and mark their labels, high audio toggles its
 * label, and the three config switches exclude each other. Each change toasts 已开启 or 已关闭 with its
 * name.
 */
package com.weltevex.hzmh

import android.widget.Switch
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OptimizeFragmentTest {

    /**
     * Each test gets a fresh launch that is already on the optimize tab.
     */
    private val main = launchMain().apply { tapText("一键修改") }

    private fun switch(id: Int) = main.findViewById<Switch>(id)
    private fun label(id: Int) = main.findViewById<TextView>(id)

    @Test
    fun serverSheetSetsTheButtonText() {
        main.tapText("国服")
        latestDialogView().tapText("国际服")
        assertEquals("国际服", label(R.id.tvSelectGame).text.toString())
        assertEquals("已切换到国际服", latestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The button now reads 国际服, so that text reopens the sheet.
        main.tapText("国际服")
        latestDialogView().tapText("国服")
        assertEquals("国服", label(R.id.tvSelectGame).text.toString())
    }

    @Test
    fun frameRateSwitchesExcludeEachOtherAndMarkTheirLabels() {
        switch(R.id.switch60fps).performClick()
        assertTrue(label(R.id.tvUnlock60fps).isSelected)
        assertEquals("已开启60帧解锁", latestToast())
        // Turning on 120 turns 60 off and unmarks 60's label.
        switch(R.id.switch120fps).performClick()
        assertFalse(switch(R.id.switch60fps).isChecked)
        assertFalse(label(R.id.tvUnlock60fps).isSelected)
        assertTrue(label(R.id.tvUnlock120fps).isSelected)
        assertEquals("已开启120帧解锁", latestToast())
        // A second click turns 120 off and unmarks its label, with no other switch turned on.
        switch(R.id.switch120fps).performClick()
        assertFalse(label(R.id.tvUnlock120fps).isSelected)
        assertEquals("已关闭120帧解锁", latestToast())
    }

    @Test
    fun highAudioTogglesItsLabel() {
        switch(R.id.switchHighAudio).performClick()
        assertTrue(label(R.id.tvHighAudio).isSelected)
        assertEquals("已开启超高音质", latestToast())
        switch(R.id.switchHighAudio).performClick()
        assertFalse(label(R.id.tvHighAudio).isSelected)
        assertEquals("已关闭超高音质", latestToast())
    }

    @Test
    fun configSwitchesExcludeEachOther() {
        val configs = listOf(R.id.switch600config, R.id.switch1200config, R.id.switch2000config).map(::switch)
        // Each click turns the other two off, so only the last one, 2000, stays on.
        configs.forEach { it.performClick() }
        assertEquals(listOf(false, false, true), configs.map { it.isChecked })
        assertEquals("已开启2000配置", latestToast())
        // Turning 600 on turns 2000 off; a second click turns 600 off again.
        configs[0].performClick()
        assertEquals(listOf(true, false, false), configs.map { it.isChecked })
        configs[0].performClick()
        assertEquals("已关闭600配置", latestToast())
    }
}
