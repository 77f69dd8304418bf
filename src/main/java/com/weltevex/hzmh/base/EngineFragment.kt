package com.weltevex.hzmh.base

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import java.lang.reflect.ParameterizedType

/**
 * Binds the view to B in onViewCreated, then runs initView() and initData().
 */
abstract class EngineFragment<B : ViewDataBinding>(contentLayoutId: Int) : Fragment(contentLayoutId) {

    lateinit var binding: B

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = bindingOf(this, view)
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()
}

/**
 * Binds [view] with the static bind(View) of the binding class that [owner]'s class gives its base
 * class as first type argument.
 */
@Suppress("UNCHECKED_CAST")
internal fun <B : ViewDataBinding> bindingOf(owner: Any, view: View): B {
    val type = (owner.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
    return type.getMethod("bind", View::class.java).invoke(null, view) as B
}
