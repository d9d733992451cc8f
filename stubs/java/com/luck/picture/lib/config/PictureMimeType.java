// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the kinds of media a choice offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
