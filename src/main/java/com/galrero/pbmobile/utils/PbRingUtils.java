/*
 * Plays trade, price and network alerts as a ring, a vibration or both, with the settings read per
 * alert type from preferences. alert() reads the settings through getAlertAttrs and plays once
 * through playAlert. In interval mode it also schedules repeats on a one-thread scheduler. It
 * stores each alert under a fresh id in alertActions, so cancelAlert can stop the playback, the
 * vibration and the scheduled task. Ring names carrying the local suffix are played from bundled
 * assets found through a JSON list; other names are matched by title against the system
 * notification ringtones. One shared MediaPlayer and Vibrator serve every alert.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbmobile.PbMobileApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 声音闹铃工具类
 */

public class PbRingUtils {

    public static PbRingUtils instance;

    /**
     * Creates the shared object on the first call; later calls return the same object.
     */
    public static PbRingUtils getInstance() {
        if (instance == null) {
            synchronized (PbRingUtils.class) {
                instance = new PbRingUtils();
            }
        }
        return instance;
    }

    /**
     * getSavedRingName appends this to mark a bundled ring, so "Bell" is stored as
     * "Bell_from_local"; isRingFromLocal tests for it and getShowName strips it.
     */
    public static final String localRingSuffix = "_from_local";
    /**
     * Every RingtoneManager lookup below uses this type, so system ring titles and positions come
     * from the notification list.
     */
    public static int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
    /**
     * Asset folder prefix that playLocalRing puts before the English file name.
     */
    public static final String getRingDir() {
        return "rings/";
    }

    /**
     * Parsed asset ring list, loaded on the first findEnglishFileName call and reused after that.
     */
    public PackagePbSound ringList;
    /**
     * These codes are the keys for the three preference-key mappers below and are stored in
     * AlertAttrs.type.
     */
    public interface ALERT {
        int ENTRUST_BACK = 1205; //委托
        int DEAL_BACK = 1206; //成交
        int CANCEL_BACK = 1207; // 撤单回报
        int PRICE_WARNING = 1208; // 价格预警
        int NETWORK = 1209; // 网络
        int CONDITION = 1210;//条件单
    }
    public interface SERVER_TYPE {
        int SettingSoundWTHB = 0;
        int SettingSoundCJHB = 1;
        int SettingSoundCDHB = 2;
        int SettingSoundWLDK = 3;
        int SettingSoundTJDHB = 4;
        int SettingSoundJGYJ = 5;
    }

    /**
     * Maps an ALERT code to the preference key of its ring on/off switch; any other code gives
     * null.
     */
    public static String getPrefRingSettingOn(int type) {
        switch (type) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_ring_on";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_ring_on";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_ring_on";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_ring_on";
            case ALERT.NETWORK:
                return "alert_setting_network_ring_on";
            case ALERT.CONDITION:
                return "alert_setting_condition_ring_on";
        }
        return null;
    }

    /**
     * Maps an ALERT code to the preference key that holds the chosen ring name; unknown codes give
     * null.
     */
    public static String getPrefRingSettingType(int type) {
        switch (type) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_ring_type";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_ring_type";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_ring_type";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_ring_type";
            case ALERT.NETWORK:
                return "alert_setting_network_ring_type";
            case ALERT.CONDITION:
                return "alert_setting_condition_ring_type";
        }
        return null;
    }

    /**
     * Maps an ALERT code to the preference key of its vibration switch; unknown codes give null.
     */
    public static String getPrefVibSettingOn(int type) {
        switch (type) {
            case ALERT.ENTRUST_BACK:
                return "alert_setting_entrust_vib_open";
            case ALERT.DEAL_BACK:
                return "alert_setting_deal_vib_open";
            case ALERT.CANCEL_BACK:
                return "alert_setting_cancel_vib_open";
            case ALERT.PRICE_WARNING:
                return "alert_setting_price_vib_open";
            case ALERT.NETWORK:
                return "alert_setting_network_vib_open";
            case ALERT.CONDITION:
                return "alert_setting_condition_vib_open";
        }
        return null;
    }

    /**
     * Starts at 0, so the first id that alert() returns is 1.
     */
    public final AtomicInteger alertIdCounter = new AtomicInteger(0);
    public final int alertLimit = 100;
    /**
     * The ALERT type that isSameRingPlaying recorded when it last found no ring of that type
     * sounding.
     */
    public int currentRingType;
    public class AlertAttrs {
        public boolean ringOn;
        public String ringType;//铃声
        /**
         * In seconds; alert() uses it as both the first delay and the period of the repeat task.
         */
        public int interval;//闹铃间隔
        public boolean vibOn;//振动
        public boolean ringMode;//播放模式 true:循环播放 false:按间隔重复
        public int type;//ALERT类型
    }

    public class AlertAction {
        public int id;//闹铃编号
        public AlertAttrs attrs;//参数
        /**
         * Stays null in loop mode, because no repeat task is scheduled then.
         */
        public Future future;//定时器
    }

    public MediaPlayer mediaPlayer;
    /**
     * A single thread, so the repeat tasks of several alerts run one after another, never at once.
     */
    public ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    public Vibrator vibrator;
    /**
     * Keyed by alert id; an entry stays until cancelAlert removes it.
     */
    public SparseArray<AlertAction> alertActions = new SparseArray<>();

    public PbRingUtils() {
        mediaPlayer = new MediaPlayer();
        vibrator = (Vibrator) PbMobileApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Synchronized on this object, so a scheduled repeat and a direct call never drive the shared
     * player and vibrator at the same time.
     */
    private synchronized void playAlert(Context context, AlertAttrs attrs) {

        if (attrs.vibOn) {
            if(attrs.ringMode) {//循环模式，循环振动
                // Repeat index 0 restarts the pattern from its first element until cancel(); -1
                // runs it once.
                vibrator.vibrate(vibratePattern(), 0);//start now with repeat
            }else{//间隔模式，振动一次
                vibrator.vibrate(vibratePattern(), -1);//start now without repeat
            }
        }

        if (attrs.ringOn) {
            playRing(context, attrs);
        }
    }

    private int nextAlertId(){
        return alertIdCounter.incrementAndGet();
    }

    /**
     * Finds the entry whose iphoneFileName equals the display name and returns its paired
     * iphoneFileEName. Returns null when the list is empty or nothing matches.
     */
    private String findEnglishFileName(Context context, String sName) {
        if (ringList == null)
            ringList = getLocalRingList(context);
        if (ringList == null || ringList.getArr() == null || ringList.getArr().size() == 0)
            return null;

        for (PackagePbSound.Arr arr : ringList.getArr()) {
            if (arr.getIphoneFileName() != null) {
                if (sName.equals(arr.getIphoneFileName())) {
                    return arr.getIphoneFileEName();
                }
            }
        }
        return null;
    }

    /**
     * Waits 0 ms, vibrates 200 ms, then pauses 500 ms, so a repeating vibration cycles every 700
     * ms.
     */
    private long[] vibratePattern() {
        return new long[]{0, 200, 500};
    }

    private void playLocalRing(Context context, String fileName, boolean isLoopingMode) {

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC), 0);// 最后参数0为不显示音量面板
        String sEnglishName = findEnglishFileName(context, fileName);
        // A display name with no entry in the asset list plays nothing.
        if (TextUtils.isEmpty(sEnglishName)) {
            return;
        }
        String sFileName = getRingDir() + sEnglishName;

        try {
            // A missing or unreadable asset throws here, ends in the catch, and no sound plays.
            AssetFileDescriptor afd = context.getAssets().openFd(sFileName);
            if(mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer.isPlaying()) {
                //setDataSource前必须stop并reset
                mediaPlayer.stop();
            }
            // reset() puts the player back in the idle state that setDataSource requires, even
            // right after stop().
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(isLoopingMode);
            // prepare() is synchronous and blocks the calling thread, which may be the scheduler
            // thread, until the asset is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain substring test; a null name throws NullPointerException.
     */
    public boolean isRingFromLocal(String fileName) {
        return fileName.contains(localRingSuffix);
    }

    public static Uri getRingToneUri(Context context, int pos) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(ringtoneType);
        // 先加载铃声列表游标
        ringtoneManager.getCursor();
        return ringtoneManager.getRingtoneUri(pos);
    }

    /**
     * Scans the notification ringtones in cursor order and returns the URI of the first one whose
     * title equals ringTitle, or null if none does.
     */
    public static Uri getRingToneUri(Context context, String ringTitle) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(ringtoneType);
        int len = ringtoneManager.getCursor().getCount();
        for (int i = 0; i < len; i++) {
            Ringtone ringtone = ringtoneManager.getRingtone(i);
            String currTitle = ringtone.getTitle(context);
            if (currTitle.equals(ringTitle)) {
                return ringtoneManager.getRingtoneUri(i);
            }
        }
        return null;
    }

    /**
     * Keeps cursor order, so the index of a ringtone in this list is the pos that
     * getRingToneUri(context, pos) expects.
     */
    public static List<Ringtone> getRingtoneList(Context context) {
        List<Ringtone> ringtoneList = new ArrayList<Ringtone>();
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(ringtoneType);
        int len = ringtoneManager.getCursor().getCount();
        for (int i = 0; i < len; i++) {
            Ringtone ringtone = ringtoneManager.getRingtone(i);
            ringtoneList.add(ringtone);
        }
        return ringtoneList;
    }

    /**
     * Unlike local rings, this plays on the notification stream. When that stream's volume is 0
     * the player is reset but not started, so nothing sounds.
     */
    private void playSystemRing(Context context, String fileName, boolean playMode) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            Uri ringToneUri = getRingToneUri(context, fileName);
            if (ringToneUri == null) {
                return;
            }
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int volume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            if (volume != 0) {
                mediaPlayer.setDataSource(context, ringToneUri);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.setLooping(playMode);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放铃声
    private void playRing(Context context, AlertAttrs attrs) {
        // A ring of the same type still sounding is left alone and not restarted.
        if (!isSameRingPlaying(attrs.type)) {
            String ringType = attrs.ringType;
            boolean playMode = attrs.ringMode;
            boolean isLocal = this.isRingFromLocal(ringType);
            if (!isLocal) {
                playSystemRing(context, ringType, playMode);
            } else {
                // The stored name carries the local suffix; the asset list is keyed by the bare
                // display name.
                String showName = getShowName(ringType);
                playLocalRing(context, showName, playMode);
            }
        }
    }

    //终止播放 保留播放器
    private synchronized void stopPlayback() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //释放播放器
    private void stopAndRelease() {
        // Releases only if the player is playing. Afterwards mediaPlayer is null, and both play
        // methods create a new one.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelVibrate(){
        if(vibrator != null){
            vibrator.cancel();
        }
    }

    /**
     * 提醒铃声
     * @param context
     * @param type
     * @return 返回闹铃编号 通过其可独立取消相应闹铃
     */
    public int alert(Context context, int type){
        // Settings are read again on every call, so a change in preferences takes effect on the
        // next alert.
        AlertAttrs attrs = getAlertAttrs(type);
        final AlertAction alertAction = new AlertAction();
        final int alertId = nextAlertId();
        alertAction.attrs = attrs;
        alertAction.id = alertId;

        // Plays at once; in interval mode the task repeats after each interval, so an interval of
        // 5 sounds at 0, 5, 10 seconds and on until cancelled.
        playAlert(context, attrs);

        if (!attrs.ringMode) {
            // The interval must be positive here, because scheduleAtFixedRate rejects a zero or
            // negative period.
            alertAction.future = scheduler.scheduleAtFixedRate(()->{
                playAlert(context, attrs);
            }, attrs.interval, attrs.interval, TimeUnit.SECONDS);
        }
        alertActions.put(alertId, alertAction);
        PbLog.d("PbRingUtils", " create a alert. type:" + type + " id:" + alertId);
        return alertId;
    }

    /**
     * 根据闹铃编号 取消指定闹铃
     * @param alertId 闹铃编号
     */
    public void cancelAlert(int alertId) {
        // These run before the id is looked up and act on the shared player and vibrator, so any
        // id, known or not, silences whatever is sounding now.
        stopPlayback();
        cancelVibrate();
        final AlertAction alertAction = alertActions.get(alertId);
        if(alertAction == null){
            return;
        }
        final Future future = alertAction.future;
        // The futures of a ScheduledThreadPoolExecutor are its queued tasks, so remove() takes
        // them as a Runnable. If the task is not in the queue, cancel(true) stops it from running
        // again.
        if (future != null && !scheduler.remove((Runnable) future)) {
            alertAction.future.cancel(true);//从队列移除失败时直接取消任务
            PbLog.d("PbRingUtils", " scheduledThreadPoolExecutor removes task false");
        }
        alertActions.remove(alertId);
        PbLog.d("PbRingUtils", " remove a alert. id:" + alertId);
    }

    /**
     * 根据type 获取闹铃参数
     * @param type
     * @return
     */
    public AlertAttrs getAlertAttrs(int type){
        // Defaults: ring off, empty ring name, vibration on, loop mode and the constant interval.
        // The mode and interval keys are shared by every alert type.
        AlertAttrs attrs = new AlertAttrs();
        attrs.ringOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", PbRingUtils.getPrefRingSettingOn(type), false);
        attrs.ringType = PbPreferenceEngine.getInstance().getString("MySettingConfig", PbRingUtils.getPrefRingSettingType(type), "");
        attrs.vibOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", PbRingUtils.getPrefVibSettingOn(type), true);
        attrs.ringMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_ring_mode", true);
        attrs.interval = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);
        attrs.type = type;
        return attrs;
    }

    /**
     * For example ("Bell", true) gives "Bell_from_local", and ("Bell", false) gives "Bell".
     */
    public String getSavedRingName(boolean isFromLocal, String ringName) {
        if (isFromLocal) {
            ringName += localRingSuffix;
        }
        return ringName;
    }

    /**
     * replace() removes every occurrence of the suffix, not only one at the end.
     */
    public String getShowName(String ringName) {
        boolean isFrom = isRingFromLocal(ringName);
        if (isFrom) {
            ringName = ringName.replace(localRingSuffix, "");
        }
        return ringName;
    }

    /**
     * Always returns an object, never null. A missing asset, an empty asset or a parse failure
     * leaves it empty or only partly filled, and arr is set only when it would not be empty.
     */
    public static PackagePbSound getLocalRingList(Context context) {
        PackagePbSound packagePbSound = new PackagePbSound();
        String fileName = "rings/PackagePbSound.json";
        String localRingList = PbFileService.getFromAssets(context, fileName);
        if (TextUtils.isEmpty(localRingList)) {
            return packagePbSound;
        }
        try {
            // A top-level value that is not a JSON object throws ClassCastException, which the
            // catch below absorbs.
            JSONObject strStockArr = (JSONObject) JSONValue.parse(new String(localRingList));
            if (strStockArr != null) {
                if (strStockArr.containsKey("title")) {
                    String title = (String) strStockArr.get("title");
                    if (!TextUtils.isEmpty(title)) {
                        packagePbSound.setTitle(title);
                    }
                }
                if (strStockArr.containsKey("arr")) {
                    JSONArray strArr = (JSONArray) strStockArr.get("arr");
                    if (strArr != null) {
                        ArrayList<PackagePbSound.Arr> arrList = new ArrayList<>();
                        for (Object object : strArr) {
                            JSONObject object1 = (JSONObject) object;
                            PackagePbSound.Arr arr = new PackagePbSound.Arr();
                            String detail = (String) object1.get("detail");
                            String iphoneFileName = (String) object1.get("iphoneFileName");
                            String iphoneFileEName = (String) object1.get("iphoneFileEName");
                            if (!TextUtils.isEmpty(detail)) {
                                arr.setDetail(detail);
                            }
                            if (!TextUtils.isEmpty(iphoneFileName)) {
                                arr.setIphoneFileName(iphoneFileName);
                            }
                            if (!TextUtils.isEmpty(iphoneFileEName)) {
                                arr.setIphoneFileEName(iphoneFileEName);
                            }
                            // Entries are kept even when a field is missing; that field stays
                            // unset, and findEnglishFileName skips entries without an
                            // iphoneFileName.
                            arrList.add(arr);
                        }
                        if (arrList.size() > 0) {
                            packagePbSound.setArr(arrList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packagePbSound;
    }


    //是否为同一个会话
    public boolean isSameRingPlaying(int currentRingType) {
        boolean isPlaying;
        try{
            isPlaying = mediaPlayer != null && mediaPlayer.isPlaying() && currentRingType == this.currentRingType;
        }catch(Exception e){
            isPlaying = false;
        }
        if (isPlaying) {
            PbLog.d("PbRingUtils", "isSameRingPlaying true.");
            return true;
        } else {
            this.currentRingType = currentRingType;
            PbLog.d("PbRingUtils", "isSameRingPlaying false. new type:" + this.currentRingType);
            return false;
        }
    }
}
