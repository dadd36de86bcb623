/*
 * Records audio as a series of MP3 segment files in a cache folder on external storage and joins
 * them into one file when recording ends. startRecord opens a new segment with MP3Recorder and
 * starts a 100 ms Handler loop that reports volume and elapsed time. pauseRecord stores the
 * segment path in list, stops the recorder and adds the segment's length to totalTime.
 * finishRecord adds the last segment if needed, merges list through getInputCollection and passes
 * the final path and total time to OnRecorderListener.onFinish.
 */
package com.torvero.wzx.recorder

import android.os.Environment
import android.os.Handler

import com.example.mp3library.MP3Recorder

import java.io.File
import java.io.IOException

class RecoderAudioUtils {

    /**
     * A Handler built with no Looper uses the constructing thread's Looper, so the volume loop
     * runs on that thread.
     */
    private val mHandler: Handler = Handler()
    var myRecAudioFile: File? = null// 录音文件
    /**
     * Sum of the segment durations in milliseconds; pauses are not counted.
     */
    private var totalTime: Long = 0// 录制总时长

    // 是否是录制状态
    private var isRecord = true
    // 是否暂停录音
    private var isPause = false
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var mOnRecorderListener: OnRecorderListener? = null

    var list: ArrayList<String>? = ArrayList()
    val SUFFIX = ".mp3"// 录音格式
    var                          finishFile: File? = null//录音完成最终合成文件
    private var                   myRecAudioDir = ""//录音文件保存路径

    var mRecorder: MP3Recorder? = null//录音
    /**
     * Keeps stopRecord from calling stop twice on the same segment; startRecord clears it for each
     * new segment.
     */
    private var isStopRecord = false//停止录制

    init {
        list?.clear()

        isRecord = true
        myRecAudioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cache/"
        val file = File(myRecAudioDir)
        if (!file.exists()) {
            file.mkdirs()
        }

    }

    fun startRecord() {

        // 重新开始录制时清空之前的录音列表
        if (isRecord) {
            this.isRecord = false
            this.totalTime = 0
            list!!.clear()
        }

        try {

            isPause = false
            isStopRecord = false
            // Each segment gets a new millisecond-based name such as lame_123456.mp3, so segments
            // do not overwrite one another.
            val fileName = this.time
            this.myRecAudioFile = File(myRecAudioDir, fileName + this.SUFFIX)

            try {
                mRecorder = MP3Recorder(myRecAudioFile!!)
                mRecorder!!.start()
                this.startTime = System.currentTimeMillis()
                updateMicStatus()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun pauseRecord() {
        isPause = true
        isStopRecord = false
        list!!.add(this.myRecAudioFile!!.path)
        this.stopRecord()
        // Example: a segment started at 1000 ms and paused at 4000 ms adds 3000 to totalTime.
        this.totalTime += System.currentTimeMillis() - this.startTime
    }

    fun stopRecord() {
        mHandler.removeCallbacks(this.mUpdateMicStatusTimer)
        if (mRecorder != null && isStopRecord == false) {
            try {
                if (mRecorder != null)
                    mRecorder!!.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        isStopRecord = true
    }

    fun finishRecord() {
        this.isRecord = true
        // When paused, pauseRecord has already counted this segment, so adding it again would
        // count it twice.
        if (!this.isPause) this.totalTime += System.currentTimeMillis() - this.startTime

        if (this.isPause) {//暂停状态下结束录制,直接合成文件
            this.getInputCollection(list!!)
        } else {
            if (list!!.size > 0) {//不是暂停状态下结束录制, 需要先将当前录制的文件添加到路径数组中, 在合成文件
                list!!.add(this.myRecAudioFile!!.path)
                try {
                    if (mRecorder != null) {
                        mRecorder!!.stop()
                        mRecorder = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                isStopRecord = true
                this.getInputCollection(list!!)
            } else {
                try {
                    if (mRecorder != null) {
                        mRecorder!!.stop()
                        mRecorder = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        // With no queued segments, the single recording file is reported as it is.
        val path = if (list!!.size > 0) this.finishFile!!.absolutePath else this.myRecAudioFile!!.absolutePath
        //录制时长
        if (mOnRecorderListener != null) {
            mOnRecorderListener?.onFinish(path, this.totalTime)
        }
    }


    /**
     * Starts from list[0] and merges each later path into the running result through
     * CaoZuoMp3Utils.heBingMp3. For segments A, B and C, A and B give M1, then M1 and C give M2,
     * which becomes finishFile. The list must not be empty, or list[0] throws.
     */
    fun getInputCollection(list: ArrayList<String>) {

        this.finishFile = File(list[0])

        val size = list.size
        for (i in 0..size - 1) {
            if (i != 0) {
                val heBingPath = CaoZuoMp3Utils.heBingMp3(this.finishFile!!.absolutePath, list[i], time)
                this.finishFile = File(heBingPath)
            }
            println("合成文件长度：" + finishFile!!.length())
        }
        // Segment files are removed only when a merge took place; a single segment is finishFile
        // itself.
        if (list.size > 1) {
            this.deleteListRecord()
        }
    }

    /**
     * Goes through the field list. Callers pass that same list to getInputCollection, so the files
     * it deletes are the merged inputs.
     */
    private fun deleteListRecord() {
        val size = list!!.size
        //遍历list 路径 删除文件
        for (i in 0..size - 1) {
            val path = list!![i]
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Each read builds a new name. Two reads within the same millisecond return the same value.
     */
    val time: String
        get() {
            val name = "lame_" + System.currentTimeMillis()
            return name
        }


    /**
     * Stops and drops the recorder without merging or reporting anything. A RuntimeException from
     * stop still clears the reference.
     */
    fun cancelRecord() {
        try {
            if (mRecorder != null) {
                mRecorder!!.stop();
            }
            mRecorder = null
        } catch (e: RuntimeException) {
            mRecorder = null
        }
    }

    /**
     * 更新麦克状态
     */
    private fun updateMicStatus() {
        // Returning here ends the loop, because the next tick is posted only below.
        if (this.isPause) {
            return
        }

        if (mRecorder != null) {
            val db = mRecorder!!.getVolume() //获取声音分贝
            if (mOnRecorderListener != null)
                mOnRecorderListener!!.onUpdate(db, System.currentTimeMillis() - startTime)
            mHandler.postDelayed(mUpdateMicStatusTimer, 100)
        }
    }

    /**
     * Kept as one instance so removeCallbacks in stopRecord can cancel the tick that is pending.
     */
    private val mUpdateMicStatusTimer = Runnable { this@RecoderAudioUtils.updateMicStatus() }

    fun setOnRecorderListener(recorderListener: OnRecorderListener) {
        mOnRecorderListener = recorderListener
    }

    interface OnRecorderListener {
        fun onUpdate(db: Int, time: Long)

        fun onFinish(filePath: String, time: Long)
    }
}
