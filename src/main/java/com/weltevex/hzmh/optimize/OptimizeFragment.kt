/*
 * Drives a settings screen of on/off switches for frame-rate unlocks, high audio quality and three
 * configuration tiers, plus a bottom-sheet choice between two servers. The switches only change
 * their labels' selected state and show toasts. initView wires every listener. When
 * SerialConfig.adFlag is 1 and the change came from the user, each listener waits for a reward ad
 * to report back through AdUtil before it applies the change; otherwise it applies the change at
 * once. The shared isUserAction flag is cleared around every programmatic switch change, which is
 * how mutual exclusion, ad-failure rollback and resetAllSettings keep out of the listener bodies.
 */
package com.weltevex.hzmh.optimize

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.weltevex.hzmh.R
import com.weltevex.hzmh.SerialConfig
import com.weltevex.hzmh.ad.AdUtil
import com.weltevex.hzmh.base.EngineFragment
import com.weltevex.hzmh.databinding.FragmentOptimizeBinding
import com.weltevex.hzmh.utils.ToastUtils

/**
 * 游戏优化页面
 */
class OptimizeFragment :
    EngineFragment<FragmentOptimizeBinding>(R.layout.fragment_optimize) {

    // 服务器类型
    private var currentServerType = 0  // 0: 国服，1: 国际服
    /**
     * Set to false around any programmatic change to a switch. The guarded listeners then skip
     * their body, so one switch turning another off does not toast, ask for an ad or turn further
     * switches off.
     */
    private var isUserAction = true

    /**
     * The switch listeners exist only after initView below has run, so no switch reacts to a
     * change before this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    override fun initData() {

    }

    override fun initView() {
        // 服务器选择按钮
        binding.btnSelectGame.setOnClickListener {
            // Each tap builds a new dialog. The chosen server is kept only in currentServerType,
            // not on any switch.
            showServerSelectionDialog()
        }

        // 60帧解锁开关
        binding.switch60fps.setOnCheckedChangeListener { _, isChecked ->
            if (SerialConfig.adFlag == 1 && isUserAction) {
                // With adFlag 1, a change by the user only takes effect once the reward ad reports
                // success. The switch itself has already moved, so it shows the new position before
                // the callback runs.
                requireActivity().let { activity ->
                    AdUtil.requestRewardAd(
                        activity,
                        object : AdUtil.AdListener {
                            // Skipped once the view is gone, as when the fragment has been
                            // detached by the time the ad finishes.
                            override fun onSuccess() {
                                // A switch turned off by code here takes the else branch of its
                                // listener, so it asks for no ad of its own.
                                if (isUserAction && view != null) {
                                    // Cleared before switch120fps is turned off. That switch's
                                    // listener then fails both its ad condition and its
                                    // else-branch guard and does nothing, so only this success
                                    // path updates tvUnlock120fps below.
                                    isUserAction = false
                                    binding.tvUnlock60fps.isSelected = isChecked
                                    if (isChecked) {
                                        // Example: 120 is on and the user turns 60 on; once the ad
                                        // succeeds, 60 is on, 120 is off, both labels match and
                                        // one toast shows.
                                        binding.switch120fps.isChecked = false
                                        binding.tvUnlock120fps.isSelected = false
                                        ToastUtils.toast(requireActivity(), "已开启60帧解锁")
                                    } else {
                                        ToastUtils.toast(requireActivity(), "已关闭60帧解锁")
                                    }
                                    // Restored only after every cascaded change, so the next tap
                                    // by the user is again treated as a user action.
                                    isUserAction = true
                                }
                            }

                            // On failure the switch goes back, so it matches its label and the
                            // other switches, which stay as they were.
                            override fun onFailure() {
                                // The silent rollback runs this listener again with isUserAction
                                // false. It lands in the else branch and is skipped there, so no
                                // second ad is asked for.
                                setCheckedSilently(binding.switch60fps, !isChecked)
                            }

                        })
                }
            } else {
                // Reached either when adFlag is not 1, where a tap applies at once without an ad,
                // or when isUserAction is false, where this guard skips the whole body.
                if (isUserAction) {
                    isUserAction = false
                    binding.tvUnlock60fps.isSelected = isChecked
                    if (isChecked) {
                        binding.switch120fps.isChecked = false
                        binding.tvUnlock120fps.isSelected = false
                        ToastUtils.toast(requireActivity(), "已开启60帧解锁")
                    } else {
                        ToastUtils.toast(requireActivity(), "已关闭60帧解锁")
                    }
                    isUserAction = true
                }
            }
        }

        // 120帧解锁开关
        binding.switch120fps.setOnCheckedChangeListener { _, isChecked ->
            if (SerialConfig.adFlag == 1 && isUserAction) {
                // Same flow as the 60 fps switch, with the roles of the two frame-rate switches
                // swapped.
                requireActivity().let { activity ->
                    AdUtil.requestRewardAd(
                        activity,
                        object : AdUtil.AdListener {
                            override fun onSuccess() {
                                if (isUserAction && view != null) {
                                    // Cleared so that turning switch60fps off below does not run
                                    // its listener body or ask for another ad.
                                    isUserAction = false
                                    binding.tvUnlock120fps.isSelected = isChecked
                                    if (isChecked) {
                                        // Turning 120 on turns 60 off and clears its label.
                                        // Turning 120 off leaves 60 as it is.
                                        binding.switch60fps.isChecked = false
                                        binding.tvUnlock60fps.isSelected = false
                                        ToastUtils.toast(requireActivity(), "已开启120帧解锁")
                                    } else {
                                        ToastUtils.toast(
                                            requireActivity(),
                                            "已关闭120帧解锁"
                                        )
                                    }
                                    isUserAction = true
                                }
                            }

                            override fun onFailure() {
                                // isChecked is the value captured when the user moved the switch,
                                // so this puts the switch back to where it was before that move.
                                setCheckedSilently(binding.switch120fps, !isChecked)
                            }

                        })
                }
            } else {
                if (isUserAction) {
                    isUserAction = false
                    binding.tvUnlock120fps.isSelected = isChecked
                    if (isChecked) {
                        binding.switch60fps.isChecked = false
                        binding.tvUnlock60fps.isSelected = false
                        ToastUtils.toast(requireActivity(), "已开启120帧解锁")
                    } else {
                        ToastUtils.toast(requireActivity(), "已关闭120帧解锁")
                    }
                    isUserAction = true
                }
            }
        }

        // 超高音质开关
        binding.switchHighAudio.setOnCheckedChangeListener { _, isChecked ->
            if (SerialConfig.adFlag == 1 && isUserAction) {
                // Guarded like the others, so resetAllSettings turning this switch off neither
                // toasts nor asks for an ad.
                requireActivity().let { activity ->
                    AdUtil.requestRewardAd(
                        activity,
                        object : AdUtil.AdListener {
                            override fun onSuccess() {
                                // Unlike the frame-rate and config handlers, this one changes no
                                // other switch, so it neither checks nor clears isUserAction. It
                                // only needs the view to still exist before it touches binding.
                                if (view == null) return
                                binding.tvHighAudio.isSelected = isChecked
                                if (isChecked) {
                                    ToastUtils.toast(requireActivity(), "已开启超高音质")
                                } else {
                                    ToastUtils.toast(requireActivity(), "已关闭超高音质")
                                }
                            }

                            override fun onFailure() {
                                setCheckedSilently(binding.switchHighAudio, !isChecked)
                            }

                        })
                }
            } else if (isUserAction) {
                // Only the label follows the switch; no other switch depends on high audio.
                binding.tvHighAudio.isSelected = isChecked
                if (isChecked) {
                    ToastUtils.toast(requireActivity(), "已开启超高音质")
                } else {
                    ToastUtils.toast(requireActivity(), "已关闭超高音质")
                }
            }
        }

        // 600配置开关（互斥）
        binding.switch600config.setOnCheckedChangeListener { _, isChecked ->
            if (SerialConfig.adFlag == 1 && isUserAction) {
                // Three-way exclusion among the config switches, gated by the same ad flow as the
                // frame-rate switches.
                requireActivity().let { activity ->
                    AdUtil.requestRewardAd(
                        activity,
                        object : AdUtil.AdListener {
                            override fun onSuccess() {
                                if (isUserAction && view != null) {
                                    // Cleared so that turning 1200 and 2000 off below does not
                                    // reach their listener bodies.
                                    isUserAction = false
                                    // Example: 1200 is on and the user turns 600 on; once the ad
                                    // succeeds, 600 is on, 1200 and 2000 are off and one toast
                                    // shows. These switches have no label views to update.
                                    if (isChecked) {
                                        binding.switch1200config.isChecked = false
                                        binding.switch2000config.isChecked = false
                                        ToastUtils.toast(requireActivity(), "已开启600配置")
                                    } else {
                                        ToastUtils.toast(requireActivity(), "已关闭600配置")
                                    }
                                    isUserAction = true
                                }
                            }

                            override fun onFailure() {
                                setCheckedSilently(binding.switch600config, !isChecked)
                            }

                        })
                }
            } else {
                // Without the ad, turning a config switch on clears the other two at once. Turning
                // it off touches nothing else.
                if (isUserAction) {
                    isUserAction = false
                    if (isChecked) {
                        binding.switch1200config.isChecked = false
                        binding.switch2000config.isChecked = false
                        ToastUtils.toast(requireActivity(), "已开启600配置")
                    } else {
                        ToastUtils.toast(requireActivity(), "已关闭600配置")
                    }
                    isUserAction = true
                }
            }
        }

        // 1200配置开关（互斥）
        binding.switch1200config.setOnCheckedChangeListener { _, isChecked ->
            if (SerialConfig.adFlag == 1 && isUserAction) {
                // Same as the 600 handler, with 1200 as the switch kept on.
                requireActivity().let { activity ->
                    AdUtil.requestRewardAd(
                        activity,
                        object : AdUtil.AdListener {
                            override fun onSuccess() {
                                if (isUserAction && view != null) {
                                    isUserAction = false
                                    if (isChecked) {
                                        binding.switch600config.isChecked = false
                                        binding.switch2000config.isChecked = false
                                        ToastUtils.toast(requireActivity(), "已开启1200配置")
                                    } else {
                                        ToastUtils.toast(requireActivity(), "已关闭1200配置")
                                    }
                                    isUserAction = true
                                }
                            }

                            override fun onFailure() {
                                setCheckedSilently(binding.switch1200config, !isChecked)
                            }

                        })
                }
            } else {
                if (isUserAction) {
                    isUserAction = false
                    if (isChecked) {
                        binding.switch600config.isChecked = false
                        binding.switch2000config.isChecked = false
                        ToastUtils.toast(requireActivity(), "已开启1200配置")
                    } else {
                        ToastUtils.toast(requireActivity(), "已关闭1200配置")
                    }
                    isUserAction = true
                }
            }
        }

        // 2000配置开关（互斥）
        binding.switch2000config.setOnCheckedChangeListener { _, isChecked ->
            if (SerialConfig.adFlag == 1 && isUserAction) {
                // Same as the 600 handler, with 2000 as the switch kept on.
                requireActivity().let { activity ->
                    AdUtil.requestRewardAd(
                        activity,
                        object : AdUtil.AdListener {
                            override fun onSuccess() {
                                if (isUserAction && view != null) {
                                    isUserAction = false
                                    if (isChecked) {
                                        binding.switch600config.isChecked = false
                                        binding.switch1200config.isChecked = false
                                        ToastUtils.toast(requireActivity(), "已开启2000配置")
                                    } else {
                                        ToastUtils.toast(requireActivity(), "已关闭2000配置")
                                    }
                                    isUserAction = true
                                }
                            }

                            override fun onFailure() {
                                setCheckedSilently(binding.switch2000config, !isChecked)
                            }

                        })
                }
            } else {
                if (isUserAction) {
                    isUserAction = false
                    if (isChecked) {
                        binding.switch600config.isChecked = false
                        binding.switch1200config.isChecked = false
                        ToastUtils.toast(requireActivity(), "已开启2000配置")
                    } else {
                        ToastUtils.toast(requireActivity(), "已关闭2000配置")
                    }
                    isUserAction = true
                }
            }
        }
    }

    /**
     * Sets [switch] with the guarded listeners skipped, as when a reward ad fails.
     */
    private fun setCheckedSilently(switch: CompoundButton, checked: Boolean) {
        // The listener runs synchronously inside the isChecked assignment when the state actually
        // changes, so it sees isUserAction false. Setting a switch to the state it already has
        // triggers no listener at all.
        isUserAction = false
        switch.isChecked = checked
        isUserAction = true
    }

    /**
     * 显示服务器选择弹窗
     */
    private fun showServerSelectionDialog() {
        // A fresh dialog and inflated view are made on each call; nothing from an earlier opening
        // is reused.
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        // Inflated with a null parent, so this inflate does not apply layout params set on the
        // root of dialog_select_server; setContentView then places the view.
        val dialogView = layoutInflater.inflate(R.layout.dialog_select_server, null)

        dialog.setContentView(dialogView)

        dialogView.findViewById<TextView>(R.id.tv_china_server).setOnClickListener {
            // Choosing a server only updates this field and the button text. Nothing else in this
            // class reads currentServerType.
            currentServerType = 0
            updateServerButtonText()
            ToastUtils.toast(requireActivity(), "已切换到国服")
            // Dismissed last, after the toast, so each choice closes the sheet.
            dialog.dismiss()
        }

        dialogView.findViewById<TextView>(R.id.tv_global_server).setOnClickListener {
            currentServerType = 1
            updateServerButtonText()
            ToastUtils.toast(requireActivity(), "已切换到国际服")
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * 更新服务器按钮文本
     */
    private fun updateServerButtonText() {
        // Only 0 maps to 国服; any other value shows the international label.
        binding.tvSelectGame.text = if (currentServerType == 0) "国服" else "国际服"
    }

    /**
     * 重置所有设置到默认状态
     */
    fun resetAllSettings() {
        // Cleared first, so every isChecked change below skips its listener body: no toasts, no
        // reward ads and no cascading exclusions.
        isUserAction = false

        // 重置所有开关
        binding.switch60fps.isChecked = false
        binding.switch120fps.isChecked = false
        // The labels are set by hand because the listeners that normally mirror them are skipped.
        binding.tvUnlock60fps.isSelected = false
        binding.tvUnlock120fps.isSelected = false

        binding.switchHighAudio.isChecked = false
        binding.tvHighAudio.isSelected = false

        // Switches that are already off trigger no listener. Those that were on fire with
        // isUserAction false and do nothing.
        binding.switch600config.isChecked = false
        binding.switch1200config.isChecked = false
        binding.switch2000config.isChecked = false

        // 重置服务器类型为国服
        currentServerType = 0
        // Shows 国服, since currentServerType is now 0.
        updateServerButtonText()

        // Restored so the next change by the user goes through the normal listener path.
        isUserAction = true

        Log.d("OptimizeFragment", "已重置所有设置为默认状态")
    }
}
