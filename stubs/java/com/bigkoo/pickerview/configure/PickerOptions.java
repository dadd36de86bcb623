// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: the settings the
// builders collect for the picker views.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    /** 自定义布局，其中 id 为 timepicker 的容器放置滚轮；0 时用默认的 取消/确定 布局 */
    public int layoutRes;
    public CustomListener customListener;
    /** 分割线颜色，0 为不画 */
    public int dividerColor;

    /** 年 月 日 时 分 秒 是否显示 */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** 年 月 日 时 分 秒 的单位文字 */
    public String[] labels = new String[]{"", "", "", "", "", ""};
    /** 单位只在滚轮旁显示一次，而非跟在每一项后 */
    public boolean centerLabel = true;
}
