/*
 * Fetches the untriggered cloud stop-loss orders, conditional orders and line trades for the
 * contract the detail screen shows, and keeps them for drawing. Each query copies the current
 * market and contract ID. Its callback stores the result only if the screen still shows that same
 * contract, then notifies the TJDDataUpdate listener. Stop-loss orders that follow the price start
 * a repeating poll in scheduledTask, and fallback offset orders start a separate poll in
 * fallbackTask. Both polls rewrite stop prices inside the stored models. onStockChange cancels
 * both polls and queries again, and onDestroyView cancels them and blocks new schedules.
 */
package com.galrero.pbmobile.customui.render;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbLineTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbSimpleTempInfo;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * 行情详情界面内数据获取
 */
public class PbDataInjectorForTJD implements PbTJDDataInterface, PbOnStockChange
{
    /**
     * Conditional orders from the last successful query; updateFallbackOffset edits the stop
     * prices of fallback items in place.
     */
    public List<Object> untriggerTJD;
    /**
     * Cloud stop-loss orders from the last successful query; updateFlowPrice edits the prices of
     * price-following items in place.
     */
    public List<Object> untriggerZSZY;
    public PbLineTradeModel untriggerLine;
    /**
     * 交易单元数据更新回调
     */
    public interface TJDDataUpdate
    {
        /**
         * 云端止损数据或委托类型 获取后回调
         */
        void onTJDDataGet();
    }

    /**
     * Listener told whenever the stored data changes; it is set to null on destroy, so every
     * callback checks it first.
     */
    public TJDDataUpdate dataUpdate;

    /**
     * Source of the current contract; every query and the contract check read it afresh instead of
     * keeping a copy.
     */
    public IPDetail ipDetail;
    /**
     * Repeating poll of flow stop-loss prices; at most one runs, because scheduleQueryTask cancels
     * the previous one before starting another.
     */
    public ScheduledFuture scheduledTask;
    /**
     * Polls the fallback offset orders' prices, beside the flow stop-loss polling in scheduledTask.
     */
    public ScheduledFuture fallbackTask;
    /**
     * Set by onDestroyView; once true, scheduleQueryTask and findFallbacks start no new polls,
     * though replies to requests already sent can still arrive.
     */
    private boolean destroyed;

    /**
     * Line trades for the current contract; queryUnTriggerLine clears it before each request and
     * again when a successful reply arrives.
     */
    public ArrayList<PbLineTradeModel> untriggerLineList = new ArrayList<>();


    /**
     * Milliseconds before the first run of each poll.
     */
    public final int initialDelay = 1000;
    /**
     * Milliseconds between poll runs; the constructor replaces the 5000 default with the
     * configured value from getScheduleInterval.
     */
    public int scheduleInterval = 5000;
    public PbDataInjectorForTJD(IPDetail ipDetail, TJDDataUpdate dataUpdate)
    {
        this.ipDetail = ipDetail;
        this.dataUpdate = dataUpdate;
        scheduleInterval = getScheduleInterval();
    }

    public void onDestroyView()
    {
        // Set before cancelling, so a reply that arrives later cannot start a new poll after the
        // view is gone.
        destroyed = true;
        stopCurrentStockTask();
        dataUpdate = null;
    }

    @Override
    public void onStockChange()
    {
        PbLog.e("PbLineTrade", " on stock change");
        // Polls for the old contract are cancelled and its lists emptied before the new queries,
        // so nothing stale is drawn or polled while replies are pending; line trades are not
        // queried again here.
        stopCurrentStockTask();
        clearUntriggerData();
        queryUnTriggerZSZY();
        queryUnTriggerTJD();
    }

    /**
     * Empties the lists in place, so a list a caller already got from a getter empties too; null
     * lists are left as null.
     */
    private void clearUntriggerData()
    {
        if (untriggerZSZY != null)
        {
            untriggerZSZY.clear();
        }
        if (untriggerTJD != null)
        {
            untriggerTJD.clear();
        }
    }

    @Override
    public List<Object> getUntriggerZSZY()
    {
        return untriggerZSZY;
    }

    @Override
    public List<Object> getUntriggerTJD()
    {
        return untriggerTJD;
    }

    @Override
    public PbLineTradeModel getUntriggerLine()
    {
        return untriggerLine;
    }

    public ArrayList<PbLineTradeModel> getUntriggerLineList()
    {
        return untriggerLineList;
    }

    /**
     * 查询当前合约 未触发云端止损
     */
    public void queryUnTriggerZSZY()
    {
        // Returns without a request when there is no contract, the user is not logged in for it,
        // or the code is an SP code; the stored list then stays as it was.
        PbCodeInfo codeInfo = ipDetail.getCodeInfo();
        if (codeInfo == null)
        {
            return;
        }
        PbLog.e("PbLineTrade", " request untrigger ZSZY." + codeInfo.ContractID);
        if (!PbTradeUtils.isInLoginState(codeInfo))
        {
            return;
        }
        // A copy holding only market and contract ID records which contract this request is for,
        // so the callback can compare it with what the screen shows by the time the reply comes.
        final PbCodeInfo clone = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);

        if (PbTradeUtils.isSPCode(clone))
        {
            return;
        }
        PbLineTradeUtil.getUntriggerZSZYLine(clone, (success, array) -> {
            PbLog.e("PbLineTrade", " get untrigger zszy return. success:" + success);
            // Replies that failed or belong to a contract the screen has since left are dropped,
            // so a slow reply cannot overwrite newer data.
            if (success && isSameContract(clone))
            {
                untriggerZSZY = array;
                // This may start polling. It replaces only the flow stop-loss polling; the
                // fallback polling that findFallbacks starts runs on beside it.
                findZSZYFlowStopLoss(array);
                if (dataUpdate != null)
                {
                    dataUpdate.onTJDDataGet();
                }
            }
        });
    }

    /**
     * Picks the conditional orders that are both fallback and offset. A null or empty list, or no
     * match, schedules nothing and leaves any running task alone. A match replaces only the
     * fallback polling.
     */
    public void findFallbacks(List<Object> array)
    {
        // Example: a list of three orders, one of them both fallback and offset, yields one ID,
        // and a fallback poll for that ID starts.
        ArrayList<String> ids = new ArrayList<>();
        if (array != null && array.size() > 0)
        {
            for (Object o : array)
            {
                if (o instanceof PbConditionTradeModel)
                {
                    PbConditionTradeModel model = (PbConditionTradeModel) o;
                    if (model.isFallback() && model.isOffset())
                    {
                        PbLog.e("PbLineTrade", " zszy " + model.id + " is absolute stop loss flow.");
                        ids.add(model.id);
                    }
                }
            }
        }
        PbLog.e("PbLineTrade", " find flow stop loss size:" + ids.size());
        if (ids.size() > 0)
        {
            // Cancelling first keeps a single fallback poll; when destroyed, the field becomes
            // null instead of holding a new task.
            PbPublicExecutorServices.cancelFutureTask(fallbackTask);
            fallbackTask = destroyed ? null : PbPublicExecutorServices.scheduleTimerTask(getFallbackScheduleTask(ids), initialDelay, scheduleInterval);
        }
    }
    /**
     * 查询当前合约 动态止损
     */
    public void findZSZYFlowStopLoss(List<Object> array)
    {
        // Only PbConditionTradeModel items that are absolute stop-loss flows are collected; other
        // entries are skipped. With no match, any running poll is left alone.
        ArrayList<String> ids = new ArrayList<>();
        if (array != null && array.size() > 0)
        {
            for (Object o : array)
            {
                if (o instanceof PbConditionTradeModel)
                {
                    PbConditionTradeModel model = (PbConditionTradeModel) o;
                    if (model.isAbsoluteStopLossFlow())
                    {
                        PbLog.e("PbLineTrade", " zszy " + model.id + " is absolute stop loss flow.");
                        ids.add(model.id);
                    }
                }
            }
        }
        PbLog.e("PbLineTrade", " find flow stop loss size:" + ids.size());
        if (ids.size() > 0)
        {
            scheduleQueryTask(getZSZYScheduleTask(ids));
        }
    }

    /**
     *  请求跟随价格
     * @param ids
     * @param type “1”回落 “2”止损
     */
    public void querySimpleZSZYCache(ArrayList<String> ids, String type)
    {
        // Runs on every timer tick, so it checks contract and login again each time; when a check
        // fails, that tick sends nothing but the poll keeps running.
        if (ids.size() == 0)
        {
            return;
        }
        PbCodeInfo codeInfo = ipDetail.getCodeInfo();
        if (codeInfo == null)
        {
            return;
        }
        if (!PbTradeUtils.isInLoginState(codeInfo))
        {
            return;
        }
        final PbCodeInfo clone = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        // Joins the non-empty IDs with commas, e.g. ["a", "", "b"] gives "a,b"; if none remain, no
        // request is made.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++)
        {
            String s = ids.get(i);
            if (TextUtils.isEmpty(s))
            {
                continue;
            }
            if (builder.length() > 0)
            {
                builder.append(",");
            }
            builder.append(s);
        }
        if (TextUtils.isEmpty(builder.toString()))
        {
            return;
        }
        // The type goes last; the ZSZY poll passes "2" here, and the fallback poll passes "1" to
        // the same call.
        PbLineTradeUtil.getSimpleCache(clone, builder.toString(), (success, array) -> {
            PbLog.e("PbLineTrade", " get simple zszy cache. id:" + ids + "  return. success:" + success);
            if (success && isSameContract(clone))
            {
                updateFlowPrice(array);
            }
        },type);
    }

    /**
     * Same checks and ID joining as querySimpleZSZYCache, but the reply goes to
     * updateFallbackOffset, which edits conditional orders instead of stop-loss orders.
     */
    public void querySimpleFallbackCache(ArrayList<String> ids, String type)
    {
        if (ids.size() == 0)
        {
            return;
        }
        PbCodeInfo codeInfo = ipDetail.getCodeInfo();
        if (codeInfo == null)
        {
            return;
        }
        if (!PbTradeUtils.isInLoginState(codeInfo))
        {
            return;
        }
        final PbCodeInfo clone = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++)
        {
            String s = ids.get(i);
            if (TextUtils.isEmpty(s))
            {
                continue;
            }
            if (builder.length() > 0)
            {
                builder.append(",");
            }
            builder.append(s);
        }
        if (TextUtils.isEmpty(builder.toString()))
        {
            return;
        }
        PbLineTradeUtil.getSimpleCache(clone, builder.toString(), (success, array) -> {
            PbLog.e("PbLineTrade", " get simple fall back cache. id:" + ids + "  return. success:" + success);
            if (success && isSameContract(clone))
            {
                updateFallbackOffset(array);
            }
        },type);
    }

    /**
     * Matches each returned PbSimpleTempInfo to conditional orders by ID and sets the retrace stop
     * price of matching fallback orders. The listener is notified once per updated order, so two
     * matches notify twice.
     */
    public void updateFallbackOffset(List<Object> array2)
    {
        if (array2 == null || array2.size() == 0)
        {
            return;
        }
        for (Object o : array2)
        {
            if (o == null)
            {
                continue;
            }
            if (o instanceof PbSimpleTempInfo)
            {
                PbSimpleTempInfo tempInfo = (PbSimpleTempInfo) o;
                if (untriggerTJD != null && untriggerTJD.size() > 0)
                {
                    for (Object o2 : untriggerTJD)
                    {
                        if (o2 instanceof PbConditionTradeModel)
                        {
                            PbConditionTradeModel model = (PbConditionTradeModel) o2;
                            if (model.id.equals(tempInfo.id) && model.isFallback())
                            {
                                model.retrace.stopPrice = tempInfo.CurrStopLossPrice;
                                PbLog.e("PbLineTrade", " update fall back " + model.id + " stop loss price to: " + model.retrace.stopPrice);
                                if (dataUpdate != null)
                                {
                                    dataUpdate.onTJDDataGet();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //更新动态止损线
    public void updateFlowPrice(List<Object> array2)
    {
        // Same matching as updateFallbackOffset, but against the stop-loss list; only
        // price-following orders get the new StopLossPrice, and IDs with no match change nothing.
        if (array2 == null || array2.size() == 0)
        {
            return;
        }
        for (Object o : array2)
        {
            if (o == null)
            {
                continue;
            }
            if (o instanceof PbSimpleTempInfo)
            {
                PbSimpleTempInfo tempInfo = (PbSimpleTempInfo) o;
                if (untriggerZSZY != null && untriggerZSZY.size() > 0)
                {
                    for (Object o2 : untriggerZSZY)
                    {
                        if (o2 instanceof PbConditionTradeModel)
                        {
                            PbConditionTradeModel model = (PbConditionTradeModel) o2;
                            if (model.id.equals(tempInfo.id) && model.isAbsoluteStopLossFlow())
                            {
                                float old = model.positionStop.StopLossPrice;
                                model.positionStop.StopLossPrice = tempInfo.CurrStopLossPrice;
                                PbLog.e("PbLineTrade", " update stop loss " + model.id + "  price from:" + old + " to: " + model.positionStop.StopLossPrice);
                                if (dataUpdate != null)
                                {
                                    dataUpdate.onTJDDataGet();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 查询当前合约 未触发的条件单
     */
    public void queryUnTriggerTJD()
    {
        // Same guards as the stop-loss query; a successful reply for the current contract replaces
        // untriggerTJD and may start the fallback poll.
        PbCodeInfo codeInfo = ipDetail.getCodeInfo();
        if (codeInfo == null)
        {
            return;
        }
        PbLog.e("PbLineTrade", " request untrigger tjd");

        if (!PbTradeUtils.isInLoginState(codeInfo))
        {
            return;
        }
        final PbCodeInfo clone = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);

        if (PbTradeUtils.isSPCode(clone))
        {
            return;
        }
        PbLineTradeUtil.getUntriggerTJD(clone, (success, array) -> {
            PbLog.e("PbLineTrade", " get untriggered tjd return. success:" + success);
            if (success && isSameContract(clone))
            {
                untriggerTJD = array;
                findFallbacks(array);
                if (dataUpdate != null)
                {
                    dataUpdate.onTJDDataGet();
                }
            }
        });
    }

    /**
     * The task keeps the ID list it was given, so every run queries those same IDs until a new
     * query replaces the poll.
     */
    public Runnable getFallbackScheduleTask(ArrayList<String> ids)
    {
        return () -> querySimpleFallbackCache(ids, "1");
    }

    /**
     * Same as getFallbackScheduleTask, but for the flow stop-loss poll.
     */
    public Runnable getZSZYScheduleTask(ArrayList<String> array)
    {
        return () -> querySimpleZSZYCache(array, "2");
    }

    /**
     * 查询当前合约 未触发的线
     */
    public void queryUnTriggerLine()
    {
        PbCodeInfo codeInfo = ipDetail.getCodeInfo();
        if (codeInfo == null)
        {
            return;
        }
        PbLog.e("PbLineTrade", " request untriggered line trade");
        if (!PbTradeUtils.isInLoginState(codeInfo))
        {
            return;
        }
        if (untriggerLineList == null)
        {
            untriggerLineList = new ArrayList<>();
        }
        // Emptied before the SP-code check, so an SP code leaves the list empty and sends no
        // request.
        untriggerLineList.clear();
        final PbCodeInfo clone = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);

        if (PbTradeUtils.isSPCode(clone))
        {
            return;
        }
        PbLineTradeUtil.getUntriggerLineTrades(clone, (success, array2) -> {
            PbLog.e("PbLineTrade", " get untriggered line return. success:" + success + " mode:" + (untriggerLine == null ? "null" : untriggerLine.toString()));
            if (success)
            {
                // A successful reply clears the list even when the contract has changed; the new
                // items are added only when it still matches.
                untriggerLineList.clear();
                if (isSameContract(clone))
                {
                    untriggerLineList.addAll(array2);
                    PbLog.e("PbLineTrade", "get untriggered line success. set new line model.");
                    if (dataUpdate != null)
                    {
                        dataUpdate.onTJDDataGet();
                    }
                }
            }
        });
    }

    /**
     * True only when both infos and both contract IDs are non-null, the market IDs are equal and
     * the contract IDs match ignoring case; e.g. "ab" and "AB" in the same market match.
     */
    public boolean isSameContract(PbCodeInfo codeInfo)
    {
        PbCodeInfo myCodeInfo = ipDetail.getCodeInfo();
        if (myCodeInfo == null || codeInfo == null || myCodeInfo.ContractID == null || codeInfo.ContractID == null)
        {
            return false;
        }
        if (myCodeInfo.MarketID == codeInfo.MarketID && myCodeInfo.ContractID.equalsIgnoreCase(codeInfo.ContractID))
        {
            return true;
        }
        return false;
    }

    /**
     * Cancels both pollings. Setting the fields to null after cancelling makes repeated calls do
     * nothing.
     */
    public void stopCurrentStockTask()
    {
        if (scheduledTask != null || fallbackTask != null)
        {
            PbPublicExecutorServices.cancelFutureTask(scheduledTask);
            PbPublicExecutorServices.cancelFutureTask(fallbackTask);
            PbLog.e("PbLineTrade", " cancel stock future task");
            scheduledTask = null;
            fallbackTask = null;
        }
    }

    public void scheduleQueryTask(Runnable task)
    {
        // Cancelling first keeps at most one repeating flow stop-loss task. A new schedule always
        // discards the previous one.
        PbPublicExecutorServices.cancelFutureTask(scheduledTask);
        // The old poll is cancelled even after destroy, but the field is not reset here, so it
        // keeps that cancelled task.
        if (destroyed)
        {
            return;
        }
        scheduledTask = PbPublicExecutorServices.scheduleTimerTask(task, initialDelay, scheduleInterval);
        PbLog.e("PbLineTrade", " start schedule task. interval: " + scheduleInterval);
    }

    /**
     * 获取刷新间隔
     *
     * @return unit: millisecond
     */
    public int getScheduleInterval()
    {
        // The config value is in seconds; anything below 1 falls back to 5. E.g. 3 gives 3000 ms,
        // and 0 or -2 gives 5000 ms.
        int result = PbHQConfigJson.getInstance().getFlowPriceRequestIntervals();
        if (result < 1)
        {
            result = 5;
        }
        return result * 1000;
    }
}
