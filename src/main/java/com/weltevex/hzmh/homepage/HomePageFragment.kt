/*
 * Shows the home page: a short list of announcement cards in a RecyclerView plus four shortcut
 * buttons, with a feed ad and reward ads shown when SerialConfig.adFlag is 1. initData fills
 * announcementList, and initView then hands that same list to AnnouncementAdapter and wires every
 * click handler, so initData must run first. Tapping a card opens AnnouncementDetailActivity with
 * extras looked up by the card's title in detailResourceMap and imageResourceMap. The optimize and
 * restore shortcuts reach OptimizeFragment through MainActivity and its TabFragment rather than
 * holding references of their own.
 */
package com.weltevex.hzmh.homepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weltevex.hzmh.MainActivity
import com.weltevex.hzmh.R
import com.weltevex.hzmh.SerialConfig
import com.weltevex.hzmh.ad.AdUtil
import com.weltevex.hzmh.base.EngineFragment
import com.weltevex.hzmh.base.throttleClick
import com.weltevex.hzmh.databinding.FragmentHomepageBinding
import com.weltevex.hzmh.optimize.OptimizeFragment
import com.weltevex.hzmh.utils.ToastUtils

/**
 * 首页VIEW
 *
 */
class HomePageFragment : EngineFragment<FragmentHomepageBinding>(R.layout.fragment_homepage) {

    // 公告数据类
    data class AnnouncementItem(val imageRes: Int, val title: String, val description: String)

    // 公告列表
    private val announcementList = ArrayList<AnnouncementItem>()

    // 最多显示的公告数量
    private val MAX_ANNOUNCEMENTS = 5

    /**
     * The feed ad is requested only when adFlag is 1; initData runs before initView because the
     * adapter built in initView reads announcementList as it stands at that moment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (SerialConfig.adFlag == 1) {
            AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
        }
        initData()
        initView()
    }

    /**
     * The list is cleared first because onViewCreated can run again on the same fragment instance
     * when its view is recreated, and the field would otherwise collect duplicate cards.
     */
    override fun initData() {
        // 清空公告列表
        announcementList.clear()
        
        // 使用图片资源
        announcementList.add(AnnouncementItem(R.mipmap.home5, "画质优化完全指南 2025版", "专业玩家带你全面了解画面设置，从入门到精通"))
        // Each title here doubles as a key in detailResourceMap and imageResourceMap, so editing a
        // title without editing both maps sends detail id 0 and falls back to the item's own
        // image.
        announcementList.add(AnnouncementItem(R.mipmap.home6, "极致帧率优化技巧", "提升游戏性能的专业配置方案"))
        announcementList.add(AnnouncementItem(R.mipmap.home7, "超清画质设置攻略", "从 1080p 到 4K，画质设置全解析"))
        announcementList.add(AnnouncementItem(R.mipmap.home8, "专业色彩调校教程", "让游戏画面更加绚丽真实"))
        announcementList.add(AnnouncementItem(R.mipmap.home9, "自定义预设方案", "打造专属你的游戏画质配置"))
        
        // 只显示前MAX_ANNOUNCEMENTS个公告
        if (announcementList.size > MAX_ANNOUNCEMENTS) {
            // subList is a live view, so clearing it drops the tail in place; with 7 items indices
            // 5 and 6 would go, while the current 5 items are not above the limit and nothing is
            // removed.
            announcementList.subList(MAX_ANNOUNCEMENTS, announcementList.size).clear()
        }
    }

    /**
     * The adapter receives announcementList itself, so the positions it reports index the same
     * list the click handler reads below.
     */
    override fun initView() {
        // 初始化公告列表适配器
        val announcementAdapter = AnnouncementAdapter(requireContext(), announcementList)
        
        // 设置RecyclerView
        binding.rvAnnouncements.layoutManager = LinearLayoutManager(context)
        binding.rvAnnouncements.adapter = announcementAdapter
        
        // 设置点击监听
        announcementAdapter.setOnItemClickListener { position ->
            val item = announcementList[position]
            // 跳转到公告详情页面
            val intent = android.content.Intent(requireContext(), AnnouncementDetailActivity::class.java)
            // The id is 1-based: the first card, at position 0, is sent as id 1.
            intent.putExtra("key_announcement_id", position + 1) // 使用位置+1作为ID
            intent.putExtra("key_announcement_title", item.title)
            // 优先使用映射中的图片资源
            val imageResId = imageResourceMap[item.title] ?: item.imageRes
            // The mapped image wins, and item.imageRes is used only when the title has no map
            // entry; for the current titles both give the same resource.
            intent.putExtra("key_announcement_image", imageResId)
            // 传递详情文本资源ID
            val detailResId = detailResourceMap[item.title] ?: 0
            // 0 is sent when the title has no entry in detailResourceMap, so the detail screen
            // must cope with a missing text resource.
            intent.putExtra("key_announcement_detail_res_id", detailResId)
            startActivity(intent)
        }
        
        // 设置一键优化点击监听
        binding.llGraphicSettings.setOnClickListener {
            // 添加日志确认点击事件被触发
            android.util.Log.d("HomePageFragment", "点击了画质设置按钮")
            // This try covers the cast and switchToTab; the delayed block below runs later on the
            // handler and needs its own try.
            try {
                // 通过MainActivity切换到一键优化页面
                val activity = activity as? MainActivity
                // activity is null when the fragment is detached or hosted by something other than
                // MainActivity, and the switch is then skipped with a failure toast.
                if (activity != null) {
                    // 首先确保切换到Tab页面
                    activity.switchToTab(0) // 0代表Tab页面
                    
                    // 延迟一点时间后再切换到TabFragment中的一键修改子标签，确保Tab切换完成
                    activity.handler.postDelayed({
                        // Runs 300 ms after switchToTab(0) so the Tab page has time to come up
                        // before its optimize sub-tab is selected; without the delay
                        // getTabFragment may not yet return the fragment.
                        try {
                            // 获取TabFragment并切换到一键修改子标签
                            val tabFragment = activity.getTabFragment()
                            if (tabFragment != null) {
                                android.util.Log.d("HomePageFragment", "开始调用TabFragment.switchToOptimizeTab()")
                                // 直接调用switchToOptimizeTab方法
                                tabFragment.switchToOptimizeTab()
                            } else {
                                android.util.Log.e("HomePageFragment", "TabFragment为null")
                                ToastUtils.toast(requireActivity(), "切换失败，请重试")
                            }
                        } catch (e: Exception) {
                            android.util.Log.e("HomePageFragment", "切换标签时出错", e)
                            ToastUtils.toast(requireActivity(), "切换失败，请重试")
                        }
                    }, 300) // 延迟300毫秒
                    
                    // Shown at once, before the delayed switch has run, so it appears even if that
                    // switch later fails.
                    ToastUtils.toast(requireActivity(), "正在切换到一键修改...")
                } else {
                    android.util.Log.e("HomePageFragment", "无法获取MainActivity")
                    ToastUtils.toast(requireActivity(), "操作失败")
                }
            } catch (e: Exception) {
                android.util.Log.e("HomePageFragment", "处理画质设置按钮点击事件时出错", e)
                ToastUtils.toast(requireActivity(), "操作失败，请重试")
            }
        }
        
        // 设置恢复默认点击监听
        binding.llRestoreDefault.throttleClick {
            
                // 显示确认弹窗
                showRestoreConfirmDialog()
            
        }
        
        // 设置声辨位置点击监听
        binding.llSoundPractice.throttleClick {
            // 加载激励广告并跳转到声辨位置页面
            if (SerialConfig.adFlag == 1) {
                // With ads on, navigation happens only in onSuccess; onFailure is empty, so a
                // failed or skipped ad leaves the user on this page with no message.
                AdUtil.requestRewardAd(requireActivity(), object : AdUtil.AdListener {
                    override fun onSuccess() {
                        // 跳转到声辨位置页面
                        val activity = activity as? MainActivity
                        // The safe call skips navigation when the host is not MainActivity, but
                        // the toast below still appears.
                        activity?.navigateToSoundPositioningActivity()
                        ToastUtils.toast(requireActivity(), "正在前往听声辨位练习")
                    }

                    override fun onFailure() {
                    }
                })
            } else {
                // 跳转到声辨位置页面
                val activity = activity as? MainActivity
                activity?.navigateToSoundPositioningActivity()
                ToastUtils.toast(requireActivity(), "正在前往听声辨位练习")
            }
        }
        
        // 设置DIY点击监听
        binding.llCustomDiy.throttleClick {
            // 跳转到DIY页面
            val activity = activity as? MainActivity
            // The DIY shortcut never goes through an ad, whatever adFlag is.
            activity?.navigateToClassFragment()
            ToastUtils.toast(requireActivity(), "正在前往自定义页面")
        }
    }
    
    /**
     * 显示恢复默认设置确认弹窗
     */
    private fun showRestoreConfirmDialog() {
        // Builds the confirm dialog from a custom layout; the buttons are found in dialogView
        // because the dialog has no built-in buttons.
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_restore_default, null)

        builder.setView(dialogView)
        val dialog = builder.create()
        // Touching outside closes the dialog without resetting anything.
        dialog.setCanceledOnTouchOutside(true)


        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // 确认按钮
        dialogView.findViewById<View>(R.id.tv_confirm).throttleClick {
            // With ads on, the reset and the dismiss happen only after the reward ad succeeds, so
            // a failed ad leaves the dialog open for another try.
            if (SerialConfig.adFlag == 1) {
                // 观看激励广告后恢复默认设置
                AdUtil.requestRewardAd(requireActivity(), object : AdUtil.AdListener {
                    override fun onSuccess() {
                        // 执行恢复默认设置逻辑
                        val restored = performRestoreDefaultSettings()
                        dialog.dismiss()
                        // The toast text follows the Boolean from performRestoreDefaultSettings,
                        // which is false when no OptimizeFragment was found.
                        ToastUtils.toast(requireActivity(), if (restored) "已恢复默认设置" else "恢复默认设置失败")
                    }

                    override fun onFailure() {
                    }
                })
            } else {
                // 确认恢复默认设置
                val restored = performRestoreDefaultSettings()
                dialog.dismiss()
                ToastUtils.toast(requireActivity(), if (restored) "已恢复默认设置" else "恢复默认设置失败")
            }
        }
        
        // 取消按钮
        dialogView.findViewById<View>(R.id.tv_cancel).throttleClick {
            // Cancel only closes the dialog; no settings are touched.
            dialog.dismiss()
        }
        
        dialog.show()
    }
    
    /**
     * 执行恢复默认设置
     */
    private fun performRestoreDefaultSettings(): Boolean {
        // 添加日志确认方法被调用
        android.util.Log.d("HomePageFragment", "执行恢复默认设置操作")
        // Errors are logged and not rethrown. The result tells the caller whether a reset ran.
        var restored = false
        // Any exception is logged and swallowed; restored keeps whatever value it had, so a throw
        // after a successful reset still reports success.
        try {
            // 通过Activity获取TabFragment，再获取OptimizeFragment
            val activity = activity as? MainActivity
            if (activity != null) {
                // 通过MainActivity的getTabFragment()方法获取TabFragment实例
                val tabFragment = activity.getTabFragment()
                if (tabFragment != null) {
                    // 遍历TabFragment的所有子Fragment，找到OptimizeFragment
                    for (fragment in tabFragment.getFragments()) {
                        if (fragment is OptimizeFragment) {
                            // 调用OptimizeFragment中提供的resetAllSettings()方法
                            fragment.resetAllSettings()
                            restored = true
                            android.util.Log.d("HomePageFragment", "成功调用OptimizeFragment的resetAllSettings()方法")
                        }
                    }
                } else {
                    android.util.Log.e("HomePageFragment", "无法获取TabFragment实例")
                }
            } else {
                android.util.Log.e("HomePageFragment", "无法获取MainActivity实例")
            }
        } catch (e: Exception) {
            android.util.Log.e("HomePageFragment", "恢复默认设置时出错", e)
        }
        return restored
    }
    
    // 定义资源ID映射
    private val detailResourceMap = mapOf(
        "画质优化完全指南 2025版" to R.string.announcement_detail_1,
        "极致帧率优化技巧" to R.string.announcement_detail_2,
        "超清画质设置攻略" to R.string.announcement_detail_3,
        "专业色彩调校教程" to R.string.announcement_detail_4,
        "自定义预设方案" to R.string.announcement_detail_5
    )
    
    // 定义标题与图片资源ID映射
    private val imageResourceMap = mapOf(
        "画质优化完全指南 2025版" to R.mipmap.home5,
        "极致帧率优化技巧" to R.mipmap.home6,
        "超清画质设置攻略" to R.mipmap.home7,
        "专业色彩调校教程" to R.mipmap.home8,
        "自定义预设方案" to R.mipmap.home9
    )

    // 公告适配器
    inner class AnnouncementAdapter(
        private val context: android.content.Context,
        private val items: List<AnnouncementItem>
    ) : RecyclerView.Adapter<AnnouncementAdapter.ViewHolder>() {

        // 点击监听接口
        private var itemClickListener: ((Int) -> Unit)? = null

        // Only one listener is kept, and a later call replaces the earlier one.
        fun setOnItemClickListener(listener: (Int) -> Unit) {
            this.itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_announcement, parent, false)
            return ViewHolder(view)
        }

        // Each bind sets all three views from the item at this position, so a recycled row never
        // keeps another card's image or text.
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]

            // 设置图片
            holder.imageView.setImageResource(item.imageRes)
            // 设置标题
            holder.titleTextView.text = item.title
            // 设置描述
            holder.descriptionTextView.text = item.description

            // 设置防重复点击的监听器
            holder.itemView.throttleClick {
                // position is captured when the row is bound; it stays a valid index into
                // announcementList because items is that same list. Clicks before a listener is
                // set do nothing.
                itemClickListener?.invoke(position)
            }
        }



        // The count follows the list as trimmed in initData, so it is at most MAX_ANNOUNCEMENTS.
        override fun getItemCount(): Int {
            return items.size
        }

        // ViewHolder类
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The three views are looked up once per holder, so onBindViewHolder can reuse them
             * without calling findViewById again.
             */
            val imageView: ImageView = itemView.findViewById(R.id.iv_announcement_image)
            val titleTextView: TextView = itemView.findViewById(R.id.tv_announcement_title)
            val descriptionTextView: TextView = itemView.findViewById(R.id.tv_announcement_description)
        }
    }
}
