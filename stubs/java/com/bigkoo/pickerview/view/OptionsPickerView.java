// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: up to three
// independent option wheels, handing the chosen indexes to the listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker[] pickers = new NumberPicker[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /**
     * 互不联动的各列选项，null 或空的列不显示
     */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        wheels.removeAllViews();
        List<?>[] columns = {options1Items, options2Items, options3Items};
        for (int i = 0; i < columns.length; i++) {
            pickers[i] = null;
            List<?> items = columns[i];
            if (items == null || items.isEmpty()) continue;
            String[] texts = new String[items.size()];
            for (int j = 0; j < texts.length; j++) {
                texts[j] = String.valueOf(items.get(j));
            }
            pickers[i] = addWheel(null);
            setValues(pickers[i], 0, texts, 0);
        }
    }

    /** 默认选中的下标，超出范围的忽略 */
    public void setSelectOptions(int option1, int option2) {
        select(0, option1);
        select(1, option2);
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            // The view argument is always null in this stub, whereas the library passes the view
            // that confirmed the choice.
            options.optionsSelectListener.onOptionsSelect(selected(0), selected(1), selected(2), null);
        }
    }

    private void select(int column, int index) {
        NumberPicker picker = pickers[column];
        if (picker != null && index >= picker.getMinValue() && index <= picker.getMaxValue()) picker.setValue(index);
    }

    private int selected(int column) {
        return pickers[column] == null ? 0 : pickers[column].getValue();
    }
}
