// Stand-in for the app's fork of XRichText (com.sendtion.xrichtext.RichTextEditor): a scrolling editor of a
// title, a cover and a body of text and media blocks, with the members the note editor calls.
package com.sendtion.xrichtext;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The title field on top, then the cover (a tap asks the add-cover listener for a picture), then the body:
 * text fields and media blocks in the order inserted. A media block shows its picture with a delete button;
 * a video block's picture is its thumbnail, and a tap on it goes to the video-play listener.
 */
public class RichTextEditor extends ScrollView {

    public interface OnRtAddHeaderImageListener {
        void onRtAddHeaderImage();
    }

    public interface OnVideoPlayListener {
        void onVideoPlay(String imagePath);
    }

    public interface OnUploadCompleteListener {
        void onUploadComplete();
    }

    public interface OnDeleteImgListener {
        void onDeleteImg(String kind);
    }

    /** What the editor holds: the title, the cover's path ("" when none) and the body as HTML. */
    public static class EditData {
        private final String title;
        private final String headImg;
        private final StringBuilder mainBody;

        EditData(String title, String headImg, StringBuilder mainBody) {
            this.title = title;
            this.headImg = headImg;
            this.mainBody = mainBody;
        }

        public String getTitle() {
            return title;
        }

        public String getHeadImg() {
            return headImg;
        }

        public StringBuilder getMainBody() {
            return mainBody;
        }
    }

    /** The request type that marks an inserted picture as a video's thumbnail. */
    private static final int TYPE_VIDEO = 1002;

    private final EditText title;
    private final ImageView cover;
    private final TextView coverHint;
    private final LinearLayout body;
    private String headImg = "";
    private OnRtAddHeaderImageListener headerListener;
    private OnVideoPlayListener videoPlayListener;
    private OnUploadCompleteListener uploadComplete;
    private OnDeleteImgListener deleteListener;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        LinearLayout all = new LinearLayout(context);
        all.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        all.setPadding(pad, pad, pad, pad);
        addView(all, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        title = new EditText(context);
        title.setHint("请输入标题");
        title.setSingleLine(true);
        all.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout coverBox = new FrameLayout(context);
        coverBox.setBackgroundColor(Color.parseColor("#EEEEEE"));
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverBox.addView(cover, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverHint = new TextView(context);
        coverHint.setText("+ 添加封面");
        coverHint.setTextColor(Color.parseColor("#666666"));
        coverBox.addView(coverHint, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        coverBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerListener != null) headerListener.onRtAddHeaderImage();
            }
        });
        LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(160));
        coverParams.topMargin = pad;
        all.addView(coverBox, coverParams);

        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        all.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addText("请输入正文");
    }

    public void setOnRtAddHeaderImageListener(OnRtAddHeaderImageListener listener) {
        headerListener = listener;
    }

    public void setOnVideoPlayListene(OnVideoPlayListener listener) {
        videoPlayListener = listener;
    }

    public void setUploadComplete(OnUploadCompleteListener listener) {
        uploadComplete = listener;
    }

    public void setOnDeleteImg(OnDeleteImgListener listener) {
        deleteListener = listener;
    }

    /** Shows host + path as the cover; path becomes the cover's value. */
    public void insertHeaderImage(String path, int type, String host) {
        headImg = path;
        coverHint.setVisibility(GONE);
        Glide.with(getContext()).load(host + path).into(cover);
        if (uploadComplete != null) uploadComplete.onUploadComplete();
    }

    /** Adds a media block showing host + path after the body, then a text field to go on writing. */
    public void insertImage(final String path, final String host, int type) {
        final boolean video = type == TYPE_VIDEO;
        final FrameLayout block = new FrameLayout(getContext());
        block.setTag(new String[]{path, host, video ? "video" : "image"});
        ImageView picture = new ImageView(getContext());
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setBackgroundColor(Color.parseColor("#DDDDDD"));
        Glide.with(getContext()).load(host + path).into(picture);
        block.addView(picture, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(180)));
        if (video) {
            TextView play = new TextView(getContext());
            play.setText("▶ 播放");
            play.setTextColor(Color.WHITE);
            play.setBackgroundColor(Color.parseColor("#99000000"));
            play.setPadding(dp(8), dp(4), dp(8), dp(4));
            block.addView(play, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            picture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoPlayListener != null) videoPlayListener.onVideoPlay(path);
                }
            });
        }
        TextView delete = new TextView(getContext());
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.parseColor("#CC333333"));
        delete.setPadding(dp(8), dp(4), dp(8), dp(4));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBlock(block);
                if (deleteListener != null) deleteListener.onDeleteImg(video ? "main_video" : "main_image");
            }
        });
        block.addView(delete, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        body.addView(block, params);
        addText("");
        if (uploadComplete != null) uploadComplete.onUploadComplete();
    }

    /** The title, the cover's path and the body: each text field as a paragraph, each block as a picture or video. */
    public EditData buildEditData() {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                if (!text.isEmpty()) html.append("<p>").append(TextUtils.htmlEncode(text)).append("</p>");
            } else {
                String[] media = (String[]) child.getTag();
                String url = media[1] + media[0];
                if (media[2].equals("video"))
                    html.append("<video src=\"").append(url.replaceAll("\\.jpg$", ".mp4")).append("\" poster=\"").append(url)
                            .append("\" controls=\"controls\"></video>");
                else html.append("<img src=\"").append(url).append("\"/>");
            }
        }
        return new EditData(title.getText().toString(), headImg, html);
    }

    private void addText(String hint) {
        EditText text = new EditText(getContext());
        text.setHint(hint);
        text.setBackgroundColor(Color.TRANSPARENT);
        body.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Takes a block out; the text fields around it become one. */
    private void removeBlock(View block) {
        int i = body.indexOfChild(block);
        body.removeViewAt(i);
        View before = body.getChildAt(i - 1), after = body.getChildAt(i);
        if (before instanceof EditText && after instanceof EditText) {
            ((EditText) before).append(((EditText) after).getText());
            body.removeView(after);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
