/*
 * Lists the user's bank cards, showing each card's name and marking the card whose id equals
 * userBankId with an icon to the right of the name.
 */
package com.torvero.wzx.ui.pay.adapter

import android.view.View
import android.widget.TextView
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.setText
import com.torvero.wzx.R
import com.torvero.wzx.bean.UserBankBean
import com.torvero.wzx.utils.getNameString

class ChooseBankCardAdapter(val userBankId: Int)
    : JustAdapter<UserBankBean>(R.layout.item_choose_bank_card) {

    override fun getNoDataString(): CharSequence? {
        return "暂时没有绑定银行卡!"
    }

    override fun bind(itemView: View, c: UserBankBean, b: Int) {


        itemView.setOnLongClickListener { v ->
            itemLongClick?.invoke(v.id, b, c)
            // Returning false leaves the long press unconsumed after itemLongClick runs.
            false
        }

        itemView.setText(R.id.tv_card_name, getNameString(c))

        itemView.findViewById<TextView>(R.id.tv_card_name).let {
            // A negative userBankId marks no card. With userBankId 3, the card with id 3 gets the
            // icon and every other card gets 0, which clears any icon already on the view.
            it.setCompoundDrawablesWithIntrinsicBounds(0, 0, (if (userBankId >= 0 && userBankId == c.id) {
                R.mipmap.f4_icon1
            } else {
                0
            }), 0)
        }
    }
}
