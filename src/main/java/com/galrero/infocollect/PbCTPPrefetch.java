/*
 * Keeps a recent CTP device collection ready, so a later request need not wait for
 * DeviceInfoManager. start schedules a repeating collector that stores the bytes and their
 * timestamp in shared fields under the instance lock. getPrefetchInfo polls those fields for up to
 * about three seconds and returns them only while they are younger than VALID_TIME. stop, or a
 * failure in the collector, cancels the schedule and clears the bytes, so readers then get null. A
 * one-shot Future variant (startPrefetch, getCTPInfoBytes) waits on a single collection instead.
 */
package com.galrero.infocollect;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.BaseUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.alvoto.ctp.info.DeviceInfoManager;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PbCTPPrefetch {
    public static PbCTPPrefetch instance;
    /**
     * Collector period in ms, read through getPrefetchPeriod when startFixPrefetch schedules the
     * task.
     */
    public int PREFETCH_INTERVAL = 1000;
    /**
     * With the 1000 ms period, a running collector normally keeps the snapshot well under this
     * age; a snapshot 6000 ms old is rejected.
     */
    public int VALID_TIME = 5000;  // 5秒以内有效
    /**
     * Time of the last successful collection, written only together with ctpInfoBytes and under
     * the instance lock, so readers see a matching pair.
     */
    public long updateTime;
    /**
     * Latest collected bytes, or null before the first collection, after a failure and after stop;
     * while it is null and the schedule runs, getFixCTPInfoBytes keeps polling.
     */
    public byte[] ctpInfoBytes;

    /**
     * Pairs one collection result with the moment it finished; the one-shot Future returns it.
     */
    public class CTPBytes {
        public byte[] infoBytes;
        public long updateTime;

        public CTPBytes(byte[] bytes, long updateTime) {
            infoBytes = bytes;
            this.updateTime = updateTime;
        }
    }

    /**
     * Pending one-shot collection from startPrefetch; getCTPInfoBytes waits on it.
     */
    public Future<CTPBytes> future;
    /**
     * Handle of the repeating collector; non-null means the schedule is running. startFixPrefetch
     * uses it to avoid a second schedule, and getFixCTPInfoBytes uses it to decide whether to
     * wait. It is volatile because getFixCTPInfoBytes reads it without the lock.
     */
    public volatile ScheduledFuture fixFuture;
    public Handler handler;

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls
     * create only one.
     */
    public synchronized static PbCTPPrefetch getInstance() {
        if (null == instance) {
            instance = new PbCTPPrefetch();
        }
        return instance;
    }

    private Callable<CTPBytes> getCollectionCallable() {
        return new Callable<CTPBytes>() {
            @Override
            public CTPBytes call() throws Exception {
                PbGlobalData globalData = PbGlobalData.getInstance();
                Context context = globalData.getContext();
                // Runs on an executor thread, so the caller of getCTPInfoBytes blocks only in
                // future.get, not in the collection itself.
                byte[] b = DeviceInfoManager.getCollectInfo(context);
                long time = System.currentTimeMillis();
                PbLog.d("PbDeviceMonitor", " getCollectionRunnable.  prefetch CTP info :" + BaseUtils.base64encode(b)+"/n update time:"+time);
                return new CTPBytes(b, time);
            }
        };
    }

    private Runnable getCollectionFixRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                PbGlobalData globalData = PbGlobalData.getInstance();
                Context context = globalData.getContext();
                try {
                    byte[] b = DeviceInfoManager.getCollectInfo(context);
                    long time = System.currentTimeMillis();
                    // Publishes bytes and time as one step, so a reader cannot pair new bytes with
                    // an old time.
                    synchronized (PbCTPPrefetch.this) {
                        ctpInfoBytes = b;
                        updateTime = time;
                    }
                    PbLog.d("PbDeviceMonitor", " getCollectionFixRunnable. update CTPInfoBytes. time:" + time);
                } catch (Throwable e) {
                    // On any failure the snapshot is dropped and the schedule cancelled;
                    // getCTPInfo then collects directly, and a later start schedules again because
                    // stopFixPrefetch reset fixFuture to null.
                    synchronized (PbCTPPrefetch.this) {
                        ctpInfoBytes = null;
                    }
                    stopFixPrefetch();
                }
            }
        };
    }

    private byte[] getCTPInfoBytes(Context context) {
        long starttime = System.currentTimeMillis();
        if (future != null) {
            try {
                // Waits at most 3 s; a timeout, a cancellation or an exception from the callable
                // lands in the catch and yields null.
                CTPBytes infoBytes = future.get(3, TimeUnit.SECONDS);
                long t1 = System.currentTimeMillis();
                PbLog.d("PbDeviceMonitor", " get prefetch CTP info : update before(ms):" + (t1 - infoBytes.updateTime));
                PbLog.d("PbDeviceMonitor", " get prefetch CTP info : cost(ms):" + (t1 - starttime));
                return infoBytes.infoBytes;
            } catch (Exception e) {
                e.printStackTrace();
                PbLog.d("PbDeviceMonitor", " getCTPInfoBytes error!!!");
            }
        }
        PbLog.d("PbDeviceMonitor", " get prefetch failed and then get instant CTP info.");
        return null;
    }

    private byte[] getFixCTPInfoBytes() {
        long starttime = System.currentTimeMillis();
        // Without a running schedule nothing will fill the snapshot, so null is returned without
        // waiting.
        if (fixFuture != null) {
            //最多等3秒
            for (int i = 0; i < 30; i++) {
                byte[] bytes;
                long time;
                // Reads the pair under the same lock the collector writes with.
                synchronized (this) {
                    bytes = ctpInfoBytes;
                    time = updateTime;
                }
                // Any snapshot ends the wait. A fresh one is returned; a stale one breaks out and
                // returns null at once rather than waiting for the next collection. Example: bytes
                // collected 1200 ms ago are returned, while bytes 5000 ms or older are rejected.
                if (bytes != null) {
                    long valid = System.currentTimeMillis() - time;
                    PbLog.e("PbDeviceMonitor", " get fix prefetch CTP info : update before(ms):" + valid);
                    if (valid < VALID_TIME) {
                        PbLog.d("PbDeviceMonitor", " get fix prefetch CTP info : cost(ms):" + (System.currentTimeMillis() - starttime));
                        return bytes;
                    }
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        PbLog.d("PbDeviceMonitor", " get prefetch failed and then get instant CTP info.");
        return null;
    }

    private int getPrefetchPeriod() {
        return PREFETCH_INTERVAL;
    }

    private synchronized void startFixPrefetch() {
        // A second start while the schedule runs keeps the existing schedule.
        if (fixFuture != null) {
            return;
        }
        // Clears any leftover bytes, so readers wait for a collection from this schedule rather
        // than accept an old one.
        ctpInfoBytes = null;
        fixFuture = PbPublicExecutorServices.scheduleTimerTask(getCollectionFixRunnable(), 0, getPrefetchPeriod());
        PbLog.e("PbDeviceMonitor", " start fix prefetch task. period:" + getPrefetchPeriod());
    }

    private synchronized void stopFixPrefetch() {
        if (fixFuture != null) {
            PbPublicExecutorServices.cancelFutureTask(fixFuture);
            // Cleared together with fixFuture, so a later start begins empty and readers return
            // null instead of old data.
            ctpInfoBytes = null;
            fixFuture = null;
            PbLog.e("PbDeviceMonitor", " stop fix prefetch task");
        }
    }

    private void startPrefetch() {
        // Submits one collection to the shared pool; getCTPInfoBytes waits on its result.
        future = PbPublicExecutorServices.getPubService().submit(getCollectionCallable());
        PbLog.e("PbDeviceMonitor", " start prefetch task. period:" + getPrefetchPeriod());
    }

    private void stopPrefetch() {
        if (future != null) {
            // cancel(true) may interrupt a collection that is in progress.
            future.cancel(true);
            future = null;
            PbLog.e("PbDeviceMonitor", " stop prefetch task");
        }
    }

    /**
     * Posts a delayed read of the snapshot to a Handler bound to the calling thread's Looper, so
     * it must run on a thread that has a Looper.
     */
    private void runTestTask() {
        //测试
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PbGlobalData globalData = PbGlobalData.getInstance();
                Context context = globalData.getContext();
                byte[] info = getFixCTPInfoBytes();
            }
        };
        int delay = (new Random()).nextInt(5) * 1000; // 随机0-4秒
        PbLog.e("PbDeviceMonitor", " start info task. delay:" + delay);
        handler.postDelayed(r, delay); // 延时执行
    }

    public void start(String ppfType) {
        // With an empty type nothing is scheduled.
        if (TextUtils.isEmpty(ppfType)) {
            return;
        }
        // Only CTP types use the repeating collector; other types return with no effect.
        if (PbDataTools.isCTPType(ppfType)) {
            startFixPrefetch();
        }

    }

    public void stop() {
        stopFixPrefetch();
    }

    /**
     * Can block the caller for up to about 3 s while the schedule runs and no snapshot exists yet.
     */
    public byte[] getPrefetchInfo() {
        return getFixCTPInfoBytes();
    }

}
