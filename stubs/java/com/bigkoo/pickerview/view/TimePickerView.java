// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: year/month/day/
// hour/minute/second wheels kept within the range, handing the chosen date to the listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar current = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final int[] shownMin = new int[FIELDS.length];
    private final int[] shownMax = new int[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : calendar(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : calendar(2100, 11, 31, 23, 59, 59);
        if (options.date != null) current.setTimeInMillis(options.date.getTimeInMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= options.type.length || !options.type[i]) continue;
            pickers[i] = addWheel(options.centerLabel ? label(i) : null);
            shownMin[i] = -1;
            final int field = FIELDS[i];
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                setField(field, newVal);
                refresh();
            });
        }
        refresh();
    }

    @Override
    public void returnData() {
        // The view argument is always null here, unlike the library, which passes the clicked
        // view.
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(current.getTime(), null);
    }

    /** 逐级把各字段限制在范围内，并刷新滚轮 */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = field == Calendar.YEAR ? start.get(field) : current.getActualMinimum(field);
            int max = field == Calendar.YEAR ? end.get(field) : current.getActualMaximum(field);
            if (atStart) min = Math.max(min, start.get(field));
            if (atEnd) max = Math.min(max, end.get(field));
            if (max < min) max = min;
            int value = Math.max(min, Math.min(max, current.get(field)));
            if (value != current.get(field)) setField(field, value);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            NumberPicker picker = pickers[i];
            if (picker == null) continue;
            if (min != shownMin[i] || max != shownMax[i]) {
                String suffix = options.centerLabel ? "" : label(i);
                String[] texts = new String[max - min + 1];
                for (int v = min; v <= max; v++) {
                    texts[v - min] = (field == Calendar.MONTH ? v + 1 : v) + suffix;
                }
                setValues(picker, min, texts, value);
                shownMin[i] = min;
                shownMax[i] = max;
            } else if (picker.getValue() != value) {
                picker.setValue(value);
            }
        }
    }

    /** 改一个字段，日期超出新月份天数时取月末 */
    private void setField(int field, int value) {
        int day = current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
    }

    private String label(int i) {
        String label = i < options.labels.length ? options.labels[i] : null;
        return label == null ? "" : label;
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }
}
