/*
 * Creates a DefaultDecoration for this RecyclerView's context, lets the caller configure it
 * through the receiver block, then adds it to the list.
 */
package com.ralterix.android.hitchhiking.extensions

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addDefaultDecoration(block: DefaultDecoration.() -> Unit): RecyclerView {
    val decoration = DefaultDecoration(context)
    decoration.block() // 调用 DSL 配置
    addItemDecoration(decoration) // 添加装饰
    return this // 返回 RecyclerView，支持链式调用
}
