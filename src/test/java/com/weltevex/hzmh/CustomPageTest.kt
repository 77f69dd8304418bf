/*
 * Opens the custom page and drives its three tabs. Image quality DIY keeps one choice per radio
 * grid and saves a summary of all five settings. The gyro sheet rejects empty and out-of-range
 * input, then applies 37.9 to the seek bar as 37, and the save lists all eight values. The UC
 * quality presets set the seek bars and switches that the save summary then reports.
 */
package com.weltevex.hzmh

import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CustomPageTest {

    /**
     * JUnit builds a new instance for each test, so every test starts on a fresh custom page.
     */
    private val main = launchMain().apply { tapText("自定义") }

    @Test
    fun imageQualityDiyKeepsOneChoicePerGridAndSavesTheSummary() {
        main.tapText("90帧")
        assertEquals("已选择: 90帧", latestToast())
        assertFalse(main.findViewById<RadioButton>(R.id.rb60fps).isChecked)
        assertTrue(main.findViewById<RadioButton>(R.id.rb90fps).isChecked)
        main.tapText("HDR高清")
        main.tapText("4K")
        main.tapText("保存设置")
        // Only 90帧, HDR高清 and 4K were tapped, so the style and render distance keep their
        // defaults.
        assertEquals(
            "设置已保存：\n帧率：90帧\n画质风格：经典风格\n画面品质：HDR高清品质\n分辨率：4K分辨率\n渲染距离：近距离渲染",
            latestToast()
        )
    }

    @Test
    fun gyroPreciseAdjustChecksTheInputAndSaveListsAllEight() {
        main.tapText("陀螺仪超频")
        main.tapText("1.0 %（点我精确修改）")
        val sheet = latestDialogView()
        val input = sheet.findViewById<EditText>(R.id.editTextValue)
        assertEquals("1", input.text.toString())
        // Both bad inputs toast a reason and leave the sheet open for another try.
        for ((text, toast) in listOf("" to "请输入有效的数值", "100.5" to "请输入0-100之间的数值")) {
            input.setText(text)
            sheet.tapText("确定")
            assertEquals(toast, latestToast())
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        }
        input.setText("37.9")
        sheet.tapText("确定")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // 37.9 becomes progress 37, and the label then reads 37.0 rather than 37.9.
        assertEquals(37, main.findViewById<SeekBar>(R.id.seekBar3rdPerson).progress)
        assertTrue(main.window.decorView.findText("37.0 %（点我精确修改）") != null)

        main.tapText("保存设置")
        val saved = latestToast()
        assertTrue(saved, saved.startsWith("陀螺仪超频设置已保存:\n第三人称不开镜: 37.0%\n第一人称不开镜: 1.0%\n"))
        // The list ends with the eighth entry, 8倍镜, still at its default of 1.0.
        assertTrue(saved, saved.endsWith("8倍镜: 1.0%\n"))
    }

    @Test
    fun ucQualityPresetsSetTheControlsAndSaveShowsThem() {
        main.tapText("UC画质")
        main.tapText("鲜艳")
        assertEquals("已应用鲜艳预设", latestToast())
        val saturationRow = main.findViewById<SeekBar>(R.id.seekBarSaturation).parent as ViewGroup
        // The percentage label is the first child of the seek bar's row.
        assertEquals("70%", (saturationRow.getChildAt(0) as TextView).text.toString())
        main.tapText("保存设置")
        val saved = latestToast()
        listOf("饱和度: 70%", "对比度: 60%", "色温: 偏冷 (45%)", "光晕效果: 开启", "动态模糊: 关闭").forEach {
            assertTrue(saved, saved.contains(it))
        }
        // The 暖色调 preset changes the colour temperature to 70%, which the summary reports as 偏暖.
        main.tapText("暖色调")
        main.tapText("保存设置")
        assertTrue(latestToast().contains("色温: 偏暖 (70%)"))
    }
}
