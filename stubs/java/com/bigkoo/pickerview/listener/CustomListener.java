// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * 自定义布局加载后回调，由调用方绑定按钮
 */
public interface CustomListener {
    void customLayout(View v);
}
