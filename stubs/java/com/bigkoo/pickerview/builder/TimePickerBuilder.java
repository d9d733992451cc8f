// Stand-in for Android-PickerView (com.bigkoo.pickerview): builds a date picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/** The stand-in offers year, month and day, the fields the app asks for with setType. */
public class TimePickerBuilder {
    final Context context;
    final OnTimeSelectListener listener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Ignored; the library hides wheels marked false.
     */
    public TimePickerBuilder setType(boolean[] yearMonthDayHourMinuteSecond) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener);
    }
}
