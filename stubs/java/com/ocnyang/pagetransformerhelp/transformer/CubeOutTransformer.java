/*
 * Stand-in for PageTransformerHelp's CubeOutTransformer (no registry here serves it): turns each page
 * about its outer edge like the face of a cube; pages off screen are hidden.
 */
package com.ocnyang.pagetransformerhelp.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeOutTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
