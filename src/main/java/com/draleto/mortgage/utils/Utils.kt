/*
 * Collects Android view helpers: cached view lookup, view-binding reuse, tracked text watchers,
 * lambda-based listeners, number and money formatting, bitmap scaling and null defaults. Several
 * helpers keep state in view tags. getViewHolder caches children under their own ids,
 * getHolderBinding stores a binding under R.id.view_binding on its root, and the text-watcher
 * functions keep a list under R.id.tag_text_watcher. Only watchers added through addTextWatcher
 * are seen by hasTextWatcher and clearTextWatcher.
 */
package com.draleto.mortgage.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.lanvatro.mortgage.R
import com.google.android.material.tabs.TabLayout
import java.math.RoundingMode
import java.text.DecimalFormat

object Utils {

    /**
     * Looks the child up once and then serves it from the parent's tag, keyed by the same id. A
     * cached null is not a View, so a missed lookup is retried on the next call.
     */
    fun <T : View> getViewHolder(view: View, resId: Int): T? {
        var viewHolder = view.getTag(resId)
        if (viewHolder !is View) {
            viewHolder = view.findViewById(resId)
            view.setTag(resId, viewHolder)
        }
        return viewHolder as? T
    }
}

/**
 * 获取或创建视图绑定
 */
fun <T : ViewBinding> View?.getHolderBinding(clazz: Class<T>, context: Context): T {
    // Reuses the binding tagged on this view. When the receiver is null or untagged, it calls the
    // binding class's static inflate(LayoutInflater) by reflection and tags the new root. Passing
    // that root back later returns the same binding.
    val binding = this?.getTag(R.id.view_binding) as ViewBinding? ?: run {
        val inflater = LayoutInflater.from(context)
        (clazz.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, inflater) as T).apply {
            root.setTag(R.id.view_binding, this)
        }
    }
    @Suppress("UNCHECKED_CAST")
    return binding as T
}

/**
 * 格式化小数点
 */
fun Double.format(num: Int): String = String.format("%.${num}f", this)

/**
 * 格式化小数，一般用于金额，默认保留两位小数
 */
fun Double.formatStr(decimal: Int = 2, isTf: Boolean = false): String {
    //如果等于0直接返回
    if (this == 0.0) {
        // Zero skips formatting and always yields "0", whatever decimal is.
        return "0"
    }
    //屏蔽浮点误差
    val value = this + 0.000000000005
    // The optional "#" digits drop trailing zeros, and isTf adds grouping. With the defaults,
    // 1234.5 gives 1234.5; with isTf it gives 1,234.5.
    var decimalFormat = if (isTf) "##,###,##0" else "#0"
    if (decimal > 0) {
        decimalFormat += "."
        for (i in 0 until decimal) {
            decimalFormat += "#"
        }
    }
    return DecimalFormat(decimalFormat).apply {
        // The tiny offset added to value lifts exact halves above the tie, so HALF_DOWN still
        // rounds them up. For example, 2.5 with decimal 0 becomes 3.
        roundingMode = RoundingMode.HALF_DOWN
    }.format(value)
}

/**
 * 如果为null返回0
 */
fun Long?.orZero(): Long = this ?: 0

/**
 * 如果为null则创建一个
 */
fun <T> ArrayList<T>?.orEmpty(): ArrayList<T> = this ?: ArrayList()

/**
 * 设置监听
 */
fun View.setOnClickListener(onClick: () -> Unit) = setOnClickListener { onClick() }

/**
 * 是否有TextWatcher
 */
fun TextView.hasTextWatcher(): Boolean {
    // Only counts watchers added through addTextWatcher. Those registered directly with
    // addTextChangedListener are not in the tagged list.
    val list = getTag(R.id.tag_text_watcher) as? ArrayList<*> ?: return false
    return list.isNotEmpty()
}

/**
 * 清理所有TextWatcher
 */
fun TextView.clearTextWatcher() {
    getTag(R.id.tag_text_watcher)?.let {
        when (it) {
            is ArrayList<*> -> {
                // Removes each watcher in the tagged list from the TextView, then empties the list
                // so hasTextWatcher returns false afterwards.
                it.forEach { listener ->
                    this.removeTextChangedListener(listener as TextWatcher)
                }
                it.clear()
                this.setTag(R.id.tag_text_watcher, it)
            }
        }
    }
}

/**
 * 添加一个监听器
 */
fun TextView.addTextWatcher(watcher: TextWatcher) {
    // The first call creates the list and later calls append to it. The same watcher added twice
    // is listed and registered twice.
    val list = getTag(R.id.tag_text_watcher) as? ArrayList<TextWatcher> ?: ArrayList()
    list.add(watcher)
    this.setTag(R.id.tag_text_watcher, list)
    this.addTextChangedListener(watcher)
}

/**
 * 添加TextWatcher
 */
inline fun TextView.addTextWatcher(
    crossinline beforeTextChanged: (text: CharSequence, start: Int, count: Int, after: Int) -> Unit = { _: CharSequence, _: Int, _: Int, _: Int -> },
    crossinline onTextChanged: (CharSequence, Int, Int, Int) -> Unit = { _: CharSequence, _: Int, _: Int, _: Int -> },
    crossinline afterTextChanged: (Editable) -> Unit = {}
): TextWatcher {
    // Each override forwards its arguments to the lambda of the same name. Lambdas left unset
    // default to no-ops.
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
            beforeTextChanged(text, start, count, after)
        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            onTextChanged(text, start, before, count)
        }

        override fun afterTextChanged(editable: Editable) {
            afterTextChanged(editable)
        }
    }
    // Registers through the tracked overload so that clearTextWatcher can remove this watcher. The
    // returned instance gives the caller a handle to it.
    this.addTextWatcher(textWatcher)
    return textWatcher
}

/**
 * 注册Tab切换函数
 */
inline fun TabLayout.addOnTabSelectedListener(
    crossinline onTabReselected: (tab: TabLayout.Tab?) -> Unit = {},
    crossinline onTabUnselected: (tab: TabLayout.Tab?) -> Unit = {},
    crossinline onTabSelected: (tab: TabLayout.Tab?) -> Unit = {}
): TabLayout.OnTabSelectedListener {
    // Adapts the three TabLayout callbacks to optional lambdas and returns the listener so it can
    // be removed later.
    val listener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) = onTabReselected(tab)
        override fun onTabUnselected(tab: TabLayout.Tab) = onTabUnselected(tab)
        override fun onTabSelected(tab: TabLayout.Tab) = onTabSelected(tab)
    }
    this.addOnTabSelectedListener(listener)
    return listener
}

/**
 * 监听ViewPager切换
 */
inline fun ViewPager.addOnPageChangeListener(
    crossinline onPageScrolled: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit = { _, _, _ -> },
    crossinline onPageScrollStateChanged: (state: Int) -> Unit = {},
    crossinline onPageSelected: (position: Int) -> Unit = {}
): ViewPager.OnPageChangeListener {
    val listener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) = onPageScrolled(position, positionOffset, positionOffsetPixels)

        override fun onPageScrollStateChanged(state: Int) = onPageScrollStateChanged(state)

        override fun onPageSelected(position: Int) = onPageSelected(position)
    }
    this.addOnPageChangeListener(listener)
    return listener
}

/**
 * 监听动画执行
 */
inline fun Animation.setAnimationListener(
    crossinline onAnimationStart: (animation: Animation) -> Unit = {},
    crossinline onAnimationRepeat: (animation: Animation) -> Unit = {},
    crossinline onAnimationEnd: (animation: Animation) -> Unit = {}
): Animation.AnimationListener {
    // Unlike the other adapters, this replaces any listener already set, because an Animation
    // holds only one.
    val listener = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) =
            onAnimationRepeat(animation)

        override fun onAnimationEnd(animation: Animation) = onAnimationEnd(animation)

        override fun onAnimationStart(animation: Animation) = onAnimationStart(animation)
    }
    this.setAnimationListener(listener)
    return listener
}

/**
 * 缩放一位图
 * @param scale 缩放比例
 * @param isRecycle 是否回收
 */
fun Bitmap.scaleBitmap(scale: Float, isRecycle: Boolean = true): Bitmap {
    // A scale of exactly 1, or zero or below, returns this bitmap untouched and does not recycle
    // it.
    if (scale == 1F || scale <= 0F) {
        return this
    }
    val matrix = Matrix()
    matrix.postScale(scale, scale)
    // Filtering is on. A 200x100 bitmap at scale 0.5 becomes 100x50.
    val bitmap = Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
    if (isRecycle) {
        // After recycling, the source bitmap must not be drawn or read again. Pass isRecycle as
        // false if it is still in use.
        this.recycle()
    }
    return bitmap
}

/**
 * 格式化中国货币
 * 保留两位小数，并增加“元”，“万元”，“亿元”后缀
 */
fun Double.getFriendMoneyStr(): String {
    // Picks the unit by size. 9999 gives 9999元, 25000 gives 2.5万元 and 150000000 gives 1.5亿元. Zero
    // and negative values give 0万元.
    return when {
        this <= 0 -> "0万元"
        this < 10000 -> "${this.formatStr()}元"
        this < 100000000 -> "${(this / 10000).formatStr()}万元"
        else -> "${(this / 100000000).formatStr()}亿元"
    }
}

/**
 * 使用startActivityForResult跳转Activity
 */
fun Activity.startActivityForResult(cls: Class<*>, requestCode: Int) =
    startActivityForResult(Intent(this.applicationContext, cls), requestCode)

/**
 * 跳转Activity
 */
fun Activity.startActivity(cls: Class<*>) =
startActivity(Intent(this.applicationContext, cls))

/**
 * 设置TextView中Drawable样式
 */
fun TextView.setDrawableEnd(drawable: Drawable) =
this.setCompoundDrawablesWithIntrinsicBounds(
    this.compoundDrawables[0],
    this.compoundDrawables[1],
    drawable,
    this.compoundDrawables[3]
)

/**
 * ExpandableListView 全部展开
 * @param animate 展开时是否有动画
 */
fun ExpandableListView.expandAllGroup(animate: Boolean = false) {
    // Without an adapter there are no groups, so both this and collapseAllGroup return silently.
    val adapter = this.expandableListAdapter ?: return
    for (i in 0 until adapter.groupCount) {
        this.expandGroup(i, animate)
    }
}

/**
 * ExpandableListView 全部折叠
 */
fun ExpandableListView.collapseAllGroup() {
    val adapter = this.expandableListAdapter ?: return
    for (i in 0 until adapter.groupCount) {
        this.collapseGroup(i)
    }
}

/**
 * 设置自身及直接子View的可用状态
 */
fun ViewGroup.setAllEnabled(enabled: Boolean) {
    // Only the group and its direct children change; grandchildren keep their own enabled state.
    this.isEnabled = enabled
    for (i in 0 until this.childCount) {
        this.getChildAt(i).isEnabled = enabled
    }
}

/**
 * 为空白时（null、空字符、空格等）返回placeholder，否则返回自身
 */
fun String?.emptyPlace(placeholder: String): String {
    // Whitespace-only strings count as blank, so "  " also returns placeholder.
    return if (this.isNullOrBlank()) {
        return placeholder
    } else this
}

fun Intent.getLongExtra(name: String): Long {
    // A missing extra reads as 0, the same as a stored 0.
    return this.getLongExtra(name, 0L)
}
