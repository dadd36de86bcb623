/*
 * Callback contract: an isPay signal, and onCallBack carrying an int and a payload.
 */
package com.hyphenate.easeui.just;

/**
 *  自定义接口
 */

public interface OnCallBackChane {

    void isPay();


    void onCallBack(int current, Object info);

}
