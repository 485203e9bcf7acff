/*
 * Keeps per-breed ZSZY spread strings and an optional minimum price step in a lazily created
 * singleton map keyed by upper-cased breed code. The constructor loads the map once from
 * presetSpread.json, keeping only entries that pass isValidSpread. The setters change memory only;
 * savePresetSpreads writes the valid entries back on a background executor. Lookups take either a
 * breed code or a trade code reduced to a breed by PbDataTools. The step used for checks comes
 * from the current PbTradeData, so validity results depend on which trade data is loaded when they
 * run.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbPresetZSZYSpreadManager {

    /**
     * JSON key of the array in the spread file; loading and saving must use the same key.
     */
    public static final String SPREADS_KEY = "Spreads";
    public static PbPresetZSZYSpreadManager instance;

    public final String TAG = PbPresetZSZYSpreadManager.class.getSimpleName();

    /**
     * Every put uses breedCode.toUpperCase(), so lookups must upper-case too, as findSpread does.
     */
    public HashMap<String, ZSZYSpread> spreadMap;

    public PbPresetZSZYSpreadManager() {
        spreadMap = loadLocalSpreads();
    }

    /**
     * Static synchronized locks the class, not the instance lock taken by the setters and
     * saveSpreadsToFile.
     */
    public synchronized static PbPresetZSZYSpreadManager getInstance() {
        if (instance == null) {
            instance = new PbPresetZSZYSpreadManager();
        }
        return instance;
    }

    /**
     * Parses the file text as a JSON object and turns each object in the Spreads array into a
     * ZSZYSpread. Any exception, for instance a root that is not an object, is logged and the
     * entries added so far are returned; empty text yields an empty map. A later entry with the
     * same upper-cased breed replaces an earlier one.
     */
    private HashMap<String, ZSZYSpread> loadLocalSpreads() {
        HashMap<String, ZSZYSpread> map = new HashMap<>();
        String text = new PbFileService(PbGlobalData.getInstance().getContext()).readFileWithPath(
                getSpreadFilePath());
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject jsonObject = (JSONObject) JSONValue.parse(text);
                JSONArray array = (JSONArray)jsonObject.get(SPREADS_KEY);
                if (array != null && !array.isEmpty()) {
                    for (Object object : array) {
                        if (object instanceof JSONObject) {
                            JSONObject spreadOb = (JSONObject)object;
                            if (spreadOb != null) {
                                ZSZYSpread zszySpread = new ZSZYSpread();
                                zszySpread.getSpreed(spreadOb);
                                if (isValidSpread(zszySpread)) {
                                    PbLog.d(TAG, "get spread:" + zszySpread);
                                    map.put(zszySpread.breedCode.toUpperCase(), zszySpread);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                PbLog.e(TAG, " get local spread error:" + e.getMessage());
            }
        }
        return map;
    }

    /**
     * Needs a non-empty breed code and isProperLocalSpread; passing null there makes it fetch the
     * step from current trade data.
     */
    private boolean isValidSpread(ZSZYSpread spread) {
        if (spread ==null) {
            return false;
        }
        if (TextUtils.isEmpty(spread.breedCode)) {
            return false;
        }
        return isProperLocalSpread(spread, null);
    }

    private ZSZYSpread findSpread(String code) {
        // code must be non-null, since toUpperCase is called on it directly; only getZSZYSpread
        // checks for null first.
        String key = code.toUpperCase();
        return this.spreadMap.get(key);
    }

    /**
     * For trade codes: the breed key comes from PbDataTools.getStrWithNoLastDigital; a null code
     * or empty key gives null without a lookup.
     */
    public ZSZYSpread getZSZYSpread(String code) {
        if (code == null) {
            return null;
        }
        String breed = PbDataTools.getStrWithNoLastDigital(code);
        if (!TextUtils.isEmpty(breed)) {
            return findSpread(breed);
        }
        return null;
    }

    /**
     * A breed without an entry reports "0", the same as a new ZSZYSpread's field default.
     */
    public String getZSSpreadFromBreed(String code) {
        ZSZYSpread zszySpread = findSpread(code);
        if (zszySpread != null) {
            return zszySpread.zsSpread;
        }
        return "0";
    }

    public String getZYSpreadFromBreed(String code) {
        ZSZYSpread zszySpread = findSpread(code);
        if (zszySpread != null) {
            return zszySpread.zySpread;
        }
        return "0";
    }

    /**
     * Like the breed getters but starting from a trade code via getZSZYSpread; no entry gives "0".
     */
    public String getZSSpreadFromTradeCode(String code) {
        ZSZYSpread zszySpread = getZSZYSpread(code);
        if (zszySpread != null) {
            return zszySpread.zsSpread;
        }
        return "0";
    }

    public String getZYSpreadFromTradeCode(String code) {
        ZSZYSpread zszySpread = getZSZYSpread(code);
        if (zszySpread != null) {
            return zszySpread.zySpread;
        }
        return "0";
    }

    /**
     * 设置价差(预设)
     */
    public synchronized void setZSSpread(String breedCode, String zsSpread) {
        // Creates the entry on first use, seeding its miniStep from trade data, then overwrites
        // only the zs spread. The change stays in memory until savePresetSpreads runs, and an
        // entry whose spreads are both zero is skipped on save.
        if (TextUtils.isEmpty(breedCode)) {
            return;
        }
        ZSZYSpread spread = findSpread(breedCode);
        if (spread == null) {
            spread = new ZSZYSpread(breedCode);
            this.spreadMap.put(breedCode.toUpperCase(), spread);
        }
        spread.zsSpread = zsSpread;
        PbLog.e(TAG, "set breed:" + breedCode + " zsSpread:" + zsSpread);
    }

    /**
     * Prefers a stored step reading non-zero; otherwise returns the trade data's step if it reads
     * non-zero, else "0".
     */
    public String getMinStepFromBreed(String breedCode) {
        ZSZYSpread spread = findSpread(breedCode);
        if (spread == null || PbSTD.StringToValue(spread.miniStep) == 0) {
            String miniStepS = getMiniStepFromTrade(breedCode);
            float result = PbSTD.StringToValue(miniStepS);
            if (result != 0) {
                return miniStepS;
            }
            return "0";
        }
        return spread.miniStep;
    }

    public String getMiniStepFromTrade(String breedCode) {
        /**
         * 如果没有设置，则取交易服务器配置的最小变动价位
         */
        if (!TextUtils.isEmpty(breedCode)) {
            PbTradeData tradeData =  PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                String miniStepS = tradeData.getMiniPriceFromBreedCode(breedCode);
                return miniStepS;
            }
        }
        return null;
    }

    public synchronized void setZYSpread(String breedCode, String zySpread) {
        if (TextUtils.isEmpty(breedCode)) {
            return;
        }
        ZSZYSpread spread = findSpread(breedCode);
        if (spread == null) {
            spread = new ZSZYSpread(breedCode);
            this.spreadMap.put(breedCode.toUpperCase(), spread);
        }
        spread.zySpread = zySpread;
        PbLog.e(TAG, "set breed:" + breedCode + " zySpread:" + zySpread);
    }

    /**
     * Non-static inner class: the code constructor calls the outer getMiniStepFromTrade, so each
     * instance is bound to a manager.
     */
    public class ZSZYSpread implements Cloneable{
        public String breedCode = "";
        public String zsSpread = "0";
        public String zySpread = "0";
        public String miniStep = "";

        public ZSZYSpread() {
        }

        public ZSZYSpread(String code) {
            this();
            this.breedCode = code;
            String miniStepS = getMiniStepFromTrade(code);
            if (!TextUtils.isEmpty(miniStepS)) {
                miniStep = miniStepS;
            }
        }

        /**
         * Reads the same four keys toJson writes, so a saved entry loads back with the same field
         * values.
         */
        public void getSpreed(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            breedCode = jsonObject.getAsString("breed");
            zsSpread = jsonObject.getAsString("zsjc");
            zySpread = jsonObject.getAsString("zyjc");
            miniStep = jsonObject.getAsString("miniStep");
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("breed", breedCode.toUpperCase());
            jsonObject.put("zsjc", zsSpread);
            jsonObject.put("zyjc", zySpread);
            jsonObject.put("miniStep", miniStep);
            return jsonObject;
        }

        @Override
        public String toString() {
            return "ZSZYSpread{" +
                    "breedCode='" + breedCode + '\'' +
                    ", zsSpread='" + zsSpread + '\'' +
                    ", zySpread='" + zySpread + '\'' +
                    ", miniStep='" + miniStep + '\'' +
                    '}';
        }

        @Override
        public ZSZYSpread clone() {
            ZSZYSpread spread = new ZSZYSpread();
            spread.zySpread = this.zySpread;
            spread.zsSpread = this.zsSpread;
            spread.miniStep = this.miniStep;
            spread.breedCode = this.breedCode;
            return spread;
        }
    }

    /**
     * Returns the first entry, in HashMap iteration order, whose spreads do not fit the current
     * trade step, or null; entries whose step reads as zero are skipped.
     */
    public ZSZYSpread getUnValidZSZYSpread() {
        if (this.spreadMap == null) {
            return null;
        }
        for (Map.Entry<String, ZSZYSpread> entryMap : this.spreadMap.entrySet()) {
            if (entryMap == null || entryMap.getValue() == null) {
                continue;
            }
            ZSZYSpread spread = entryMap.getValue();
            String miniStep = getMiniStepFromTrade(spread.breedCode);
            if (PbSTD.StringToValue(miniStep) == 0) {
                continue;
            }
            boolean isMatch = isJCMatchMiniStep(spread.zsSpread, spread.zySpread, miniStep);
            if (!isMatch) {
                return spread;
            }
        }
        return null;
    }


    /**
     * Rejects an entry whose spreads are both empty or both zero, e.g. zs "0" and zy "0"; zs "0"
     * with zy "5" goes on to the step check. A missing step is fetched from trade data, and a step
     * reading zero accepts the entry unchecked.
     */
    public boolean isProperLocalSpread(ZSZYSpread spread, String miniStep) {
        if (spread == null) {
            return false;
        }
        if (TextUtils.isEmpty(spread.zsSpread) && TextUtils.isEmpty(spread.zySpread)) {
            return false;
        }
        if (PbSTD.StringToValue(spread.zsSpread) == 0 && PbSTD.StringToValue(spread.zySpread) == 0) {
            return false;
        }
        if (TextUtils.isEmpty(miniStep)) {
            miniStep = getMiniStepFromTrade(spread.breedCode);
        }
        if (PbSTD.StringToValue(miniStep) == 0) {
            return true;
        }
        return isJCMatchMiniStep(spread.zsSpread, spread.zySpread, miniStep);
    }

    public boolean  isJCMatchMiniStep(String zsSpread, String zySpread, String miniStep) {
        // ANDs the step check over each non-empty spread; empty spreads are ignored, so two empty
        // strings give true.
        boolean isMatch = true;
        if(!TextUtils.isEmpty(zsSpread)){
            isMatch &= PbTradeDetailUtils.isPriceMatchMinPriceStep(zsSpread, miniStep);
        }
        if(!TextUtils.isEmpty(zySpread)){
            isMatch &= PbTradeDetailUtils.isPriceMatchMinPriceStep(zySpread, miniStep);
        }
        return isMatch;
    }

    private String getSpreadFilePath() {
        return "presetSpread.json";
    }

    public void savePresetSpreads() {
        // Writes asynchronously on the shared executor, so the file may not be updated yet when
        // this returns.
        PbPublicExecutorServices.getPubService().submit(() -> {
            saveSpreadsToFile();
        });
    }

    /**
     * The map is walked under the instance lock the setters take, and only entries passing
     * isValidSpread are written; building the text and writing happen outside the lock. If writing
     * throws, the file is deleted.
     */
    private void saveSpreadsToFile() {
        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray();
        synchronized (this) {
            if (this.spreadMap != null) {
                for (Map.Entry<String, ZSZYSpread> spreadEntry : this.spreadMap.entrySet()) {
                    if (spreadEntry == null) {
                        continue;
                    }
                    ZSZYSpread spread = spreadEntry.getValue();
                    if (spread == null) {
                        continue;
                    }
                    if (!isValidSpread(spread)) {
                        continue;
                    }
                    PbLog.d(TAG, "save spread:" + spread);
                    array.add(spread.toJson());
                }
            }
        }
        root.put(SPREADS_KEY, array);
        String text = root.toJSONString();
        String saveFullPath = getSpreadFilePath();
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());

        PbLog.i(TAG, "ready to save:" + text);
        //保存到文件中
        try {
            fileService.saveFileWithPath(saveFullPath, text);

            PbLog.i(TAG, "Save file:" + saveFullPath + " Success!");
        } catch (Exception e) {
            PbLog.e(TAG, "Save file:" + saveFullPath + " Error!" + e.getMessage());
            fileService.deleteFile(saveFullPath);
            PbLog.e(TAG, "delete file:" + saveFullPath);
        }
    }

    /**
     * Counts entries whose zs or zy spread reads non-zero, without the step check that saving
     * applies, so the count can include entries saving would drop.
     */
    public int getSetBreedsNumber() {
        int number = 0;
        if (this.spreadMap != null) {
            for (Map.Entry<String, ZSZYSpread> entryMap : this.spreadMap.entrySet()) {
                if (entryMap == null || entryMap.getValue() == null) {
                    continue;
                }
                ZSZYSpread spread = entryMap.getValue();

                boolean isValid = PbSTD.StringToValue(spread.zsSpread) != 0 ||
                        PbSTD.StringToValue(spread.zySpread) != 0;
                if (isValid) {
                    number++;
                }
            }
        }
        return number;
    }
}
