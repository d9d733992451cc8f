// Stand-in for phoenix's video compressor (com.guoxiaoxing.phoenix.compress.video): the output presets.
package com.guoxiaoxing.phoenix.compress.video.format;

public final class MediaFormatStrategyPresets {

    private MediaFormatStrategyPresets() {
    }

    /** 480p H.264/AAC. */
    public static MediaFormatStrategy createAndroid480pFormatStrategy() {
        return new MediaFormatStrategy() {
        };
    }
}
