// Stand-in for Matisse (com.zhihu.matisse): picks pictures from the gallery. It hands the choice to the
// system's picker (ACTION_GET_CONTENT), and gives back the picked pictures as files.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts a picture choice for an activity; its result comes back to the activity's onActivityResult. */
public class Matisse {

    /** The last choice's limit and the app context the picked pictures are copied with. */
    static int maxSelectable = 1;
    static Context appContext;

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(java.util.Set<MimeType> types) {
        return new SelectionCreator(this, types);
    }

    /**
     * The absolute paths of the pictures in a picker's result, at most as many as the choice allowed. A
     * picture given as a content uri is copied into the app's cache folder first.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // Picks past the limit are dropped here, unlike Matisse, whose own grid stops the user
            // at the limit.
            if (paths.size() == maxSelectable) break;
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            File copy = new File(appContext.getCacheDir(), "picked_" + System.nanoTime() + ".img");
            try (InputStream in = appContext.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                paths.add(copy.getAbsolutePath());
            } catch (Exception e) {
                copy.delete();
            }
        }
        return paths;
    }
}
