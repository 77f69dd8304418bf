package com.weltevex.hzmh.cust

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.weltevex.hzmh.R
import com.weltevex.hzmh.base.EngineFragment
import com.weltevex.hzmh.databinding.FragmentClassBinding

/**
 * The custom page: image quality DIY, gyro overclock and UC quality as its tabs.
 */
class ClassFragment : EngineFragment<FragmentClassBinding>(R.layout.fragment_class) {

    private val tabTitles = listOf("画质DIY", "陀螺仪超频", "UC画质")

    override fun initView() {
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabTitles.size
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> ImageQualityDiyFragment()
                1 -> GyroOverclockFragment()
                else -> UcQualityCustomFragment()
            }
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
        // The seek bars take horizontal drags, so pages change by their tabs only.
        binding.viewPager.isUserInputEnabled = false
    }

    override fun initData() {
    }
}
