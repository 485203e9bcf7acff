/*
 * Builds an in-memory list of searchable instruments from the quote manager's name tables, ordered
 * by a configured market priority. It then scores a keyword against each item's codes, name,
 * pinyin initials and full pinyin, and returns up to 100 matches, lowest score first. A
 * single-thread scheduled executor runs both the list build and every search. Each new search
 * cancels the pending one and starts after a short delay. Callers either block on the search
 * future for up to 4 seconds or receive results through a listener, and waitForInit gates searches
 * on initLock until the build ends or 2 seconds pass. The class also returns filtered views of the
 * list for trade sessions and login types, caching the futures and spot subsets.
 */
package com.galrero.uimanager.data.tools;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * @brief 本地按代码、简拼、标准名匹配
 */
public class PbNewSearchManager {

    /**
     * Eager singleton; getInstance returns this same object, so all search state below is shared
     * by every caller.
     */
    public static final PbNewSearchManager instance = new PbNewSearchManager();

    /**
     * Delay before a scheduled search runs; a newer search scheduled inside this window cancels
     * the older one before it starts.
     */
    public int searchDelayMs = 10;

    /**
     * Future of the most recently scheduled search, replaced only inside scheduleSearch under this
     * object's monitor; getSearchResult reads it in the same synchronized block to obtain its own
     * task.
     */
    public ScheduledFuture searchTask;

    /**
     * Master candidate list written by buildSearchList on the executor thread and read by caller
     * threads, hence volatile; it stays null until a build yields at least one item, and
     * resetSearchList sets it back to null.
     */
    public volatile ArrayList<PbStockSearchDataItem> searchList;
    /**
     * Cache of futures items for login type "8"; it is filled on first request, reused while
     * non-empty and cleared by resetSearchList.
     */
    public ArrayList<PbStockSearchDataItem> futuresSearchList;
    /**
     * Cache of configured spot items for login type "10", with the same lifecycle as
     * futuresSearchList.
     */
    public ArrayList<PbStockSearchDataItem> spotHySearchList;
    /**
     * 打分值 - 搜索结果
     */
    public TreeMap<Double/*score*/, ArrayList<PbStockSearchDataItem>> resultsByScore;

    /**
     * Market IDs in priority order from PbSearchMarketLevel.json, loaded once; it stays null when
     * the file is empty, so a later call reads the file again.
     */
    public ArrayList<Short> searchLevels;

    /**
     * Read into a local in runSearch before it is invoked, so exitSearching clearing it
     * concurrently cannot cause a call on null.
     */
    public onResultListener resultListener;

    /**
     * One worker thread, so the build, the reset and each search run strictly one after another,
     * and resultsByScore is touched only from this thread.
     */
    public ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);
    public String logTag = "PbNewSearchManager";
    // 初始化工作锁
    public Object initLock = new Object();
    /**
     * Set true after the first build attempt, even when the list came out null, and never reset; a
     * rebuild after resetSearchList does not make waitForInit block again.
     */
    public boolean initWorkDone;

    // 长辈版相关搜索词
    public String elderlyKeywords = "长辈版|zhangbeiban|zbb|亲情版|qinqingban|qqb|关爱版|guanaiban|gab|关怀版|guanhuaiban|ghb|关怀模式|guanhuaimoshi|ghms|长辈模式|zhangbeimoshi|zbms|适老版|shilaoban|slb";

    /**
     * Search request: when candidates is null the scorers search searchList instead.
     */
    public class SearchBean {
        public String keyword;
        public ArrayList<PbStockSearchDataItem> candidates;

        public SearchBean(String key, ArrayList<PbStockSearchDataItem> list) {
            this.keyword = key;
            this.candidates = list;
        }

        public SearchBean(String key) {
            this(key, null);
        }
    }

    /**
     * Set when the last letter-scored keyword is a substring of elderlyKeywords, for example "zbb"
     * or even "ban"; it is reset to false at the start of every search, and digit-led keywords
     * never set it.
     */
    public boolean elderlyMode = false;

    public static PbNewSearchManager getInstance() {
        return instance;
    }

    /**
     * Reflects only the most recently finished search and is read from threads other than the
     * executor.
     */
    public boolean isElderly() {
        return elderlyMode;
    }

    /**
     * Clearing runs on the executor, so it takes effect after any queued build or search; the
     * rebuild it triggers is then queued behind it on the same thread.
     */
    public void resetSearchList() {
        executor.execute(() -> {
            searchList = null;
            futuresSearchList = null;
            spotHySearchList = null;

            initSearchListAsync();
        });
    }

    /**
     * Invoked on the executor thread with the capped result list, which may be empty, before the
     * search future completes.
     */
    public interface onResultListener {
        void onResultOut(ArrayList<PbStockSearchDataItem> stocks);
    }

    public void setOnResultListener(@NonNull onResultListener listener) {
        resultListener = listener;
    }

    /**
     * A search already past reading resultListener can still deliver its results after this call.
     */
    public void exitSearching() {
        cancelPendingTask();
        resultListener = null;
    }

    /**
     * Results arrive only through a listener set earlier; this call blocks for init and then
     * schedules.
     */
    public void getSearchResultWithCallBack(String key) throws InterruptedException {
        startSearch(new SearchBean(key));
    }

    /**
     * The listener is replaced before the empty-key check, so an empty key still swaps the
     * listener but schedules nothing.
     */
    public void getSearchResultWithCallBack(String key, ArrayList<PbStockSearchDataItem> candidates, onResultListener resultListener) throws InterruptedException {
        this.resultListener = resultListener;

        if (TextUtils.isEmpty(key)) {
            return;
        }
        startSearch(new SearchBean(key, candidates));
    }

    /**
     * Waits at most about 2 seconds, so the list can still be null if the build has not finished
     * or produced nothing.
     */
    public ArrayList<PbStockSearchDataItem> getSearchList() throws InterruptedException {
        waitForInit();
        return searchList;
    }

    public ArrayList<PbStockSearchDataItem> getSearchResult(String key) throws InterruptedException {
        return getSearchResult(key, null);
    }

    /**
     * Synchronous search: only keys whose first char is an ASCII digit, ASCII letter or dash are
     * searched, and any other first char, such as a Chinese character, yields an empty list
     * without scheduling.
     */
    public ArrayList<PbStockSearchDataItem> getSearchResult(String key, ArrayList<PbStockSearchDataItem> candidates) throws InterruptedException {
        ArrayList<PbStockSearchDataItem> searchResult = null;
        if (TextUtils.isEmpty(key)) {
            searchResult = new ArrayList<>();
        } else {
            char firstChar = key.charAt(0);
            if (isDigit(firstChar) || isLetterOrDash(firstChar)) {
                waitForInit();
                ScheduledFuture task;
                // Scheduling and reading searchTask under the same monitor as scheduleSearch
                // guarantees that task is the one just scheduled, not one another thread scheduled
                // right after.
                synchronized (this) {
                    scheduleSearch(new SearchBean(key, candidates));
                    task = searchTask;
                }

                // Waits up to 4000 ms; if a newer search cancels this one, it fails or it times
                // out, the caller gets an empty list, and a timeout leaves the task running.
                try {
                    searchResult = (ArrayList<PbStockSearchDataItem>) task.get(4000, TimeUnit.MILLISECONDS);
                } catch (ExecutionException | CancellationException e) {
                    searchResult = new ArrayList<>();
                } catch (TimeoutException e) {
                    searchResult = new ArrayList<>();
                }
            } else {
                searchResult = new ArrayList<>();
            }
        }

        return searchResult;
    }

    /**
     * Expects a JSON array of objects, each holding a "MarketId" array of numeric strings,
     * flattened in file order, e.g. [{"MarketId":["3","1"]},{"MarketId":["7"]}] gives [3,1,7]; any
     * other shape throws out to the caller.
     */
    public ArrayList<Short> getSearchLevelFromConfig() throws Exception {
        if (searchLevels == null) {
            String strData = null;
            PbFileService mPbFileService = null;
            String confPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbSearchMarketLevel.json");

            mPbFileService = new PbFileService(PbGlobalData.getInstance().getContext());
            strData = mPbFileService.readFileWithPath(confPath);

            if (strData != null && !strData.isEmpty()) {
                JSONArray levelArray = (JSONArray) JSONValue.parse(strData);

                searchLevels = new ArrayList<>();

                for (int i = 0; i < levelArray.size(); i++) {
                    JSONObject levelItem = (JSONObject) levelArray.get(i);
                    JSONArray marketIDArrays = (JSONArray) levelItem.get("MarketId");

                    for (int j = 0; j < marketIDArrays.size(); j++) {
                        String strID = (String) marketIDArrays.get(j);
                        // Each ID is narrowed to short, which is the type the quote manager's
                        // group lookups take here.
                        short id = (short) PbSTD.StringToInt(strID);
                        searchLevels.add(id);
                    }
                }
            }
        }
        return searchLevels;
    }

    /**
     * @brief 初始化工作：生成搜索用列表数据
     */
    private ArrayList<PbStockSearchDataItem> buildSearchList() {
        // Reuses an existing list; a rebuild needs resetSearchList to clear searchList first.
        if (searchList != null) {
            return searchList;
        }
        ArrayList<PbStockSearchDataItem> builtList = new ArrayList<>();
        // 需要搜索的市场 - 优先级列表
        ArrayList<Short> searchLevels = null;
        // On a config failure the levels stay null, so every market goes through the
        // remaining-markets pass below in the manager's own order.
        try {
            searchLevels = getSearchLevelFromConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a market list, nothing is built; runInitSearchList still marks init as done.
        ArrayList<String> markets = PbHQDataManager.getInstance().getAllMarketList();
        if (markets == null) {
            searchList = null;
            return searchList;
        }

        // Working copy from which markets handled in the priority pass are removed, leaving the
        // manager's list untouched.
        ArrayList<String> markets_backup = new ArrayList<>(markets.size());
        markets_backup.addAll(markets);

        // 期货品种按交易代码去重并排序
        Comparator<PbStockSearchDataItem> comparator = (o1, o2) -> o1.extcode.compareTo(o2.extcode);
        // Ordered by exchange code, so futures in one group come out sorted and items sharing an
        // extcode collapse to the first one added.
        TreeSet<PbStockSearchDataItem> futures = new TreeSet<>(comparator);
        // Non-futures from priority markets plus every item from remaining markets; all of them
        // are appended after the futures.
        ArrayList<PbStockSearchDataItem> others = new ArrayList<>();

        // 不支持市场0时跳过市场1000、1001
        boolean skipCommonJYDMarket = !PbGlobalData.getInstance().isHQSupport("0");
        // When market "0" is not supported, IDs 1000 and 1001 are skipped in both passes.
        int size = searchLevels != null ? searchLevels.size() : 0;
        for (int levelIdx = 0; levelIdx < size; levelIdx++) {
            Short levelId = searchLevels.get(levelIdx);
            // levelId is a Short, so comparing with an int literal unboxes and compares values.
            if (skipCommonJYDMarket && (levelId == 1000 || levelId == 1001)) {
                continue;
            }

            ArrayList<PbGroupInfoRecord> marketGroupList =
                    PbHQDataManager.getInstance().getMarketGroupList(levelId);
            if (marketGroupList == null || marketGroupList.isEmpty()) {
                continue;
            }

            // 先组装分组信息
            for (int marketIdx = 0; marketIdx < marketGroupList.size(); marketIdx++) {
                PbGroupInfoRecord marketItem = marketGroupList.get(marketIdx);
                ArrayList<PbNameTableItem> namesByGroup =
                        PbHQDataManager.getInstance().getNameTableArrayByGroup(levelId, marketItem.Code);

                if (namesByGroup == null) {
                    continue;
                }
                for (int stockIdx = 0; stockIdx < namesByGroup.size(); stockIdx++) {
                    PbStockSearchDataItem stock = toSearchItem(namesByGroup.get(stockIdx));
                    // Futures go to builtList right after their group, so higher-priority futures
                    // lead the list. Example: group G1 with futures f2, f1 and stock s1, then G2
                    // with future f3, gives builtList [f1, f2, f3] and others [s1].
                    if (PbDataTools.isStockQH(stock.market, stock.groupFlag)) {
                        futures.add(stock);  // 期货品种排序后放置到其他品种前
                    } else {
                        others.add(stock);
                    }
                }
                // Flushing after each group keeps group order and limits the extcode
                // de-duplication to one group.
                if (!futures.isEmpty()) {
                    builtList.addAll(futures);
                    futures.clear();
                }
            }

            // Removes only the first entry equal to this level, so the remaining-markets pass does
            // not add the market a second time.
            ListIterator<String> iterator = markets_backup.listIterator();  // 该市场已添加到列表，不再从剩余市场中重复取到
            while (iterator.hasNext()) {
                int id = PbSTD.StringToInt(iterator.next());
                if (levelId == id) {
                    iterator.remove();
                    break;
                }
            }
        }

        //  组装剩余的市场
        for (int i = 0; i < markets_backup.size(); i++) {
            // Markets not listed in the config, or all markets when the config is missing, are
            // added here in the manager's order.
            short id = (short) PbSTD.StringToInt(markets_backup.get(i));
            if (skipCommonJYDMarket && (id == 1000 || id == 1001)) {
                continue;
            }
            ArrayList<PbNameTableItem> nameTableItems = PbHQDataManager.getInstance().getNameTableArray(id);
            if (nameTableItems == null) {
                continue;
            }
            for (int t = 0; t < nameTableItems.size(); t++) {
                PbStockSearchDataItem item = toSearchItem(nameTableItems.get(t));
                if (item.extcode != null && !item.extcode.isEmpty() && !PbDataTools.isStockQiQuan(item.market)) {  // 交易代码
                    item.compareCode = item.extcode;
                } else {
                    item.compareCode = item.code;
                }

                others.add(item);
            }
        }
        builtList.addAll(others);
        // An empty build leaves searchList null rather than empty, so a later initSearchListAsync
        // tries again.
        if (builtList.size() > 0) {
            searchList = builtList;
        }

        return searchList;
    }

    /**
     * Converts a name-table row into a search item, deriving pinyin initials and full pinyin from
     * the contract name.
     */
    private PbStockSearchDataItem toSearchItem(PbNameTableItem item) {
        PbStockSearchDataItem data = new PbStockSearchDataItem();
        String name = item.ContractName;
        StringBuilder jianpin = new StringBuilder();
        StringBuilder quanPin = new StringBuilder();
        // ASCII digits, letters and '-' pass through unchanged into both spellings; every other
        // char is replaced by its pinyin. Example: "AB-1" gives "AB-1" for both fields.
        for (int i = 0; i < name.length(); i++) {
            char tempChar = name.charAt(i);
            if (tempChar >= '0' && tempChar <= '9'){
                jianpin.append(tempChar);
                quanPin.append(tempChar);
            }else if (tempChar >= 'a' && tempChar <= 'z'){
                jianpin.append(tempChar);
                quanPin.append(tempChar);
            }else if (tempChar >= 'A' && tempChar <= 'Z'){
                jianpin.append(tempChar);
                quanPin.append(tempChar);
            }else if (tempChar == '-'){
                jianpin.append(tempChar);
                quanPin.append(tempChar);
            }else {
                // The first-letter value is shifted down by 32, which maps a lowercase ASCII
                // letter to its uppercase form.
                jianpin.append((char) (PbPinYin.pinyinFirstLetter(tempChar) - 32));
                quanPin.append(PbChineseToPinyinHelper.getInstance().convert(String.valueOf(tempChar)));
            }
        }

        data.name = item.ContractName;
        data.code = item.ContractID;
        data.groupOffset = item.GroupOffset;
        data.market = item.MarketID;
        data.jianpin = jianpin.toString();
        data.quanPin = quanPin.toString();
        data.extcode = item.ExchContractID;
        data.groupFlag = item.GroupFlag;
        data.groupCode = item.GroupCode;

        // The exchange code is the compare code unless it is empty or the market is an options
        // market, in which case the contract ID is used.
        if (data.extcode == null || data.extcode.isEmpty()
                || PbDataTools.isStockQiQuan(data.market)) {
            data.compareCode = data.code;
        } else {
            data.compareCode = data.extcode;
        }

        return data;
    }

    /**
     * The build runs while holding initLock, so a waitForInit that reaches its synchronized block
     * mid-build blocks until the build ends.
     */
    private void runInitSearchList() {
        synchronized (initLock) {
            buildSearchList();
            initWorkDone = true;
            PbLog.d(logTag, "initWorkDone:" + initWorkDone);
            PbLog.d(logTag, "initSearchListAsync  init work done. record size:" + (searchList != null ? searchList.size() : 0));
            // notify wakes a single waiter; any other thread waiting returns when its own 2000 ms
            // wait expires.
            initLock.notify();
            PbLog.d(logTag, "INIT_LOCK notify");
        }
    }

    /**
     * Runs at the start of every search, on the executor thread only.
     */
    private void resetResults() {
        if (resultsByScore == null) {
            // Orders keys ascending by sign of difference, so exact matches at -1.0 come first and
            // substring offsets follow.
            resultsByScore = new TreeMap<>((o1, o2) -> {
                if (o1 - o2 > 0) {
                    return 1;
                } else if (o1 - o2 < 0) {
                    return -1;
                } else {
                    return 0;
                }
            });
        } else {
            resultsByScore.clear();
        }

        //取消长辈模式
        elderlyMode = false;
    }

    /**
     * cancel(true) interrupts a running task, but the scoring loops here don't test the interrupt
     * flag, so a running search can still finish and call the listener while its future reports
     * cancelled.
     */
    private void cancelPendingTask() {
        if (searchTask != null && !searchTask.isDone()) {
            PbLog.d(logTag, " cancel last task.");
            searchTask.cancel(true);
        }
    }

    /**
     * Candidates with equal scores share one bucket in insertion order, so searchList order, which
     * is market priority, breaks ties.
     */
    private void addResult(PbStockSearchDataItem result, double score) {
        ArrayList<PbStockSearchDataItem> entry = resultsByScore.get(score);
        if (entry == null) {
            entry = new ArrayList<>();
            resultsByScore.put(score, entry);
        }

        entry.add(result);
    }

    private @NonNull ArrayList<PbStockSearchDataItem> collectResults() {
        ArrayList<PbStockSearchDataItem> results = new ArrayList<>();
        if (resultsByScore.size() == 0) {
            return results;
        }
        // Caps output at 100 items. Example: 60 items at -1.0 and 50 at 0.0 give all 60 plus the
        // first 40 at 0.0.
        int maxSize = 100;
        int count = 0;

        for (Map.Entry<Double, ArrayList<PbStockSearchDataItem>> entry : resultsByScore.entrySet()) {
            ArrayList<PbStockSearchDataItem> entryValue = entry.getValue();
            for (int i = 0; i < entryValue.size(); i++) {
                results.add(entryValue.get(i));
                count++;
                if (count >= maxSize) {
                    return results;
                }
            }
        }

        return results;
    }

    private void waitForInit() throws InterruptedException {
        // Unsynchronized fast path once the build has finished.
        if (initWorkDone) {
            return;
        }

        synchronized (initLock) {
            if (!initWorkDone) {
                PbLog.d(logTag, "initWorkDone:" + initWorkDone);
                final int maxWaitTime = 2000;
                // Waits a single time rather than in a loop, so it can return after a timeout or
                // spurious wakeup with init still pending.
                initLock.wait(maxWaitTime);
                PbLog.d(logTag, "INIT_LOCK.wait. Waiting...");
            }
        }

        PbLog.d(logTag, "init work has completed.");
    }

    /**
     * Runs on the executor thread: it clears the scores, picks a scorer by the keyword's first
     * char, caps the results, notifies the listener, and returns the same list as the future's
     * value.
     */
    private ArrayList<PbStockSearchDataItem> runSearch(SearchBean bean) throws Exception {
        resetResults();

        char firstChar = bean.keyword.charAt(0);
        // Letter or dash and any non-digit first char use front-anchored scoring; only an ASCII
        // digit uses the end-anchored scorer.
        if (isLetterOrDash(firstChar)) {
            scoreSearchResults(bean);
        } else if (isDigit(firstChar)) {
            scoreSearchResultsFromEnd(bean);
        } else {
            scoreSearchResults(bean);
        }

        ArrayList<PbStockSearchDataItem> results = collectResults();
        // Local copy of the field so a concurrent exitSearching cannot null it between the check
        // and the call.
        onResultListener listener = resultListener;
        if (listener != null) {
            PbLog.d(logTag, " do search done: onResultOut callback. keyword:" + bean.keyword + " result size:" + results.size());
            listener.onResultOut(results);
        }

        PbLog.d(logTag, " search work done. keyword:" + bean.keyword);
        return results;
    }

    /**
     * @brief 创建查询数据表，同时进行按权重打分。<br>
     *
     * <p>
     * 数据项：代码、简拼、拼音、标准名称 <br>
     * 打分值范围-1.0~，【-1.0：精确 — -0.7：前缀匹配】，其他>=0。 <br>
     *     <p>
     *         具体打分值见代码
     *     </p>
     *
     * @param bean 搜索词及查询候选数据
     */
    private void scoreSearchResults(SearchBean bean) {
        // Each candidate gets exactly one score from the first branch that matches: exact matches
        // from -1.0 to -0.9, digit-followed prefixes from -0.8 to -0.7, otherwise the best
        // substring offset.
        double score;

        ArrayList<PbStockSearchDataItem> candidates = bean.candidates;
        String key = bean.keyword;

        if (candidates == null) {
            candidates = searchList;
        }

        // Substring test against the whole keyword list, so a fragment like "ban" matches as well
        // as a full word.
        if (elderlyKeywords.contains(key)) {
            elderlyMode = true;
        } else {
            elderlyMode = false;
        }

        // The null guard covers an empty build; every candidate needs non-null compareCode,
        // jianpin, quanPin, name, compareCode1 and tradeJianpin because each is uppercased.
        for (int i = 0; candidates != null && i < candidates.size(); i++) {
            PbStockSearchDataItem candidate = candidates.get(i);
            String upperKey = key.toUpperCase();
            String upperCompareCode = candidate.compareCode.toUpperCase();
            String upperJianpin = candidate.jianpin.toUpperCase();
            String upperQuanPin = candidate.quanPin.toUpperCase();
            String upperName = candidate.name.toUpperCase();
            String upperIndexCode = candidate.compareCode1.toUpperCase();
            String upperTradeJianPin = candidate.tradeJianpin.toUpperCase();

            // Equality is tested before the prefix helpers, so those helpers only see fields that
            // are strictly longer than the key when they start with it.
            if (equalsCompareCode(key, candidate) || equalsCompareCode1(key, candidate)) {
                score = -1.0; // 代码完全匹配
            } else if (equalsName(key, candidate)) {
                score = -0.98;
            } else if (equalsQuanPin(key, candidate)) {
                score = -0.95;
            } else if (equalsJianpin(key, candidate) || equalsTradeJianpin(key, candidate)) {
                score = -0.9;
            } else if (matchesCompareCodePrefix(key, candidate) || matchesCompareCode1Prefix(key, candidate)) {
                score = -0.8;
            } else if (matchesNamePrefix(key, candidate)) {
                score = -0.78;
            } else if (matchesQuanPinPrefix(key, candidate)) {
                score = -0.75;
            } else if (matchesJianpinPrefix(key, candidate) || matchesTradeJianpinPrefix(key, candidate)) {
                score = -0.7;
            } else {
                // Score is the earliest offset of the key, case-insensitive; a name, full-pinyin
                // or initials hit gets +0.1 so a code hit at the same position ranks first.
                int compareCodeOffset = upperCompareCode.indexOf(upperKey);
                int jianPinOffset = upperJianpin.indexOf(upperKey);

                int quanPinOffset = upperQuanPin.indexOf(upperKey);
                int nameOffset = upperName.indexOf(upperKey);

                double codePosScore = Double.MAX_VALUE;
                if (compareCodeOffset != -1) {
                    codePosScore = compareCodeOffset;
                }

                // A hit at the same offset as the code hit is ignored and falls back to the code
                // score. Example: no code hit and initials offset 2 gives 2.1.
                double namePosScore = codePosScore;
                if (nameOffset != -1 && compareCodeOffset != nameOffset) { // avoid repeat
                    namePosScore = nameOffset + 0.1;
                }

                double quanPinPosScore = codePosScore;
                if (quanPinOffset != -1 && compareCodeOffset != quanPinOffset) {
                    quanPinPosScore = quanPinOffset + 0.1;
                }

                double jianpinPosScore = codePosScore;
                if (jianPinOffset != -1 && compareCodeOffset != jianPinOffset) {
                    jianpinPosScore = jianPinOffset + 0.1;
                }

                score = Math.min(codePosScore, Math.min(namePosScore, Math.min(jianpinPosScore, quanPinPosScore)));


                // The index code scores its raw offset, and a trade-initials hit at a different
                // offset replaces it with offset + 0.1. Example: index offset 0 and trade offset 3
                // give 3.1.
                int indexOffset = upperIndexCode.indexOf(upperKey);
                int tradeJianpinOffset = upperTradeJianPin.indexOf(upperKey);
                double indexOffsetScore = Double.MAX_VALUE;
                if (indexOffset != -1) {
                    indexOffsetScore = indexOffset;
                }
                if (tradeJianpinOffset != -1 && indexOffset != tradeJianpinOffset) {
                    indexOffsetScore = tradeJianpinOffset + 0.1;
                }
                //找出indexOffset和score较小的
                score = Math.min(score, indexOffsetScore);

            }

            // 未匹配时剔除
            if (score != Double.MAX_VALUE) {
                // MAX_VALUE means no field contained the key, so the candidate is left out.
                addResult(candidate, score);
            }
        }
    }

    /**
     * Scores digit-led keys by how close a hit is to the end of each field, with no prefix tier,
     * using last occurrences.
     */
    private void scoreSearchResultsFromEnd(SearchBean bean) {
        double score;

        ArrayList<PbStockSearchDataItem> candidates = bean.candidates;
        String key = bean.keyword;

        if (candidates == null) {
            candidates = searchList;
        }

        for (int i = 0; candidates != null && i < candidates.size(); i++) {
            PbStockSearchDataItem candidate = candidates.get(i);

            // elderlyMode is not touched here and stays false from resetResults.
            if (equalsCompareCode(key, candidate) || equalsCompareCode1(key, candidate)) {
                score = -1.0; // 代码完全匹配
            } else if (equalsName(key, candidate)) {
                score = -0.98;
            }else if (equalsQuanPin(key, candidate)) {
                score = -0.95;
            } else if (equalsJianpin(key, candidate) || equalsTradeJianpin(key, candidate)) {
                score = -0.9;
            } else {
                String upperKey = key.toUpperCase();
                String upperCompareCode = candidate.compareCode.toUpperCase();
                String upperJianpin = candidate.jianpin.toUpperCase();
                String upperQuanPin = candidate.quanPin.toUpperCase();
                String upperName = candidate.name.toUpperCase();
                int compareCodeOffset = upperCompareCode.lastIndexOf(upperKey); // 识别代码结尾的子串
                int jianPinOffset = upperJianpin.lastIndexOf(upperKey);

                int quanPinOffset = upperQuanPin.lastIndexOf(upperKey);
                int nameOffset = upperName.lastIndexOf(upperKey);

                double codePosScore = Double.MAX_VALUE;
                if (compareCodeOffset != -1) {
                    if (compareCodeOffset == candidate.compareCode.length() - key.length()) {
                        codePosScore = 0;
                    } else if (compareCodeOffset == 0) {
                        codePosScore = 0.2;
                    } else {
                        codePosScore = candidate.compareCode.length() - compareCodeOffset - key.length();
                    }
                }

                // Name, full-pinyin and initials hits use 0.1 at the end, 0.3 at the start, else
                // the remaining length + 0.1, and are skipped when at the code's offset.
                double namePosScore = codePosScore;
                if (nameOffset != -1 && compareCodeOffset != nameOffset) { // avoid repeat
                    if (nameOffset == candidate.name.length() - key.length()) {
                        namePosScore = 0.1;
                    } else if (nameOffset == 0) {
                        namePosScore = 0.3;
                    } else {
                        namePosScore = candidate.name.length() - key.length() - nameOffset + 0.1;
                    }
                }

                // Each fallback chains to the previous value (full pinyin to name, initials to
                // full pinyin), and the minimum across all of them is taken.
                double quanPinPosScore = namePosScore;
                if (quanPinOffset != -1 && compareCodeOffset != quanPinOffset) {
                    if (quanPinOffset == candidate.quanPin.length() - key.length()) {
                        quanPinPosScore = 0.1;
                    } else if (quanPinOffset == 0) {
                        quanPinPosScore = 0.3;
                    } else {
                        quanPinPosScore = candidate.quanPin.length() - key.length() - quanPinOffset + 0.1;
                    }
                }

                double jianpinPosScore = quanPinPosScore;
                if (jianPinOffset != -1 && compareCodeOffset != jianPinOffset) {
                    if (jianPinOffset == candidate.jianpin.length() - key.length()) {
                        jianpinPosScore = 0.1;
                    } else if (jianPinOffset == 0) {
                        jianpinPosScore = 0.3;
                    } else {
                        jianpinPosScore = candidate.jianpin.length() - key.length() - jianPinOffset + 0.1;
                    }
                }

                score = Math.min(quanPinPosScore, Math.min(codePosScore, Math.min(jianpinPosScore, namePosScore)));


                String upperIndexCode = candidate.compareCode1.toUpperCase();
                String upperTradeJianPin = candidate.tradeJianpin.toUpperCase();
                int indexOffset = upperIndexCode.lastIndexOf(upperKey);
                int tradeJianpinOffset = upperTradeJianPin.lastIndexOf(upperKey);
                double indexOffsetScore = Double.MAX_VALUE;
                if (indexOffset != -1) {
                    if (indexOffset == candidate.compareCode1.length() - key.length()) {
                        indexOffsetScore = 0;
                    } else if (indexOffset == 0) {
                        indexOffsetScore = 0.2;
                    } else {
                        indexOffsetScore = candidate.compareCode1.length() - indexOffset - key.length();
                    }
                }

                // The initial 0.3 is always overwritten: a trade-initials hit at a different
                // offset uses its own end-distance score, otherwise the index code's score.
                double jianpinNoSenseScore1 = 0.3;
                if (tradeJianpinOffset != -1 && indexOffset != tradeJianpinOffset) {
                    if (tradeJianpinOffset == candidate.tradeJianpin.length() - key.length()) {
                        jianpinNoSenseScore1 = 0.1;
                    } else if (tradeJianpinOffset == 0) {
                        jianpinNoSenseScore1 = 0.3;
                    } else {
                        jianpinNoSenseScore1 = candidate.tradeJianpin.length() - key.length() - tradeJianpinOffset + 0.1;
                    }
                } else {
                    jianpinNoSenseScore1 = indexOffsetScore;
                }

                //找出交易简拼、指数代码打分和score较小的
                score = Math.min(score, jianpinNoSenseScore1);

            }

            // 未匹配时剔除
            if (score != Double.MAX_VALUE) {
                addResult(candidate, score);
            }
        }
    }

    /**
     * Case-insensitive equality; a null field compares false.
     */
    private boolean equalsCompareCode(String key, PbStockSearchDataItem candidate) {
        return key.equalsIgnoreCase(candidate.compareCode);
    }

    private boolean equalsJianpin(String key, PbStockSearchDataItem candidate) {
        return key.equalsIgnoreCase(candidate.jianpin);
    }

    private boolean equalsCompareCode1(String key, PbStockSearchDataItem candidate) {
        return key.equalsIgnoreCase(candidate.compareCode1);
    }

    private boolean equalsName(String key, PbStockSearchDataItem candidate) {
        return key.equalsIgnoreCase(candidate.name);
    }

    private boolean equalsQuanPin(String key, PbStockSearchDataItem candidate) {
        return key.equalsIgnoreCase(candidate.quanPin);
    }

    private boolean equalsTradeJianpin(String key, PbStockSearchDataItem candidate){
        return key.equalsIgnoreCase(candidate.tradeJianpin);
    }


    /**
     * True only for keys starting with a letter or dash when the field starts with the key,
     * case-insensitive, and the very next char is an ASCII digit.
     */
    private boolean matchesCompareCodePrefix(String key, PbStockSearchDataItem candidate) {
        if (!isLetterOrDash(key.charAt(0))) {
            return false;
        }

        boolean res = false;
        String compareCode = candidate.compareCode;

        //字母相关配置统一大写
        String upperKey = key.toUpperCase();
        String upperCompareCode = compareCode.toUpperCase();

        if (upperCompareCode.contains(upperKey)) {
            int keyIndex = upperCompareCode.indexOf(upperKey);
            int subStartIndex = keyIndex + upperKey.length();

            if (upperCompareCode.startsWith(upperKey)) {
                res = isDigit(upperCompareCode.charAt(subStartIndex));
            }
        }

        return res;
    }

    /**
     * Same digit-after-prefix rule, applied to compareCode1.
     */
    private boolean matchesCompareCode1Prefix(String key, PbStockSearchDataItem candidate) {
        if (!isLetterOrDash(key.charAt(0))) {
            return false;
        }

        boolean res = false;
        String compareCode1 = candidate.compareCode1;

        //字母相关配置统一大写
        String upperKey = key.toUpperCase();
        String upperCompareCode = compareCode1.toUpperCase();

        if (upperCompareCode.contains(upperKey)) {
            int keyIndex = upperCompareCode.indexOf(upperKey);
            int subStartIndex = keyIndex + upperKey.length();

            if (upperCompareCode.startsWith(upperKey)) {
                res = isDigit(upperCompareCode.charAt(subStartIndex));
            }
        }

        return res;
    }

    /**
     * Same rule applied to the contract name, so "AB" matches a name such as "AB3" but not "ABC".
     */
    private boolean matchesNamePrefix(String key, PbStockSearchDataItem candidate) {
        if (!isLetterOrDash(key.charAt(0))) {
            return false;
        }

        boolean res = false;
        String name = candidate.name;

        //字母相关配置统一大写
        String upperKey = key.toUpperCase();
        String upperName = name.toUpperCase();

        if (upperName.contains(upperKey)) {
            int keyIndex = upperName.indexOf(upperKey);
            int subStartIndex = keyIndex + upperKey.length();

            if (upperName.startsWith(upperKey)) {
                res = isDigit(upperName.charAt(subStartIndex));
            }
        }

        return res;
    }

    /**
     * Same rule applied to the pinyin initials.
     */
    private boolean matchesJianpinPrefix(String key, PbStockSearchDataItem candidate) {
        if (!isLetterOrDash(key.charAt(0))) {
            return false;
        }

        boolean res = false;
        String jianpin = candidate.jianpin;

        //字母相关配置统一大写
        String upperKey = key.toUpperCase();
        String upperJianpin = jianpin.toUpperCase();

        if (upperJianpin.contains(upperKey)) {
            int keyIndex = upperJianpin.indexOf(upperKey);
            int subStartIndex = keyIndex + upperKey.length();

            if (upperJianpin.startsWith(upperKey)) {
                res = isDigit(upperJianpin.charAt(subStartIndex));
            }
        }

        return res;


    }

    /**
     * Same rule applied to the full pinyin.
     */
    private boolean matchesQuanPinPrefix(String key, PbStockSearchDataItem candidate) {
        if (!isLetterOrDash(key.charAt(0))) {
            return false;
        }

        boolean res = false;
        String quanPin = candidate.quanPin;

        //字母相关配置统一大写
        String upperKey = key.toUpperCase();
        String upperQuanPin = quanPin.toUpperCase();

        if (upperQuanPin.contains(upperKey)) {
            int keyIndex = upperQuanPin.indexOf(upperKey);
            int subStartIndex = keyIndex + upperKey.length();

            if (upperQuanPin.startsWith(upperKey)) {
                res = isDigit(upperQuanPin.charAt(subStartIndex));
            }
        }

        return res;
    }

    /**
     * Same rule applied to the trade initials.
     */
    private boolean matchesTradeJianpinPrefix(String key, PbStockSearchDataItem candidate) {
        if (!isLetterOrDash(key.charAt(0))) {
            return false;
        }

        boolean res = false;
        String tradeJianpin = candidate.tradeJianpin;

        //字母相关配置统一大写
        String upperKey = key.toUpperCase();
        String upperJianpin = tradeJianpin.toUpperCase();

        if (upperJianpin.contains(upperKey)) {
            int keyIndex = upperJianpin.indexOf(upperKey);
            int subStartIndex = keyIndex + upperKey.length();

            if (upperJianpin.startsWith(upperKey)) {
                res = isDigit(upperJianpin.charAt(subStartIndex));
            }
        }

        return res;
    }

    /**
     * ASCII digits only; full-width digits do not count.
     */
    private boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * ASCII letters and '-' only; any other char, including CJK, is not a letter here.
     */
    private boolean isLetterOrDash(char c) {
        return c >= 'a' && c <= 'z' ||
                c >= 'A' && c <= 'Z' ||
                c == '-';
    }

    // 是否为中文字符或中文标点
    private boolean isChineseChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }


    /**
     * Unlike getSearchResult, waiting and scheduling are not done under one monitor; only
     * scheduleSearch itself is synchronized.
     */
    private void startSearch(SearchBean bean) throws InterruptedException {
        waitForInit();  // 等待初始化完成后再搜索
        scheduleSearch(bean);
    }

    /**
     * Skips queueing when a list exists; buildSearchList also checks again on the executor.
     */
    public void initSearchListAsync() {
        if (searchList != null) {
            return;
        }

        executor.execute(this::runInitSearchList);
    }

    /**
     * Cancels the previous pending search before replacing the future, so at most one scheduled
     * search is awaiting its delay.
     */
    private synchronized void scheduleSearch(SearchBean bean) {
        cancelPendingTask();
        searchTask = executor.schedule(() -> runSearch(bean), searchDelayMs, TimeUnit.MILLISECONDS);
    }

/**
 * Returns a different source depending on the trade session state.
 */
public ArrayList<PbStockSearchDataItem> getSearchCodeArrayForH5(boolean isMergeTrade) throws InterruptedException {
    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
    ArrayList<PbStockSearchDataItem> searchStockList = new ArrayList<>();

    // With an active trade session and no merged trading, the tradable-contract list is returned;
    // otherwise futures and futures or GZ option items come from the master list.
    if(tradeData != null && !isMergeTrade){
        return getTradeSearchStockList(true);
    } else {
        waitForInit();

        return collectFuturesItems(searchStockList);
    }
}

    private ArrayList<PbStockSearchDataItem> collectFuturesItems(ArrayList<PbStockSearchDataItem> searchStockList) {
        // The list is read once into a local, so a concurrent resetSearchList cannot change what
        // this loop iterates.
        ArrayList<PbStockSearchDataItem> allItems = searchList;
        if (allItems == null) {
            return searchStockList;
        }
        for (PbStockSearchDataItem searchItem : allItems) {
            if (!PbDataTools.isSPContract(searchItem.code)
                    && ( PbDataTools.isStockQH(searchItem.market, searchItem.groupFlag) || PbDataTools.isStockQHQiQuan(searchItem.market, searchItem.groupFlag)
                    || PbDataTools.isStockGZQiQuan(searchItem.market, searchItem.groupFlag))) {
                searchStockList.add(searchItem);
            }
        }

        return searchStockList;
    }

    /**
     * Returns the session's cached tradable items minus SP contracts; when none are cached, it
     * filters the global search codes against the session's tradable list and caches the matches
     * in the session.
     */
    public ArrayList<PbStockSearchDataItem> getTradeSearchStockList(boolean async) {
        ArrayList<PbStockSearchDataItem> searchStockList = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (tradeData == null) {
            return searchStockList;
        }

        // 已存储的可交易合约列表，存了就直接使用
        ArrayList<PbStockSearchDataItem> localDataList = tradeData.getSearchStockList();

        // Once a previous call has stored matches via addStockIntoSearchList, every later call
        // takes this branch.
        if (localDataList != null && localDataList.size() > 0) {
            searchStockList.clear();

            for (int i = 0; i < localDataList.size(); i++) {
                PbStockSearchDataItem stockSearchItem = localDataList.get(i);
                if (!PbDataTools.isSPContract(stockSearchItem.code)) {
                    searchStockList.add(stockSearchItem);
                }
            }

        } else {
            ArrayList<PbStockSearchDataItem> stockSearchDataItemArrayList = null;
            try {
                // An interrupt while fetching the codes yields an empty list, so nothing is
                // matched or cached.
                stockSearchDataItemArrayList = PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                stockSearchDataItemArrayList = new ArrayList<>();
            }
            //以查询列表为准，以可交易品种为条件进行过滤
            ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();

            if (canTradeOptionList != null && !canTradeOptionList.isEmpty() && stockSearchDataItemArrayList != null && !stockSearchDataItemArrayList.isEmpty()) {

                int tradeListSize = stockSearchDataItemArrayList.size();
                // Keyed by lowercased quote code; when codes repeat, the last trade market wins.
                Map<String,String> tradeHqMap = new HashMap<>();
                for(PbTradeDataItem tdItem : canTradeOptionList){
                    tradeHqMap.put(tdItem.hqCode.toLowerCase(), tdItem.tradeMarket);
                }
                PbStockSearchDataItem item;
                // In this mode futures, futures options and GZ options are also excluded, on top
                // of the common exclusions.
                boolean credentialMode = PbGlobalData.getInstance().isWPLogin();
                for (int i = 0; i < tradeListSize; i++) {
                    item = stockSearchDataItemArrayList.get(i);
                    boolean isExcluded = PbDataTools.isStockQiQuan(item.market) || PbDataTools.isStockIndex(item.market, item.groupFlag)
                            || PbDataTools.isStockBKIndex(item.market, item.groupFlag) || PbDataTools.isStockZQ(item.market,item.groupFlag)
                            || PbDataTools.isStockXH(item.market, item.groupFlag) || PbDataTools.isStockSHGoldXH(item.market, item.groupFlag)
                            || PbDataTools.isStockSHGoldTD(item.market, item.groupFlag) || PbDataTools.isSPContract(item.code);

                    boolean shouldAdd;
                    if(credentialMode){
                        shouldAdd = !isExcluded && !PbDataTools.isStockQH(item.market, item.groupFlag)
                                && !PbDataTools.isStockQHQiQuan(item.market, item.groupFlag) && !PbDataTools.isStockGZQiQuan(item.market, item.groupFlag);
                    }else {
                        shouldAdd = !isExcluded;
                    }

                    if(shouldAdd){
                        // Kept only if the tradable list holds the item's code with a trade market
                        // equal, case-insensitive, to the one mapped from the item's quote market.
                        String tid = PbTradeData.GetTradeMarketFromHQMarket(item.market, 0);
                        String oid = tradeHqMap.get(item.code.toLowerCase());
                        if ( oid != null && oid.equalsIgnoreCase(tid) ) {
                            // Also stored in the trade data, so the cache grows with each item
                            // matched here.
                            tradeData.addStockIntoSearchList(item);
                            searchStockList.add(item);
                        }
                    }
                }
            }
        }

        return searchStockList;
    }
    /*** @brief 过滤数据
     * @param loginType 交易类型
     ***/
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayByLoginType(String loginType) throws InterruptedException {
        ArrayList<PbStockSearchDataItem> searchStockList = new ArrayList<>();

        // May filter a null list after a timed-out wait, in which case the result is empty.
        waitForInit();
        return filterByLoginType(loginType, searchStockList);
    }

    /**
     * Login type "8" gives futures, "6" options, "0" securities and "10" configured spot
     * contracts; any other type gives an empty list.
     */
    private ArrayList<PbStockSearchDataItem> filterByLoginType(String loginType, ArrayList<PbStockSearchDataItem> searchStockList) {
        ArrayList<PbStockSearchDataItem> allItems = searchList;
        if (allItems == null) {
            return searchStockList;
        }
        // Login types are compared case-insensitively as strings.
        if (loginType.equalsIgnoreCase("8")) {
            //期货
            if (futuresSearchList == null || futuresSearchList.isEmpty()) {
                futuresSearchList = new ArrayList<>();
                for (PbStockSearchDataItem searchItem : allItems) {
                    if (PbDataTools.isStockQH(searchItem.market, searchItem.groupFlag)) {
                        searchStockList.add(searchItem);
                    }
                }
                // An empty result is still stored, but the isEmpty check above makes the next call
                // rebuild it.
                futuresSearchList.addAll(searchStockList);
            } else {
                // Returns the cached list object itself, so callers share it with later calls.
                searchStockList = futuresSearchList;
            }
        } else if (loginType.equalsIgnoreCase("6")) {
            //期权
            for (PbStockSearchDataItem searchItem : allItems) {
                if (PbDataTools.isStockQiQuan(searchItem.market)) {
                    searchStockList.add(searchItem);
                }
            }
        } else if (loginType.equalsIgnoreCase("0")) {
            //证券
            for (PbStockSearchDataItem searchItem : allItems) {
                if (PbDataTools.isStockZQ(searchItem.market, searchItem.groupFlag)) {
                    searchStockList.add(searchItem);
                }
            }
        } else if (loginType.equalsIgnoreCase("10")) {
            //现货
            if (spotHySearchList == null || spotHySearchList.isEmpty()) {
                spotHySearchList = new ArrayList<>();
                // The result follows the spot config order; each configured contract contributes
                // the first master item with the same market and a case-insensitive equal contract
                // ID.
                ArrayList<PbCodeInfo> spotHY = PbSpotConfigBean.getInstance().getSpotHY();
                if (spotHY != null && !spotHY.isEmpty()) {
                int spotHySize = spotHY.size();
                    for (int spotHyIdx = 0; spotHyIdx < spotHySize; spotHyIdx++) {
                        PbCodeInfo spotHyItem = spotHY.get(spotHyIdx);
                        for (PbStockSearchDataItem searchItem : allItems) {
                            if (spotHyItem.MarketID == searchItem.market && spotHyItem.ContractID.equalsIgnoreCase(searchItem.code)) {
                                searchStockList.add(searchItem);
                                break;
                            }
                        }
                    }
                }
                // Cached like the futures list and cleared by resetSearchList.
                spotHySearchList.addAll(searchStockList);
            } else {
                searchStockList = spotHySearchList;
            }
        }
        return searchStockList;
    }

}
