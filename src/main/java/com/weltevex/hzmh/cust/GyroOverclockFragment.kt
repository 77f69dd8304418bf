/*
 * Lets the user set eight percentage values, each held by a SeekBar whose readout is the first
 * TextView in the same parent layout, by dragging or by typing a number. Text changes reach the
 * readouts by two paths: drag changes go through setupSeekBarListener callbacks, and typed values
 * go through updateTextViewForSeekBar. initViews must run before setupListeners, because the
 * listeners use the views it assigns. The save button leads to saveSettings, which shows the
 * values in a toast. When SerialConfig.adFlag is 1, saveSettings runs only after a reward ad
 * reports success.
 */
package com.weltevex.hzmh.cust

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.weltevex.hzmh.R
import com.weltevex.hzmh.SerialConfig
import com.weltevex.hzmh.ad.AdUtil
import com.weltevex.hzmh.base.throttleClick
import com.weltevex.hzmh.utils.ToastUtils

/**
 * Each SeekBar's progress is its value in whole percent, so the SeekBar is the only place the
 * value is stored and the TextViews only show it.
 */
class GyroOverclockFragment : Fragment(R.layout.fragment_gyro_overclock) {
    /**
     * Readouts paired by position with the SeekBars below; updateTextViewForSeekBar relies on this
     * fixed pairing.
     */
    private lateinit var txtValue3rdPerson: TextView
    private lateinit var txtValue1stPerson: TextView
    private lateinit var txtValueRedDot: TextView
    private lateinit var txtValue2x: TextView
    private lateinit var txtValue3x: TextView
    private lateinit var txtValue4x: TextView
    private lateinit var txtValue6x: TextView
    private lateinit var txtValue8x: TextView
    
    private lateinit var seekBar3rdPerson: SeekBar
    private lateinit var seekBar1stPerson: SeekBar
    private lateinit var seekBarRedDot: SeekBar
    private lateinit var seekBar2x: SeekBar
    private lateinit var seekBar3x: SeekBar
    private lateinit var seekBar4x: SeekBar
    private lateinit var seekBar6x: SeekBar
    private lateinit var seekBar8x: SeekBar
    
    /**
     * Its click either saves directly or goes through the ad dialog, depending on
     * SerialConfig.adFlag.
     */
    private lateinit var btnSaveSettings: Button

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Listeners are attached after the progress values are set in initViews, so those initial
        // values trigger no callback.
        initViews(view)
        setupListeners()
    }

    /**
     * Binds the SeekBars by id, but finds each readout TextView by looking through the SeekBar's
     * parent instead of by id.
     */
    private fun initViews(view: View) {
        seekBar3rdPerson = view.findViewById(R.id.seekBar3rdPerson)
        seekBar1stPerson = view.findViewById(R.id.seekBar1stPerson)
        seekBarRedDot = view.findViewById(R.id.seekBarRedDot)
        seekBar2x = view.findViewById(R.id.seekBar2x)
        seekBar3x = view.findViewById(R.id.seekBar3x)
        seekBar4x = view.findViewById(R.id.seekBar4x)
        seekBar6x = view.findViewById(R.id.seekBar6x)
        seekBar8x = view.findViewById(R.id.seekBar8x)
               // 获取每个陀螺仪项目的数值显示TextView
        // 通过SeekBar的父布局查找其附近的TextView
        val parent3rd = seekBar3rdPerson.parent as? ViewGroup
        // A safe cast gives null if the parent isn't a ViewGroup, and findTextViewInParent then
        // returns null.
        val parent1st = seekBar1stPerson.parent as? ViewGroup
        val parentDot = seekBarRedDot.parent as? ViewGroup
        val parent2x = seekBar2x.parent as? ViewGroup
        val parent3x = seekBar3x.parent as? ViewGroup
        val parent4x = seekBar4x.parent as? ViewGroup
        val parent6x = seekBar6x.parent as? ViewGroup
        val parent8x = seekBar8x.parent as? ViewGroup
        
        // If no TextView is found, a new one is created but never added to the layout, so the
        // lateinit field is still assigned and later code cannot throw.
        txtValue3rdPerson = findTextViewInParent(parent3rd) ?: TextView(context).apply { text = "1.0 %（点我精确修改）" }
        txtValue1stPerson = findTextViewInParent(parent1st) ?: TextView(context).apply { text = "1.0 %（点我精确修改）" }
        txtValueRedDot = findTextViewInParent(parentDot) ?: TextView(context).apply { text = "1.0 %（点我精确修改）" }
        txtValue2x = findTextViewInParent(parent2x) ?: TextView(context).apply { text = "1.0 %（点我精确修改）" }
        txtValue3x = findTextViewInParent(parent3x) ?: TextView(context).apply { text = "1.0 %（点我精确修改）" }
        txtValue4x = findTextViewInParent(parent4x) ?: TextView(context).apply { text = "1.0 %（点我精确修改）" }
        txtValue6x = findTextViewInParent(parent6x) ?: TextView(context).apply { text = "1.0 %（点我精确修改）" }
        txtValue8x = findTextViewInParent(parent8x) ?: TextView(context).apply { text = "1.0 %（点我精确修改）" }
        
        btnSaveSettings = view.findViewById(R.id.btnSaveSettings)
        
        // 初始化SeekBar和数值显示
        seekBar3rdPerson.progress = 1 // 对应1.0%
        // Setting progress here runs before any listener is attached, so the readout text stays as
        // the layout or the fallback defined it.
        seekBar1stPerson.progress = 1 // 对应1.0%
        seekBarRedDot.progress = 1 // 对应1.0%
        seekBar2x.progress = 1 // 对应1.0%
        seekBar3x.progress = 1 // 对应1.0%
        seekBar4x.progress = 1 // 对应1.0%
        seekBar6x.progress = 1 // 对应1.0%
        seekBar8x.progress = 1 // 对应1.0%
    }
    
    /**
     * Returns the first TextView among the direct children in layout order, or null for a null
     * group or when none exists; grandchildren are not searched.
     */
    private fun findTextViewInParent(viewGroup: ViewGroup?): TextView? {
        if (viewGroup == null) return null
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            // A Button or EditText also passes this check, because both extend TextView.
            if (child is TextView) {
                return child
            }
        }
        return null
    }

    /**
     * Each readout gets two handlers: a drag callback that rewrites its text and a click that
     * opens the typing dialog for the matching SeekBar.
     */
    private fun setupListeners() {
        // 设置每个SeekBar的监听器
        setupSeekBarListener(seekBar3rdPerson) { progress -> 
            val value = progress / 1.0f
            // Dividing by 1.0f only turns the int into a float for the %.1f format, so progress 37
            // shows as "37.0 %".
            txtValue3rdPerson.text = String.format("%.1f %%（点我精确修改）", value)
        }
        setupSeekBarListener(seekBar1stPerson) { progress -> 
            val value = progress / 1.0f
            txtValue1stPerson.text = String.format("%.1f %%（点我精确修改）", value)
        }
        setupSeekBarListener(seekBarRedDot) { progress -> 
            val value = progress / 1.0f
            txtValueRedDot.text = String.format("%.1f %%（点我精确修改）", value)
        }
        setupSeekBarListener(seekBar2x) { progress -> 
            val value = progress / 1.0f
            txtValue2x.text = String.format("%.1f %%（点我精确修改）", value)
        }
        setupSeekBarListener(seekBar3x) { progress -> 
            val value = progress / 1.0f
            txtValue3x.text = String.format("%.1f %%（点我精确修改）", value)
        }
        setupSeekBarListener(seekBar4x) { progress -> 
            val value = progress / 1.0f
            txtValue4x.text = String.format("%.1f %%（点我精确修改）", value)
        }
        setupSeekBarListener(seekBar6x) { progress -> 
            val value = progress / 1.0f
            txtValue6x.text = String.format("%.1f %%（点我精确修改）", value)
        }
        setupSeekBarListener(seekBar8x) { progress -> 
            val value = progress / 1.0f
            txtValue8x.text = String.format("%.1f %%（点我精确修改）", value)
        }
        
        // 为TextView添加点击事件监听器，实现精准修改
        txtValue3rdPerson.setOnClickListener {
            // The title argument is passed in, but the dialog sets its own fixed title text.
            showPreciseAdjustmentDialog("第三人称不开镜", seekBar3rdPerson)
        }
        
        txtValue1stPerson.setOnClickListener {
            showPreciseAdjustmentDialog("第一人称不开镜", seekBar1stPerson)
        }
        
        txtValueRedDot.setOnClickListener {
            showPreciseAdjustmentDialog("红点全息", seekBarRedDot)
        }
        
        txtValue2x.setOnClickListener {
            showPreciseAdjustmentDialog("2倍镜", seekBar2x)
        }
        
        txtValue3x.setOnClickListener {
            showPreciseAdjustmentDialog("3倍镜", seekBar3x)
        }
        
        txtValue4x.setOnClickListener {
            showPreciseAdjustmentDialog("4倍镜", seekBar4x)
        }
        
        txtValue6x.setOnClickListener {
            showPreciseAdjustmentDialog("6倍镜", seekBar6x)
        }
        
        txtValue8x.setOnClickListener {
            showPreciseAdjustmentDialog("8倍镜", seekBar8x)
        }
        
        // 保存设置按钮点击事件
        btnSaveSettings.setOnClickListener {
            // The ad dialog calls saveSettings only from its reward-ad success callback.
            if (SerialConfig.adFlag == 1) {
                showDialog()
            } else {
                saveSettings()
            }        }
    }

    /**
     * Wraps the listener so callers see only the new progress; the two tracking callbacks do
     * nothing.
     */
    private fun setupSeekBarListener(seekBar: SeekBar, callback: (Int) -> Unit) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Changes made in code, such as the dialog setting progress, are filtered out
                // here, which is why the dialog updates the text itself.
                if (fromUser) {
                    callback(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // 开始拖动
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // 停止拖动
            }
        })
    }
    
    /**
     * 显示精准修改对话框，允许用户通过输入数值精确调整
     */
    private fun showPreciseAdjustmentDialog(title: String, seekBar: SeekBar) {
        // Each call inflates a new layout and builds a new BottomSheetDialog, so no dialog state
        // carries over between opens.
        val dialogView = layoutInflater.inflate(R.layout.dialog_precise_adjustment, null)
        val editTextValue = dialogView.findViewById<EditText>(R.id.editTextValue)
        val btnConfirm = dialogView.findViewById<Button>(R.id.btnConfirm)
        val txtTitle = dialogView.findViewById<TextView>(R.id.txtTitle)
        val txtDescription = dialogView.findViewById<TextView>(R.id.txtDescription)
        
        txtTitle.text = "精准修改"
        txtDescription.text = "请输入要修改的值：(0-100)"
        // The field starts with the current progress, fully selected, so typing replaces it.
        editTextValue.setText(seekBar.progress.toString())
        editTextValue.selectAll()
        
        // 创建底部弹出对话框
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        
        // 自动聚焦并显示键盘
        editTextValue.requestFocus()
        // The keyboard is requested 200 ms after the sheet is shown, which gives the sheet time to
        // appear and take focus first.
        dialog.setOnShowListener {
            editTextValue.postDelayed({
                val imm = requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editTextValue, InputMethodManager.SHOW_IMPLICIT)
            }, 200)
        }
        
        btnConfirm.setOnClickListener {
            try {
                // toFloat throws NumberFormatException on empty or non-numeric text; the catch
                // below turns that into a toast and leaves the dialog open.
                val inputValue = editTextValue.text.toString().toFloat()
                // Both ends are inclusive, so 0 and 100 pass, while 100.5 or -1 show the range
                // toast.
                if (inputValue.toDouble() in 0.0..100.0) {
                    // toInt truncates toward zero, so an input of 42.9 sets progress 42 and the
                    // readout shows "42.0 %".
                    val progressValue = inputValue.toInt()
                    seekBar.progress = progressValue
                    // 手动更新显示的文本
                    updateTextViewForSeekBar(seekBar, progressValue)
                    // 隐藏键盘
                    val inputMethodManager = requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The keyboard is hidden before the sheet is dismissed, and only when the
                    // input is valid.
                    inputMethodManager.hideSoftInputFromWindow(editTextValue.windowToken, 0)
                    dialog.dismiss()
                } else {
                    ToastUtils.toast(requireActivity(), "请输入0-100之间的数值")
                }
            } catch (e: Exception) {
                ToastUtils.toast(requireActivity(), "请输入有效的数值")
            }
        }
        
        dialog.show()
    }
    
    /**
     * 根据SeekBar更新对应的TextView文本
     */
    private fun updateTextViewForSeekBar(seekBar: SeekBar, progress: Int) {
        // Uses the same format as the drag callbacks, so both paths give identical text.
        val value = progress / 1.0f
        // Matches the SeekBar passed in against the eight fields; a SeekBar not among them leaves
        // every readout unchanged.
        when (seekBar) {
            seekBar3rdPerson -> txtValue3rdPerson.text = String.format("%.1f %%（点我精确修改）", value)
            seekBar1stPerson -> txtValue1stPerson.text = String.format("%.1f %%（点我精确修改）", value)
            seekBarRedDot -> txtValueRedDot.text = String.format("%.1f %%（点我精确修改）", value)
            seekBar2x -> txtValue2x.text = String.format("%.1f %%（点我精确修改）", value)
            seekBar3x -> txtValue3x.text = String.format("%.1f %%（点我精确修改）", value)
            seekBar4x -> txtValue4x.text = String.format("%.1f %%（点我精确修改）", value)
            seekBar6x -> txtValue6x.text = String.format("%.1f %%（点我精确修改）", value)
            seekBar8x -> txtValue8x.text = String.format("%.1f %%（点我精确修改）", value)
        }
    }

    /**
     * Each progress is multiplied by 100 into an integer and divided by 100.0f for display, so
     * progress 37 becomes 3700 and shows as "37.0%".
     */
    fun saveSettings() {
        // 获取各个陀螺仪设置值
        val settings = mapOf(
            "第三人称不开镜" to (seekBar3rdPerson.progress * 100),
            "第一人称不开镜" to (seekBar1stPerson.progress * 100),
            "红点全息" to (seekBarRedDot.progress * 100),
            "2倍镜" to (seekBar2x.progress * 100),
            "3倍镜" to (seekBar3x.progress * 100),
            "4倍镜" to (seekBar4x.progress * 100),
            "6倍镜" to (seekBar6x.progress * 100),
            "8倍镜" to (seekBar8x.progress * 100)
        )
        
        // 显示一个Toast表示已保存
        val message = "陀螺仪超频设置已保存:\n" + 
                      settings.entries.joinToString("") { (k, v) -> "$k: ${v/100.0f}%\n" }
        // mapOf keeps insertion order, so the toast lists the eight entries in the order written
        // above.
        ToastUtils.toast(requireActivity(), message)
    }

    /**
     * Builds the ad prompt from the dialog_ad layout; tapping outside it or pressing cancel closes
     * it without saving.
     */
    private fun showDialog() {
        val builder = AlertDialog.Builder(requireContext())
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_ad, null)
        
        builder.setView(dialogLayout)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        
        // A transparent window background lets the shape of the inflated layout show instead of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // 获取对话框中的视图组件
        val confirmButton = dialogLayout.findViewById<View>(R.id.tv_confirm)
        confirmButton.throttleClick {
            // 确认按钮点击事件
            dialog.dismiss() // 关闭对话框
            // The prompt is dismissed before the ad is requested, and requireActivity() throws if
            // the fragment is no longer attached.
            AdUtil.requestRewardAd(requireActivity(), object :AdUtil.AdListener{
                override fun onSuccess() {
                    saveSettings() // 执行原本的执行操作
                }

                // On failure nothing is saved and no message is shown.
                override fun onFailure() {

                }
            })
        }
        
        val cancelButton = dialogLayout.findViewById<View>(R.id.tv_cancel)
        cancelButton.throttleClick {
            // 取消按钮点击事件
            dialog.dismiss() // 关闭对话框
        }
        
        // 显示对话框
        dialog.show()
    }
}
