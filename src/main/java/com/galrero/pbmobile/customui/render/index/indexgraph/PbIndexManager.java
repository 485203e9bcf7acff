/*
 * Keeps the chart indicator catalogue and the user's chosen main-chart and sub-chart indicators in
 * one shared manager. initIndexFromFile parses the bundled config into mainIndex and subIndex,
 * each split into checked and unchecked lists, and records defaultVersion.
 * readUserIndicatorsFromLocal must run after it: it reads the saved user file, or builds one from
 * the checked defaults, then resolves each saved id against those catalogues to fill
 * mainSelectedIndex and subSelectedIndex. The update methods replace a selected list and rewrite
 * the user file on a single background writer thread. createIndexImpl turns a selected bean into a
 * drawing object by loading a class named after its id.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.stockdetail.strategy.PbHWStrategy;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbIndexManager {

    /**
     * Created lazily by getInstance; getAllCheckInterface also goes through this shared instance
     * rather than through this.
     */
    public static PbIndexManager instance;

    /**
     * Replaced wholesale by initIndexFromFile and empty until then, so getIndexByID finds nothing
     * before that call.
     */
    public IndexLists mainIndex = new IndexLists();
    public IndexLists subIndex = new IndexLists();
    /**
     * After a load without a major upgrade this is overwritten with defaultVersion, so the next
     * save stamps the bundled version.
     */
    public String userConfigVersion;
    /**
     * Null until loadUserConfig parses a user config; restoreSelectedIndexes deletes entries whose
     * id no longer resolves.
     */
    public ArrayList<PbUserIndicator> mainUserIndicators;
    public ArrayList<PbUserIndicator> subUserIndicators;

    /**
     * Null until initIndexFromFile succeeds, and while null isMajorVersionNewer never reports an
     * upgrade.
     */
    public String defaultVersion;

    //当前选中的指标index
    public ArrayList<PbIndexBean> mainSelectedIndex = new ArrayList<PbIndexBean>();
    /**
     * Both selected lists keep their identity: the update methods clear and refill them rather
     * than reassigning, so code holding a reference sees each change.
     */
    public ArrayList<PbIndexBean> subSelectedIndex = new ArrayList<PbIndexBean>();

    /**
     * Preference keys for the last indicator shown in each panel; only the two kline keys have
     * dedicated helpers, the others go through the generic savePreviousIndicatorId and
     * getPreviousIndicatorId.
     */
    public static final String KEY_PREVIOUS_KLINE_MAIN_INDICATOR = "previous_kline_main_id";
    public static final String KEY_PREVIOUS_KLINE_SUB_INDICATOR = "previous_kline_sub_id";
    public static final String KEY_PREVIOUS_KLINE_THIRD_INDICATOR = "previous_kline_third_id";
    public static final String KEY_PREVIOUS_KLINE_FOURTH_INDICATOR = "previous_kline_fourth_id";
    public static final String KEY_PREVIOUS_TREND_MAIN_INDICATOR = "previous_trend_main_id";
    public static final String KEY_PREVIOUS_TREND_SUB_INDICATOR = "previous_trend_sub_id";
    public static final String KEY_PREVIOUS_TREND_THIRD_INDICATOR = "previous_trend_third_id";
    public static final String KEY_PREVIOUS_TREND_FOURTH_INDICATOR = "previous_trend_fourth_id";

    public PbIndexManager() {
    }

    /**
     * Adds or removes the sub-chart indicator with the given id in both subUserIndicators and
     * subSelectedIndex, matching ids case-insensitively; neither branch saves, so
     * writeUserIndicatorsToLocal is needed to persist the change.
     */
    public void addLYZFSubIndex(String lyzfIndexId, boolean isAdd)
    {
        // Presence is checked only in subSelectedIndex; adding an id that is already selected does
        // nothing, which avoids duplicate entries.
        boolean isHasLingYingIndex = subSelectedIndex.stream().anyMatch(indexBean-> indexBean.getIndexId().equalsIgnoreCase(lyzfIndexId));
        if(isAdd)
        {
            if(isHasLingYingIndex)
            {
                return;
            }

            PbUserIndicator lyIndicator = new PbUserIndicator();
            lyIndicator.indicatorId = lyzfIndexId;
            // Requires subUserIndicators to be non-null, which holds only after loadUserConfig has
            // parsed a user config.
            subUserIndicators.add(lyIndicator);

            PbLog.d(PbHWStrategy.TAG," add lieying index to subUserList:" + lyIndicator.toString());

            PbIndexBean indexBean =   new PbIndexBean();
            indexBean.setIndexId(lyIndicator.indicatorId);
            // Type 1 is the same type parseIndexLists gives to sub-chart catalogue beans.
            indexBean.setType(1);
            ArrayList<String> outputIdList = new  ArrayList<String>();
            outputIdList.add("波动精灵");
            indexBean.setOutputId(outputIdList);
            ArrayList<String> outputTypes = new ArrayList<String>();
            outputTypes.add("L");
            outputTypes.add("L");
            outputTypes.add("L");
            indexBean.setOutputType(outputTypes);
            indexBean.decimal =2;
            indexBean.IndexName ="猎鹰战法";
            subSelectedIndex.add(indexBean);

            PbLog.d(PbHWStrategy.TAG," add lieying index to subSelectedIndex:" + indexBean.toString());
        }
        else
        {
            // removeIf drops every entry with a matching id, not just the first.
            subUserIndicators.removeIf(indicator-> indicator.indicatorId.equalsIgnoreCase(lyzfIndexId));
            subSelectedIndex.removeIf(it->it.getIndexId().equalsIgnoreCase(lyzfIndexId));
            PbLog.d(PbHWStrategy.TAG," remove lieying index");
        }
    }
    /**
     * Synchronized, so concurrent first calls still create only one manager.
     */
    public static synchronized PbIndexManager getInstance() {
        if (instance == null) {
            instance = new PbIndexManager();
        }
        return instance;
    }

    /**
     * The class name is MAIndex's package plus the id plus "Index", so id ROC gives
     * ...indexgraph.ROCIndex and the id must match the class name's spelling exactly. The class
     * needs a public no-argument constructor, and any failure to load, create or cast yields null.
     */
    public IndexDrawInterface createIndexImpl(PbIndexBean indexBean) {
        String classPath = MAIndex.class.getPackage().getName() + "." + indexBean.IndexId + "Index";
        IndexDrawInterface indexDrawInterface = null;
        try {
            indexDrawInterface = (IndexDrawInterface) Class.forName(classPath).newInstance();
        } catch (Exception e) {
        }
        return indexDrawInterface;
    }

    /**
     * Returns a new list so callers can reorder or edit it without changing the selection; the
     * beans themselves are shared.
     */
    public ArrayList<PbIndexBean> getSelectedMainIndex() {
        ArrayList<PbIndexBean> result = new ArrayList<PbIndexBean>();
        result.addAll(mainSelectedIndex);
        return result;
    }
    public ArrayList<PbIndexBean> getSelectedSubIndex() {
        ArrayList<PbIndexBean> result = new ArrayList<PbIndexBean>();
        result.addAll(subSelectedIndex);
        return result;
    }

    public int getSelectedSubIndexNum() {
        if (subSelectedIndex == null) {
            return 0;
        }
        return subSelectedIndex.size();
    }

    public ArrayList<PbIndexBean> getUnSelectedMainIndexs() {
        return getUnselectedIndexes(mainIndex, mainSelectedIndex);
    }

    public ArrayList<PbIndexBean> getUnSelectedSubIndexs() {
        return getUnselectedIndexes(subIndex, subSelectedIndex);
    }

    /**
     * One element, the OI bean, or null in that slot when no catalogue entry has that id.
     */
    public ArrayList<PbIndexBean> getMultiColumnSubIndex() {
        ArrayList<PbIndexBean> result = new ArrayList<PbIndexBean>();
        PbIndexBean indexBean = getIndexByID("OI");
        result.add(indexBean);
        return result;
    }

    /**
     * Returns the catalogue beans, in allList order, whose id is not among the selected ids; here
     * matching is exact and case-sensitive, unlike getIndexByID. For example, all [MA, BOLL,
     * EXPMA] with BOLL selected gives [MA, EXPMA]. A null list or catalogue gives an empty result.
     */
    private ArrayList<PbIndexBean> getUnselectedIndexes(IndexLists indexLists, ArrayList<PbIndexBean> selectedList) {
        ArrayList<PbIndexBean> result = new ArrayList<PbIndexBean>();
        HashMap<String, PbIndexBean> map = new HashMap<>();
        if (selectedList != null && indexLists != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                PbIndexBean item = selectedList.get(i);
                map.put(item.getIndexId(), item);
            }
            ArrayList<PbIndexBean> all = indexLists.getAllList();
            for (int i = 0; i < all.size(); i++) {
                PbIndexBean item = all.get(i);
                if (!map.containsKey(item.getIndexId())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    //get all main and sub selected
    public ArrayList<PbIndexBean> getAllCheckBeans() {
        // Main-chart beans come first, then sub-chart beans.
        ArrayList<PbIndexBean> result = new ArrayList<>();

        result.addAll(getSelectedMainIndex());
        result.addAll(getSelectedSubIndex());
        return result;
    }

    /**
     * Always empty: no trend main indicators are offered.
     */
    public ArrayList<PbIndexBean> getSelectedTrendMainIndex() {
        ArrayList<PbIndexBean> result = new ArrayList<PbIndexBean>();
        return result;
    }

    /**
     * Fixed order OI, MACD, KDJ, RSI; an id missing from the catalogue leaves a null at its
     * position.
     */
    public ArrayList<PbIndexBean> getSelectedTrendSubIndex() {
        ArrayList<PbIndexBean> result = new ArrayList<PbIndexBean>();
        PbIndexBean bean = getIndexByID("OI");
        result.add(bean);
        bean = getIndexByID("MACD");
        result.add(bean);
        bean = getIndexByID("KDJ");
        result.add(bean);
        bean = getIndexByID("RSI");
        result.add(bean);
        return result;
    }

    //get the implementations of all selected indexes
    public HashMap<String, IndexDrawInterface> getAllCheckInterface() {
        // Reads the singleton's selection, so calling this on another manager object still reports
        // the shared one.
        ArrayList<PbIndexBean> indexBeans = PbIndexManager.getInstance().getAllCheckBeans();

        HashMap<String, IndexDrawInterface> result = new HashMap();
        for (PbIndexBean indexBean : indexBeans) {
            IndexDrawInterface interfaceObject = PbIndexManager.getInstance().createIndexImpl(indexBean);
            if (interfaceObject != null) {
                // Keyed by id, so a later selected bean with the same id replaces an earlier one;
                // beans whose class cannot be created are left out.
                result.put(indexBean.getIndexId(), interfaceObject);
            }
        }
        return result;
    }

    /**
     * Compares upper-cased ids and searches main before sub, so an id present in both returns the
     * main-chart bean; gives null when the id is absent or no catalogue is loaded.
     */
    public PbIndexBean getIndexByID(String indexID) {
        ArrayList<PbIndexBean> mainList = mainIndex.getAllList();
        for (PbIndexBean bean : mainList) {
            if (bean.IndexId.toUpperCase().equals(indexID.toUpperCase())) {
                return bean;
            }
        }
        ArrayList<PbIndexBean> subList = subIndex.getAllList();
        for (PbIndexBean bean : subList) {
            if (bean.IndexId.toUpperCase().equals(indexID.toUpperCase())) {
                return bean;
            }
        }
        return null;
    }

    //初始化本地指标
    public int initIndexFromFile(Context context) {
        // Returns -1 for a null context, a missing or empty config file, or text that does not
        // parse to an object, and leaves the earlier catalogues untouched in those cases; returns
        // 1 on success.
        if (context == null) {
            return -1;
        }
        PbFileService fileService = new PbFileService(context);

        String fileText = fileService.readFileWithPath(
                PbGlobalData.getInstance().getPbresConfPathWithFileName("PbIndexConfig.json"));
        if (fileText == null || fileText.isEmpty()) {
            return -1;
        }
        JSONObject obj = (JSONObject) JSONValue.parse(fileText);
        if (obj == null) {
            return -1;
        }
        // MainIndex and OtherIndex hold JSON text as string values, so each is parsed a second
        // time; type 0 marks main-chart beans and 1 sub-chart beans.
        mainIndex = parseIndexLists(obj.getAsString("MainIndex"), 0);  //解析主图指标
        subIndex = parseIndexLists(obj.getAsString("OtherIndex"), 1);
        defaultVersion = obj.getAsString("Version");

        return 1;
    }

    /* 读取存储在本地的用户选择指标信息,
        data:上次用户选择的各个指标 PbIndexUserConfig.json
         format  {"MainIndex":"[{\"IndexId\": \"MA\",\"UserParams\": [\"5\",\"10\",\"20\",\"30\",\"60\"]},{\"IndexId\": \"BOLL\",\"UserParams\": [\"20\"]}]","OtherIndex":"[{\"IndexId\": \"MACD\",\"UserParams\":[]},{\"IndexId\": \"RSI\",\"UserParams\": []},{\"IndexId\": \"VOL\",\"UserParams\": []}]","Version":"1.0.0"}
     */
    public void readUserIndicatorsFromLocal(Context context) {
        // Needs initIndexFromFile first: without a catalogue, every saved id fails to resolve and
        // is dropped, and the emptied config is written back.
        loadUserConfig(context);

        boolean needWrite = false;
        // |= evaluates both restores even after the first returns true, so the sub list is always
        // rebuilt.
        needWrite |= restoreMainSelected();
        needWrite |= restoreSubSelected();

        if (needWrite) {
            // Rewrites the file only when stale ids were removed, saving the pruned selection.
            writeUserIndicatorsToLocal(context);
        }
    }

    private boolean isMajorVersionNewer() {
        //只有默认版本的主版本号大于用户版本时才需要删除用户配置
        //userversion 1.0.0   defaultVersion 1.0.1  不需要
        //userversion  1.0.0  defaultversion  2.0.1 需要
        if (userConfigVersion == null || defaultVersion == null || userConfigVersion.equalsIgnoreCase(defaultVersion)) {
            return false;
        }

        // Only the first dot-separated part is compared, and as a number, so default "10.0"
        // against user "9.0" counts as newer; a version with fewer than two parts never does.
        String[] userversionArray = userConfigVersion.split("\\.");
        String[] dversionArray = defaultVersion.split("\\.");

        if (userversionArray.length < 2 || dversionArray.length < 2) {
            return false;
        }
        return PbSTD.StringToDouble(dversionArray[0]) > PbSTD.StringToDouble(userversionArray[0]);
    }

    /**
     * When the file is missing or empty it builds one from the catalogue's checked defaults and
     * parses the returned JSON directly, without waiting for the background write.
     */
    private void loadUserConfig(Context context) {
        PbFileService fileService = new PbFileService(context);
        String fileText = fileService.readFileWithPath(PbIndexUserConfig);
        if (fileText == null || fileText.isEmpty()) {
            //用户选择文件不存在时,在系统中创建一个
            fileText = buildDefaultUserConfig(context);
            if (fileText == null) {
                // Leaves the user lists as they were, null on a first load, and the later restores
                // then return false.
                return;
            }
        }
        JSONObject obj = (JSONObject) JSONValue.parse(fileText);
        if (obj == null) {
            return;
        }

        userConfigVersion = obj.getAsString("Version");

        if (isMajorVersionNewer()) {
            // Once the file is gone, the recursive call rebuilds it from defaults stamped with
            // defaultVersion, and that version passes the check on the second round.
            fileService.deleteFile(PbIndexUserConfig);
            loadUserConfig(context);
        } else {
            //版本不变,读取用户保存的指标
            userConfigVersion = defaultVersion;

            // Each array is stored as a JSON string value and is parsed again here.
            mainUserIndicators = parseUserIndicators(obj.getAsString("MainIndex"));
            subUserIndicators = parseUserIndicators(obj.getAsString("OtherIndex"));
        }
    }

    //用默认选中的指标生成用户配置
    private String buildDefaultUserConfig(Context context) {
        // The defaults come from the Checked arrays of the bundled config; this also queues a
        // write of the new config to disk.
        return saveUserConfig(context, defaultVersion, mainIndex.getCheckedList(), subIndex.getCheckedList());
    }

    /**
     * Also sets userConfigVersion. The JSON is returned at once, but the file is saved on a
     * background thread, in call order, so it may not exist yet when this method returns.
     */
    private String saveUserConfig(Context context, String version, ArrayList<PbIndexBean> mainChecked, ArrayList<PbIndexBean> subChecked) {
        PbJSONObject storageObj = new PbJSONObject();
        storageObj.put("Version", version, false);
        userConfigVersion = version;
        // Only IndexId and UserParams are stored per bean; names, hints and outputs are rebuilt
        // from the catalogue when the ids are resolved on load.
        storageObj.put("MainIndex", serializeIndexBeans(mainChecked), true);
        storageObj.put("OtherIndex", serializeIndexBeans(subChecked), true);
        final String json = storageObj.getString();
        // Writes queue on the single-thread WRITE_EXECUTOR, so each save finishes before the next
        // starts and the JSON from the last call is what stays on disk.
        WRITE_EXECUTOR.execute(new Runnable() {
            public Object lock = new Object();

            public void run() {
                synchronized (lock) {
                    // getBytes uses the platform default charset.
                    byte[] contentData = json.getBytes();
                    PbFileService fileService = new PbFileService(context);
                    try {
                        fileService.saveToFile(PbIndexUserConfig, contentData, contentData.length);
                        PbLog.i("PbIndexManager", "writeNewUserFileFromDefault success!");
                    } catch (Exception e) {
                        PbLog.e("PbIndexManager", "writeNewUserFileFromDefault fail!");
                    }
                }
            }
        });

        return json;
    }

    //用户选择的主图和副图指标全部存储到文件
    //需要在指标选中或者取消的时候调用
    public void writeUserIndicatorsToLocal(Context context) {
        // Uses the current userConfigVersion, which stays null if no user config has been loaded
        // or saved.
        saveUserConfig(context, userConfigVersion, mainSelectedIndex, subSelectedIndex);
    }

    /**
     * Each call rewrites the whole user file, including the unchanged sub list.
     */
    public void updateMainIndicatorSelected(Context context, ArrayList<PbIndexBean> selectedMainList) {
        mainSelectedIndex.clear();
        mainSelectedIndex.addAll(selectedMainList);
        writeUserIndicatorsToLocal(context);
    }

    /**
     * Same as the main-chart update, and it also saves both lists.
     */
    public void updateSubIndicatorSelected(Context context, ArrayList<PbIndexBean> selectedSubList) {
        subSelectedIndex.clear();
        subSelectedIndex.addAll(selectedSubList);
        writeUserIndicatorsToLocal(context);
    }

    /**
     * Every previous-indicator key is stored in the "com.galrero.preference.application" preference
     * file.
     */
    public void savePreviousIndicatorId(String itemPath, String value) {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", itemPath, value);
    }

    public void savePreviousMainIndicatorId(String id) {
        savePreviousIndicatorId(KEY_PREVIOUS_KLINE_MAIN_INDICATOR, id);
    }

    public void savePreviousSubIndicatorId(String id) {
        savePreviousIndicatorId(KEY_PREVIOUS_KLINE_SUB_INDICATOR, id);
    }

    public String getPreviousMainIndicatorId() {
        return getPreviousIndicatorId(KEY_PREVIOUS_KLINE_MAIN_INDICATOR);
    }

    public String getPreviousSubIndicatorId() {
        return getPreviousIndicatorId(KEY_PREVIOUS_KLINE_SUB_INDICATOR);
    }

    /**
     * Returns defaultVal when nothing is stored under itemPath.
     */
    public String getPreviousIndicatorId(String itemPath, String defaultVal) {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", itemPath, defaultVal);
    }

    /**
     * Returns an empty string when the key is absent.
     */
    public String getPreviousIndicatorId(String itemPath) {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", itemPath, "");
    }

    //读取文件中的数据,并解析为JsonArray,然后转为JavaBean对象
    private IndexLists parseIndexLists(String jsonStr, int type) {
        // Expects an object with Checked and UnChecked arrays; checked beans are added first, so
        // allList holds every checked bean before any unchecked one. A null parse result gives
        // empty lists.
        JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonStr);
        IndexLists indexLists = new IndexLists();
        if (jsonObject == null) {
            return indexLists;
        }
        JSONArray checkedJAry = (JSONArray) jsonObject.get("Checked");
        for (Object o : checkedJAry) {
            PbIndexBean bean = parseIndexBean((JSONObject) o, type);
            indexLists.addChecked(bean);
        }

        JSONArray uncheckedJAry = (JSONArray) jsonObject.get("UnChecked");
        for (Object o : uncheckedJAry) {
            PbIndexBean bean = parseIndexBean((JSONObject) o, type);
            indexLists.addUnchecked(bean);
        }
        return indexLists;
    }

    private ArrayList<PbUserIndicator> parseUserIndicators(String jsonStr) {
        // Expects an array of objects with IndexId and UserParams; a null parse result gives an
        // empty list.
        JSONArray jsonArray = (JSONArray) JSONValue.parse(jsonStr);
        ArrayList<PbUserIndicator> indicators = new ArrayList<PbUserIndicator>();
        if (jsonArray == null) {
            return indicators;
        }
        if (jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                PbUserIndicator indicator = new PbUserIndicator();
                indicator.indicatorId = obj.getAsString("IndexId");
                JSONArray uparamsJary = (JSONArray) obj.get("UserParams");
                indicator.userParams = toStringList(uparamsJary);
                indicators.add(indicator);
            }
        }
        return indicators;
    }

    /**
     * Produces JSON array text of {IndexId, UserParams} entries in list order; a null list gives
     * an empty array.
     */
    private String serializeIndexBeans(ArrayList<PbIndexBean> selectedArray) {
        PbJSONArray array = new PbJSONArray();
        if (selectedArray != null) {
            for (int i = 0; i < selectedArray.size(); i++) {
                PbIndexBean indexBean = selectedArray.get(i);
                PbJSONObject objectIndex = new PbJSONObject();
                objectIndex.put("IndexId", indexBean.IndexId, false);
                objectIndex.put("UserParams", serializeParams(indexBean.getUserParams()), true);
                array.add(objectIndex.getString());
            }
        }
        return array.getString();
    }

    private String serializeParams(List<String> userParamList) {
        PbJSONArray jarray = new PbJSONArray();
        if (userParamList != null) {
            for (int i = 0; i < userParamList.size(); i++) {
                String str = userParamList.get(i);
                jarray.add(str);
            }
        }
        return jarray.getString();
    }

    /**
     * Converts each element with String.valueOf, so numbers become their text and a null element
     * becomes "null"; a null array gives an empty list.
     */
    private ArrayList<String> toStringList(JSONArray jarray) {
        ArrayList<String> result = new ArrayList<String>();
        if (jarray != null) {
            Iterator<Object> ite = jarray.iterator();
            while (ite.hasNext()) {
                Object obj = ite.next();
                result.add(String.valueOf(obj));
            }
        }
        return result;
    }

    private PbIndexBean parseIndexBean(JSONObject obj, int type) {
        PbIndexBean indexBean = new PbIndexBean();
        indexBean.IndexId = PbIndexBean.getEnglishIndexIdByChinese(obj.getAsString("IndexId"));  //IndexId 转为英文ID
        indexBean.IndexName = obj.getAsString("IndexName");
        indexBean.description = obj.getAsString("IndexDescription");
        indexBean.type = type;
        indexBean.DefaultParams = toStringList((JSONArray)obj.get("DefaultParams"));
        // UserParams starts as a second, separate list built from DefaultParams, so editing user
        // params leaves the defaults intact.
        indexBean.UserParams = toStringList((JSONArray)obj.get("DefaultParams"));
        indexBean.PrevHint = toStringList((JSONArray)obj.get("PrevHint"));
        indexBean.NextHint = toStringList((JSONArray)obj.get("NextHint"));
        indexBean.OutputId = toStringList((JSONArray)obj.get("OutputId"));
        indexBean.OutputType = toStringList((JSONArray)obj.get("OutputType"));
        indexBean.HorizontalLines = toStringList((JSONArray)obj.get("HorizontalLines"));
        // The config key read here is "Dicimal", so config files must use that spelling.
        indexBean.decimal = PbSTD.StringToInt(obj.getAsString("Dicimal"));
        return indexBean;
    }

    private boolean restoreMainSelected() {
        return restoreSelectedIndexes(mainSelectedIndex, mainUserIndicators);
    }

    private boolean restoreSubSelected() {
        return restoreSelectedIndexes(subSelectedIndex, subUserIndicators);
    }

    /**
     * Rebuilds the container in saved order, linking each id to its catalogue bean and giving that
     * bean the saved params. Unresolved entries are deleted from userIndicators itself, and that
     * is reported by returning true. A null argument returns false without clearing.
     */
    private boolean restoreSelectedIndexes(ArrayList<PbIndexBean> container, ArrayList<PbUserIndicator> userIndicators) {
        boolean needWrite = false;
        if (container == null || userIndicators == null) {
            return false;
        }
        container.clear();
        for (int i = 0; i < userIndicators.size(); i++) {
            PbUserIndicator userIndicator = userIndicators.get(i);
            PbIndexBean indexBean = getIndexByID(userIndicator.indicatorId);
            if (indexBean != null) {
                // Sets params on the catalogue bean itself, so the same object reached through
                // mainIndex or subIndex carries them too.
                indexBean.setUserParams(userIndicator.userParams);
                container.add(indexBean);
            } else {
                //移除已不存在的指标
                userIndicators.remove(i);
                // Steps back so the element shifted into slot i is not skipped: for [MA, X, BOLL]
                // with X unknown, X is removed at i=1, i drops to 0, and the loop continues at 1
                // with BOLL.
                i--;
                needWrite = true;
            }
        }
        return needWrite;
    }

    /**
     * Catalogue for one chart area: allList is the union of the other two lists in insertion
     * order, and the getters return the live lists, so a caller's edits change the catalogue.
     */
    public class IndexLists {
        public ArrayList<PbIndexBean> uncheckedList = new ArrayList<PbIndexBean>();
        public ArrayList<PbIndexBean> checkedList = new ArrayList<PbIndexBean>();
        public ArrayList<PbIndexBean> allList = new ArrayList<PbIndexBean>();

        public void addChecked(PbIndexBean indexBean) {
            checkedList.add(indexBean);
            allList.add(indexBean);
        }

        public void addUnchecked(PbIndexBean indexBean) {
            uncheckedList.add(indexBean);
            allList.add(indexBean);
        }

        public ArrayList<PbIndexBean> getCheckedList() {
            return checkedList;
        }

        public ArrayList<PbIndexBean> getUncheckedList() {
            return uncheckedList;
        }

        public ArrayList<PbIndexBean> getAllList() {
            return allList;
        }
    }

    /**
     * Relative name passed to PbFileService for reading, saving and deleting the user config.
     */
    private static final String PbIndexUserConfig = "PbIndexUserConfig.json";
    /**
     * Single thread, so config saves run one at a time in submission order.
     */
    private static final ExecutorService WRITE_EXECUTOR = Executors.newSingleThreadExecutor();
}
