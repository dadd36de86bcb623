package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.atomic.AtomicReference

// Remembers the uploaded picture url and sends it as the new head picture.
internal class PersonalMessageActivityOnActivityResultClosure(
    private val headPic: AtomicReference<String?>
) : Function<String, Observable<ResultData<Any>>> {
    override fun apply(jusUrl: String): Observable<ResultData<Any>> {
        headPic.set(jusUrl)
        return HttpManager.updateUserInfo(jusUrl)
    }

}
