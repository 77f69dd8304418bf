package com.weltevex.hzmh.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding

/**
 * Shows the layout under an action bar that carries the title and a back arrow, binds it to B,
 * then runs initView() and initData().
 */
abstract class EngineToolbarActivity<B : ViewDataBinding>(private val contentLayoutId: Int) : AppCompatActivity() {

    lateinit var binding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentLayoutId)
        binding = bindingOf(this, findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initView()
        initData()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    abstract fun initView()

    abstract fun initData()
}
