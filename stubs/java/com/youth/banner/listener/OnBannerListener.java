// Stand-in for youth Banner 1.4.x (com.youth.banner.listener): a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** @param position the 0-based index of the tapped image */
    void OnBannerClick(int position);
}
