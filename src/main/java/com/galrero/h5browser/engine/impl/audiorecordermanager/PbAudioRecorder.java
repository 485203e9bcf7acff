package com.galrero.h5browser.engine.impl.audiorecordermanager;

import android.media.MediaRecorder;

import com.galrero.pbkit.config.local.PbCacheManager;

import java.io.File;

/**
 * H5录音：录成AAC文件，放在缓存目录的PbRecord下。start/close/cancelRecord成功返回0，失败返回-1
 */
public class PbAudioRecorder {
    private static PbAudioRecorder instance;

    private MediaRecorder mRecorder;
    private int mSampleRate = 44100;
    private String mCurrentPath;
    private String mLastRecordPath = "";

    public static synchronized PbAudioRecorder getInstance() {
        if (instance == null) {
            instance = new PbAudioRecorder();
        }
        return instance;
    }

    public void Create(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public synchronized int start() {
        if (mRecorder != null) {
            return -1;
        }
        File dir = new File(PbCacheManager.getInstance().getPbMobileCacheDir(), "PbRecord");
        if (!dir.exists() && !dir.mkdirs()) {
            return -1;
        }
        mCurrentPath = new File(dir, System.currentTimeMillis() + ".aac").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioSamplingRate(mSampleRate);
            mRecorder.setOutputFile(mCurrentPath);
            mRecorder.prepare();
            mRecorder.start();
            return 0;
        } catch (Exception e) {
            release();
            return -1;
        }
    }

    /**
     * 结束录音，录音文件成为最近一次录音
     */
    public synchronized int close() {
        if (mRecorder == null) {
            return -1;
        }
        try {
            mRecorder.stop();
        } catch (Exception e) {
            release();
            new File(mCurrentPath).delete();
            return -1;
        }
        release();
        mLastRecordPath = mCurrentPath;
        return 0;
    }

    public synchronized int cancelRecord() {
        if (mRecorder == null) {
            return -1;
        }
        try {
            mRecorder.stop();
        } catch (Exception ignored) {
        }
        release();
        new File(mCurrentPath).delete();
        return 0;
    }

    public void removeRecord(String path) {
        if (path == null) {
            return;
        }
        new File(path).delete();
        if (path.equals(mLastRecordPath)) {
            mLastRecordPath = "";
        }
    }

    public String getLastRecordPath() {
        return mLastRecordPath;
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
