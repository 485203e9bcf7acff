/*
 * Base for trade list page settings held as one JSON object. The constructor locates a file named
 * by getConfFileName under the app's files directory and CONF_PATH, and parses it into config.
 * When that yields nothing, config is filled from getDefaultConfJson. The accessors read the
 * "position", "dealings" and "entrust" arrays from config. The constructor calls the abstract
 * methods, so subclass implementations run before subclass fields are initialised and must not
 * depend on them.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class BaseConfig {
    public JSONObject config;
    public File configFile;

    public BaseConfig() {
        initFile();
    }

    /**
     * 将传入的内容string转化成json对象
     */
    private JSONObject parseJson(String strConfig) {
        if (TextUtils.isEmpty(strConfig)) return null;
        // Non-object JSON, such as a top-level array, makes this cast throw ClassCastException
        // rather than return null.
        JSONObject jsonObject = (JSONObject) JSONValue.parse(strConfig);
        return jsonObject;
    }

    /**
     * 获取默认的配置内容
     */
    public abstract String getDefaultConfJson();

    /**
     * 获取配置文件名
     */
    public abstract String getConfFileName();

    /**
     * 这个容错方案，将已有的配置放在這裡代表是默认的
     */
    public void initDefaultConfig() {
        String defaultJson = getDefaultConfJson();
        config = parseJson(defaultJson);
    }

    /**
     * 初始化配置文件
     */
    public void initFile() {

        File tmpFile = new File(PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH);

        configFile = new File(tmpFile, getConfFileName());
        // parseConfig stores its result in config itself. A missing, unreadable or empty file, or
        // one that fails to parse, leaves null and triggers the defaults.
        JSONObject jsonObject = parseConfig();
        if (jsonObject == null) {
            initDefaultConfig();
        }

    }

    /**
     * 读取配置文件并将其转化成json对象
     */
    public JSONObject parseConfig() {
        BufferedReader bufferedReader = null;
        try {
            if (null == configFile || !configFile.exists()) { //文件不存在，使用默认方案
                return null;
            }

            JSONObject jsonObject = null;

            bufferedReader = new BufferedReader(new FileReader(configFile));
            StringBuilder fileContent = new StringBuilder();
            String line;
            // Lines are joined without separators. JSON needs no newline between tokens, but a
            // line break inside a string value disappears.
            while ((line = bufferedReader.readLine()) != null) {
                fileContent.append(line);
            }

            String content = fileContent.toString();

            jsonObject = parseJson(content);
            config = jsonObject;
            return jsonObject;

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs on every exit, including the early return for a missing file, where the reader
            // is still null.
            PbH5Utils.closeStream(new Closeable[]{bufferedReader});
        }
        return null;
    }

    /**
     * 获得持仓页面的配置完成的json内容
     */
    public JSONArray getPositionJson() {
        if (config == null) return null;
        // Returns null when the key is absent. A value that is not an array throws
        // ClassCastException.
        return (JSONArray) config.get( "position");
    }

    /**
     * 获得成交页面的配置完成的json内容
     */
    public JSONArray getDealingsJson() {
        if (config == null) return null;
        return (JSONArray) config.get("dealings");

    }

    /**
     * 获得委托页面的配置完成的json内容
     */
    public JSONArray getEntrustJson() {
        if (config == null) return null;
        return (JSONArray) config.get("entrust");

    }

    @Nullable
    public JSONObject getConfJson() {
        return config;
    }
}
