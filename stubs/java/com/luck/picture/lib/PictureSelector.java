// Stand-in for PictureSelector 2.x (com.luck.picture.lib): picks pictures or videos through the system's
// picker (ACTION_GET_CONTENT) and gives them back as files, cropped and compressed as the choice asked;
// plays a video url in the system's player.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts a choice for an activity; its result comes back to the activity's onActivityResult. */
public class PictureSelector {

    /** The last choice started: its settings shape what obtainMultipleResult hands back. */
    static PictureSelectionModel last;

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** Plays the video at [url] in the system's player; does nothing when there is none. */
    public void externalPictureVideo(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * The picked items of a picker's result, at most as many as the choice allowed. Each is copied into the
     * app's cache folder (path); a picture is then cropped to the asked aspect ratio and, when compressing,
     * re-encoded as a JPEG unless it is under the minimum size (compressPath). An item that can't be read
     * is left out.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        // The settings come from the last choice started, not from data; the library reads the
        // picked items from the result intent's extras.
        PictureSelectionModel m = last;
        if (data == null || m == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        Context context = m.selector.activity.getApplicationContext();
        for (Uri uri : uris) {
            if (result.size() == m.maxSelectNum) break;
            File copy = new File(context.getCacheDir(), "picked_" + System.nanoTime() + (m.mimeType == 2 ? ".mp4" : ".jpg"));
            try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (Exception e) {
                copy.delete();
                continue;
            }
            if (m.mimeType == 2) {
                result.add(new LocalMedia(copy.getAbsolutePath(), null));
                continue;
            }
            String picture = m.enableCrop ? crop(copy, m.aspectX, m.aspectY) : copy.getAbsolutePath();
            String compressed = null;
            if (picture != null && m.compress)
                compressed = new File(picture).length() < m.minimumCompressSize * 1024L ? picture : jpeg(picture, 80);
            // A crop without compression is not handed back here; the library gives it as the
            // item's cut path.
            result.add(new LocalMedia(copy.getAbsolutePath(), compressed));
        }
        return result;
    }

    /** The middle of the picture at the ratio x:y, as a new JPEG next to it; null if it can't be decoded. */
    private static String crop(File file, int x, int y) {
        Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (b == null) return null;
        int w = b.getWidth(), h = b.getHeight();
        if (x > 0 && y > 0) {
            if (w * y > h * x) w = h * x / y;
            else h = w * y / x;
        }
        Bitmap cut = Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, Math.max(w, 1), Math.max(h, 1));
        return write(cut, new File(file.getParent(), "crop_" + file.getName()), 100);
    }

    private static String jpeg(String path, int quality) {
        Bitmap b = BitmapFactory.decodeFile(path);
        File file = new File(path);
        return b == null ? null : write(b, new File(file.getParent(), "compress_" + file.getName()), quality);
    }

    private static String write(Bitmap b, File out, int quality) {
        try (OutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.JPEG, quality, o);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
