// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: a bottom dialog with
// the caller's layout (or a plain 取消/确定 bar) and a row of NumberPicker wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions options;
    protected final Context context;
    /** 放置滚轮的一行 */
    protected final LinearLayout wheels;
    private final View rootView;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        View wheelArea = options.dividerColor != 0 ? withDivider(wheels) : wheels;
        rootView = options.layoutRes != 0 ? customLayout(wheelArea) : defaultLayout(wheelArea);
    }

    /**
     * 把选中的值交给调用方的监听
     */
    public abstract void returnData();

    /**
     * 从底部弹出
     */
    public void show() {
        // This stub always shows the picker in a Dialog pinned to the bottom of the window. The
        // library, by default, adds it to the activity's own view tree and uses a dialog only when
        // asked to.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * 添加一个滚轮，centerLabel 非空时在滚轮旁显示单位
     */
    protected NumberPicker addWheel(String centerLabel) {
        // Each wheel here is a platform NumberPicker, not the library's own WheelView, so its look
        // and scrolling follow the platform widget.
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (options.dividerColor != 0 && Build.VERSION.SDK_INT >= 29) picker.setSelectionDividerHeight(0);
        LinearLayout cell = new LinearLayout(context);
        cell.setGravity(Gravity.CENTER);
        cell.addView(picker);
        if (centerLabel != null && !centerLabel.isEmpty()) {
            TextView label = new TextView(context);
            label.setText(centerLabel);
            cell.addView(label);
        }
        wheels.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * 设置滚轮的取值 min..min+texts.length-1、各值的文字与选中值
     */
    protected static void setValues(NumberPicker picker, int min, String[] texts, int value) {
        int max = min + texts.length - 1;
        picker.setDisplayedValues(null);
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setDisplayedValues(texts);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
    }

    private View customLayout(View wheelArea) {
        View layout = LayoutInflater.from(context).inflate(options.layoutRes, null);
        int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
        View holder = id == 0 ? null : layout.findViewById(id);
        View root = layout;
        if (holder instanceof ViewGroup) {
            ((ViewGroup) holder).addView(wheelArea, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(layout);
            column.addView(wheelArea);
            root = column;
        }
        if (options.customListener != null) options.customListener.customLayout(layout);
        return root;
    }

    private View defaultLayout(View wheelArea) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = barButton("确定");
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
        bar.addView(submit);
        column.addView(bar);
        column.addView(wheelArea);
        return column;
    }

    private TextView barButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(12);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /** 选中行上下两条分割线，颜色取 dividerColor */
    private View withDivider(View content) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(content);
        final View top = dividerLine();
        final View bottom = dividerLine();
        frame.addView(top);
        frame.addView(bottom);
        // NumberPicker 显示三行，选中行居中，占三分之一高度
        frame.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            top.setTranslationY(-(b - t) / 6f);
            bottom.setTranslationY((b - t) / 6f);
        });
        return frame;
    }

    private View dividerLine() {
        View line = new View(context);
        line.setBackgroundColor(options.dividerColor);
        line.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2),
                Gravity.CENTER_VERTICAL));
        return line;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
