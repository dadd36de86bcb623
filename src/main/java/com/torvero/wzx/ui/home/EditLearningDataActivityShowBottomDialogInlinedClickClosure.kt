/*
 * Handles a bottom-dialog choice: it sets the activity's tv_authority text to a fixed "view only"
 * label, colours it dark grey and then dismisses the dialog.
 */
package com.torvero.wzx.ui.home

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.torvero.wzx.R

import io.reactivex.functions.Consumer

internal class EditLearningDataActivityShowBottomDialogInlinedClickClosure(
    private val view :View ,
    private val activity: EditLearningDataActivity,
    private val dialog : Dialog) : Consumer<Any>{
  override fun accept(v: Any) {
 view
      var tvAuthority = activity.findViewById<TextView>(R.id.tv_authority)
      tvAuthority.text = "仅可查看"
      // The second findViewById with the same id finds the same TextView held in tvAuthority.
      activity.findViewById<TextView>(R.id.tv_authority).setTextColor(Color.parseColor("#3c3c3c"))
      dialog.dismiss()
  }

}
