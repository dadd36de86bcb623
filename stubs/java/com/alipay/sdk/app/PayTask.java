// Stand-in for the Alipay SDK (com.alipay.sdk), which is not served: a payment service, so a plain
// stand-in that never pays — every payment comes back as cancelled by the user (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * 发起支付，结果同原 SDK：resultStatus / result / memo；此处总是未支付（用户取消）
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
