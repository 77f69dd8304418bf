/*
 * Runs a screen of picture-quality controls: five sliders, four checkboxes, five preset buttons
 * and a save button. onViewCreated binds the views first and only then wires the listeners,
 * because every handler reads the lateinit fields. Each percentage label is found as the first
 * TextView inside its slider's parent container. User drags update these labels through
 * setupSeekBarListener, while applyPreset sets the values in code and rewrites the labels itself.
 * Saving only shows a toast summarising the current control state, and when SerialConfig.adFlag is
 * 1 that happens only after a rewarded ad succeeds.
 */
package com.weltevex.hzmh.cust

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.weltevex.hzmh.R
import com.weltevex.hzmh.SerialConfig
import com.weltevex.hzmh.ad.AdUtil
import com.weltevex.hzmh.base.throttleClick
import com.weltevex.hzmh.utils.ToastUtils

class UcQualityCustomFragment : Fragment(R.layout.fragment_uc_quality_custom) {

    // 视图组件
    private lateinit var seekBarSaturation: SeekBar
    private lateinit var seekBarContrast: SeekBar
    private lateinit var seekBarBrightness: SeekBar
    private lateinit var seekBarSharpness: SeekBar
    /**
     * The colour-temperature slider has no value label; its progress is read only by applyPreset
     * and saveSettings.
     */
    private lateinit var seekBarColorTemp: SeekBar

    /**
     * These labels are not looked up by id but located through each slider's parent in initViews,
     * so they depend on the layout's nesting.
     */
    private lateinit var txtValueSaturation: TextView
    private lateinit var txtValueContrast: TextView
    private lateinit var txtValueBrightness: TextView
    private lateinit var txtValueSharpness: TextView

    private lateinit var cbHDR: CheckBox
    private lateinit var cbAntiAliasing: CheckBox
    private lateinit var cbBloomEffect: CheckBox
    private lateinit var cbMotionBlur: CheckBox

    private lateinit var btnPresetNormal: Button
    private lateinit var btnPresetVivid: Button
    private lateinit var btnPresetCool: Button
    private lateinit var btnPresetWarm: Button
    private lateinit var btnPresetGaming: Button
    private lateinit var btnSaveSettings: Button

    /**
     * initViews must run before setupListeners, since the listener lambdas and applyPreset
     * dereference the lateinit fields and would throw if they were unset.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化视图组件
        initViews(view)

        // 设置监听器
        setupListeners()
    }

    // 初始化视图组件
    private fun initViews(view: View) {
        // SeekBar 初始化
        seekBarSaturation = view.findViewById(R.id.seekBarSaturation)
        seekBarContrast = view.findViewById(R.id.seekBarContrast)
        seekBarBrightness = view.findViewById(R.id.seekBarBrightness)
        seekBarSharpness = view.findViewById(R.id.seekBarSharpness)
        seekBarColorTemp = view.findViewById(R.id.seekBarColorTemp)

        // 找到父布局中的TextView
        val saturationItem = seekBarSaturation.parent as View
        val contrastItem = seekBarContrast.parent as View
        val brightnessItem = seekBarBrightness.parent as View
        val sharpnessItem = seekBarSharpness.parent as View

        // 获取值显示TextView
        txtValueSaturation = findTextViewInParent(saturationItem)
        txtValueContrast = findTextViewInParent(contrastItem)
        txtValueBrightness = findTextViewInParent(brightnessItem)
        txtValueSharpness = findTextViewInParent(sharpnessItem)

        // CheckBox 初始化
        cbHDR = view.findViewById(R.id.cbHDR)
        cbAntiAliasing = view.findViewById(R.id.cbAntiAliasing)
        cbBloomEffect = view.findViewById(R.id.cbBloomEffect)
        cbMotionBlur = view.findViewById(R.id.cbMotionBlur)

        // 按钮 初始化
        btnPresetNormal = view.findViewById(R.id.btnPresetNormal)
        btnPresetVivid = view.findViewById(R.id.btnPresetVivid)
        btnPresetCool = view.findViewById(R.id.btnPresetCool)
        btnPresetWarm = view.findViewById(R.id.btnPresetWarm)
        btnPresetGaming = view.findViewById(R.id.btnPresetGaming)
        btnSaveSettings = view.findViewById(R.id.btnSaveSettings)
    }

    // 查找父视图中的TextView
    private fun findTextViewInParent(parent: View): TextView {
        if (parent is ViewGroup) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child is TextView) {
                    return child
                }
            }
        }
        // 如果未找到，返回一个新的TextView
        return TextView(context).apply {
            text = "50%"
        }
    }

    // 设置监听器
    private fun setupListeners() {
        // SeekBar监听器
        setupSeekBarListener(seekBarSaturation) { progress ->
            txtValueSaturation.text = "$progress%"
        }

        setupSeekBarListener(seekBarContrast) { progress ->
            txtValueContrast.text = "$progress%"
        }

        setupSeekBarListener(seekBarBrightness) { progress ->
            txtValueBrightness.text = "$progress%"
        }

        setupSeekBarListener(seekBarSharpness) { progress ->
            txtValueSharpness.text = "$progress%"
        }

        // Registered with an empty callback, so dragging the colour-temperature slider updates no
        // label.
        setupSeekBarListener(seekBarColorTemp) { }

        // 预设按钮点击事件
        btnPresetNormal.setOnClickListener { applyPreset("标准") }
        btnPresetVivid.setOnClickListener { applyPreset("鲜艳") }
        btnPresetCool.setOnClickListener { applyPreset("冷色调") }
        btnPresetWarm.setOnClickListener { applyPreset("暖色调") }
        btnPresetGaming.setOnClickListener { applyPreset("游戏模式") }

        // 保存设置按钮
        btnSaveSettings.setOnClickListener {
            // A flag value of exactly 1 routes saving through the ad dialog; any other value saves
            // at once.
            if (SerialConfig.adFlag == 1) {
                showDialog()
            } else {
                saveSettings()
            }
        }
    }

    /**
     * Forwards only user-initiated changes. When applyPreset assigns progress in code, fromUser is
     * false and the callback is skipped, which is why applyPreset rewrites the labels itself.
     * Touch start and stop are ignored.
     */
    private fun setupSeekBarListener(seekBar: SeekBar, callback: (Int) -> Unit) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    callback(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    // 应用预设配置
    private fun applyPreset(presetName: String) {
        // The names are matched against the same literals the preset buttons pass. An unmatched
        // name changes no control but still refreshes the labels and shows the toast. For example,
        // "游戏模式" sets contrast to 65 and sharpness to 70, turns HDR off and turns motion blur on.
        when (presetName) {
            "标准" -> {
                seekBarSaturation.progress = 50
                seekBarContrast.progress = 50
                seekBarBrightness.progress = 50
                seekBarSharpness.progress = 50
                seekBarColorTemp.progress = 50
                cbHDR.isChecked = true
                cbAntiAliasing.isChecked = true
                cbBloomEffect.isChecked = false
                cbMotionBlur.isChecked = false
            }
            "鲜艳" -> {
                seekBarSaturation.progress = 70
                seekBarContrast.progress = 60
                seekBarBrightness.progress = 55
                seekBarSharpness.progress = 60
                seekBarColorTemp.progress = 45
                cbHDR.isChecked = true
                cbAntiAliasing.isChecked = true
                cbBloomEffect.isChecked = true
                cbMotionBlur.isChecked = false
            }
            "冷色调" -> {
                seekBarSaturation.progress = 45
                seekBarContrast.progress = 55
                seekBarBrightness.progress = 50
                seekBarSharpness.progress = 50
                seekBarColorTemp.progress = 30
                cbHDR.isChecked = true
                cbAntiAliasing.isChecked = true
                cbBloomEffect.isChecked = false
                cbMotionBlur.isChecked = false
            }
            "暖色调" -> {
                seekBarSaturation.progress = 55
                seekBarContrast.progress = 50
                seekBarBrightness.progress = 55
                seekBarSharpness.progress = 45
                seekBarColorTemp.progress = 70
                cbHDR.isChecked = true
                cbAntiAliasing.isChecked = true
                cbBloomEffect.isChecked = false
                cbMotionBlur.isChecked = false
            }
            "游戏模式" -> {
                seekBarSaturation.progress = 60
                seekBarContrast.progress = 65
                seekBarBrightness.progress = 60
                seekBarSharpness.progress = 70
                seekBarColorTemp.progress = 50
                cbHDR.isChecked = false
                cbAntiAliasing.isChecked = true
                cbBloomEffect.isChecked = false
                cbMotionBlur.isChecked = true
            }
        }

        // 更新显示值
        txtValueSaturation.text = "${seekBarSaturation.progress}%"
        txtValueContrast.text = "${seekBarContrast.progress}%"
        txtValueBrightness.text = "${seekBarBrightness.progress}%"
        txtValueSharpness.text = "${seekBarSharpness.progress}%"

        ToastUtils.toast(requireActivity(), "已应用${presetName}预设")
    }

    /**
     * Nothing is persisted: the text is built from the live widget state each time and only shown
     * as a toast. The method is internal, so other code in the module can call it directly and
     * bypass the ad gate.
     */
    internal fun saveSettings() {
        val settings = """
            UC画质增强设置已保存:
            饱和度: ${seekBarSaturation.progress}%
            对比度: ${seekBarContrast.progress}%
            亮度: ${seekBarBrightness.progress}%
            锐化: ${seekBarSharpness.progress}%
            色温: ${if (seekBarColorTemp.progress < 50) "偏冷" else "偏暖"} (${seekBarColorTemp.progress}%)
            
            高级设置:
            HDR增强: ${if (cbHDR.isChecked) "开启" else "关闭"}
            抗锯齿: ${if (cbAntiAliasing.isChecked) "开启" else "关闭"}
            光晕效果: ${if (cbBloomEffect.isChecked) "开启" else "关闭"}
            动态模糊: ${if (cbMotionBlur.isChecked) "开启" else "关闭"}
        """.trimIndent()

        ToastUtils.toast(requireActivity(), settings)
    }

    /**
     * Builds a confirm/cancel dialog from dialog_ad. Confirm leads to a save only through the
     * rewarded ad's success callback, while cancel and an outside touch just close the dialog.
     */
    private fun showDialog() {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_ad, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        // 设置对话框背景透明（可选）
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<TextView>(R.id.tv_confirm).throttleClick {
            // 看完激励广告后保存设置
            dialog.dismiss()
            AdUtil.requestRewardAd(requireActivity(),object: AdUtil.AdListener{
                override fun onSuccess(){
                    // This is the only path from the dialog to saveSettings, and it runs only when
                    // the ad listener reports success.
                    saveSettings()
                }
                // On failure nothing is saved and no message is shown, so the user must tap save
                // again.
                override fun onFailure(){
                }
            })
        }

        dialogView.findViewById<TextView>(R.id.tv_cancel).throttleClick {
            dialog.dismiss()
        }
        dialog.show()
    }
}
