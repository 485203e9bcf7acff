/*
 * Runs a suitability check for one login as a chain of trade requests, each sent through
 * tradeService and answered through processMsg. processMsg dispatches on the function number to a
 * handler that either shows a dialog or sends the next request. startProcessEligibility sends
 * 20010 (or 6406 when riskSupport is 0), then 20001 with its level, expiry and confirmation
 * prompts, then 20007 or 9134 with their agreement and warning dialogs, and finally 6406, whose
 * handler clears active. Fields on the singleton (cid, page ids, forceQuitCode, agreementCode,
 * results) carry state between steps, and startTimeout clears active when a reply is late, after
 * which processMsg ignores every message.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.NonNull;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbEligibilityManager {

    public static final String TAG = "PbEligibilityManager";
    /**
     * startTimeout converts this to 15 * 1000 = 15000 ms before the task clears active.
     */
    public static final int TIMEOUT_SECONDS = 15; //回复超时时间15秒
    /**
     * processMsg drops every message while this is false; only startProcessEligibility sets it,
     * and it is cleared by the timeout, failed replies, forced logout and the 6406 handler.
     */
    public boolean active;
    public boolean waiting = true;

    public String noLevelPrompt = ""; //无风险等级或已过期提示信息
    public String lowLevelPrompt = ""; //低风险等级提示信息
    public String willPastPrompt = ""; //风险等级将要过期提示信息
    public String needConfirmPrompt = ""; //需要风险确认时的提示信息
    /**
     * startProcessEligibility sends 20010 when this is 1 and 6406 when it is 0; any other value
     * sends nothing.
     */
    public int riskSupport = 1; //风险等级是否支持，默认支持

    /**
     * Set from field 957 of each 20001 reply and read later by dialog callbacks and
     * onActivityResult, so it reflects the most recent reply.
     */
    public String forceQuitCode; //是否强制退出标记
    public int cid; //当前cid
    /**
     * WTRequest return values by slot: 0 for 20001, 1 for 20004, 2 for 6406, 3 for 20007. Only
     * slot 3 is tested; a negative value there sends 9134 at once.
     */
    public int[] results; //各请求的返回值
    /**
     * Sends the 20011 request and the following 20001 off the thread that handles the confirm
     * click.
     */
    public ExecutorService executor = PbPublicExecutorServices.getPubService();
    public PbTradeRequestService tradeService;
    public Timer timer;

    public int lowestStockLevel = 2; //股票的最低评测等级
    public int lowestRzrqLevel = 2; //融资融券的最低评测等级
    public int lowestOptionLevel = 2; //期权的最低评测等级
    public String agreementCode; //投资者适当性协议标记

    public static PbEligibilityManager instance;

    public String riskPercent; //测评等级中的文字信息
    /**
     * Set by refreshPageIds when the first request is sent, then passed to every later WTRequest
     * in the sequence.
     */
    public int pageId, subPageId;
    /**
     * Cache for getRiskTestUrl: null until first computed, and an empty string means the built-in
     * test page is used.
     */
    public String riskTestUrl;

    public PbEligibilityManager() {
        //获取交易模块通信接口
        PbModuleObject moduleObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        tradeService = (PbTradeRequestService) moduleObject.mModuleObj;

        results = new int[4];

        loadConfig();
    }

    public static PbEligibilityManager getInstance() {
        if (instance == null) {
            instance = new PbEligibilityManager();
        }
        return instance;
    }


    /*
     * 20010应答处理
     */
    private void handleInadequacy(JSONObject data, int cid) {
        // Uses the first 20010 row. If field 233, 234 or 243 is empty, or no activity is on the
        // stack, the prompt is skipped and the sequence goes straight to 20001.
        String title = data.getAsString("233");
        String url = data.getAsString("234");
        String message = data.getAsString("243");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url) || TextUtils.isEmpty(message)) {
            sendQueryResult();
            return;
        }
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            sendQueryResult();
            return;
        }

        // 展示风险提示
        PbInadequecyDialog dialog = new PbInadequecyDialog(activity);
        // Field 243 may hold HTML; fromHtml(...).toString() drops the markup so the dialog gets
        // plain text, while 20011 records the raw field.
        dialog.setContent(Html.fromHtml(message).toString());
        dialog.setTitle("温馨提示");
        // On confirm, the shared executor sends 20011 with the title, the raw message and 362 = 1,
        // then sends 20001 to resume the sequence.
        dialog.setOnPositiveBtnClicked(v -> executor.execute(() -> {
            // 记录风险提示
            JSONObject record = new JSONObject();
            record.put("233", title);
            record.put("243", message);
            record.put("362", "1");

            tradeService.WTRequest(pageId, subPageId, this.cid, 20011, record.toJSONString());
            sendQueryResult();
        }))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /*
     * 20001应答处理,风险校验
     */
    private void handleRiskResult(JSONObject data, int cid) {

        // 风险等级
        String showRiskToClient = data.getAsString("572");
        // 是否恰当性风险显示
        String riskWarningFlag = data.getAsString("672");
        //是否强制退出
        forceQuitCode = data.getAsString("957");
        // 是否强制风险测评
        String forciblyCheckSign = data.getAsString("935");
        // 投资者适当性协议标记
        agreementCode = data.getAsString("976");
        // Kept in a field and passed to showRiskPrompt as the value for a %s placeholder in
        // noLevelPrompt.
        riskPercent = data.getAsString("574");

        if (!TextUtils.isEmpty(forciblyCheckSign) && forciblyCheckSign.equals("1")) {
            sendCompleteRequest();
            return;
        }
        // Field 672 of "1" or "3" shows the test prompt with request code 1001, whose result comes
        // back through onActivityResult; every other value reaches handleLevelCheck.
        if (!TextUtils.isEmpty(riskWarningFlag) && (riskWarningFlag.equals("1") || riskWarningFlag.equals("3"))) { //风险提示
            showRiskPrompt(cid, forceQuitCode, riskPercent, 1001);//询问提示(已过期或未评测)
        } else {
            if ("3".equals(showRiskToClient) || "4".equals(showRiskToClient) || "5".equals(showRiskToClient)) { //已过期等级
                handleLevelCheck(data, cid);
            } else {
                handleLevelCheck(data, cid);
            }
        }
    }

    /**
     * Picks the minimum level for the account type and compares it with field 572. When 937 parses
     * to 1 it shows the confirmation dialog; otherwise, when the level is at or below the minimum,
     * it shows the warning. Every path then reaches handleDisclosure.
     */
    private void handleLevelCheck(JSONObject data, int cid) {
        //评级等级判断,默认为2
        PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
        // A missing user, or a login type other than 0, 5 or 6, keeps this default of 2.
        int lowestLevel = 2; //最低评测等级
        if (user != null) {
            String accountType = user.getLoginType();
            if ("0".equalsIgnoreCase(accountType)) {
                //股票
                lowestLevel = lowestStockLevel;
            } else if ("5".equalsIgnoreCase(accountType)) {
                //融资融券
                lowestLevel = lowestRzrqLevel;
            } else if ("6".equalsIgnoreCase(accountType)) {
                //期权
                lowestLevel = lowestOptionLevel;
            }
        }
        //当前用户评级等级
        String currentLevelString = data.getAsString("572");
        // An empty field 572 counts as level 2, so against the default minimum 2 <= 2 holds and
        // the warning shows; a level of 3 gives 3 <= 2, which is false, so no warning.
        int currentLevel = 2; //默认值2
        if (!TextUtils.isEmpty(currentLevelString)) {
            currentLevel = PbSTD.StringToInt(currentLevelString);
        }
        //是否恰当性风险显示
        data.getAsString("672");
        //是否需要风险确认标志
        String needConfirmSign = data.getAsString("937");
        //风控规则
        String needConfirmRule = data.getAsString("938");
        //是否强制退出
        data.getAsString("957");
        //风险等级
        String riskInfo = data.getAsString("574");

        // 提示风险等级低
        boolean showNormalRisk = currentLevel <= lowestLevel;
        //是否需要风险确认
        boolean isLowRisk = !TextUtils.isEmpty(needConfirmSign) && (int) PbSTD.StringToValue(needConfirmSign) == 1;

        // The confirmation dialog takes priority: when it shows, the low-level warning is skipped
        // even if currentLevel is at or below the minimum.
        Activity activity = PbActivityStack.getInstance().currentActivity();

        //需要风险确认
        if (isLowRisk) {
            // Field 574 fills a %s placeholder, so "Level %s" with 574 = "C3" gives "Level C3"; a
            // prompt without %s is shown unchanged.
            String message = needConfirmPrompt.contains("%s")
                    ? String.format(needConfirmPrompt, riskInfo) : needConfirmPrompt;
            //确认按钮方法
            new PbAlertDialog(activity)
                    .builder()
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> onConfirmClicked(needConfirmSign, needConfirmRule, message, data, cid, v))
                    .setNegativeButton("拒绝", (v) -> {
                        // Refusing still records a 20004 with 362 = 0 and continues the sequence;
                        // it does not end it.
                        sendSignRecord(needConfirmSign, needConfirmRule, false, message);
                        handleDisclosure(data, cid);
                    })
                    .show();
            return;
        }

        //普通风险警示
        if (showNormalRisk) {
            String message = lowLevelPrompt;
            new PbAlertDialog(activity)
                    .builder()
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", (v) -> {
                        // Both buttons send the same 20004 record except for 362 (1 on confirm, 0
                        // on refusal), then continue with handleDisclosure.
                        sendSignRecord(needConfirmSign, needConfirmRule, true, message);
                        handleDisclosure(data, cid);
                    })
                    .setNegativeButton("拒绝", (v) -> {
                        sendSignRecord(needConfirmSign, needConfirmRule, false, message);
                        handleDisclosure(data, cid);
                    })
                    .show();
            return;
        }

        handleDisclosure(data, cid);
    }

    /*
     * 风险等级即将过期提示,否则继续20007请求
     */
    private void handleDisclosure(JSONObject data, int cid) {
        String code = data.getAsString("973");
        String appearance = data.getAsString("672");

        // Field 672 = "2" shows the expiry notice. The positive button opens the test with request
        // code 1002; the negative one logs out or sends 6406, depending on forceQuitCode.
        if (!TextUtils.isEmpty(appearance) && appearance.equals("2")) {//风险等级将要过期

            //风险即将过期提示信息
            String content = willPastPrompt;
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder()
                    .setMsg(content)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("前往", v -> openRiskTest(1002))
                    .setNegativeButton("取消", v -> {
                        // When Utils.forceQuit(forceQuitCode) returns true, active is cleared
                        // before logoutAndRefresh, so processMsg ignores any later reply.
                        if (Utils.forceQuit(forceQuitCode)) {
                            setActive(false);
                            logoutAndRefresh(cid);
                        } else {
                            sendCompleteRequest();
                        }
                    }).show();
        } else {
            // When Utils.requireBypassInvestAgreement(agreementCode) returns true, 20007 is sent
            // with field 973 as its key; otherwise the sequence moves to 9134.
            if (Utils.requireBypassInvestAgreement(agreementCode)) {
                JSONObject queryReq = new JSONObject();
                queryReq.put("973", code);
                String postStr = queryReq.toJSONString();

                results[3] = tradeService.WTRequest(pageId, subPageId, this.cid, 20007, postStr);

                // A negative return from WTRequest is treated as failure, and the sequence moves
                // on to 9134.
                if (results[3] < 0) {
                    sendCancel();
                }
            } else {
                sendCancel();
            }
        }
    }

    /*
     * 6406应答处理
     */
    private void handleIdExpiry(JSONObject data, int cid) {
        // 标记类型814:身份证快到期提示 1-弹框提示
        String tips = data.getAsString("814");
        // 响应内容 481
        String resContent = data.getAsString("481");
        if (TextUtils.isEmpty(resContent)) {
            resContent = "身份证快到期";
        }

        // This is the last step of the sequence, and every path clears active: at once unless
        // field 814 is "1", and otherwise only after the notice is confirmed.
        if (!TextUtils.isEmpty(tips)) {
            if ("1".equals(tips)) {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setMsg(resContent)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", (v) -> {
                            setActive(false);
                        }).show();
            } else {
                setActive(false);
            }
        } else {
            setActive(false);
        }
    }

    /*
     * 9135请求,警示确认结果
     */
    private void sendConfirmResult(boolean checked) {
        // Sends 9135 with 362 = 1 or 0; neither its return value nor a timeout is kept, so callers
        // follow it with sendCompleteRequest.
        JSONObject queryReq = new JSONObject();
        queryReq.put("362", checked ? "1" : "0");
        String postStr = queryReq.toJSONString();

        tradeService.WTRequest(pageId, subPageId, cid, 9135, postStr);
    }

    /*
     * 20001请求
     */
    private void sendQueryResult() {
        startTimeout();
        results[0] = tradeService.WTRequest(pageId, subPageId, cid, 20001, "");
    }

    /*
     * 9134请求
     */
    private void sendCancel() {
        tradeService.WTRequest(pageId, subPageId, cid, 9134, "");
        startTimeout();
    }

    private void sendCheckRequest() {
        tradeService.WTRequest(pageId, subPageId, cid, 20010, "");
    }

    /*
     * 20004确认
     */
    private void sendSignRecord(String needConfirmSign, String needConfirmRule, boolean checked, String message) {
        // Records the answer as 20004, with fields 937 and 938 from the reply, 362 = 1 or 0, and
        // the text that was shown in 190.
        JSONObject queryReq = new JSONObject();
        queryReq.put("937", needConfirmSign);
        queryReq.put("938", needConfirmRule);
        queryReq.put("362", checked ? "1" : "0");
        queryReq.put("190", message);
        String postStr = queryReq.toJSONString();
        results[1] = tradeService.WTRequest(pageId, subPageId, cid, 20004, postStr);
    }

    /*
     * 6406请求
     */
    private void sendCompleteRequest() {
        results[2] = tradeService.WTRequest(pageId, subPageId, cid, 6406, "");
        startTimeout();
    }

    /*
     * 20008请求(评级确认)
     */
    private void sendRiskChoice(String riskSignKey, String riskSignRule) {

        // Sends 20008 with the joined 972 text and the first row's 973 key; any 20008 reply then
        // leads to 9134.
        JSONObject queryReq = new JSONObject();
        queryReq.put("972", riskSignRule);
        queryReq.put("973", riskSignKey);
        String postStr = queryReq.toJSONString();

        tradeService.WTRequest(pageId, subPageId, cid, 20008, postStr);
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Joins the field 972 text of all non-null rows with no separator (rows "A", "", "B" give
     * "AB") and shows it for confirmation. Confirm sends 20008 and cancel sends 9134.
     */
    private void showAdvancedRiskDialog(@NonNull JSONArray data) {
        StringBuilder sb = new StringBuilder();
        for (Object item : data) {
            if (item == null) continue;
            String value = ((JSONObject) item).getAsString("972");
            if (TextUtils.isEmpty(value)) continue;
            sb.append(value);
        }
        String extraKey = ((JSONObject) data.get(0)).getAsString("973");
        // 展示风险提示
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // Without an activity, nothing is shown and no further request is sent.
        if (activity == null) return;

        RiskPromptDialog dialog = new RiskPromptDialog(activity);
        dialog.setContent(formatMessage(sb).toString());
        dialog.setTitle("越级交易风险确认书");
        dialog.setOnNegativeBtnClicked((v) -> {
            sendCancel();
        })
                .setOnPositiveBtnClicked(v -> {
                    sendRiskChoice(extraKey, sb.toString());
                })
                .show();
    }

    /**
     * Picks the prompt text: an empty noLevelPrompt gives the fixed default, a noLevelPrompt
     * containing %s is formatted with level, and any other is shown as is.
     */
    private void showRiskPrompt(int cid, String quitCode, String level, int requestCode) {
        String message = noLevelPrompt;
        if (TextUtils.isEmpty(noLevelPrompt)) {
            message = "您需要进行最新的\r\n适当性风险等级测评";
        }
        if (noLevelPrompt.contains("%s")) {
            message = String.format(noLevelPrompt, level);
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        new NormalPromptDialog(activity)
                .setContent(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnNegativeBtnClicked((v) -> {
                    // The negative button forces a logout when Utils.forceQuit(quitCode) returns
                    // true and sends 6406 otherwise; the positive button opens the test with the
                    // given request code.
                    if (Utils.forceQuit(quitCode)) {
                        setActive(false);
                        logoutAndRefresh(cid);
                    } else {
                        sendCompleteRequest();
                    }
                })
                .setOnPositiveBtnClicked((v) -> openRiskTest(requestCode))
                .show();
    }

    /**
     * Cancels any earlier timer first, so at most one is pending. If 15000 ms pass without
     * cancelTimeout, the task clears active on the Timer thread, and processMsg then ignores later
     * replies.
     */
    private void startTimeout() {
        cancelTimeout();
        waiting = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimeout();
                setActive(false);
            }
        }, TIMEOUT_SECONDS * 1000);
    }

    private void cancelTimeout() {
        waiting = true;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Only cid, results and the two flags are cleared; pageId, subPageId, forceQuitCode,
     * agreementCode and riskPercent keep their values until a later reply or refreshPageIds
     * overwrites them.
     */
    private void resetState() {
        cid = 0;
        results[0] = 0;
        results[1] = 0;
        results[2] = 0;
        results[3] = 0;
        active = false;
        waiting = true;
    }


    private void openRiskTest(int requestCode) {
        // 取消超时,开始用户交互
        cancelTimeout();
        Activity activity = PbActivityStack.getInstance().currentActivity();
        String testUrl = getRiskTestUrl();
        // An empty URL opens the built-in page, whose result returns via onActivityResult with
        // requestCode. A configured URL opens in a viewer and sends 6406 at once, since no result
        // comes back.
        if ("".equals(testUrl)) {
            Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("url", "web0/modules/PbRiskEvaluatingPage/page.html");//跳转到内置风险测评网页
            intent.putExtras(bundle);
            intent.putExtra("goback", "goback=0");
            activity.startActivityForResult(intent, requestCode);

        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(testUrl)));
            sendCompleteRequest();
        }
    }

    private void logoutAndRefresh(int cid) {
        // Does a full logout only when cid is the current account and a trade page is on top; that
        // path also clears the current cid and the contract map. Otherwise only that cid's account
        // is logged out.
        if (PbJYDataManager.getInstance().getCurrentCid() == cid
                && PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            // Equal to cid here, because the condition above requires it.
            int lastCid = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(lastCid);
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();

            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
            } else {
                PbTradeLogoutUtils.procLogout(true, false);
            }
        } else {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
    }

    private CharSequence formatMessage(StringBuilder message) {
        // Pattern.matches must match the whole trimmed string, and "." does not cross line breaks.
        // So "<b>x</b>" is rendered as HTML, while "plain" or a tagged text containing a newline
        // is returned as text.
        String value = message.toString().trim();
        String regex = "<.*>.*</.*>";

        if (!Pattern.matches(regex, value)) return value;

        return Html.fromHtml(value);
    }

    private String unescapeNewlines(String content) {
        // Turns each literal backslash followed by n, as stored in the config text, into a real
        // line break.
        if (!content.contains("\\n")) return content;

        return content.replace("\\n", "\n");
    }

    /**
     * Fills the level thresholds, the four prompt strings and riskSupport from the config; the
     * prompt strings default to "" and pass through unescapeNewlines.
     */
    private void loadConfig() {
        /*
         * 交易登录风险评级设置(股票市场最低评估等级),默认为2
         * */
        lowestStockLevel = PbTradeConfigJson.getInstance().readAppropriateFieldInt("lowestPJDJStock", 2);

        /*
         * 交易登录风险评级设置(融资融券最低评估等级),默认为2
         * */
        lowestRzrqLevel = PbTradeConfigJson.getInstance().readAppropriateFieldInt("lowestPJDJRZRQ", 2);

        /*
         * 交易登录风险评级设置(期权最低评估等级),默认为2
         * */
        lowestOptionLevel = PbTradeConfigJson.getInstance().readAppropriateFieldInt("lowestPJDJOption", 2);

        /*
         *  适当性风险弹框
         */
        noLevelPrompt = unescapeNewlines(PbTradeConfigJson.getInstance().readAppropriateFieldString("riskNoLevelOrPast", ""));

        /*
         * 低于要求的风险等级时提示的文字,默认为""
         * */
        lowLevelPrompt = unescapeNewlines(PbTradeConfigJson.getInstance().readAppropriateFieldString("riskLowLevel", ""));

        /*
         * 风险等级将要过期提示信息,默认为""
         * */
        willPastPrompt = unescapeNewlines(PbTradeConfigJson.getInstance().readAppropriateFieldString("riskLevelWillPast", ""));

        /*
         * 需要风险确认时的提示信息,默认为""
         * */
        needConfirmPrompt = unescapeNewlines(PbTradeConfigJson.getInstance().readAppropriateFieldString("riskNeedConfirm", ""));

        /*
         * 风险等级是否支持,默认为1
         * 1-支持风险评级 / 0-不支持风险评级
         * */
        riskSupport = PbTradeConfigJson.getInstance().readAppropriateFieldInt("riskSupport", 1);
    }

    public String getRiskTestUrl() {
        // The result, even "", is cached on the first call, so a later config change has no effect
        // for this instance.
        if (riskTestUrl != null) return riskTestUrl;

        int questionSource;
        String url = "";
        questionSource = PbTradeConfigJson.getInstance().readAppropriateFieldInt("riskQuestionSource", 0);
        if (1 == questionSource) {
            String configUrl = PbTradeConfigJson.getInstance().readAppropriateFieldString("riskQuestionUrl", "");
            if (!TextUtils.isEmpty(configUrl)) {
                if (configUrl.contains("http")) {
                    url = configUrl.substring(configUrl.indexOf("http"), configUrl.length());
                }
            }
        } else {
            url = "";
        }

        // 缓存
        riskTestUrl = url;

        return url;
    }

    /**
     * Request codes 1001 and 1002 are handled the same way: result code -1 (Activity.RESULT_OK)
     * sends 6406, and any other result leads to a forced logout or 6406, as Utils.forceQuit
     * decides.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1002: {
                //评测回来
                if (resultCode == -1) {
                    sendCompleteRequest();
                } else {
                    //强制退出时候退出登录
                    if (Utils.forceQuit(forceQuitCode)) {
                        // Logs out the cid this sequence started with.
                        setActive(false);
                        logoutAndRefresh(this.cid);
                    } else {
                        sendCompleteRequest();
                    }
                }
                break;
            }

            case 1001: {
                //评测回来
                if (resultCode == -1) {
                    sendCompleteRequest();
                } else {
                    //强制退出时候退出登录
                    if (Utils.forceQuit(forceQuitCode)) {
                        setActive(false);
                        logoutAndRefresh(this.cid);
                    } else {
                        sendCompleteRequest();
                    }
                }
                break;
            }

            case 12345:
                // Code 12345 logs out the account currently selected in PbJYDataManager rather
                // than this.cid, and leaves active unchanged.
                if (Utils.forceQuit(forceQuitCode)) {
                    logoutAndRefresh(PbJYDataManager.getInstance().getCurrentCid());
                } else {
                    sendCompleteRequest();
                }
                break;
        }
    }

    public void processMsg(Message msg) {
        // Gates in order: active, a bundle, logged-in trade data for the sequence's cid, what 1000
        // from module 90002, a user for the reply's cid with login type 0, 5 or 6, and a jData
        // object.
        if (!active) return;

        Bundle bundle = msg.getData();
        if (bundle == null) return;

        int mudleId = bundle.getInt("moduleId");
        int functionNo = bundle.getInt("functionNO");
        // The reply's reservId; it shadows the field cid and is what the handlers receive.
        int cid = bundle.getInt("reservId");

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.cid);

        if (tradeData == null || !tradeData.mTradeLoginFlag) return;

        PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
        if (msg.what == 1000
                && mudleId == 90002) {
            if (user == null) return;
            String accountType = user.getLoginType();
            if (!"0".equalsIgnoreCase(accountType)
                    && !"5".equalsIgnoreCase(accountType)
                    && !"6".equalsIgnoreCase(accountType)) {
                return;
            }
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");

            if (jsonObject == null)
                return;
            int errorId = PbSTD.StringToInt(jsonObject.getAsString("1"));
            if (functionNo == 20010) {
                // Each branch cancels the timeout first, so the pending timer cannot clear active
                // while the reply is handled.
                cancelTimeout();
                JSONArray results = (JSONArray) jsonObject.get("data");
                // For 20010, an empty or failed reply does not stop the sequence; it falls through
                // to 20001.
                if (results == null || results.isEmpty()) {
                    sendQueryResult();
                    return;
                }
                if (errorId < 0) {
                    sendQueryResult();
                    return;
                }
                handleInadequacy((JSONObject) results.get(0), cid);
            } else if (functionNo == 20001) {
                cancelTimeout();
                // For 20001 and 6406, an error or empty data ends the sequence.
                if (errorId < 0) {
                    setActive(false);
                    return;
                }

                JSONArray results = (JSONArray) jsonObject.get("data");
                if (results == null || results.isEmpty()) {
                    setActive(false);
                    return;
                }
                handleRiskResult((JSONObject) results.get(0), cid);
            } else if (functionNo == 6406) {
                cancelTimeout();
                if (errorId < 0) {
                    setActive(false);
                    return;
                }

                JSONArray results = (JSONArray) jsonObject.get("data");
                if (results == null || results.isEmpty()) {
                    setActive(false);
                    return;
                }
                handleIdExpiry((JSONObject) results.get(0), cid);
            } else if (functionNo == 20007) {
                cancelTimeout();
                JSONArray data = (JSONArray) jsonObject.get("data");
                boolean dataInvalid = Utils.isEmpty(data) || errorId < 0;

                if (dataInvalid) {
                    sendCancel();
                    return;
                }

                handleAgreementResult(data, cid);
            } else if (functionNo == 20008) {
                cancelTimeout();
                // Any 20008 reply, successful or not, moves on to 9134.
                sendCancel();
            } else if (functionNo == 9134) {
                cancelTimeout();
                // 标记交易警示弹出处理
                JSONArray data = (JSONArray) jsonObject.get("data");
                // A failed or empty 9134 reply skips the warnings and goes to 6406.
                boolean dataInvalid = Utils.isEmpty(data) || errorId < 0;
                if (dataInvalid) {
                    sendCompleteRequest();
                } else {
                    handleWarningList(data, cid);
                }
            }

        }
    }

    private void handleAgreementResult(@NonNull JSONArray data, int cid) {
        // Field 974 of the first row: empty, "0" or "1" skips the dialog and sends 9134, and any
        // other value shows showAdvancedRiskDialog.
        String riskType = ((JSONObject) data.get(0)).getAsString("974");
        if (TextUtils.isEmpty(riskType)
                || "1".equals(riskType)
                || "0".equals(riskType)) {
            sendCancel();
        } else {
            showAdvancedRiskDialog(data);
        }
    }

    private void handleWarningList(@NonNull JSONArray data, int cid) {
        // Field 919 of the first row: empty or "0" goes straight to 6406; otherwise the field 190
        // texts of all rows are joined into one dialog.
        String canShow = ((JSONObject) data.get(0)).getAsString("919");
        if (TextUtils.isEmpty(canShow) || "0".equals(canShow)) {
            sendCompleteRequest();
        } else {
            // 弹出多条警示消息
            StringBuilder sb = new StringBuilder();
            for (Object item : data) {
                if (item == null) continue;

                String value = ((JSONObject) item).getAsString("190");
                if (TextUtils.isEmpty(value)) continue;

                sb.append(value);
            }

            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity == null) return;

            // 展示风险提示
            new PbAlertDialog(activity).builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTzxxMsg(sb.toString())
                    .setPositiveButton("确认", (v -> {
                        // Both buttons send 9135 with the choice and then 6406, so the answer does
                        // not change the path.
                        sendConfirmResult(true);
                        sendCompleteRequest();
                    }))
                    .setNegativeButton("拒绝", (v -> {
                        sendConfirmResult(false);
                        sendCompleteRequest();
                    }))
                    .show();
        }
    }

    /**
     * Resets state first. A cid of 0 or less is stored but leaves the sequence inactive. The first
     * request is sent 1 second later on its own Timer, which the task cancels once it runs.
     */
    public void startProcessEligibility(int cid) {
        resetState();

        this.cid = cid;
        if (cid <= 0) return;

        setActive(true);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // Page ids are taken when the task runs, and refreshPageIds keeps the old ids if
                // active was cleared in the meantime.
                refreshPageIds();
                // sendCheckRequest arms no timeout, whereas sendCompleteRequest does.
                if (riskSupport == 1) {
                    sendCheckRequest();
                } else if (riskSupport == 0) {
                    sendCompleteRequest();
                }
            }
        }, 1000);
    }

    private void refreshPageIds() {
        if (!active) return;

        // Both ids come from getTopPageId, so subPageId equals pageId after this call.
        pageId = PbUIManager.getInstance().getTopPageId();
        subPageId = PbUIManager.getInstance().getTopPageId();
    }

    /**
     * Public entry for the confirmation dialog's confirm button: records 20004 with 362 = 1, then
     * continues with handleDisclosure.
     */
    public void onConfirmClicked(String signKey, String signRule, String message, JSONObject data, int cid, View v) {
        sendSignRecord(signKey, signRule, true, message);
        handleDisclosure(data, cid);
    }
}
