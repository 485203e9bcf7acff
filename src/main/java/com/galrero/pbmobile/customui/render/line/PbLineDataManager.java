/*
 * Keeps the user's drawn lines in memory and saves them as one JSON file per contract under the
 * app's files directory. The cache maps a market_contract key to a map from cycle to a LinkedList
 * of PbLineItem, and every access to it holds the single lock object. readLinesDataFromLocal
 * replaces one contract's cached cycles with the contents of its file. saveLinesDataToLocal writes
 * the cached cycles back, skipping empty ones and deleting the file when none remain.
 * getLineDigestFromLocal and deleteLines work directly on a file, one cycle at a time.
 */
package com.galrero.pbmobile.customui.render.line;

import android.content.Context;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.pbmobile.customui.render.line.lines.PbLineDigest;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.lines.PbStatisticLine;
import com.galrero.uimanager.data.PbGlobalData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 画线数据管理：当前合约各周期的画线缓存，以及按合约一个文件的本地保存（JSON）
 */
public class PbLineDataManager {

    private static final String TAG = "PbLineDataManager";
    /**
     * Subfolder of Context.getFilesDir holding one file per contract.
     */
    private static final String FOLDER = "pb_draw_lines";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PbLineDataManager instance;

    /**
     * Guards linesMap only. File reads and writes in this class run outside it.
     */
    private final Object lock = new Object();
    private String currentName = "";
    /**
     * 当前合约的画线，按 "市场_合约" 与周期分组
     */
    private final HashMap<String, HashMap<Integer, LinkedList<PbLineItem>>> linesMap = new HashMap<>();

    /**
     * Synchronized on the class, so two threads cannot each create an instance.
     */
    public static synchronized PbLineDataManager getInstance() {
        if (instance == null) {
            instance = new PbLineDataManager();
        }
        return instance;
    }

    /**
     * The same key names the cache entry and the file. For example, market 10 and contract "X1"
     * give "10_X1".
     */
    private static String getKey(int marketId, String contractId) {
        return marketId + "_" + contractId;
    }

    private static String getKey(PbStockRecord record) {
        return getKey(record.MarketID, record.ContractID);
    }

    /**
     * 画线文件目录
     */
    public String getLocalFolderPath() {
        // Requires the application context held by PbGlobalData. The folder itself is created
        // later, by writeFile.
        Context context = PbGlobalData.getInstance().getContext();
        return new File(context.getFilesDir(), FOLDER).getAbsolutePath();
    }

    private File getContractFile(String key) {
        return new File(getLocalFolderPath(), key);
    }

    /**
     * 取合约某周期的画线（没有时返回空表，且放入缓存）
     */
    public LinkedList<PbLineItem> getContractLinesFromMap(PbStockRecord stockRecord, int cycle) {
        if (stockRecord == null) {
            // A null record gets a fresh list that is not in the cache; changes to it are not
            // kept.
            return new LinkedList<>();
        }
        synchronized (lock) {
            HashMap<Integer, LinkedList<PbLineItem>> cycles = linesMap.get(getKey(stockRecord));
            if (cycles == null) {
                cycles = new HashMap<>();
                linesMap.put(getKey(stockRecord), cycles);
            }
            LinkedList<PbLineItem> lines = cycles.get(cycle);
            if (lines == null) {
                lines = new LinkedList<>();
                cycles.put(cycle, lines);
            }
            return lines;
        }
    }

    public void saveContractLinesToMap(PbStockRecord stockRecord, int cycle, LinkedList<PbLineItem> lineItems) {
        if (stockRecord == null) {
            return;
        }
        synchronized (lock) {
            HashMap<Integer, LinkedList<PbLineItem>> cycles = linesMap.get(getKey(stockRecord));
            if (cycles == null) {
                cycles = new HashMap<>();
                linesMap.put(getKey(stockRecord), cycles);
            }
            // The given list is stored by reference. null is stored as an empty list, so later
            // reads never see null.
            cycles.put(cycle, lineItems == null ? new LinkedList<>() : lineItems);
        }
    }

    public void clearLines() {
        // Empties the cache only; saved files are untouched.
        synchronized (lock) {
            linesMap.clear();
        }
    }

    /**
     * 读入合约的本地画线到缓存
     */
    public void readLinesDataFromLocal(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return;
        }
        // The file is read before the lock is taken, so the lock is held only while the map is
        // swapped.
        JSONObject root = readFile(getContractFile(getKey(stockRecord)));
        // A missing or unreadable file, or one without "cycles", leaves the cached lines as they
        // are.
        if (root == null) {
            return;
        }
        JSONObject cycles = root.optJSONObject("cycles");
        if (cycles == null) {
            return;
        }
        synchronized (lock) {
            // Builds a complete new map and then replaces the contract's entry, so cached cycles
            // that are not in the file are dropped.
            HashMap<Integer, LinkedList<PbLineItem>> map = new HashMap<>();
            Iterator<String> keys = cycles.keys();
            while (keys.hasNext()) {
                String cycle = keys.next();
                JSONArray arr = cycles.optJSONArray(cycle);
                LinkedList<PbLineItem> lines = new LinkedList<>();
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    // Array elements that are not objects give null here and are skipped.
                    PbLineItem item = lineFromJson(arr.optJSONObject(i));
                    if (item != null) {
                        lines.add(item);
                    }
                }
                // Keys are written as String.valueOf of the int cycle, so parseInt restores them;
                // for example "5" becomes 5.
                map.put(Integer.parseInt(cycle), lines);
            }
            linesMap.put(getKey(stockRecord), map);
        }
    }

    /**
     * 把缓存中该合约的画线写入本地；没有画线时删除文件
     */
    public void saveLinesDataToLocal(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return;
        }
        String key = getKey(stockRecord);
        File file = getContractFile(key);
        try {
            JSONObject root = new JSONObject();
            // Contract fields are stored in the file so getLineDigestFromLocal can describe it
            // without the cache.
            root.put("marketId", stockRecord.MarketID);
            root.put("contractId", stockRecord.ContractID);
            root.put("name", stockRecord.ContractName);
            JSONObject cycles = new JSONObject();
            boolean any = false;
            // Only building the JSON holds the lock; the file is written after it is released.
            synchronized (lock) {
                HashMap<Integer, LinkedList<PbLineItem>> map = linesMap.get(key);
                if (map != null) {
                    for (Map.Entry<Integer, LinkedList<PbLineItem>> e : map.entrySet()) {
                        // Empty cycles are left out, so they never reach the file or its digests.
                        if (e.getValue() == null || e.getValue().isEmpty()) {
                            continue;
                        }
                        JSONArray arr = new JSONArray();
                        for (PbLineItem item : e.getValue()) {
                            arr.put(lineToJson(item));
                        }
                        cycles.put(String.valueOf(e.getKey()), arr);
                        any = true;
                    }
                }
            }
            // With no non-empty cycles the file is removed. delete simply returns false when there
            // is no file.
            if (!any) {
                file.delete();
                return;
            }
            root.put("cycles", cycles);
            writeFile(file, root);
        } catch (JSONException e) {
            PbLog.e(TAG, "saveLinesDataToLocal: " + e.getMessage());
        }
    }

    /**
     * 某个画线文件中各周期的摘要
     */
    public ArrayList<PbLineDigest> getLineDigestFromLocal(String fileName) {
        // fileName is relative to the lines folder, normally a key built by getKey.
        JSONObject root = readFile(new File(getLocalFolderPath(), fileName));
        if (root == null) {
            // null means the file could not be read; an empty list means it has no lines.
            return null;
        }
        ArrayList<PbLineDigest> digests = new ArrayList<>();
        JSONObject cycles = root.optJSONObject("cycles");
        if (cycles == null) {
            return digests;
        }
        Iterator<String> keys = cycles.keys();
        while (keys.hasNext()) {
            String cycle = keys.next();
            JSONArray arr = cycles.optJSONArray(cycle);
            // Cycles with no lines get no digest.
            if (arr == null || arr.length() == 0) {
                continue;
            }
            PbLineDigest digest = new PbLineDigest();
            // Every digest repeats the file-level contract fields.
            digest.marketId = root.optInt("marketId");
            digest.contractId = root.optString("contractId");
            digest.name = root.optString("name");
            digest.cycle = Integer.parseInt(cycle);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject line = arr.optJSONObject(i);
                if (line != null) {
                    // One entry per line, in file order. A missing lineType reads as 0.
                    digest.lineTypes.add(line.optInt("lineType"));
                }
            }
            digests.add(digest);
        }
        return digests;
    }

    /**
     * 删除摘要所指合约某周期的画线（本地文件与缓存）
     */
    public void deleteLines(PbLineDigest digest) {
        if (digest == null) {
            return;
        }
        // Rebuilds the same key getKey(record) gives for this market and contract, so it reaches
        // both the cache entry and the file.
        String key = getKey(digest.marketId, digest.contractId);
        synchronized (lock) {
            HashMap<Integer, LinkedList<PbLineItem>> map = linesMap.get(key);
            if (map != null) {
                // The cache is updated first, under the lock; the file is edited afterwards,
                // outside it.
                map.remove(digest.cycle);
            }
        }
        File file = getContractFile(key);
        JSONObject root = readFile(file);
        if (root == null) {
            return;
        }
        JSONObject cycles = root.optJSONObject("cycles");
        if (cycles != null) {
            cycles.remove(String.valueOf(digest.cycle));
        }
        // The file is deleted when it has no cycles left; otherwise the rest is written back.
        if (cycles == null || cycles.length() == 0) {
            file.delete();
        } else {
            writeFile(file, root);
        }
    }

    /**
     * The keys written here must match the ones lineFromJson reads back.
     */
    private static JSONObject lineToJson(PbLineItem item) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("lineType", item.lineType);
        obj.put("locked", item.locked);
        obj.put("hidden", item.hidden);
        JSONArray points = new JSONArray();
        for (PbPoint p : item.controlPoints) {
            JSONObject jp = new JSONObject();
            // Coordinates are widened to double for JSON; lineFromJson narrows them back to float.
            jp.put("x", (double) p.x);
            jp.put("y", (double) p.y);
            jp.put("date", p.date);
            jp.put("time", p.time);
            jp.put("price", p.price);
            points.put(jp);
        }
        obj.put("points", points);
        // A null setting is left out of the file, and lineFromJson then leaves the item's setting
        // unset.
        if (item.setting != null) {
            JSONObject s = new JSONObject();
            s.put("tagShow", item.setting.tagShow);
            s.put("tagTitle", item.setting.tagTitle);
            // Null arrays are omitted rather than written empty, so null survives a save and
            // reload.
            if (item.setting.tagLocations != null) {
                JSONArray locs = new JSONArray();
                for (int loc : item.setting.tagLocations) {
                    locs.put(loc);
                }
                s.put("tagLocations", locs);
            }
            if (item.setting.ratio != null) {
                JSONArray ratios = new JSONArray();
                for (Setting.Ratio r : item.setting.ratio) {
                    JSONObject jr = new JSONObject();
                    jr.put("show", r.show);
                    jr.put("value", (double) r.value);
                    ratios.put(jr);
                }
                s.put("ratio", ratios);
            }
            obj.put("setting", s);
        }
        return obj;
    }

    private static PbLineItem lineFromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        int lineType = obj.optInt("lineType");
        // A STATISTIC line is rebuilt as PbStatisticLine; every other type becomes a plain
        // PbLineItem.
        PbLineItem item = lineType == PbLineType.STATISTIC ? new PbStatisticLine() : new PbLineItem();
        item.lineType = lineType;
        // optBoolean gives false for a missing key.
        item.locked = obj.optBoolean("locked");
        item.hidden = obj.optBoolean("hidden");
        JSONArray points = obj.optJSONArray("points");
        for (int i = 0; points != null && i < points.length(); i++) {
            JSONObject jp = points.optJSONObject(i);
            // optDouble gives NaN when x or y is missing.
            PbPoint p = new PbPoint((float) jp.optDouble("x"), (float) jp.optDouble("y"));
            p.date = jp.optInt("date");
            p.time = jp.optInt("time");
            p.price = jp.optInt("price");
            item.controlPoints.add(p);
        }
        JSONObject s = obj.optJSONObject("setting");
        if (s != null) {
            Setting setting = new Setting();
            setting.tagShow = s.optInt("tagShow");
            // The null fallback keeps a missing title as null after reloading.
            setting.tagTitle = s.optString("tagTitle", null);
            JSONArray locs = s.optJSONArray("tagLocations");
            if (locs != null) {
                setting.tagLocations = new int[locs.length()];
                for (int i = 0; i < locs.length(); i++) {
                    setting.tagLocations[i] = locs.optInt(i);
                }
            }
            JSONArray ratios = s.optJSONArray("ratio");
            if (ratios != null) {
                setting.ratio = new ArrayList<>();
                for (int i = 0; i < ratios.length(); i++) {
                    JSONObject jr = ratios.optJSONObject(i);
                    setting.ratio.add(new Setting.Ratio(jr.optBoolean("show"), (float) jr.optDouble("value")));
                }
            }
            item.setting = setting;
        }
        return item;
    }

    private static JSONObject readFile(File file) {
        // A missing path or a directory returns null, the same as a read failure.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file length. The loop repeats because read can return
            // fewer bytes, and it stops early at end of stream; only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decoded as UTF-8, the same charset writeFile uses.
            return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // I/O and parse failures are logged and reported as null, like a missing file.
            PbLog.e(TAG, "readFile " + file + ": " + e.getMessage());
            return null;
        }
    }

    private static void writeFile(File file, JSONObject root) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // Creates the lines folder on the first save.
            dir.mkdirs();
        }
        // FileOutputStream truncates the existing file, so the whole JSON replaces it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            PbLog.e(TAG, "writeFile " + file + ": " + e.getMessage());
        }
    }
}
