// Stand-in for XTabLayout (com.androidkun.xtablayout): the design library's TabLayout under this name.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/** A tab strip; {@code setupWithViewPager} makes one tab per page title and keeps tabs and pages in step. */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
