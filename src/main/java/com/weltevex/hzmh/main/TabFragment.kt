/*
 * Hosts a two-page ViewPager2 with a TabLayout that shows HomePageFragment and OptimizeFragment
 * under matching titles. onViewCreated runs initData and then initView, which wires the adapter
 * and tabs, turns off swipe paging and keeps one offscreen page alive. switchToOptimizeTab lets
 * any caller move to page 1 by posting to the main thread. getFragments returns the same instances
 * that the adapter serves.
 */
package com.weltevex.hzmh.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.weltevex.hzmh.R
import com.weltevex.hzmh.base.EngineFragment
import com.weltevex.hzmh.databinding.FragmentTabBinding
import com.weltevex.hzmh.homepage.HomePageFragment
import com.weltevex.hzmh.optimize.OptimizeFragment

class TabFragment : EngineFragment<FragmentTabBinding>(R.layout.fragment_tab) {

    /**
     * Instances are built once, with this fragment, and createFragment hands back these same
     * objects instead of new ones.
     */
    private val fragments: List<EngineFragment<out ViewDataBinding>> = listOf(HomePageFragment(),OptimizeFragment())
    /**
     * Titles are matched to fragments by index, so both lists must stay the same length or the tab
     * lambda goes out of bounds.
     */
    private val tabTitles = listOf("首页", "一键修改")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    override fun initView() {
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]
        }

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        //禁止手滑动
        binding.viewPager.isUserInputEnabled = false
        // HomePageFragment's restore resets OptimizeFragment, so its view is created with the first tab.
        binding.viewPager.offscreenPageLimit = 1

        binding.ivPlay.setOnClickListener {
        }

        binding.ivMenu.setOnClickListener {

        }



    }

    /**
     * 切换到"一键修改"标签页
     */
    fun switchToOptimizeTab() {
        Log.d("TabFragment", "正在切换到一键修改标签页")

        // 使用Handler确保在UI线程执行
        Handler(Looper.getMainLooper()).post {
            // Index 1 is OptimizeFragment in fragments.
            binding.viewPager.setCurrentItem(1)
            Log.d("TabFragment", "已设置ViewPager当前项为: ${binding.viewPager.currentItem}")
        }
    }

    /**
     * 提供获取Fragment列表的方法
     */
    fun getFragments(): List<Fragment> {
        return fragments
    }

    override fun initData() {
    }
}
