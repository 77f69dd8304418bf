/*
 * Hosts the three bottom-bar pages in a pager and gives fragments ways to move between them.
 * onCreate builds a FragmentStateAdapter that makes TabFragment, ClassFragment or MineFragment by
 * position, turns off swiping, and links the bottom bar to the pager so each tab's text comes from
 * tabTitles. Other code changes page through switchToTab or navigateToClassFragment, reaches the
 * tab page through getTabFragment, and opens sound practice through
 * navigateToSoundPositioningActivity.
 */
package com.weltevex.hzmh

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.weltevex.hzmh.cust.ClassFragment
import com.weltevex.hzmh.databinding.ActivityMainBinding
import com.weltevex.hzmh.main.TabFragment
import com.weltevex.hzmh.mine.MineFragment
import com.weltevex.hzmh.sound.SoundPositioningActivity

/**
 * Three pages switched by the bottom bar: the tab page, the custom page and the Mine page.
 */
class MainActivity : AppCompatActivity() {

    val handler = Handler(Looper.getMainLooper())
    /**
     * Its size sets the page count, and each index must match the branch in createFragment that
     * builds that page.
     */
    private val tabTitles = listOf("首页", "自定义", "我的")
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabTitles.size
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> TabFragment()
                1 -> ClassFragment()
                else -> MineFragment()
            }
        }
        // Pages change only through the bottom bar or switchToTab, never by a swipe.
        binding.viewPager.isUserInputEnabled = false
        TabLayoutMediator(binding.bottomBar, binding.viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }

    fun switchToTab(index: Int) {
        // false jumps straight to the page without the scroll animation.
        binding.viewPager.setCurrentItem(index, false)
    }

    /**
     * The tab page's fragment, once the pager has added it (FragmentStateAdapter tags it "f0").
     */
    fun getTabFragment(): TabFragment? = supportFragmentManager.findFragmentByTag("f0") as? TabFragment

    fun navigateToClassFragment() {
        switchToTab(1)
    }

    fun navigateToSoundPositioningActivity() {
        startActivity(Intent(this, SoundPositioningActivity::class.java))
    }
}
