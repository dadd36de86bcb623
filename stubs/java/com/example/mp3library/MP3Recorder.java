// Stand-in for the MP3 recorder library (com.example.mp3library), which is not served: there is no
// microphone here, so recording writes a valid MP3 of silence lasting as long as the recording
// (MPEG-1 Layer III, 48 kHz mono, 32 kbit/s, no tag, so files can be joined by concatenation).
package com.example.mp3library;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    /** 每帧 1152 个采样，48 kHz 下 24 毫秒 */
    private static final long FRAME_MILLIS = 24;
    /** 帧长 144 * 32000 / 48000 = 96 字节：4 字节帧头，其余（边信息与主数据）全 0 即静音 */
    private static final byte[] SILENT_FRAME = new byte[96];

    static {
        SILENT_FRAME[0] = (byte) 0xFF; // 同步字
        SILENT_FRAME[1] = (byte) 0xFB; // MPEG-1 Layer III，无 CRC
        SILENT_FRAME[2] = (byte) 0x14; // 32 kbit/s，48 kHz，无填充
        SILENT_FRAME[3] = (byte) 0xC0; // 单声道
    }

    private final File file;
    private FileOutputStream out;
    private long startTime;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /**
     * 开始录音：创建文件
     */
    public void start() throws IOException {
        if (out != null) return;
        out = new FileOutputStream(file);
        startTime = System.currentTimeMillis();
    }

    /**
     * 停止录音：写入与录音时长相同的静音帧
     */
    public void stop() {
        if (out == null) return;
        long elapsed = System.currentTimeMillis() - startTime;
        long frames = (elapsed + FRAME_MILLIS - 1) / FRAME_MILLIS;
        try {
            for (long i = 0; i < frames; i++) out.write(SILENT_FRAME);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
        }
    }

    /**
     * 当前音量：静音，总是 0
     */
    public int getVolume() {
        return 0;
    }
}
