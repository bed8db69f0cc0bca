/*
 * Fixes the setup order for screens. onCreate calls each step once, in the order shown, and sets
 * the content view only after initVariables, so that step runs before any view exists.
 */
package com.ralterix.android.hitchhiking.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * Subclasses provide the content view; the other steps run in this order from onCreate.
 */
abstract class BaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariables()
        setContentView(createContentView())
        // initView and every later step can find views, because the content view is already set at
        // this point.
        initView()
        initListeners()
        setListener()
        initObservers()
        initData()
    }

    abstract fun createContentView(): View

    open fun initVariables() = Unit

    open fun initView() = Unit

    open fun initListeners() = Unit

    open fun setListener() = Unit

    open fun initObservers() = Unit

    open fun initData() = Unit
}
