/*
 * Handles each intent on the IntentService worker thread, ignoring null intents and branching on
 * the string extra "type".
 */
package com.torvero.wzx

import android.app.IntentService
import android.content.Intent

class OneService : IntentService("one") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        when (intent.getStringExtra("type")) {
            "audio" -> {
            }
            else -> {
            }
        }
    }
}
