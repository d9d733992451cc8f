// Stand-in for Android-PickerView (com.bigkoo.pickerview): a bottom sheet with year, month and day wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** "确定" hands the listener the shown day, at midnight. */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        Dialog dialog = new Dialog(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        DatePicker date = new DatePicker(context);
        date.setCalendarViewShown(false);
        // This stub gives the sheet only a confirm button, while Android-PickerView's date picker
        // also has a cancel button beside it.
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
            listener.onTimeSelect(day.getTime(), v);
        });
        sheet.addView(ok);
        sheet.addView(date);
        dialog.setContentView(sheet);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
