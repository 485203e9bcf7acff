/*
 * Runs the market-data startup queries: option base data, general data, block configuration files,
 * a holiday file and a daylight file, each sent through PbHQController. Each tracked request
 * becomes a DataQueryEntry in one shared list, keyed by the request code the controller returns.
 * Response and timeout callbacks mark matching entries returned, save block-file stamps to
 * preferences and schedule delayed retries for failed config files. Callers can then poll
 * readiness, mark unanswered entries as timed out and resend them. setModule must run before
 * startQuery, because the config-file queries read the stored context.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.uicontroll.PbDataCommand;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Process-wide singleton; every query, callback and retry timer shares its flags, entry list and
 * retry counters.
 */
public class PbHQStartQueryManager {
    public static final String TAG = PbHQStartQueryManager.class.getName();

    /**
     * Lifecycle states stored in DataQueryEntry.state: set on send, on a matching callback, and by
     * setStatusWhenTimeout.
     */
    public static final int QUERYING = 11;
    public static final int SUCCESS = 12;
    public static final int TIMEOUT = 13;

    /**
     * Preference keys under which a block-file response is cached; queryBlockConfig reads
     * FileSize, FileDate and FileTime back from this JSON to build its next request.
     */
    public static final String PREF_KEY_HQ_BLOCK_ALL = "hq_block_all_preference";
    public static final String PREF_KEY_HQ_ZLHY = "hq_zlhy_preference";

    /**
     * Config file names passed to HQQueryConfigFile; callbacks also compare entry.fileName against
     * them case-insensitively to route responses.
     */
    public static final String HOLIDAY_FILE = "holidayx.ini";
    public static final String DAYLIGHT_FILE = "daylight.ini";
    public static final String BLOCK_1000_FILE = "..\\block\\1000.ini";

    /**
     * Function numbers passed to the controller; the same value is stored in DataQueryEntry.order
     * to record which kind of query an entry is.
     */
    public interface HQ_QUERY_FUNCTION_NO {
        public final static int BASEDATA = 5;
        public final static int GENERALDATA = 999;
        public final static int QUOTATION = 10;
        public final static int CONFIGFILE = 0xb60000;
    }

    /**
     * Set only by updateAllReturned; while true, processHQStartupQuery and the timeout handler
     * ignore callbacks until resetQueryStatus clears it.
     */
    public boolean allQueriesReturned = false;
    public boolean qqBaseDataReturned = false;
    public boolean qqQuotationDataReturned = false;

    /**
     * One sent request; a callback matches it only when both requestCode and order agree.
     */
    public class DataQueryEntry {
        /**
         * Holds a HQ_QUERY_FUNCTION_NO value, not a position in a sequence.
         */
        public int order;
        public int requestCode;
        public boolean returned;
        /**
         * Only required entries count in isAllStartQueryReady; updateAllReturned counts all of
         * them.
         */
        public boolean required;
        /**
         * One of QUERYING, SUCCESS or TIMEOUT; a failed or timed-out config file also ends as
         * SUCCESS once its callback arrives.
         */
        public int state;
        public String fileName;
    }

    public static PbHQStartQueryManager instance;

    public int moduleId = 0;
    /**
     * Weak so the manager does not hold the context alive; queries that need it return -1 once it
     * is collected.
     */
    public WeakReference<Context> contextRef;
    /**
     * Copy-on-write so callbacks and timer threads can iterate while retries append new entries;
     * created lazily by addQueryEntry.
     */
    public CopyOnWriteArrayList<DataQueryEntry> queryEntries;
    /**
     * The option quotation request is tracked separately from queryEntries, so resetQueryStatus
     * and the readiness checks never see it.
     */
    public DataQueryEntry optionQuotationEntry;

    /**
     * Retry budgets and delays are never reset here; they last for the whole singleton's lifetime.
     */
    public int holidayRetryCount = 2;
    public long holidayRetryDelay = 3000;

    public int zlhyRetryCount = 2;
    public long zlhyRetryDelay = 3000;

    public boolean zlhyUpdated = false;

    /**
     * Lazy creation under the class lock, so concurrent first calls get the same instance.
     */
    public static final synchronized PbHQStartQueryManager getInstance() {
        if (instance == null) {
            instance = new PbHQStartQueryManager();
        }
        return instance;
    }

    public void setModule(Context context, int moduleId) {
        this.contextRef = new WeakReference<Context>(context);
        this.moduleId = moduleId;
    }

    /**
     * Returns false as soon as one query's send fails, so queries later in the sequence are then
     * not sent.
     */
    public boolean startQuery() {
        // Clears the earlier round's entries so old request codes cannot match new callbacks.
        resetQueryStatus();
        // Base and general data are sent only when HQ support "6" is present or the futures option
        // market list is non-empty.
        if (!PbGlobalData.getInstance().isHQSupport("6")
                && PbFuturesOptionConfigBean.getInstance().getMarketList().size() <= 0) {

        } else {
            if (queryBaseData() < 0) {
                return false;
            }
            if (queryGeneralData() < 0) {
                return false;
            }
        }

        // Block config is requested when either "8" or "0" is supported; queryBlockConfig picks
        // the file by checking "0" first.
        if (PbGlobalData.getInstance().isHQSupport("8")
                || PbGlobalData.getInstance().isHQSupport("0")) {
            if (queryBlockConfig() < 0) {
                return false;
            }
        }

        {
            // The daylight request is not tracked and its result is ignored, so it never blocks
            // readiness and is never retried.
            queryDaylight();
        }

        // A negative result here includes a collected context, which makes startQuery return
        // false.
        if (queryHoliday() < 0) {
            return false;
        }
        return true;
    }

    /**
     * Builds one request listing every stock, futures and index option market, each as an object
     * with key "3", and registers the market IDs with the controller by type 1, 2 and 4.
     */
    private int queryBaseData() {
        int nRequstNo = 0;
        PbJSONObject objectForReq = new PbJSONObject();
        PbJSONArray arrayForReq = new PbJSONArray();

        // For each list the JSON string and its integer form are built together, so marketIDs[i]
        // matches arrayForReq entry i.
        ArrayList<String> listQqMarket = PbStockOptionConfigBean.getInstance().getQQHQMarketFromMainCfg();
        if (listQqMarket != null) {
            int len = listQqMarket.size();
            int[] marketIDs = new int[len];
            for (int i = 0; i < len; i++) {
                PbJSONObject market = new PbJSONObject();
                String strMarket = listQqMarket.get(i);
                market.put("3", strMarket, false);
                arrayForReq.add(market.getString());
                marketIDs[i] = PbSTD.StringToInt(strMarket);
            }
            PbHQController.getInstance().setOptionMarket(1, marketIDs, len);
        }

        ArrayList<String> listQhMarket = PbFuturesOptionConfigBean.getInstance().getMarketList();
        if (listQhMarket != null) {
            int len = listQhMarket.size();
            int[] marketIDs = new int[len];
            for (int i = 0; i < len; i++) {
                PbJSONObject market = new PbJSONObject();
                String strMarket = listQhMarket.get(i);
                market.put("3", strMarket, false);
                arrayForReq.add(market.getString());
                marketIDs[i] = PbSTD.StringToInt(strMarket);
                PbHQController.getInstance().setOptionMarket(2, marketIDs, len);
            }
        }

        ArrayList<String> listZsMarket = PbIndexOptionConfigBean.getInstance().getMarketList();
        if (listZsMarket != null) {
            int len = listZsMarket.size();
            int[] marketIDs = new int[len];
            for (int i = 0; i < len; i++) {
                PbJSONObject market = new PbJSONObject();
                String strMarket = listZsMarket.get(i);
                market.put("3", strMarket, false);
                arrayForReq.add(market.getString());
                marketIDs[i] = PbSTD.StringToInt(strMarket);
                PbHQController.getInstance().setOptionMarket(4, marketIDs, len);
            }
        }

        // Nothing to ask for: returns 0 without sending or tracking anything, and startQuery
        // treats 0 as success.
        if ((listQqMarket == null || listQqMarket.size() == 0) && (listQhMarket == null || listQhMarket.size() == 0) && (listZsMarket == null || listZsMarket.size() == 0)) {
            return 0;
        }

        objectForReq.put("2", arrayForReq.getString(), true);

        String strRequest = objectForReq.toJSONString();
        // A negative code is logged and still recorded as a required entry before being returned,
        // so startQuery stops and readiness waits on that entry.
        nRequstNo = PbHQController.getInstance()
                .HQQueryBaseData(0, 0,
                        HQ_QUERY_FUNCTION_NO.BASEDATA,
                        strRequest);
        if (nRequstNo < 0) {
            PbLog.e(TAG, "HQQueryBaseData Errorcode=" + nRequstNo);
        }

        // Base data is required, so isAllStartQueryReady waits for it.
        addTrackedQuery(HQ_QUERY_FUNCTION_NO.BASEDATA, nRequstNo);
        return nRequstNo;
    }

    /**
     * Asks for general data with "999" under key "2" and records it as not required, so it never
     * holds back isAllStartQueryReady.
     */
    private int queryGeneralData() {
        int nRequstNo = 0;
        PbJSONObject objectForReq = new PbJSONObject();
        objectForReq.put("2", "999", false);

        String strRequest = objectForReq.toJSONString();
        nRequstNo = PbHQController.getInstance()
                .HQQueryGeneralData(0, 0,
                        HQ_QUERY_FUNCTION_NO.GENERALDATA,
                        strRequest);
        if (nRequstNo < 0) {
            PbLog.e(TAG, "HQQueryGeneralData Errorcode=" + nRequstNo);
        }

        addQueryEntry(HQ_QUERY_FUNCTION_NO.GENERALDATA, nRequstNo, false, "");

        return nRequstNo;
    }

    /**
     * Sends the block config request, reusing the cached file stamp when all three parts are
     * present; returns 0 without tracking anything when neither "0" nor "8" is supported.
     */
    private int queryBlockConfig() {
        Context context = contextRef.get();
        if (context == null) {
            return -1;
        }
        int nRequstNo = 0;
        String strPrefKey;
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            strPrefKey = PbHQStartQueryManager.PREF_KEY_HQ_BLOCK_ALL;
        } else {
            strPrefKey = PbHQStartQueryManager.PREF_KEY_HQ_ZLHY;
        }

        // An empty or unparsable cache leaves jsonObjectData null, and the all-zero stamp below is
        // used.
        String jsonData = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", strPrefKey, "");
        String fileSize = null;
        String fileDate = null;
        String fileTime = null;
        JSONObject jsonObjectData = null;
        try {
            // Parse failures are swallowed; a non-object result would fail the cast and also land
            // here.
            jsonObjectData = (JSONObject) JSONValue.parse(jsonData);
        } catch (Exception e1) {
        }
        if (jsonObjectData != null) {
            fileSize = (String) jsonObjectData.get("FileSize");
            fileDate = (String) jsonObjectData.get("FileDate");
            fileTime = (String) jsonObjectData.get("FileTime");
        }

        // Without a complete cached file stamp, request the full file
        String value = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";

        // All three stamp fields must be non-empty; for example, a cached FileSize with an empty
        // FileTime falls back to the all-zero stamp.
        if (fileSize != null && !fileSize.isEmpty() && fileDate != null && !fileDate.isEmpty() && fileTime != null && !fileTime.isEmpty()) {
            PbJSONObject objectForReq = new PbJSONObject();
            objectForReq.put("2", fileSize, true);
            objectForReq.put("3", fileDate, true);
            objectForReq.put("4", fileTime, true);
            value = objectForReq.toJSONString();
        }

        // With "0", the wildcard block request is tracked under its pattern name, which the
        // response handler sends to its final branch and caches under PREF_KEY_HQ_BLOCK_ALL.
        if (PbGlobalData.getInstance().isHQSupport("0")) {
            nRequstNo = sendConfigFileRequest(context, value, "..\\block\\*.ini", "");
            addQueryEntry(HQ_QUERY_FUNCTION_NO.CONFIGFILE, nRequstNo, false, "..\\block\\*.ini");
        } else if (PbGlobalData.getInstance().isHQSupport("8")) {
            // The "8" branch always sends the all-zero stamp, whatever was read from preferences.
            value = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
            nRequstNo = sendConfigFileRequest(context, value, PbHQStartQueryManager.BLOCK_1000_FILE, "");
            addQueryEntry(HQ_QUERY_FUNCTION_NO.CONFIGFILE, nRequstNo, false, PbHQStartQueryManager.BLOCK_1000_FILE);
        }

        return nRequstNo;
    }

    /**
     * Requests the holiday file into the module work path with an all-zero stamp; it is tracked as
     * not required.
     */
    private int queryHoliday() {
        Context context = contextRef.get();
        if (context == null) {
            return -1;
        }
        String value = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
        int requestCode = sendConfigFileRequest(context, value, PbHQStartQueryManager.HOLIDAY_FILE, PbKitMain.getInstance().getModuleWorkPath());
        addQueryEntry(HQ_QUERY_FUNCTION_NO.CONFIGFILE, requestCode, false, PbHQStartQueryManager.HOLIDAY_FILE);
        return requestCode;
    }

    private int queryDaylight() {
        Context context = contextRef.get();
        if (context == null) {
            return -1;
        }
        String value = "{\"2\":\"0\",\"3\":\"0\",\"4\":\"0\"}";
        int requestCode = sendConfigFileRequest(context, value, PbHQStartQueryManager.DAYLIGHT_FILE, "");
        return requestCode;
    }

    /**
     * An empty workPath means the app's internal files directory, with a trailing separator so the
     * controller can append the file name.
     */
    private int sendConfigFileRequest(Context context, String value, String filename, String workPath) {
        String dir;
        if (TextUtils.isEmpty(workPath)){
            dir = context.getFilesDir().getPath() + File.separator;
        }else{
            dir = workPath;
        }
        // The module id is passed as both of the first two arguments, so setModule decides which
        // module the file request belongs to.
        int requestCode = PbHQController.getInstance().HQQueryConfigFile(
                moduleId,
                moduleId,
                filename,
                dir,
                value);
        PbLog.d("zlhy", " trade future. zlhy request sent:" + value + " block:" + filename);

        return requestCode;
    }

    /**
     * Shortcut for a required entry with no file name.
     */
    private void addTrackedQuery(int order, int requestCode) {
        addQueryEntry(order, requestCode, true, "");
    }

    /**
     * Every new entry starts QUERYING and unreturned, so isQuering reports true until its callback
     * arrives.
     */
    private synchronized void addQueryEntry(int order, int requestCode, boolean required, String filename) {
        if (queryEntries == null) {
            queryEntries = new CopyOnWriteArrayList<DataQueryEntry>();
        }
        DataQueryEntry entry = new DataQueryEntry();
        entry.order = order;
        entry.requestCode = requestCode;
        entry.returned = false;
        entry.required = required;
        entry.state = QUERYING;
        entry.fileName = filename;
        queryEntries.add(entry);
        PbLog.d("zlhy", " sent data request. order:" + order + " request code:" + requestCode);
    }

    /**
     * Recomputes allQueriesReturned over every entry, required or not; retries call it right after
     * adding their new entry, which keeps the flag false until that entry answers.
     */
    private synchronized void updateAllReturned() {
        // An empty list counts as not returned, so callbacks keep being processed.
        if (queryEntries == null || queryEntries.isEmpty()) {
            allQueriesReturned = false;
            return;
        }
        for (DataQueryEntry entry : queryEntries) {
            if (!entry.returned) {
                allQueriesReturned = false;
                return;
            }
        }
        allQueriesReturned = true;
        PbLog.d("zlhy", " all request returned #$%#%$");
    }

    public void resetZLHYState() {
        this.zlhyUpdated = false;
    }

    /**
     * Handles a timeout for a config-file request: the matching entry is closed as returned and a
     * delayed retry is scheduled, holiday or block depending on its file name.
     */
    public void processHQStartupQueryTimeout(PbDataCommand data) {
        if (data.mFunctionNo == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
            // Once every entry has returned, late timeouts are dropped.
            if (allQueriesReturned) {
                return;
            }
            if (queryEntries == null || queryEntries.isEmpty()) {
                return;
            }
            int reqNo = data.mReqNo;
            for (DataQueryEntry entry : queryEntries) {
                if (entry.requestCode == reqNo
                        && entry.order == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {

                    if (!TextUtils.isEmpty(entry.fileName) && entry.fileName.equalsIgnoreCase(HOLIDAY_FILE)) {
                        entry.returned = true;
                        entry.state = SUCCESS;
                        retryHolidayDownload();
                        PbLog.d("zlhy", " !!! holidayx is updated from server failed !!!!. timeout");
                    } else {
                        entry.returned = true;
                        entry.state = SUCCESS;
                        retryZlhyDownload();
                        PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!. timeout");
                    }

                }

            }

            // Runs after the loop, even if no entry matched the request number.
            updateAllReturned();
        }

    }

    /**
     * Routes a response to the entry with the same request code and function kind, marks it
     * returned, and for config files caches or retries; then recomputes whether every entry has
     * answered.
     */
    public void processHQStartupQuery(PbDataCommand data) {
        if (allQueriesReturned) {
            return;
        }
        if (queryEntries == null || queryEntries.isEmpty()) {
            return;
        }
        int reqNo = data.mReqNo;
        int functionNo = data.mFunctionNo;
        JSONObject jsonResponse = data.mJsonData;

        // Locks the list object, not the manager, so this does not exclude addQueryEntry or
        // updateAllReturned, which lock the manager.
        synchronized (queryEntries) {
            for (DataQueryEntry entry : queryEntries) {
                if (entry.requestCode == reqNo
                        && entry.order == HQ_QUERY_FUNCTION_NO.BASEDATA) {

                    entry.returned = true;
                    entry.state = SUCCESS;

                    // Gates queryOptionAndBiaoDiHQData, which refuses to send the quotation query
                    // until base data has come back.
                    qqBaseDataReturned = true;

                    PbLog.d("zlhy", " request returned. order:" + entry.order + " code:" + reqNo + "  function no:" + functionNo);

                    continue;
                }
                if (entry.requestCode == reqNo
                        && entry.order == HQ_QUERY_FUNCTION_NO.QUOTATION) {
                    entry.returned = true;
                    entry.state = SUCCESS;

                    PbLog.d("zlhy", " request returned. order:" + entry.order + " code:" + reqNo + "  function no:" + functionNo);
                    continue;
                }
                // Config file responses go to one of three branches: the holiday file, the 1000
                // block file, or any other name, which here means the wildcard block pattern.
                if (entry.requestCode == reqNo
                        && entry.order == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {

                    if (!TextUtils.isEmpty(entry.fileName) && entry.fileName.equalsIgnoreCase(HOLIDAY_FILE)) {
                        entry.returned = true;
                        entry.state = SUCCESS;
                        // A negative error code still closes the entry; the retry adds a fresh
                        // entry later, which reopens the wait.
                        if (data.mErrorcode < 0) {
                            retryHolidayDownload();
                            PbLog.d("zlhy", " !!! holidayx is updated from server failed !!!!");
                        } else {
                            PbLog.d("zlhy", " holidayx is updated from server success");
                        }
                    } else if (!TextUtils.isEmpty(entry.fileName) && entry.fileName.equalsIgnoreCase(PbHQStartQueryManager.BLOCK_1000_FILE)) {
                        // On success the response JSON is saved under PREF_KEY_HQ_ZLHY and the
                        // futures config is reloaded; zlhyUpdated stays set until resetZLHYState.
                        entry.returned = true;
                        entry.state = SUCCESS;
                        PbLog.d("zlhy", " request returned. order:" + entry.order + " code:" + reqNo + "  function no:" + functionNo);
                        if (data.mErrorcode < 0) {
                            retryZlhyDownload();
                            PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!");
                        } else {
                            if (jsonResponse != null) {
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", PREF_KEY_HQ_ZLHY, jsonResponse.toString());
                            }
                            PbFuturesConfigBean.getInstance().initZLHY();
                            zlhyUpdated = true;
                            PbLog.d("zlhy", " zlhy is updated from server success");
                        }
                    } else {
                        entry.returned = true;
                        entry.state = SUCCESS;
                        PbLog.d("zlhy", " request returned. order:" + entry.order + " code:" + reqNo + "  function no:" + functionNo);
                        if (data.mErrorcode < 0) {
                            retryZlhyDownload();
                            PbLog.d("zlhy", " !!! zlhy is updated from server failed !!!!");
                        } else {
                            // Caching the response under PREF_KEY_HQ_BLOCK_ALL is what gives the
                            // next queryBlockConfig call a FileSize, FileDate and FileTime stamp
                            // to send.
                            if (jsonResponse != null) {
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", PREF_KEY_HQ_BLOCK_ALL, jsonResponse.toString());
                            }
                            PbFuturesConfigBean.getInstance().initZLHY();
                            zlhyUpdated = true;
                            PbLog.d("zlhy", " zlhy is updated from server success");
                        }
                    }

                    continue;
                }

                if (entry.requestCode == reqNo
                        && entry.order == HQ_QUERY_FUNCTION_NO.GENERALDATA) {

                    entry.returned = true;
                    entry.state = SUCCESS;

                    PbLog.d("zlhy", " request returned. order:" + entry.order + " code:" + reqNo + "  function no:" + functionNo);

                    continue;
                }
            }
            // Called while still holding the list lock, so the flag is recomputed only after every
            // matching entry in this callback has been updated.
            updateAllReturned();
        }
    }

    /**
     * Completes the option quotation entry on a matching successful response; error responses are
     * ignored, which leaves the entry pending and qqQuotationDataReturned false.
     */
    public void processQiQuanQuotationQuery(PbDataCommand data) {
        if (qqQuotationDataReturned) {
            return;
        }

        if (optionQuotationEntry == null) {
            return;
        }

        int reqNo = data.mReqNo;
        int functionNo = data.mFunctionNo;

        if (data.mErrorcode < 0) {
            return;
        }

        // Request code and function kind must both match; a response for a previous quotation
        // request is ignored once a new one has replaced the code.
        if (optionQuotationEntry.requestCode == reqNo
                && optionQuotationEntry.order == HQ_QUERY_FUNCTION_NO.QUOTATION) {

            optionQuotationEntry.returned = true;
            optionQuotationEntry.state = SUCCESS;

            qqQuotationDataReturned = true;
            PbLog.d("zlhy", " request returned. order:" + optionQuotationEntry.order + " code:" + reqNo + "  function no:" + functionNo);
        }

    }

    // Retries with a delay that grows by 7 seconds after each attempt
    private void retryZlhyDownload() {
        // With the starting values this allows two retries, the first after 3000 ms and the second
        // after 10000 ms; the counter is not restored after a success.
        if (zlhyRetryCount > 0) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task stops the one-shot timer's thread once it has
                    // fired.
                    timer.cancel();

                    // Runs on the timer thread and adds a new tracked entry for the resent
                    // request.
                    queryBlockConfig();

                    updateAllReturned();
                }
            }, zlhyRetryDelay);
            PbLog.d("zlhy", " try download zlhy again from server in delay:" + zlhyRetryDelay);
            zlhyRetryDelay += 7000;
            zlhyRetryCount--;
        }
    }

    /**
     * Same scheme as the block retry: at most two retries, after 3000 ms and then 10000 ms.
     */
    private void retryHolidayDownload() {
        if (holidayRetryCount > 0) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();

                    queryHoliday();

                    updateAllReturned();
                }
            }, holidayRetryDelay);
            PbLog.d("zlhy", " try download holidayx again from server in delay:" + holidayRetryDelay);
            holidayRetryDelay += 7000;
            holidayRetryCount--;
        }
    }

    /**
     * Sends the option and underlying quotation query and resets optionQuotationEntry to track it;
     * returns -1 without sending until base data has returned.
     */
    public int queryOptionAndBiaoDiHQData() {
        int requestCode = -1;
        if (!qqBaseDataReturned) {
            return requestCode;
        }

        // A negative code is logged but still stored, so no response can match the entry until the
        // next call.
        requestCode = PbHQController.getInstance().initOptionQuotation();
        if (requestCode < 0) {
            PbLog.e(TAG, "HQQueryQuotation Errorcode=" + requestCode);
        }

        if (optionQuotationEntry == null) {
            optionQuotationEntry = new DataQueryEntry();
        }
        // Cleared before the new request code is stored, so processQiQuanQuotationQuery accepts
        // the coming response.
        qqQuotationDataReturned = false;
        optionQuotationEntry.order = HQ_QUERY_FUNCTION_NO.QUOTATION;
        optionQuotationEntry.requestCode = requestCode;
        optionQuotationEntry.returned = false;
        optionQuotationEntry.required = true;
        optionQuotationEntry.state = QUERYING;
        optionQuotationEntry.fileName = "";

        return requestCode;
    }

    /**
     * Clears only the tracked entries and the all-returned flag; base-data and quotation flags,
     * retry budgets and zlhyUpdated carry over.
     */
    public synchronized void resetQueryStatus() {
        if (queryEntries != null) {
            queryEntries.clear();
        }
        allQueriesReturned = false;
    }

    /**
     * True when every required entry has returned. Entries that are not required are ignored: for
     * example, returned base data with a pending general-data request gives true.
     */
    public boolean isAllStartQueryReady() {
        if (allQueriesReturned) {
            return true;
        }

        // With no list yet, or an empty one, there is nothing to wait for, so both report ready.
        if (queryEntries == null) {
            return true;
        }

        boolean allSuccess = true;
        for (DataQueryEntry entry : queryEntries) {
            if (entry.required) {
                allSuccess = allSuccess && entry.returned;
                if (!allSuccess) {
                    break;
                }
            }
        }
        return allSuccess;
    }

    public boolean isQQBaseDataReturn() {
        return qqBaseDataReturned;
    }

    public boolean isQQQuotationDataReturn() {
        return qqQuotationDataReturned;
    }

    /**
     * True while any tracked entry is still QUERYING; entries that answered are SUCCESS and those
     * marked by setStatusWhenTimeout are TIMEOUT.
     */
    public boolean isQuering() {
        if (queryEntries == null) {
            return false;
        }
        for (DataQueryEntry entry : queryEntries) {

            if (entry.state == QUERYING) {
                return true;
            }

        }
        return false;
    }

    public boolean isZLHYUpdated() {
        return zlhyUpdated;
    }

    /**
     * Resends each entry marked TIMEOUT by setStatusWhenTimeout and returns whether any were
     * found; quotation entries are skipped.
     */
    public boolean sendTimeoutQueries() {
        // Collected into a separate list first, because resetQueryStatus below empties
        // queryEntries, and each resend appends a new entry.
        ArrayList<DataQueryEntry> timeoutQueries = getTimeoutQueries();
        if (timeoutQueries != null && timeoutQueries.size() > 0) {
            resetQueryStatus();
            for (DataQueryEntry entry : timeoutQueries) {
                if (entry.order == HQ_QUERY_FUNCTION_NO.BASEDATA) {
                    queryBaseData();
                } else if (entry.order == HQ_QUERY_FUNCTION_NO.GENERALDATA) {
                    queryGeneralData();
                } else if (entry.order == HQ_QUERY_FUNCTION_NO.QUOTATION) {

                } else if (entry.order == HQ_QUERY_FUNCTION_NO.CONFIGFILE) {
                    if (!TextUtils.isEmpty(entry.fileName) && entry.fileName.equalsIgnoreCase(HOLIDAY_FILE)) {
                        queryHoliday();
                    } else {
                        // Any config file other than the holiday file is resent through
                        // queryBlockConfig, which again picks the file from HQ support.
                        queryBlockConfig();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Marks every unreturned entry as TIMEOUT so getTimeoutQueries and sendTimeoutQueries can find
     * it; call it before sendTimeoutQueries.
     */
    public void setStatusWhenTimeout() {
        if (queryEntries == null) {
            return;
        }
        for (DataQueryEntry entry : queryEntries) {

            if (!entry.returned) {
                entry.state = TIMEOUT;
            }
        }
    }

    /**
     * Returns a new list each time, which is empty when nothing timed out or no list exists yet.
     */
    public ArrayList<DataQueryEntry> getTimeoutQueries() {
        ArrayList<DataQueryEntry> timeoutQueries = new ArrayList<DataQueryEntry>();

        if (queryEntries == null) {
            return timeoutQueries;
        }

        for (DataQueryEntry entry : queryEntries) {
            if (entry.state == TIMEOUT) {
                timeoutQueries.add(entry);
            }
        }

        return timeoutQueries;
    }
}
