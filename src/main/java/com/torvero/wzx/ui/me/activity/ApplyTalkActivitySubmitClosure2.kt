/*
 * Maps each upstream string s to the Observable from HttpManager.applyTeacher, passing the six
 * values fixed at construction in order and s as the last argument.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ApplyTalkActivitySubmitClosure2<T, R> constructor(private val realName: String, private val cardNo: String, private val teacherZhengPic: String, private val teacherFlipPic: String, private val videoUrl: String, private val audioUrl: String) : Function<String, Observable<ResultData<Any>>> {

    /**
     * No field is checked here, so empty strings go through unchanged to applyTeacher.
     */
    override fun apply(s: String): Observable<ResultData<Any>> {
        return HttpManager.applyTeacher(realName,cardNo,teacherZhengPic,
                teacherFlipPic,videoUrl,audioUrl,s);

    }
}
