/*
 * A settings row whose title, subtitle, arrow and bottom divider are set from XML attributes.
 * Every constructor reads these attributes into fields through `init`. `onFinishInflate` then
 * inflates `layout_setting_item`, applies the fields and adds the result as the only child.
 * `subTitle` only exists after `onFinishInflate`, so `setSubTitle` and `getSubTitle` must not be
 * called before that point.
 */
package com.calvonex.smart.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.calvonex.smart.R

import org.jetbrains.anko.AnkoLogger

class SettingItemView : FrameLayout, AnkoLogger {

    private var m_title: String = ""
    private var m_subtitle: String = ""
    private var m_showarrow = true
    private var m_show_bottomline = true

    /**
     * With no attributes, the row gets the defaults: empty texts, arrow shown and line shown.
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.m_SettingItemView, defStyle, 0)

        // getString returns null when the attribute is missing; the texts then stay empty.
        m_title = a.getString(R.styleable.m_SettingItemView_m_title) ?: ""
        m_subtitle = a.getString(R.styleable.m_SettingItemView_m_subtitle) ?: ""

        // An absent attribute defaults to true, which matches the field's initial value.
        m_showarrow = a.getBoolean(R.styleable.m_SettingItemView_m_show_arrow, true)

        m_show_bottomline = a.getBoolean(R.styleable.m_SettingItemView_m_show_bottomline, true)

        // The TypedArray must not be read after it is recycled, so all values are copied out
        // first.
        a.recycle()
    }

    private lateinit var subTitle: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is inflated with no parent, so its root's XML layout params are dropped and
        // `addView` uses this FrameLayout's default params.
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_setting_item, null)
        // The title id comes from the basic module's resources, not this app's `R`.
        rootView.findViewById<TextView>(com.calvonex.basic.R.id.tv_title).text = m_title
        subTitle = rootView.findViewById<TextView>(R.id.tv_subtitle)
        subTitle.text = m_subtitle

        val arrow = rootView.findViewById<ImageView>(R.id.iv_arrow)
        if (m_showarrow) {
            arrow.visibility = FrameLayout.VISIBLE
        } else {
            arrow.visibility = FrameLayout.GONE
        }

        val line = rootView.findViewById<TextView>(R.id.line)
        if (m_show_bottomline) {
            line.visibility = FrameLayout.VISIBLE
        } else {
            // INVISIBLE keeps the line's space in the layout, unlike the arrow, which uses GONE
            // and collapses.
            line.visibility = FrameLayout.INVISIBLE
        }
        addView(rootView)
    }

    /**
     * Calling this before `onFinishInflate` throws, because the lateinit `subTitle` is not yet
     * set.
     */
    fun setSubTitle(text: String) {
        subTitle.text = text
    }

    fun getSubTitle(): CharSequence {
        return subTitle.text
    }
}
