/*
 * Toggles pinning of a notification's conversation each time an event arrives. The other party's
 * id is added to, or removed from, a JSON array of ids kept in preferences under
 * NotifyAdapterData. Then the bean's flag flips and the adapter rebuilds its list.
 */
package com.torvero.wzx.ui.chat.adapter

import android.annotation.SuppressLint
import android.view.View
import com.cytevia.just.utlis.SPUtils
import com.torvero.wzx.App
import com.torvero.wzx.bean.NotifyBean

import io.reactivex.functions.Consumer

import org.json.JSONArray

class NotifyAdapterBindInlinedClickClosure2<T>(
        val view: View,
        val adapter: NotifyAdapter,
        val bean: NotifyBean): Consumer<Any> {



    @SuppressLint("CheckResult")
    override fun accept(t: Any?) {

        // The other party is the sender when the current user received the notice, otherwise the
        // receiver.
        var senderId =if (App.sApp.id==bean.receiverId){
            bean.senderId
        }else{
            bean.receiverId
        }

        // Pinned: drop the first matching id, and move the bean to the end of listData.
        if(bean.isTop) {
                val str = SPUtils.instance().getString("NotifyAdapterData", "[]")
                var rem=-1
                var arr= JSONArray(str)

                for (i in 0 until arr.length()){
                    if(arr.getInt(i)==senderId){
                        rem=i
                        break
                    }
                }
                if(rem!=-1){
                    arr.remove(rem)
                }

               SPUtils.instance().put("NotifyAdapterData",arr.toString()).apply()

            for (i in 0 until adapter.listData.size){
                if(adapter.listData[i].id==bean.id){
                    adapter.listData.remove(adapter.listData[i])
                    break
                }
            }
                adapter.listData.add(bean)


        }else{
                val str = SPUtils.instance().getString("NotifyAdapterData", "[]")
                var arr= JSONArray(str)
                arr.put(senderId)
                SPUtils.instance().put("NotifyAdapterData",arr.toString()).apply()

        }
        // Flipped after either branch, so the next event takes the other one.
        bean.isTop=!bean.isTop
        adapter.initListData()
    }
}
