/*
 * Fills each points-history row with its title, the creation date and the reward points, whose
 * colour and sign depend on the direction.
 */
package com.torvero.wzx.ui.me.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.toTimeByString
import com.torvero.wzx.R
import com.torvero.wzx.bean.IntegralBean

/**
 * @descride：我的积分
 */
class MyIntegralAdapter : JustAdapter<IntegralBean>(R.layout.item_myintegral) {

    override fun bind(itemView: View, data: IntegralBean, position: Int) {


        itemView.findViewById<TextView>(R.id.tv_content).apply {
            // A null or empty title is shown as an empty string.
            this.text = if(data.title.isNullOrEmpty()){
                ""
            }else{
                data.title
            }
        }
        itemView.findViewById<TextView>(R.id.tv_time).apply {
            this.text = data.createTime.toTimeByString("yyyy-MM-dd")
        }

        itemView.findViewById<TextView>(R.id.tv_price).apply {

            // A direction of 1 means points gained and shows orange text with a plus sign, so
            // rewardPoints 20 reads "+20". Any other direction shows dark grey text with a minus
            // sign, reading "-20".
            setTextColor(if(data.direction == 1) Color.parseColor("#fa7012") else Color.parseColor("#222222"))

        }


        itemView.findViewById<TextView>(R.id.tv_price).apply {
            this.text = "${if(data.direction == 1) "+" else "-"}${data.rewardPoints}"
        }


    }




}
