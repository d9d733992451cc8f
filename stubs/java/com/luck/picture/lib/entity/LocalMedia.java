// Stand-in for PictureSelector 2.x (com.luck.picture.lib): one picked picture or video as files.
package com.luck.picture.lib.entity;

/** A picked item: the file picked (path), and for a compressed picture the file to upload (compressPath). */
public class LocalMedia {

    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
