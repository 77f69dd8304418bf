/*
 * Lets the user pick one option in each of five groups of radio buttons (frame rate, image style,
 * image quality, resolution, render distance) and then shows the chosen settings. Each group sits
 * in a GridLayout, so this fragment enforces one choice per group by hand and records the picked
 * button id in a matching field. The save button reads those five ids and maps each to a label.
 * When SerialConfig.adFlag is 1, it first shows a dialog and saves only after a rewarded ad
 * reports success.
 */
package com.weltevex.hzmh.cust

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.weltevex.hzmh.R
import com.weltevex.hzmh.SerialConfig
import com.weltevex.hzmh.ad.AdUtil
import com.weltevex.hzmh.base.throttleClick
import com.weltevex.hzmh.utils.ToastUtils

/**
 * The view references below are lateinit, so they can be used only after initViews has run from
 * onViewCreated.
 */
class ImageQualityDiyFragment : Fragment(R.layout.fragment_image_quality_diy) {
    private lateinit var btnSaveSettings: Button
    private lateinit var glFrameRate: GridLayout
    private lateinit var glImageStyle: GridLayout
    private lateinit var glImageQuality: GridLayout
    private lateinit var glResolution: GridLayout
    private lateinit var glRenderDistance: GridLayout

    // 当前选中的RadioButton ID
    private var currentFrameRateButtonId = R.id.rb60fps
    /**
     * These defaults must name the same buttons that initViews checks, because setting isChecked
     * in code does not fire the click listeners that update these fields.
     */
    private var currentImageStyleButtonId = R.id.rbClassic
    private var currentImageQualityButtonId = R.id.rbFluid
    private var currentResolutionButtonId = R.id.rbUltraLow
    private var currentRenderDistanceButtonId = R.id.rbNear

    /**
     * initViews must run before setupListeners, since the listener setup reads the lateinit
     * GridLayouts and the save button, and reading them unset would throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setupListeners()
    }

    private fun initViews(view: View) {
        btnSaveSettings = view.findViewById(R.id.btnSaveSettings)

        // GridLayout容器
        glFrameRate = view.findViewById(R.id.glFrameRate)
        glImageStyle = view.findViewById(R.id.glImageStyle)
        glImageQuality = view.findViewById(R.id.glImageQuality)
        glResolution = view.findViewById(R.id.glResolution)
        glRenderDistance = view.findViewById(R.id.glRenderDistance)

        // 设置默认选中状态
        view.findViewById<RadioButton>(R.id.rb60fps).isChecked = true
        // These checks only change the visible state; the id fields keep their declared defaults
        // until the user clicks a button.
        view.findViewById<RadioButton>(R.id.rbClassic).isChecked = true
        view.findViewById<RadioButton>(R.id.rbFluid).isChecked = true
        view.findViewById<RadioButton>(R.id.rbUltraLow).isChecked = true
        view.findViewById<RadioButton>(R.id.rbNear).isChecked = true
    }

    private fun setupListeners() {
        // 为每个GridLayout设置RadioButton监听器
        setupRadioButtonsForGridLayout(glFrameRate) { checkedId ->
            currentFrameRateButtonId = checkedId
            // Any clicked id is stored even if it has no branch here; an id not listed just shows
            // no toast.
            when (checkedId) {
                R.id.rb60fps -> ToastUtils.toast(requireActivity(), "已选择: 60帧")
                R.id.rb90fps -> ToastUtils.toast(requireActivity(), "已选择: 90帧")
                R.id.rb120fps -> ToastUtils.toast(requireActivity(), "已选择: 120帧")
            }
        }

        setupRadioButtonsForGridLayout(glImageStyle) { checkedId ->
            currentImageStyleButtonId = checkedId
            when (checkedId) {
                R.id.rbClassic -> ToastUtils.toast(requireActivity(), "已选择: 经典风格")
                R.id.rbVivid -> ToastUtils.toast(requireActivity(), "已选择: 鲜艳风格")
                R.id.rbMovie -> ToastUtils.toast(requireActivity(), "已选择: 电影风格")
                R.id.rbSoft -> ToastUtils.toast(requireActivity(), "已选择: 柔和风格")
                R.id.rbPhoto -> ToastUtils.toast(requireActivity(), "已选择: 写实风格")
            }
        }

        setupRadioButtonsForGridLayout(glImageQuality) { checkedId ->
            currentImageQualityButtonId = checkedId
            when (checkedId) {
                R.id.rbBalanced -> ToastUtils.toast(requireActivity(), "已选择: 均衡品质")
                R.id.rbHigh -> ToastUtils.toast(requireActivity(), "已选择: 高清品质")
                R.id.rbUltra -> ToastUtils.toast(requireActivity(), "已选择: 超高清品质")
                R.id.rbFluid -> ToastUtils.toast(requireActivity(), "已选择: 流畅品质")
                R.id.rbHdr -> ToastUtils.toast(requireActivity(), "已选择: HDR高清品质")
            }
        }

        setupRadioButtonsForGridLayout(glResolution) { checkedId ->
            currentResolutionButtonId = checkedId
            when (checkedId) {
                R.id.rb1080p -> ToastUtils.toast(requireActivity(), "已选择: 1080P分辨率")
                R.id.rb4k -> ToastUtils.toast(requireActivity(), "已选择: 4K分辨率")
                R.id.rb900p -> ToastUtils.toast(requireActivity(), "已选择: 900P分辨率")
                R.id.rb720p -> ToastUtils.toast(requireActivity(), "已选择: 720P分辨率")
                R.id.rb576p -> ToastUtils.toast(requireActivity(), "已选择: 576P分辨率")
                R.id.rbUltraLow -> ToastUtils.toast(requireActivity(), "已选择: 超流畅分辨率")
            }
        }

        setupRadioButtonsForGridLayout(glRenderDistance) { checkedId ->
            currentRenderDistanceButtonId = checkedId
            when (checkedId) {
                R.id.rbNear -> ToastUtils.toast(requireActivity(), "已选择: 近距离渲染")
                R.id.rbMedium -> ToastUtils.toast(requireActivity(), "已选择: 中等渲染距离")
                R.id.rbFar -> ToastUtils.toast(requireActivity(), "已选择: 远距离渲染")
                R.id.rbUltraFar -> ToastUtils.toast(requireActivity(), "已选择: 超远距离渲染")
            }
        }

        // 保存按钮点击事件
        btnSaveSettings.setOnClickListener {
            // Only the value 1 routes saving through the ad dialog; any other value saves at once.
            if (SerialConfig.adFlag == 1) {
                showDialog()
            } else {
                saveSettings()
            }
        }
    }

    /**
     * 为GridLayout中的RadioButton设置点击监听器（包含取消其他按钮选中的逻辑）
     */
    private fun setupRadioButtonsForGridLayout(
        gridLayout: GridLayout,
        onCheckedChange: (Int) -> Unit
    ) {
        // Only direct RadioButton children of the grid are wired; radio buttons nested inside
        // other child views get no listener.
        for (i in 0 until gridLayout.childCount) {
            val child = gridLayout.getChildAt(i)
            if (child is RadioButton) {
                child.setOnClickListener {
                    // 取消其他按钮的选中状态
                    for (j in 0 until gridLayout.childCount) {
                        val otherChild = gridLayout.getChildAt(j)
                        // GridLayout does not group radio buttons, so every other direct
                        // RadioButton is cleared by hand. For example, clicking rb90fps unchecks
                        // rb60fps and rb120fps, checks rb90fps and passes its id to the callback.
                        if (otherChild is RadioButton && otherChild.id != child.id) {
                            otherChild.isChecked = false
                        }
                    }

                    // 设置当前按钮为选中状态
                    child.isChecked = true

                    // 执行回调
                    onCheckedChange(child.id)
                }
            }
        }
    }

    /**
     * 保存设置
     */
    fun saveSettings() {
        // Each when maps the stored id to a label, and any id outside the listed buttons falls
        // back to that group's default label. For example, currentFrameRateButtonId set to
        // rb120fps gives "120帧", and an unknown id gives "60帧".
        val frameRate = when (currentFrameRateButtonId) {
            R.id.rb60fps -> "60帧"
            R.id.rb90fps -> "90帧"
            R.id.rb120fps -> "120帧"
            else -> "60帧"
        }

        val imageStyle = when (currentImageStyleButtonId) {
            R.id.rbClassic -> "经典风格"
            R.id.rbVivid -> "鲜艳风格"
            R.id.rbMovie -> "电影风格"
            R.id.rbSoft -> "柔和风格"
            R.id.rbPhoto -> "写实风格"
            else -> "经典风格"
        }

        val imageQuality = when (currentImageQualityButtonId) {
            R.id.rbBalanced -> "均衡品质"
            R.id.rbHigh -> "高清品质"
            R.id.rbUltra -> "超高清品质"
            R.id.rbFluid -> "流畅品质"
            R.id.rbHdr -> "HDR高清品质"
            else -> "流畅品质"
        }

        val resolution = when (currentResolutionButtonId) {
            R.id.rb1080p -> "1080P分辨率"
            R.id.rb4k -> "4K分辨率"
            R.id.rb900p -> "900P分辨率"
            R.id.rb720p -> "720P分辨率"
            R.id.rb576p -> "576P分辨率"
            R.id.rbUltraLow -> "超流畅分辨率"
            else -> "超流畅分辨率"
        }

        val renderDistance = when (currentRenderDistanceButtonId) {
            R.id.rbNear -> "近距离渲染"
            R.id.rbMedium -> "中等渲染距离"
            R.id.rbFar -> "远距离渲染"
            R.id.rbUltraFar -> "超远距离渲染"
            else -> "近距离渲染"
        }

        // The result is only shown in one multi-line toast; this method does not write the values
        // anywhere else.
        ToastUtils.toast(requireActivity(),
            "设置已保存：\n" +
                    "帧率：$frameRate\n" +
                    "画质风格：$imageStyle\n" +
                    "画面品质：$imageQuality\n" +
                    "分辨率：$resolution\n" +
                    "渲染距离：$renderDistance"
        )
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(requireContext())
        // 加载布局
        val view = layoutInflater.inflate(R.layout.dialog_ad, null)
        // The inflated layout must contain tv_confirm and tv_cancel, which are looked up below.
        builder.setView(view)
        // The dialog is created from the builder before the clicks are bound, so both handlers can
        // dismiss this same instance.
        val dialog = builder.create()
        // 点击外部关闭
        dialog.setCanceledOnTouchOutside(true)
        // 让对话框背景透明
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 给 Dialog 内部按钮绑定点击事件
        val confirmButton = view.findViewById<View>(R.id.tv_confirm)
        // The dialog is closed before the rewarded ad is requested. Settings are saved only from
        // onSuccess, and onFailure leaves them unsaved with no message.
        confirmButton.throttleClick { // 点击“确认”按钮
            dialog.dismiss() // 关闭弹窗
            AdUtil.requestRewardAd(requireActivity(), object : AdUtil.AdListener {
                override fun onSuccess() {
                    saveSettings()
                }
                override fun onFailure() {
                }
            })
        }
        val cancelButton = view.findViewById<View>(R.id.tv_cancel)
        // Cancel only closes the dialog, so nothing is saved; tapping outside the dialog has the
        // same effect.
        cancelButton.throttleClick { // 点击“取消”按钮
            dialog.dismiss() // 直接关闭弹窗
        }
        // 显示弹窗
        dialog.show()
    }
}
