// Stand-in for hongyang's FlowLayout (com.zhy.view.flowlayout): a FlowLayout of tags from an adapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one view per adapter item. A tap on a tag goes to the tag listener; a tag view with its own click
 * listener handles the tap itself.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener tagListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            if (!tag.hasOnClickListeners()) {
                // Taps never select a tag in this stub; the library's TagFlowLayout toggles its
                // checked state.
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagListener != null) tagListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                });
            }
            addView(tag);
        }
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagListener = listener;
    }
}
