// Stand-in for phoenix's video compressor (com.guoxiaoxing.phoenix.compress.video): an output format.
package com.guoxiaoxing.phoenix.compress.video.format;

/** The size a transcode aims at (the stand-in copies, so it is only carried along). */
public interface MediaFormatStrategy {
}
