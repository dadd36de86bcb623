/*
 * A shared player that plays one audio source at a time and reports position and duration every
 * 500 ms on the main thread. playUrl releases any previous player and prepares asynchronously;
 * playback and the progress loop start when preparation finishes, and completion or an error
 * releases the player and calls onFinish. init has to come before playUrl, because each player
 * keeps the callback that was set when playUrl ran.
 */
package com.cytevia.just.utlis

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

object AudioManager {

    /**
     * 单例音频播放：播放网络或本地音频，每 500ms 回报进度
     */
    class AudioPlayHelper1 private constructor() {

        interface ProgressCallBack {
            fun onProgress(progress: Int, duration: Int)

            fun onFinish()
        }

        private var player: MediaPlayer? = null

        private var callBack: ProgressCallBack? = null

        private val handler = Handler(Looper.getMainLooper())

        private val progress = object : Runnable {
            override fun run() {
                // The loop ends itself once the player is released and cleared; release also
                // removes pending posts.
                val p = player ?: return
                callBack?.onProgress(p.currentPosition, p.duration)
                handler.postDelayed(this, 500)
            }
        }

        fun init(callBack: ProgressCallBack): AudioPlayHelper1 {
            this.callBack = callBack
            return this
        }

        fun playUrl(url: String) {
            // Releasing first stops the old progress loop and player, so only one source plays.
            release()
            val callBack = callBack
            player = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                setOnPreparedListener {
                    it.start()
                    handler.post(progress)
                }
                setOnCompletionListener {
                    this@AudioPlayHelper1.stop()
                    callBack?.onFinish()
                }
                setOnErrorListener { _, _, _ ->
                    this@AudioPlayHelper1.stop()
                    callBack?.onFinish()
                    // Returning true marks the error handled, so the completion listener is not
                    // also called.
                    true
                }
                setDataSource(url)
                prepareAsync()
            }
        }

        fun stop() {
            release()
        }

        private fun release() {
            handler.removeCallbacks(progress)
            player?.release()
            player = null
        }

        companion object {
            /**
             * The lazy holder gives getInstance one instance per process.
             */
            private val helper by lazy { AudioPlayHelper1() }

            @JvmStatic
            fun getInstance(): AudioPlayHelper1 = helper
        }
    }
}
