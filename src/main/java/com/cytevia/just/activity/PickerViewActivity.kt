/*
 * A wheel picker over a list of strings from the LIST extra. On OK it returns RESULT_OK with the
 * chosen text under NAME and its index under POSITION. Tapping the backdrop or cancel finishes
 * without setting a result.
 */
package com.cytevia.just.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.NumberPicker
import com.cytevia.just.R

/**
 * 底部滚轮选择：从 [LIST] 中选一项，确定后返回 [NAME]（选中的文字）和 [POSITION]（位置）；
 * 点空白处或“取消”关闭
 */
class PickerViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.just_activity_picker)
        // Accepts either a String ArrayList or any serializable collection, turning its elements
        // into strings with toString. An empty or missing list closes the screen at once.
        val list = intent.getStringArrayListExtra(LIST)
                ?: (intent.getSerializableExtra(LIST) as? Collection<*>)?.map { it.toString() }
                ?: emptyList<String>()
        if (list.isEmpty()) {
            finish()
            return
        }
        val wheel = findViewById<NumberPicker>(R.id.just_picker_wheel)
        wheel.minValue = 0
        wheel.maxValue = list.size - 1
        wheel.displayedValues = list.toTypedArray()
        // Turns off wrap-around, so the wheel stops at the first and last entries.
        wheel.wrapSelectorWheel = false
        findViewById<View>(R.id.just_picker_root).setOnClickListener { finish() }
        findViewById<View>(R.id.just_picker_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.just_picker_ok).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra(NAME, list[wheel.value]).putExtra(POSITION, wheel.value))
            finish()
        }
    }

    companion object {
        const val LIST = "list"
        const val NAME = "name"
        const val POSITION = "position"
    }
}
