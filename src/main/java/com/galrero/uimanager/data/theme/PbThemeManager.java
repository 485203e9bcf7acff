/*
 * Loads theme definitions from PbThemeConfig.json, keeps the chosen theme, elder style and list
 * font size in preferences, and answers color and drawable lookups for the UI. init must run first
 * with a Context: it parses the config into themeIds, themeMap and themeList, restores or defaults
 * the current theme id, resolves currentTheme from the map, then publishes the id and two colors
 * to PbLocalDataAccess. Color helpers go through currentTheme, and the themed drawable helpers
 * append getThemePostfix to a resource or asset name. changeTheme and changeElderStyle persist the
 * choice and send the local CHANGE_THEME broadcast that getThemeFilter matches, so screens can
 * redraw.
 */
package com.galrero.uimanager.data.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 主题管理类，负责处理主题相关的逻辑
 * PbThemeConfig.json格式如下：
 * {
 * "Version":"1.0",
 * "DefaultThemeId":"Theme_White",
 * "PbTheme":[
 * {
 * "themeId":"Theme_White",
 * "themeName":"白天",
 * "themeColor":
 * {
 * "c_1_1":"#000000",
 * ...
 * }
 * }
 */
public class PbThemeManager {

    public static final String TAG = "PbThemeManager";

    // 白天主题标识
    public static final String WHITE_THEME_RESOURCE_POSTFIX = "";
    // 黑夜主题标识
    public static final String BLACK_THEME_RESOURCE_POSTFIX = "_black";

    // 主题个性化配置共享文件
    public static final String PREFS_NAME = "MyTheme";
    // 主题版本的key
    public static final String KEY_CURRENT_VERSION = "currentVersion";
    // 主题Id的key
    public static final String KEY_CURRENT_THEME_ID = "currentThemeId";
    // 风格Id的key
    public static final String KEY_CURRENT_ELDER_STYLE_ID = "currentElderStyleId";
    // 第一次设置主题的key
    public static final String KEY_FIRST_SETUP_THEME = "firstSetupTheme";

    // 所有主题和颜色配置都在PbThemeConfig.json文件中配置
    public static final String KEY_CONFIG_VERSION = "Version";
    /**
     * JSON keys read by loadThemeConfig; KEY_KLINE_HOLLOW is matched only against the string "1"
     * and KEY_FIRST_LOADING_ALERT only against "0".
     */
    public static final String KEY_DEFAULT_THEME_ID = "DefaultThemeId";
    public static final String KEY_THEME_ARRAY = "PbTheme";
    public static final String KEY_THEME_ID = "themeId";
    public static final String KEY_THEME_NAME = "themeName";
    public static final String KEY_THEME_COLOR = "themeColor";
    public static final String KEY_KLINE_HOLLOW = "klineHollow";
    public static final String KEY_FIRST_LOADING_ALERT = "FirstLoadingAlert";
    /**
     * Created on the first getInstance call under the class lock; the shape and selector helpers
     * below also go through getInstance for their colors.
     */
    public static PbThemeManager instance;
    /**
     * Cached copy of the "systemThemeMenuFlag" preference; getSystemThemeFlag re-reads it on every
     * call, so this field only reflects the last read or write.
     */
    public boolean systemThemeFlag = false;
    /**
     * Mirrors the preference written by setHQListBigFont, where a stored 1 means big font and any
     * other value means normal; loadBigFontSetting fills it during init.
     */
    public boolean bigFontEnabled = false;
    //版本号,当配置文件有升级时需要告知APP，APP需要重新加载配置文件
    public String configVersion = "";
    public String defaultThemeId = "";//默认的主题ID，用来设置当前主题
    public String firstLoadingAlert = "";//首次加载提示
    /**
     * Null until init calls loadElderStyle; getCurrentStyleId maps null or empty to
     * "Style_Younger".
     */
    public String elderStyleId;
    /**
     * Filled together by loadThemeConfig in config order: themeIds and themeList keep a repeated
     * id twice, while themeMap keeps only the last theme for it.
     */
    public ArrayList<String> themeIds = new ArrayList<>();
    public HashMap<String, PbTheme> themeMap = new HashMap<>();
    public ArrayList<PbTheme> themeList = new ArrayList<>();
    /**
     * Set by init and needed by every resource, asset and broadcast helper below, so those helpers
     * require init to have run first.
     */
    public Context context;
    /**
     * Config version last saved to preferences, compared with configVersion to decide whether a
     * stored theme id must be revalidated.
     */
    public String currentVersion = "";
    public String currentThemeId = "";
    /**
     * Starts as an empty PbTheme and is replaced only when updateCurrentTheme finds currentThemeId
     * in themeMap.
     */
    public PbTheme currentTheme = new PbTheme();

    /**
     * 单例
     *
     * @return PbThemeManager
     */
    public synchronized static PbThemeManager getInstance() {
        // The method is synchronized on the class, so two threads calling at once still end up
        // with one instance.
        if (instance == null) {
            instance = new PbThemeManager();
        }
        return instance;
    }

    /**
     * Builds a selector that shows selectResId when selected and enabled and normalResId
     * otherwise; a -1 id supplies no drawable for its states, and any exception during lookup
     * makes the method return null.
     */
    public static StateListDrawable createCheckSelector(Context context, int normalResId, int selectResId) {
        try {
            StateListDrawable bg = new StateListDrawable();
            Drawable normal = normalResId == -1 ? null : context.getResources().getDrawable(normalResId);
            Drawable select = selectResId == -1 ? null : context.getResources().getDrawable(selectResId);
            // StateListDrawable picks the first matching state set, so the selected entry must
            // come before the plain enabled entry or it would never be chosen; the empty set last
            // catches disabled views.
            bg.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, select);
            bg.addState(new int[]{android.R.attr.state_enabled}, normal);
            bg.addState(new int[]{}, normal);
            return bg;
        } catch (Exception e) {
        }
        return null;
    }

    //创建点击状态的背景选择器
    public static StateListDrawable createClickSelector(Context context, int normalResId, int pressResId) {
        try {
            StateListDrawable bg = new StateListDrawable();
            Drawable normal = normalResId == -1 ? null : context.getResources().getDrawable(normalResId);
            Drawable press = pressResId == -1 ? null : context.getResources().getDrawable(pressResId);
            bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, press);
            bg.addState(new int[]{android.R.attr.state_enabled}, normal);
            bg.addState(new int[]{}, normal);
            return bg;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Guards changeTheme and restoreTheme; null or empty ids are rejected, and an id counts only
     * if loadThemeConfig read it from the current config.
     */
    private boolean hasThemeId(String theme) {
        if (themeIds == null || TextUtils.isEmpty(theme)) {
            return false;
        }
        return themeIds.contains(theme);
    }

    /**
     * True only when the config file's version is numerically higher than the one saved with the
     * theme; if the strings parse to 1.1 and 1.0 it returns true, while equal or lower versions
     * return false.
     */
    private boolean isStoredVersionOlder() {
        double newVersion, oldVersion;
        newVersion = PbSTD.StringToDouble(configVersion);
        oldVersion = PbSTD.StringToDouble(currentVersion);
        if (newVersion > oldVersion) {//如果最新的config版本高于旧的版本
            return true;
        }
        return false;
    }

    /**
     * Leaves currentTheme untouched when the id is null or not in themeMap, so an unknown id keeps
     * whatever theme was resolved before.
     */
    private void updateCurrentTheme() {
        if (currentThemeId != null && themeMap != null && themeMap.containsKey(currentThemeId)) {
            currentTheme = themeMap.get(currentThemeId);
        }
    }

    public boolean containColorId(String colorId) {
        if (this.currentTheme == null) {
            return false;
        }
        return currentTheme.containColor(colorId);
    }

    /**
     * Delegates to the theme's color table; only a missing current theme short-circuits to the
     * "#000000" string.
     */
    public String getColorStringById(String colorId) {
        if (this.currentTheme == null) {
            return "#000000";
        } else {
            return currentTheme.getColorStringById(colorId);
        }
    }

    public int getColorById(String colorId) {
        if (this.currentTheme == null) {
            return Color.BLACK;
        } else {
            return currentTheme.getColorById(colorId);
        }
    }

    // 没有当前主题且给出了默认颜色时返回默认颜色
    public int getColorById(String colorId, int defaultColor) {
        if (this.currentTheme == null && defaultColor != -1) {
            return defaultColor;
        }
        return getColorById(colorId);
    }

    /**
     * 获取当前主题ID
     */
    public String getCurrentThemeId() {
        // Before init, or when the id was never set, reports "Theme_White" instead of an empty id.
        return TextUtils.isEmpty(currentThemeId) ? "Theme_White" : currentThemeId;
    }

    /**
     * 获取当前风格ID
     */
    public String getCurrentStyleId() {
        return TextUtils.isEmpty(elderStyleId) ? "Style_Younger" : elderStyleId;
    }

    //获取当前主题图片等需增加的后缀
    public String getThemePostfix() {
        // The white postfix is empty, so outside the black theme resource names are used
        // unchanged; only themeId "Theme_Black" adds "_black".
        if (isBlackTheme()) {
            return BLACK_THEME_RESOURCE_POSTFIX;
        }
        return WHITE_THEME_RESOURCE_POSTFIX;
    }

    public boolean isBlackTheme() {
        if (currentTheme == null) {
            return false;
        }
        // Compares currentTheme.themeId rather than currentThemeId, so it reflects the theme
        // actually resolved from themeMap.
        return "Theme_Black".equals(currentTheme.themeId);
    }

    public boolean isWhiteTheme() {
        if (currentTheme == null) {
            return false;
        }
        return "Theme_White".equals(currentTheme.themeId);
    }

    public boolean isKlineHollow() {
        if (currentTheme == null) {
            return false;
        }
        return currentTheme.klineHollow;
    }

    /**
     * 是否是老版模式
     *
     * @return true:老版  false:新版
     */
    public boolean isElderStyle() {
        // Case-sensitive match on "Style_older"; openElderStyle checks the same id ignoring case.
        return !TextUtils.isEmpty(elderStyleId) && "Style_older".equals(elderStyleId);
    }

    private void loadBigFontSetting() {
        // Preference file and key are shared with setHQListBigFont; the default 0 means normal
        // size when nothing was saved.
        int fontType = PbPreferenceEngine.getInstance().getInt("pref_name_hq_list_font_size", "pref_key_hq_list_big_font_size", 0);
        bigFontEnabled = fontType == 1;
    }

    public boolean isHQListBigFont() {
        return bigFontEnabled;
    }

    public void setHQListBigFont(boolean isBig) {
        bigFontEnabled = isBig;
        // Updates the in-memory flag first so isHQListBigFont changes at once, then persists 1 or
        // 0.
        PbPreferenceEngine.getInstance().saveInt("pref_name_hq_list_font_size", "pref_key_hq_list_big_font_size", isBig ? 1 : 0);
    }

    /**
     * Only acts when following the system theme is switched on; otherwise the stored choice
     * stands.
     */
    public void setTheme() {
        if (getSystemThemeFlag()) {
            // Tests the night bit of uiMode: dark mode maps to "Theme_Black", anything else to
            // "Theme_White"; changeTheme ignores either id if the config does not define it.
            if ((PbGlobalData.getInstance().getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0) {
                changeTheme("Theme_Black");
            } else {
                changeTheme("Theme_White");
            }
        }
    }

    /**
     * A saved version key marks an earlier run, so its choice is restored; on first run the config
     * default is applied and saved.
     */
    private void loadThemeState() {
        if (hasSavedTheme()) {
            restoreTheme();
        } else {
            applyDefaultTheme();
        }
    }

    /**
     * Empty string when never saved, which getCurrentStyleId treats as "Style_Younger".
     */
    private void loadElderStyle() {
        elderStyleId = PbPreferenceEngine.getInstance().getString(PREFS_NAME, KEY_CURRENT_ELDER_STYLE_ID, "");
    }

    /**
     * Order matters: saved values load first, are revalidated only when the config is newer, then
     * setTheme may override them from system dark mode, and finally currentTheme is resolved from
     * the id.
     */
    private void restoreTheme() {
        loadSavedTheme();
        if (isStoredVersionOlder()) {
            // After a config upgrade a saved theme that no longer exists falls back to
            // DefaultThemeId; the new version is then saved, so this check runs once per upgrade.
            if (!hasThemeId(currentThemeId)) {
                currentThemeId = defaultThemeId;
            }
            currentVersion = configVersion;
            saveTheme();
        }
        // When following the system, setTheme goes through changeTheme, which also saves,
        // publishes to local data and broadcasts; that needs context already set, as init does
        // before this point.
        setTheme();
        updateCurrentTheme();
    }

    /**
     * First run: stores the config version and default id so hasSavedTheme is true next time; an
     * empty DefaultThemeId leaves currentTheme unchanged.
     */
    private void applyDefaultTheme() {
        currentVersion = configVersion;
        currentThemeId = defaultThemeId;
        saveTheme();
        updateCurrentTheme();
    }

    /**
     * Matches the action sent by broadcastThemeChange and changeElderStyle, so one receiver hears
     * both theme and style changes; register it with LocalBroadcastManager, since both senders use
     * it.
     */
    public IntentFilter getThemeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        return intentFilter;
    }

    /**
     * Parses the config into the version, default id, first-load alert and theme collections; no
     * context, an empty file or unparsable JSON returns early and keeps the previously loaded
     * values.
     */
    private void loadThemeConfig() {
        if (context == null) {
            return;
        }
        PbFileService mPbFileService = new PbFileService(context);
        String strFilePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbThemeConfig.json");
        String configJsonString = mPbFileService.readFileWithPath(strFilePath);
        if (TextUtils.isEmpty(configJsonString)) {
            return;
        }

        JSONObject configJsonObject = (JSONObject) JSONValue.parse(configJsonString);
        if (configJsonObject == null) {
            return;
        }

        // 配置的版本，当配置文件有升级时需要告知APP，APP需要重新加载配置文件
        String temp = configJsonObject.getAsString(KEY_CONFIG_VERSION);
        if (TextUtils.isEmpty(temp)) {
            temp = "";
        }
        this.configVersion = temp;
        // 默认主题Id
        temp = configJsonObject.getAsString(KEY_DEFAULT_THEME_ID);
        if (TextUtils.isEmpty(temp)) {
            temp = "";
        }
        this.defaultThemeId = temp;
        //首次加载提示
        temp = configJsonObject.getAsString(KEY_FIRST_LOADING_ALERT);
        if (TextUtils.isEmpty(temp)) {
            temp = "";
        }
        this.firstLoadingAlert = temp;
        // 所有的主题
        themeIds.clear();
        themeMap.clear();
        themeList.clear();
        JSONArray themesJsonArray = (JSONArray) configJsonObject
                .get(KEY_THEME_ARRAY);
        if (themesJsonArray == null || themesJsonArray.isEmpty()) {
            return;
        }
        int arrayCount = themesJsonArray.size();
        // An entry without themeId is logged and skipped; a duplicate id is added twice to
        // themeIds and themeList while themeMap keeps the later theme.
        for (int i = 0; i < arrayCount; i++) {
            JSONObject themeJsonObject = (JSONObject) themesJsonArray.get(i);
            if (themeJsonObject == null) {
                continue;
            }
            PbTheme theme = new PbTheme();
            temp = themeJsonObject.getAsString(KEY_THEME_ID);
            if (TextUtils.isEmpty(temp)) {
                PbLog.e(TAG, "themeId is empty");
                continue;
            }
            theme.themeId = temp;
            temp = themeJsonObject.getAsString(KEY_THEME_NAME);
            if (!TextUtils.isEmpty(temp)) {
                theme.themeName = temp;
            }
            temp = themeJsonObject.getAsString(KEY_KLINE_HOLLOW);
            // Only the exact string "1" turns hollow candles on; any other value or absence leaves
            // the default.
            if ("1".equals(temp)) {
                theme.klineHollow = true;
            }
            JSONObject colorJsonObject = (JSONObject) themeJsonObject.get(KEY_THEME_COLOR);
            // A theme without a color object keeps PbTheme's own themeColor.
            if (colorJsonObject != null) {
                theme.themeColor = colorJsonObject;
            }
            themeIds.add(theme.themeId);
            themeMap.put(theme.themeId, theme);
            themeList.add(theme);
        }
    }

    /**
     * Call before any other method: context is needed by every loader, the config must be read
     * before the theme state uses its version, default id and ids, and local data is written only
     * after currentTheme is resolved.
     */
    public void init(Context c) {
        context = c;
        loadThemeConfig();
        loadThemeState();
        saveThemeToLocalData();
        loadElderStyle();
        loadBigFontSetting();
    }

    /**
     * Re-reads the config file and compares its version with the configVersion held in memory, not
     * the saved one; when the file is newer, for example "2.0" against "1.0", init runs again and
     * rebuilds everything with the same context.
     */
    public void checkUpgrade() {

        if (context == null) {
            return;
        }

        PbFileService mPbFileService = new PbFileService(context);
        String strFilePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbThemeConfig.json");
        String configJsonString = mPbFileService.readFileWithPath(strFilePath);
        if (TextUtils.isEmpty(configJsonString)) {
            return;
        }
        JSONObject configJsonObject = (JSONObject) JSONValue.parse(configJsonString);
        if (configJsonObject == null) {
            return;
        }

        boolean needInit;
        double oldVersion, newVersion;
        String temp = configJsonObject.getAsString(KEY_CONFIG_VERSION);
        newVersion = PbSTD.StringToDouble(temp);
        oldVersion = PbSTD.StringToDouble(this.configVersion);
        needInit = newVersion > oldVersion;
        //最新的配置版本高于旧的版本
        if (needInit) {
            init(this.context);
        }
    }

    /**
     * The presence of the saved version key, not its value, marks that a theme was stored before.
     */
    private boolean hasSavedTheme() {
        return PbPreferenceEngine.getInstance().containsKey(PREFS_NAME, KEY_CURRENT_VERSION);
    }

    private void loadSavedTheme() {
        this.currentVersion = PbPreferenceEngine.getInstance().getString(PREFS_NAME, KEY_CURRENT_VERSION, "");
        this.currentThemeId = PbPreferenceEngine.getInstance().getString(PREFS_NAME, KEY_CURRENT_THEME_ID, "");
    }

    /**
     * Both keys are written together so hasSavedTheme and restoreTheme see a version and id saved
     * at the same moment.
     */
    private void saveTheme() {
        PbPreferenceEngine.getInstance().saveString(PREFS_NAME, KEY_CURRENT_VERSION, currentVersion);
        PbPreferenceEngine.getInstance().saveString(PREFS_NAME, KEY_CURRENT_THEME_ID, currentThemeId);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process hear it;
     * needs the context set by init.
     */
    private void broadcastThemeChange() {
        Intent intent = new Intent();
        intent.setAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Publishes the current id and two theme colors for code that reads PbLocalDataAccess; init
     * and changeTheme call it after currentTheme is resolved so the colors match the id.
     */
    private void saveThemeToLocalData() {
        PbLocalDataAccess.getInstance().put("PbKey_Current_ThemeID", currentThemeId);
        PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_BackColor", getColorStringById
                ("c_2_1"));//背景颜色
        PbLocalDataAccess.getInstance().put("PbKey_Current_Theme_Navbar_TitleColor", getColorStringById
                ("c_1_4"));
    }

    /**
     * 切换风格
     *
     * @param isElder 风格ID，如Style_older、Style_Younger
     */
    public void changeElderStyle(String isElder) {
        // Any string is accepted and saved as is; isElderStyle recognises only "Style_older".
        this.elderStyleId = isElder;
        PbPreferenceEngine.getInstance().saveString(PREFS_NAME, KEY_CURRENT_ELDER_STYLE_ID, this.elderStyleId);

        // Reuses the theme change action, so theme listeners redraw for style changes too.
        Intent intent = new Intent();
        intent.setAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 切换主题
     *
     * @param newThemeId 新的主题名称
     */
    public void changeTheme(String newThemeId) {

        // Unknown ids are logged and ignored, leaving saved state, local data and listeners
        // unchanged.
        if (!hasThemeId(newThemeId)) {
            PbLog.e(TAG, "newThemeId=" + newThemeId + ", not exist.");
            return;
        }
        // Steps run in order: persist the id, resolve currentTheme, publish its colors, then
        // notify listeners so they read the new theme.
        currentThemeId = newThemeId;
        saveTheme();
        updateCurrentTheme();
        saveThemeToLocalData();
        broadcastThemeChange();
    }

    /**
     * The value returned is the "c_2_1" color of the current theme.
     */
    public int getDefaultStatusBarAndNavBarColor() {
        int color = getInstance().getDownColor();
        color = getColorById("c_2_1");
        return color;
    }

    /**
     * Returns the live list, so callers see later reloads and any change they make to it changes
     * the manager's list.
     */
    public ArrayList<PbTheme> getThemeList() {
        if (themeList == null) {
            return new ArrayList<>();
        }

        return themeList;
    }


    //========工具方法===========================================
    public int getNoDataColor() {
        return getColorById("c_1_8");
    }

    //上涨颜色
    public int getUpColor() {
        return getColorById("c_1_2");
    }

    //下跌颜色
    public int getDownColor() {
        return getColorById("c_1_3");
    }

    //平盘颜色
    public int getEqualColor() {
        return getColorById("c_1_6");
    }

    //涨跌停/一般字体颜色
    public int getGeneralTextColor() {
        return getColorById("c_1_6");
    }

    //停牌字体颜色
    public int getUpDownStopTextColor() {
        return getColorById("c_1_5");
    }

    public int getSelectedTextColor() {
        return getColorById("c_1_1");
    }

    //获取列表背景样式
    public StateListDrawable getHQListItemPressBackgroundSelector() {
        return createStateListDrawable();
    }

    //获取编辑列表背景样式
    public StateListDrawable getHQListItemPressBackgroundSelectorWithPos(int pos) {
        // Even positions, including 0 and negative evens, use the divider strip color as the
        // normal background; odd positions such as 1 or -1 use the plain list selector.
        if (pos % 2 == 0) {
            return createStateListDrawable(getInstance().getColorById("c_4_4"), getInstance().getColorById("c_divider_strip"));
        }
        return createStateListDrawable();
    }

    //创建按下/默认两种状态的背景
    public StateListDrawable createStateListDrawable() {
        // Pressed "c_4_4" over normal "c_4_1"; colors are resolved now, so the drawable does not
        // follow a later theme change.
        return createStateListDrawable(getInstance().getColorById("c_4_4"), getInstance().getColorById("c_4_1"));
    }

    public Drawable getDrawableByResourceId(String resource)   //获取当前主题下的drawable
    {
        // Tries the themed name first, so "icon" becomes "icon_black" in the black theme, then the
        // bare name; getIdentifier returns 0 for a name it cannot find, and null comes back when
        // neither exists.
        String rr = resource + getThemePostfix();
        int resId = context.getResources().getIdentifier(rr, "drawable", context.getPackageName());
        if (resId != 0) {
            return context.getResources().getDrawable(resId, null);
        }

        //白天
        resId = context.getResources().getIdentifier(resource, "drawable", context.getPackageName());
        if (resId != 0) {
            return context.getResources().getDrawable(resId, null);
        }

        return null;
    }

    public Drawable getDrawableByResourceIdNoTheme(String resource)   //获取不带主题后缀的drawable
    {
        // Ignores the theme postfix, for images that are tinted at run time by
        // getColorFilterDrawable.
        int resId = context.getResources().getIdentifier(resource, "drawable", context.getPackageName());
        if (resId != 0) {
            return context.getResources().getDrawable(resId, null);
        }

        return null;
    }

    public Bitmap getBitmapByResourceId(String resource) // 获取bitmap
    {
        // Unlike getDrawableByResourceId there is no fallback to the bare name: a missing themed
        // drawable yields null.
        String rr = resource + getThemePostfix();
        int resId = context.getResources().getIdentifier(rr, "drawable", context.getPackageName());
        if (resId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return null;
    }

    public Drawable getColorFilterDrawable(String drawableResID, String colorResID) {
        // Looks the drawable up without the postfix and tints it only when a color id is given; an
        // empty color id returns it untinted and a missing drawable returns null.
        Drawable drawable = getDrawableByResourceIdNoTheme(drawableResID);
        if (drawable != null && !TextUtils.isEmpty(colorResID)) {
            drawable = drawable.mutate();// 避免对其他资源图片的影响
            // SRC_ATOP keeps the image's alpha but replaces its colors, so the icon's outline
            // shows in the theme color.
            drawable.setColorFilter(getInstance().getColorById(colorResID),
                    PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    public Drawable getColorFilterDrawable(Drawable drawable, String colorResID) {
        // Returns the drawable that mutate gave back, which callers should use in place of the one
        // passed in.
        if (drawable != null && !TextUtils.isEmpty(colorResID)) {
            drawable = drawable.mutate();// 避免对其他资源图片的影响
            drawable.setColorFilter(getInstance().getColorById(colorResID),
                    PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    /**
     * Tints in place and returns nothing, so the caller keeps using its own reference.
     */
    public void colorFilterDrawable(Drawable drawable, String colorResID) {
        if (drawable != null && !TextUtils.isEmpty(colorResID)) {
            drawable = drawable.mutate();// 避免对其他资源图片的影响
            drawable.setColorFilter(getInstance().getColorById(colorResID),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The pressed entry comes first because the empty state set matches every state and would
     * otherwise always win.
     */
    public StateListDrawable createStateListDrawable(int pressColor, int normalColor) {
        StateListDrawable listSelector = new StateListDrawable();

        ColorDrawable colorDefault = new ColorDrawable(normalColor);
        ColorDrawable colorPressed = new ColorDrawable(pressColor);

        listSelector.addState(new int[]{android.R.attr.state_pressed}, colorPressed);
        listSelector.addState(new int[]{}, colorDefault);

        return listSelector;
    }

    //根据颜色ID创建按下/默认两种状态的背景
    public StateListDrawable getTSingleListItemPressBackgroundSelector(String pressColor, String normalColor) {
        // Both ids are resolved in the current theme at call time, so the drawable keeps these
        // colors after a theme change.
        return createStateListDrawable(getInstance().getColorById(pressColor), getInstance().getColorById(normalColor));
    }


    public void setImageResource(ImageView view, String drawablename)  //按当前主题设置图片
    {
        // Themed name first, for example "arrow_black" in the black theme, then "arrow"; when
        // neither exists the view's image is left as it was.
        String rr = drawablename + getThemePostfix();
        int resId = context.getResources().getIdentifier(rr, "drawable", context.getPackageName());
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            resId = context.getResources().getIdentifier(drawablename, "drawable", context.getPackageName());
            if (resId != 0) {
                view.setImageResource(resId);
            }
        }
    }

    public void setBackgroundResource(View view, String drawablename)  //按当前主题设置背景
    {
        // Null views are ignored; when neither the themed nor the bare drawable exists the current
        // background stays.
        if (view == null) {
            return;
        }
        String rr = drawablename + getThemePostfix();
        int resId = context.getResources().getIdentifier(rr, "drawable", context.getPackageName());
        if (resId != 0) {
            view.setBackgroundResource(resId);
        } else {
            resId = context.getResources().getIdentifier(drawablename, "drawable", context.getPackageName());
            if (resId != 0) {
                view.setBackgroundResource(resId);
            }
        }
    }

    public void setBackgroundSelector(View view, String dnameNormal, String dnameActive)  //按当前主题设置选中状态背景
    {
        // Both names get the postfix and there is no bare-name fallback: if either themed drawable
        // is missing the background is not changed.
        String rr = dnameNormal + getThemePostfix();
        int resIdNormal = context.getResources().getIdentifier(rr, "drawable", context.getPackageName());

        rr = dnameActive + getThemePostfix();
        int resIdActive = context.getResources().getIdentifier(rr, "drawable", context.getPackageName());

        if (resIdNormal == 0 || resIdActive == 0) {
            return;
        }

        // The selected state shows the active drawable and all other states the normal one.
        Drawable dw = createCheckSelector(context, resIdNormal, resIdActive);
        view.setBackground(dw);
    }

    public void setTextColor(TextView view, String colorname) {
        if (view == null) {
            return;
        }
        // The color is resolved now; the text does not follow a later theme change unless this is
        // called again.
        view.setTextColor(getColorById(colorname));
    }

    public void setTextColorByResIdWithPbColorId(Activity activity, int id, String colorId) {
        if (activity == null) {
            return;
        }
        // The view with this id must be a TextView or a subclass such as EditText for the cast.
        TextView textView = (TextView) activity.findViewById(id);
        if (textView == null) {
            return;
        }
        setTextColor(textView, colorId);
    }

    public void setTextColorByResIdWithPbColorId(View view, int id, String colorId) {
        if (view == null) {
            return;
        }
        // Searches only within the given view's hierarchy rather than the whole window.
        TextView textView = (TextView) view.findViewById(id);
        if (textView == null) {
            return;
        }
        setTextColor(textView, colorId);
    }

    public void setBackgroundColor(View view, String colorname) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(getColorById(colorname));
    }

    public void setBackgroundColorByResIdWithPbColorId(Activity activity, int id, String colorId) {
        if (activity == null) {
            return;
        }
        View view = activity.findViewById(id);
        if (view == null) {
            return;
        }
        setBackgroundColor(view, colorId);
    }

    public void setBackgroundColorByResIdWithPbColorId(View activityView, int id, String colorId) {
        if (activityView == null) {
            return;
        }
        View view = activityView.findViewById(id);
        if (view == null) {
            return;
        }
        setBackgroundColor(view, colorId);
    }

    public void setBgColorClickSelector(View view, String normal, String press) {
        // Both ids are required; if either is empty the view keeps its background, otherwise the
        // press color shows while pressed.
        if (TextUtils.isEmpty(normal) || TextUtils.isEmpty(press)) {
            return;
        }
        Drawable dw = createStateListDrawable(getInstance().getColorById(press), getInstance().getColorById(normal));
        view.setBackground(dw);
    }

    // 圆角背景的点击选择器，任一内边距大于0时使用InsetDrawable包裹
    public void setRoundRectClickSelector(View view, String normal, String press, float radius,
                                          int insetLeft, int insetTop, int insetRight, int insetBottom) {
        if (TextUtils.isEmpty(normal) || TextUtils.isEmpty(press)) {
            return;
        }
        // Fill and border share one color with stroke width 0, so each state is a solid rounded
        // rectangle with the same radius on all four corners.
        ShapeDrawable pressDrawable = createBackgroundRoundRectShape(radius, 0, press, press);
        ShapeDrawable normalDrawable = createBackgroundRoundRectShape(radius, 0, normal, normal);
        StateListDrawable bg = new StateListDrawable();
        // Insets are applied only when at least one is positive; all zero or negative values use
        // the shapes directly.
        if (insetLeft <= 0 && insetTop <= 0 && insetBottom <= 0 && insetRight <= 0) {
            bg.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            bg.addState(new int[]{}, normalDrawable);
        } else {
            InsetDrawable pressInset = new InsetDrawable(pressDrawable, insetLeft, insetTop, insetRight, insetBottom);
            InsetDrawable normalInset = new InsetDrawable(normalDrawable, insetLeft, insetTop, insetRight, insetBottom);
            bg.addState(new int[]{android.R.attr.state_pressed}, pressInset);
            bg.addState(new int[]{}, normalInset);
        }
        view.setBackground(bg);
    }

    public void setEditTextHintColor(TextView view, String colorname) {
        if (view == null) {
            return;
        }
        // Sets only the hint color; the typed text color is separate.
        view.setHintTextColor(getColorById(colorname));
    }

    public void setEditTextHintColorByResIdWithPbColorId(Activity activity, int id, String colorId) {
        if (activity == null) {
            return;
        }
        TextView editText = (TextView) activity.findViewById(id);
        if (editText == null) {
            return;
        }
        setEditTextHintColor(editText, colorId);
    }

    public void setEditTextHintColorByResIdWithPbColorId(View activityView, int id, String colorId) {
        if (activityView == null) {
            return;
        }
        TextView editText = (TextView) activityView.findViewById(id);
        if (editText == null) {
            return;
        }
        setEditTextHintColor(editText, colorId);
    }

    //获取图片Bitmap
    public Bitmap getBitmapFromAssets(String fileName) {
        // Returns null when the asset cannot be opened or decoded; errors are printed rather than
        // thrown and the stream is closed in the finally block.
        Bitmap bitmap = null;
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(context.getAssets().open(fileName));
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbHttpUtils.closeStream(input);
        }
        return bitmap;
    }

    public Bitmap getBitmapByAssetsResourceId(String resource) // 获取bitmap
    {
        String fileName = resource;
        // Inserts the postfix before the first dot, so "img/logo.png" becomes "img/logo_black.png"
        // in the black theme; a name without a dot is tried as is.
        if (resource.contains(".")) {
            // 添加后缀
            int postfixIndex = resource.indexOf(".");
            String postfix = resource.substring(postfixIndex);
            String rr = resource.substring(0, postfixIndex) + getThemePostfix() + postfix;
            fileName = rr;
        }
        Bitmap bitmap = getBitmapFromAssets(fileName);
        if (bitmap != null) {
            return bitmap;
        }
        // 没找到时，查找无后缀的图片
        fileName = resource;
        return getBitmapFromAssets(fileName);
    }

    /**
     * Loads a drawable from assets by its exact name with no postfix; failures are printed and
     * give null.
     */
    private Drawable loadDrawableFromAssets(String resource) {
        String fileName = resource;
        BufferedInputStream input = null;
        Drawable bitmap = null;
        try {
            input = new BufferedInputStream(context.getAssets().open(fileName));
            bitmap = Drawable.createFromStream(input, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbHttpUtils.closeStream(input);
        }
        return bitmap;
    }

    //自定义控件工具方法

    /**
     * @param drawbleWidth  宽度
     * @param drawbleHeight 高度
     * @param cornerRadius  圆角
     * @return 圆角背景
     */
    public ShapeDrawable getLineSelecItemBgDrawable(int drawbleWidth, int drawbleHeight, int cornerRadius) {
        float rr = cornerRadius;
        // RoundRectShape takes eight values, an x and y radius for each of the four corners, so
        // repeating the radius rounds all corners evenly.
        float[] outerRadii = new float[]{rr, rr, rr, rr, rr, rr, rr, rr};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(getInstance().getColorById("c_22_21"));
        // The intrinsic size gives the drawable a default width and height for layouts that ask
        // for one.
        drawable.setIntrinsicWidth(drawbleWidth);
        drawable.setIntrinsicHeight(drawbleHeight);
        return drawable;
    }

    //创建背景色类
    public ShapeDrawable createBackgroundRectShape() {
        // A 5 pixel border in "c_4_13" drawn over a "c_4_1" fill.
        float strokeWidth = 5;
        android.graphics.drawable.ShapeDrawable d = new PbShapeDrawable(new RectShape(), strokeWidth, getInstance().getColorById("c_4_1"),
                getInstance().getColorById("c_4_13"));
        return d;
    }

    public ShapeDrawable createBackgroundRectShape(float strokeWidth, String bgColorResID, String borderColorResID) {
        // An empty background id gives a border-only drawable with a transparent inside.
        if (TextUtils.isEmpty(bgColorResID)) {
            PbTransBgShapeDrawable d = new PbTransBgShapeDrawable(new RectShape(), strokeWidth,
                    getInstance().getColorById(borderColorResID));
            return d;
        }
        PbShapeDrawable d = new PbShapeDrawable(new RectShape(), strokeWidth, getInstance().getColorById(bgColorResID),
                getInstance().getColorById(borderColorResID));
        return d;
    }

    //创建背景色类
    public ShapeDrawable createBackgroundRoundRectShape() {
        // Defaults to radius 15 and stroke width 3 through the two-id overload.
        return createBackgroundRoundRectShape("c_4_1",
                "c_4_13");
    }

    public ShapeDrawable createBackgroundRoundRectShape(String bgColorResID,
                                                        String borderColorResID) {
        return createBackgroundRoundRectShape(15, 3, bgColorResID,
                borderColorResID);
    }

    public ShapeDrawable createBackgroundRoundRectShape(float horiRadius, int verRadius,
                                                        String bgColorResID, String borderColorResID) {
        // horiRadius fills all eight radii and verRadius is passed on as the stroke width; an
        // empty background id again produces a border-only shape.
        float[] radii = new float[]{horiRadius, horiRadius, horiRadius,
                horiRadius, horiRadius, horiRadius, horiRadius, horiRadius};
        RectF inset = new RectF((float) 3, (float) 3, (float) 3, (float) 3);
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        if (TextUtils.isEmpty(bgColorResID)) {
            PbTransBgShapeDrawable d = new PbTransBgShapeDrawable(rr, verRadius,
                    getInstance().getColorById(borderColorResID));
            return d;
        }

        PbShapeDrawable d = new PbShapeDrawable(rr, verRadius, getInstance().getColorById(bgColorResID),
                getInstance().getColorById(borderColorResID));
        return d;
    }

    public ShapeDrawable createBackgroundRoundRectShape(float[] radii, int strokeWidth,
                                                        String bgColorResID, String borderColorResID) {
        // radii must hold eight values in RoundRectShape's corner order: top-left, top-right,
        // bottom-right, bottom-left, x then y for each.
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        if (TextUtils.isEmpty(bgColorResID)) {
            PbTransBgShapeDrawable d = new PbTransBgShapeDrawable(rr, strokeWidth,
                    getInstance().getColorById(borderColorResID));
            return d;
        }

        PbShapeDrawable d = new PbShapeDrawable(rr, strokeWidth, getInstance().getColorById(bgColorResID),
                getInstance().getColorById(borderColorResID));
        return d;
    }

    //创建颜色选择器（用于字体选择）
    public ColorStateList createColorStateList() {
        return createColorStateList("c_1_1", "c_1_6");//默认选择字体颜色
    }

    public ColorStateList createColorStateList(String selectedColorPbID, String unSelectedColorPbID) {
        // colors[i] pairs with states[i]; the first matching state wins, so checked views get the
        // selected color and the empty set gives every other view the second.
        int[] colors = new int[]{getInstance().getColorById(selectedColorPbID),
                getInstance().getColorById(unSelectedColorPbID)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{};

        ColorStateList colorlist = new ColorStateList(states, colors);
        return colorlist;
    }

    public ColorStateList createColorStateListForHqDetail() {
        return createColorStateList("c_21_6", "c_21_1");
    }

    //创建menu选项弹框的shape，上面圆角，下面是直角
    public ShapeDrawable createHqMenuPopBgShape() {
        // In RoundRectShape order the first four values are the top-left and top-right corners, so
        // only the top is rounded, by 10 dp converted through PbViewTools.dip2px.
        float leftRadius = PbViewTools.dip2px(10.0F);
        float rightRadius = leftRadius;
        float downRadius = 0;
        float[] outerRadii = new float[]{leftRadius, leftRadius,
                rightRadius, rightRadius, downRadius, downRadius, downRadius, downRadius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        // Stroke width 0 with color 0, which is fully transparent, so only the "c_24_5" fill
        // shows.
        android.graphics.drawable.ShapeDrawable drawable = new PbShapeDrawable(roundRectShape, 0f, getInstance().getColorById("c_24_5"), 0);
        return drawable;
    }

    public void setFirstTheme() {
        // Writes false, so isFirstSetupTheme, which defaults to true when nothing is stored,
        // reports false from then on.
        PbPreferenceEngine.getInstance().saveBoolean(PREFS_NAME, KEY_FIRST_SETUP_THEME, false);
    }

    public boolean isFirstSetupTheme() {
        return PbPreferenceEngine.getInstance().getBoolean(PREFS_NAME, KEY_FIRST_SETUP_THEME, true);
    }

    /**
     * 是否需要首次加载提示
     *
     * @return 未配置或配置不为"0"时返回true
     */
    public boolean isNeedFirstLoadingAlert() {
        // Only "0", in any case, turns the alert off; an empty or missing value and anything else
        // such as "1" keep it on.
        boolean isNeed = TextUtils.isEmpty(firstLoadingAlert) || !"0".equalsIgnoreCase(firstLoadingAlert);
        return isNeed;
    }

    //切换老版模式
    public void openElderStyle() {
        // The case-insensitive check avoids a redundant save and broadcast when old mode is
        // already set.
        if (!"Style_older".equalsIgnoreCase(PbThemeManager.getInstance().getCurrentStyleId())) {
            PbThemeManager.getInstance().changeElderStyle("Style_older");
        }
    }

    //切换正常模式
    public void closeElderStyle() {
        // An empty stored style reads as "Style_Younger" here, so on a fresh install this does
        // nothing.
        if (!"Style_Younger".equalsIgnoreCase(PbThemeManager.getInstance().getCurrentStyleId())) {
            PbThemeManager.getInstance().changeElderStyle("Style_Younger");
        }
    }

    /**
     * 是否为系统菜单主题标识
     *
     * @return 是否跟随系统主题
     */
    public boolean getSystemThemeFlag() {

        // Reads the preference on every call, defaulting to false, and refreshes the cached field
        // as a side effect.
        systemThemeFlag = PbPreferenceEngine.getInstance().getBoolean(PREFS_NAME,
                "systemThemeMenuFlag", false);
        return systemThemeFlag;
    }

    //改变系统主题菜单的开关
    public void changeSystemThemeMenu(boolean b) {
        // Only stores the flag; it does not switch the theme itself, which setTheme does from the
        // flag.
        systemThemeFlag = b;
        PbPreferenceEngine.getInstance().saveBoolean(PREFS_NAME, "systemThemeMenuFlag", systemThemeFlag);

    }


    //创建行情详情菜单弹框的图标
    public Drawable getHQDetailMenusDrawable(Context context, String fileName) {
        // Builds the file path from the manager's own context, under its files directory plus
        // PbGlobalData.CONF_PATH.
        String appPath = this.context.getFilesDir().toString() + PbGlobalData.CONF_PATH + "/" + fileName;
        Drawable drawableTo = Drawable.createFromPath(appPath);
        // A missing or undecodable file falls back to the "pb_func_default" drawable, which is
        // then tinted the same way.
        if (null == drawableTo) {
            drawableTo = getInstance().getDrawableByResourceIdNoTheme("pb_func_default");
        }
        drawableTo = drawableTo.mutate();
        drawableTo.setColorFilter(getInstance().getColorById("c_21_12"),
                PorterDuff.Mode.SRC_ATOP);
        return drawableTo;
    }

    // 带填充色和描边的ShapeDrawable
    public class PbShapeDrawable extends ShapeDrawable {
        /**
         * fillPaint is the ShapeDrawable's own paint, so getPaint() callers change the fill;
         * strokePaint is a separate copy.
         */
        public Paint fillPaint;
        public Paint strokePaint;

        public PbShapeDrawable(Shape shape, float strokeWidth, int fillColor, int strokeColor) {
            super(shape);
            fillPaint = getPaint();
            fillPaint.setColor(fillColor);
            fillPaint.setAntiAlias(true);
            // Copying after setAntiAlias carries anti-aliasing into the stroke paint before its
            // style, width and color are overridden.
            strokePaint = new Paint(fillPaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        }

        /**
         * Ignores the supplied paint and draws the fill first and the stroke second, so the border
         * sits on top of the fill edge.
         */
        @Override
        public void onDraw(Shape shape, Canvas canvas, Paint paint) {
            Paint fill = this.fillPaint;
            if (fill != null) {
                shape.draw(canvas, fill);
            }
            shape.draw(canvas, strokePaint);
        }
    }

    // 透明背景、仅描边的ShapeDrawable
    public class PbTransBgShapeDrawable extends ShapeDrawable {
        public Paint strokePaint;

        public PbTransBgShapeDrawable(Shape shape, float strokeWidth, int strokeColor) {
            super(shape);
            // Reuses the drawable's own paint in stroke style, so nothing fills the inside and
            // getPaint() callers change the border.
            strokePaint = getPaint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        }

        @Override
        public void onDraw(Shape shape, Canvas canvas, Paint paint) {
            shape.draw(canvas, strokePaint);
        }
    }
}
