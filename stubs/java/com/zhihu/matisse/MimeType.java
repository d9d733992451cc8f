// Stand-in for Matisse (com.zhihu.matisse): the picture types the picker may offer.
package com.zhihu.matisse;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> of(MimeType first, MimeType... rest) {
        EnumSet<MimeType> set = EnumSet.of(first);
        Collections.addAll(set, rest);
        return set;
    }
}
