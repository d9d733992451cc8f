// Stand-in for Android-PickerView (com.bigkoo.pickerview): a bottom sheet of one or two linked wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * The first wheel lists the items, the second the sub-items of the item the first one shows. An item
 * shows its {@link IPickerViewData#getPickerViewText()}, else its toString(). "确定" hands the
 * listener the two positions.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private List<T> items = Collections.emptyList();
    private List<List<T>> subItems;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title) {
        this.context = context;
        this.listener = listener;
        this.title = title;
    }

    public void setPicker(List<T> items) {
        setPicker(items, null);
    }

    public void setPicker(List<T> items, List<List<T>> subItems) {
        this.items = items;
        this.subItems = subItems;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        TextView head = new TextView(context);
        head.setText(title);
        head.setGravity(Gravity.CENTER);
        Button ok = new Button(context);
        ok.setText("确定");
        bar.addView(cancel);
        bar.addView(head, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(ok);
        sheet.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        NumberPicker first = wheel(items);
        wheels.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        NumberPicker second = subItems == null ? null : wheel(sub(0));
        if (second != null) {
            wheels.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            first.setOnValueChangedListener((picker, old, now) -> fill(second, sub(now)));
        }
        sheet.addView(wheels);
        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOptionsSelect(first.getValue(), second == null ? 0 : second.getValue(), 0, v);
        });
        dialog.setContentView(sheet);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private List<T> sub(int index) {
        return index < subItems.size() ? subItems.get(index) : Collections.emptyList();
    }

    private NumberPicker wheel(List<T> values) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        fill(picker, values);
        return picker;
    }

    private void fill(NumberPicker picker, List<T> values) {
        String[] texts = new String[Math.max(values.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < values.size(); i++) {
            T v = values.get(i);
            texts[i] = v instanceof IPickerViewData ? ((IPickerViewData) v).getPickerViewText() : String.valueOf(v);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }
}
