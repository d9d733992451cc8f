// Stand-in for phoenix's VideoCompressor (com.guoxiaoxing.phoenix.compress.video). A real re-encode to a
// smaller format is a media renderer's work, which this stand-in doesn't do: it copies the input to the
// output file on a background thread, reporting progress and completion (or failure) on the main thread.
package com.guoxiaoxing.phoenix.compress.video;

import android.os.Handler;
import android.os.Looper;

import com.guoxiaoxing.phoenix.compress.video.format.MediaFormatStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class VideoCompressor {

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private static final VideoCompressor INSTANCE = new VideoCompressor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static VideoCompressor with() {
        return INSTANCE;
    }

    /** Copies [inPath] to [outPath] in the background; the listener hears of it on the main thread. */
    public Future<?> asyncTranscodeVideo(final String inPath, final String outPath, MediaFormatStrategy strategy,
                                         final Listener listener) throws IOException {
        final File in = new File(inPath);
        if (!in.isFile()) throw new IOException("no such file: " + inPath);
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                try (InputStream i = new FileInputStream(in); OutputStream o = new FileOutputStream(outPath)) {
                    long done = 0, total = Math.max(in.length(), 1);
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = i.read(buffer)) > 0; ) {
                        o.write(buffer, 0, n);
                        done += n;
                        final double progress = (double) done / total;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onTranscodeProgress(progress);
                            }
                        });
                    }
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeFailed(e);
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTranscodeCompleted();
                    }
                });
            }
        });
    }
}
