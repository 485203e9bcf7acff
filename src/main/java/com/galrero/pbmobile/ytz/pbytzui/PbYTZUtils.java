/*
 * Routes the app's cloud trading features (conditional orders, stop-loss/take-profit plans, price
 * alerts and push messages) to either H5 pages or native screens, after checking visitor status,
 * trade login and cloud account binding. Most entry points first query the binding status, show a
 * dialog or start binding when it is not 0, and only then run a deferred callback that opens the
 * page. Page starts pass through showConditionTrialDialog, which can show a one-time choice
 * between the new and traditional condition modes before continuing. Incoming push JSON is parsed
 * into PbNotificationBean, checked against the shared triggedMessageMap, shown if it asks for a
 * popup, and broadcast for order-trigger types 4 and 6.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbYTZNotificationQueue;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.conditionalorder.PbConOrderConstant;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionalOrderActivity;
import com.galrero.pbmobile.trade.conditionalorder.PbOrderEditActivity;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConEntryDialog;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;

public class PbYTZUtils {


    public static final Object dialogManagementLock = new Object();


    //已处理过的消息
    public static HashMap<String, String> triggedMessageMap = new HashMap<>();

    /**
     * Runs fci once, either at once or after a dialog choice. When isVersion2Condition is false,
     * or the selection flag is not set, or no Activity can be found, fci runs immediately.
     * Otherwise the non-cancelable dialog returns early and fci runs only from one of its two
     * buttons.
     */
    public static void showConditionTrialDialog(Context ctx, FirstCheckInterface fci) {
        if (!PbGlobalData.getInstance().isVersion2Condition()) {
            if (fci != null) {
                fci.onProceed();
            }
            return;
        }

        if (PbGlobalData.getInstance().isFirstSetupTJDSelectionPopped()) {
            Activity tmp;
            // A non-Activity context cannot host a dialog, so the top Activity from
            // PbActivityStack is used instead.
            if (ctx != null && ctx instanceof Activity) {
                tmp = (Activity) ctx;
            } else {
                tmp = PbActivityStack.getInstance().currentActivity();
            }

            if (tmp != null) {

                // Captured as a Context for the click handlers, which log the choice against it.
                Context pTmp = tmp;
                new PbAlertDialog(tmp).builder()
                        .setTitle("高级版条件单上线，是否继续体验？")
                        .setCancelable(false)
                        .setContentGravity(Gravity.LEFT)
                        .setMsg(buildConditionIntroText())
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("继续体验", view -> {
                            // Both buttons set the popped flag and store the mode: continuing
                            // saves traditional style false, switching back saves true. Each then
                            // logs the click and proceeds the same way.
                            PbGlobalData.getInstance().setFirstTJDSelectionPopped();
                            saveTraditionStyle(false);
                            PbBaiduMonitor.onButtonClick(pTmp,
                                    R.string.statis_id_stay_condition,
                                    R.string.statis_label_stay_condition, "继续体验");
                            if (fci != null) {
                                fci.onProceed();
                            }
                        })
                        .setNegativeButton("切回传统", view -> {
                            PbGlobalData.getInstance().setFirstTJDSelectionPopped();
                            saveTraditionStyle(true);
                            PbBaiduMonitor.onButtonClick(pTmp,
                                    R.string.statis_id_stay_condition,
                                    R.string.statis_label_stay_condition, "切回传统");
                            if (fci != null) {
                                fci.onProceed();
                            }
                        }).show();

                // Returning here keeps fci from running twice, since the buttons already call it.
                return;
            }
        }

        if (fci != null) {
            fci.onProceed();
        }
    }

    /**
     * Callback run after a cloud account binding completes, or used as a deferred page start in
     * popCheckWindow.
     */
    public interface ConditionBindComplete {
        void onBindComplete();
    }

    /**
     * Callback run by onLoginCondition when the trade login check passes.
     */
    public interface LoginComplete {
        void onLoginComplete();
    }

    public static void saveTraditionStyle(boolean style) {
        PbGlobalData.getInstance().saveQHTJDTraditionStyle(style);
    }


    /**
     * 跳转到交易登录页的方法
     *
     * @param activity  activity
     * @param loginType 登录类型
     */
    public static void startTradeLoginActivity(Activity activity, String loginType, int requestCode) {
        // Opens the trade login screen for a result, so the caller gets requestCode back in
        // onActivityResult. The login type and the fixed extras travel as intent extras.
        Intent intent = new Intent();
        intent.putExtra("LOGINTYPE", loginType);
        intent.putExtra("JUMPTYPE", 1000);
        intent.putExtra("QUICKTRADE", true);
        intent.putExtra("WITHBACK", true);
        intent.setClass(activity, PbTradeLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    //选择条件单模板
    public static void showOpenPositionConditionDialog(Context context, int marketCode,
                                                       String contractCode) {
        // The dialog needs an Activity; if context is not one, the current top Activity is used,
        // which may be null.
        Activity ctx = null;
        if (context instanceof Activity) {
            ctx = (Activity) context;
        } else {
            ctx = PbActivityStack.getInstance().currentActivity();
        }

        PbConEntryDialog dialog = new PbConEntryDialog(ctx, PbConOrderConstant.TYPE_KAICANG);
        // The lambda below needs an effectively final variable, so ctx is copied.
        Activity finalCtx = ctx;
        dialog.setOnItemClickListener(
                (entity) -> PbOrderEditActivity.startConditionNewActivity(finalCtx, marketCode,
                        contractCode, null, entity.id));
        // The "all" listener passes the original context, not the resolved Activity, and no offset
        // flag, since this is the opening-position variant.
        dialog.setOnAllClickListener(() -> PbConditionalOrderActivity.
                startConditionFragment(context, marketCode, contractCode, null));
        dialog.showDialog();
    }

    /**
     * Closing-position counterpart of showOpenPositionConditionDialog: same Activity fallback, but
     * uses the closing template type and passes offsetFlag on to both the template editor and the
     * full list. hedgeFlag is accepted but not forwarded.
     */
    public static void showClosePositionConditionDialog(Context context, int marketCode,
                                                        String contractCode,
                                                        String offsetFlag, String hedgeFlag) {
        Activity ctx = null;
        if (context instanceof Activity) {
            ctx = (Activity) context;
        } else {
            ctx = PbActivityStack.getInstance().currentActivity();
        }

        PbConEntryDialog dialog = new PbConEntryDialog(ctx, PbConOrderConstant.TYPE_PINGCANG);
        Activity finalCtx = ctx;
        dialog.setOnItemClickListener(
                (entity) -> PbOrderEditActivity.startConditionNewActivity(finalCtx, marketCode,
                        contractCode, offsetFlag, entity.id));
        dialog.setOnAllClickListener(() -> PbConditionalOrderActivity.
                startConditionFragment(context, marketCode, contractCode, offsetFlag));
        dialog.showDialog();
    }


    /**
     * 绑定云交易账号，失败时提示
     *
     * @param checkInterface 绑定完成后的回调
     */
    public static void bindCloudAccount(CheckInterface checkInterface) {

        // On completion, if the risk agreement still has to be shown, the risk test page opens and
        // checkInterface is not called. The caller's callback runs only when no agreement is
        // pending.
        OnBindingAccount onBinding = new OnBindingAccount() {
            @Override
            public void onBindingComplete() {
                if (PbBindAccountManager.getInstance().isNeedShowAgreement()) {
                    showRiskAgreement();
                } else {
                    checkInterface.oncheckComplete();
                }
            }

            @Override
            public void onBindingError(String desc, boolean isPriorCondition) {
                // Errors flagged as a prior condition are ignored here; all others show a generic
                // connection failure dialog with a single OK button.
                if (isPriorCondition)
                    return;

                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder()
                        .setMsg("云服务器连接失败，请稍后重试")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", view -> {
                        }).show();
            }

            @Override
            public void onBindingCancel() {
            }
        };


        // The listener is registered before binding starts, so results reported by the binding run
        // reach this callback. Progress comes from the current Activity and is null when it is not
        // a PbBaseActivity.
        PbBindAccountManager.getInstance().setOnBindListener(onBinding);
        PbBindAccountManager.getInstance().startBindingAccount(getCurrentBindingProgress());
    }

    /**
     * Opens the native condition editor for a market and contract, resolving an Activity the same
     * way as the dialog helpers.
     */
    public static void startEditConditionActivity(Context context, int marketId, String contractCode) {
        Activity ctx = null;
        if (context instanceof Activity) {
            ctx = (Activity) context;
        } else {
            ctx = PbActivityStack.getInstance().currentActivity();
        }
        PbOrderEditActivity.startConditionNewActivity(ctx, marketId, contractCode);
    }

    //启动条件单的修改页面
    public static void startEditConditionActivityById(Context context, String conditionID) {
        // Starts the editor for an existing order. context must be able to start activities;
        // without an Activity context Android needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
        Intent intent = new Intent(context, PbOrderEditActivity.class);
        intent.putExtra("conditionID", conditionID);
        context.startActivity(intent);
    }

    /**
     * Delegates to openRiskTestPage, so it does nothing when no Activity is on the stack.
     */
    public static void showRiskAgreement() {
        openRiskTestPage();
    }


    /**
     * Marks a message as handled, so whenMsgArrive skips any later arrival with the same id.
     */
    public static void addMessageToTriggedMap(String messageId) {
        triggedMessageMap.put(messageId, "true");
    }


    public static SpannableStringBuilder buildConditionIntroText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("· 全新界面，图文诠释，明明白白设条件。\n");
        builder.append("· 新增条件单种类，满足多元投资需求。\n");
        builder.append("· 条件单与止损止盈列表合二为一，更清晰方便了解条件单动向。\n");
        builder.append("\n");
        builder.append("* 也可在「交易设置」-「条件单模式」切换");

        // match repeats the appended text exactly, so the color span targets the builder's whole
        // content rather than one line.
        String match = "· 全新界面，图文诠释，明明白白设条件。\n" +
                "· 新增条件单种类，满足多元投资需求。\n" +
                "· 条件单与止损止盈列表合二为一，更清晰方便了解条件单动向。\n" +
                "\n" +
                "* 也可在「交易设置」-「条件单模式」切换";

        PbViewTools.addColorSpan(builder, match, "c_21_2");
        return builder;
    }

    /**
     * Returns null when there is no current Activity or it is not a PbBaseActivity.
     * bindCloudAccount passes the result straight to startBindingAccount.
     */
    public static BindingProgress getCurrentBindingProgress() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return null;
        }

        if (activity != null && activity instanceof PbBaseActivity) {
            return ((PbBaseActivity) activity).getBindingProgress("云服务查询中...");
        }

        return null;

    }

    public static void checkAndStartConditionListPage(Context context, String pageRul, String loginType) {
        // A status of 0 opens the page at once. Any other status goes to popCheckWindow with the
        // page start as its deferred callback, which only runs on the status -4 binding path.
        int res = checkCondition(loginType);
        if (res == 0) {
            startConditionListPage(context, pageRul);
        } else {
            popCheckWindow(null, res, () -> startConditionListPage(context, pageRul));
        }
    }

    /**
     * Same flow as checkAndStartConditionListPage, but the deferred action opens the
     * stop-loss/take-profit list.
     */
    public static void checkAndStartZSZYListPage(Context context, String url, String loginType) {
        int res = checkCondition(loginType);
        if (res == 0) {
            startZSZYListPage(context, url);
        } else {
            popCheckWindow(null, res, () -> startZSZYListPage(context, url));
        }
    }

    /**
     * Gate before cloud trading pages. The not-ready branch runs only when the status is non-zero
     * and no bind id is held. A held bind id skips straight to the agreement check even if the
     * status is not 0. Example: status -3, empty bind id, not a visitor: a dialog appears, and its
     * retry button binds with the same callback.
     */
    public static void checkCondition(String loginType, CheckInterface checkInterface) {
        int res = checkCondition(loginType);
        if (res != 0 && TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId())) {

            // Status -1 or a visitor without token goes to registration. Otherwise -2 means the
            // trade login dialog, -3 a busy dialog with retry, and any other value, such as -4,
            // starts binding directly.
            if (res != -1 && !PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                if (res == -2) {
                    new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                            .builder()
                            .setMsg("交易未登录")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", view -> {
                            }).show();
                } else if (res == -3) {
                    new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                            .builder()
                            .setMsg("云服务账号处理中，请稍后再试")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", view -> {
                            })
                            .setNegativeButton("重试", view -> {
                                bindCloudAccount(checkInterface);
                            })
                            .show();
                } else {
                    bindCloudAccount(checkInterface);
                }
            } else {
                PbRegisterManager.getInstance().showRegisterPage();
            }
            return;
        }
        // Reached when the status is 0 or a bind id exists. A pending risk agreement opens the
        // test page instead of calling back, so the callback is not run on this path.
        if (PbBindAccountManager.getInstance().isNeedShowAgreement()) {
            openRiskTestPage();
            return;
        }

        checkInterface.oncheckComplete();
    }

    /**
     * Wraps startConditionListPage as the callback, so the list opens only after every check
     * passes.
     */
    public static void checkConditionListPage(Context context, String conditionListPage, String loginType) {
        checkCondition(loginType, () -> startConditionListPage(context, conditionListPage));
    }

    /**
     * Only the first online cid for the login type is checked. A null or empty list, missing trade
     * data or a false login flag all give false.
     */
    public static boolean checkLoginStatus(String loginType) {
        boolean ret = false;
        PbTradeData tradeData = null;
        ArrayList<Integer> cidList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (cidList != null && cidList.size() > 0) {
            int cid = cidList.get(0);
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        }

        if (tradeData != null && tradeData.mTradeLoginFlag) {
            ret = true;
        }
        return ret;
    }

    /**
     * 检查是否登录，包含了对访客模式的判断
     */
    public static boolean checkTradeLogin(Activity activity, boolean showRegisterPage,
                                          PbStockRecord stockData, int requestCode) {
        // Visitor registration is only forced when showRegisterPage is true; otherwise a visitor
        // falls through to the login checks.
        if (showRegisterPage && PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return false;
        }
        // A null stock returns false without opening the login screen.
        if (stockData == null)
            return false;

        String loginType = PbDataTools.getTradeLoginType(stockData.MarketID, stockData.GroupFlag);
        ArrayList<Integer> cidArrayForLoginType = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (cidArrayForLoginType != null && cidArrayForLoginType.size() != 0) {

            if (cidArrayForLoginType != null && cidArrayForLoginType.size() > 0) {
                // Unlike checkLoginStatus, the last online cid in the list is used. When its data
                // shows a login, it becomes the current cid before true is returned.
                int cidToUse = cidArrayForLoginType.get(cidArrayForLoginType.size() - 1);
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidToUse);
                if (tradeData == null || (tradeData != null && tradeData.mTradeLoginFlag == false)) {
                    startTradeLoginActivity(activity, loginType, requestCode);
                    return false;
                }
                PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
            }

            return true;
        } else {
            // No online cid for this login type: open trade login and report false; the caller
            // learns the outcome through requestCode.
            startTradeLoginActivity(activity, loginType, requestCode);
            return false;
        }
    }

    /**
     * stock must be non-null, since its market and group flag pick the login type. An empty type
     * falls back to "8" before checkCondition runs. The detail page opens only after every check
     * passes.
     */
    public static void checkTurnToConditionDetailPage(Context context, PbStockRecord stock, boolean isWindKind, int marketId, String contractCode, String url, int requestCode) {
        String loginType = PbDataTools.getTradeLoginType(stock.MarketID, stock.GroupFlag);
        if (TextUtils.isEmpty(loginType)) {
            loginType = "8";
        }
        checkCondition(loginType, () -> {
            startConditionalTransactionActivity(context, isWindKind, marketId, contractCode, url, requestCode);
        });
    }

    /**
     * Runs the full checkCondition gate, then opens the stop-loss/take-profit list at url.
     */
    public static void checkZSZYListPage(Context context, String url, String loginType) {
        checkCondition(loginType, () -> {
            startZSZYListPage(context, url);
        });
    }

    public static void openRiskTestPage() {
        // Without a top Activity there is nothing to start from, so the page is skipped silently.
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        // Relative H5 path handed to the web view Activity through the "url" extra of a Bundle.
        String htmlPage = "web0/modules/condition/index.html#/riskTest";
        Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", htmlPage);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Builds a stock record from a push bean. The market string is parsed and narrowed to short.
     * For message types 4 and 6 the bean carries trade-side market and code, which are converted
     * to quote-side values first. Group flag and name are filled from the name table only when an
     * entry exists; otherwise they keep their defaults.
     */
    public static PbStockRecord generateStockRecordObject(PbNotificationBean bean) {
        PbStockRecord stock = new PbStockRecord();
        stock.HQRecord = new PbHQRecord();
        int market = (short) PbSTD.StringToInt(bean.marketCode);
        String code = bean.contractCode;
        if (bean.msgTypeInt == 4 || bean.msgTypeInt == 6) {
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqMarket = new StringBuffer();
            market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(bean.marketCode, bean.contractCode, hqCode, hqMarket);
            code = hqCode.toString();
        }

        // The quote record and the stock record get the same market and contract, so later lookups
        // through either give the same key.
        stock.HQRecord.MarketID = stock.MarketID = (short) market;
        stock.HQRecord.ContractID = stock.ContractID = code;

        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(stock.MarketID, stock.ContractID);
        if (nameTableItem != null) {
            stock.GroupFlag = nameTableItem.GroupFlag;
            stock.ContractName = nameTableItem.ContractName;
        }
        return stock;
    }

    /**
     * Order matters: -3 and 0 are matched first, and -1 gets the login text only for a token-less
     * visitor. A non-visitor -1, and -4 and any other value, fall through to the "not bound" text.
     */
    public static String getCheckWindowMessage(int res) {
        String str;
        if (res == -3) {
            str = "正在绑定云交易账号";
        } else if (res == 0) {
            str = "云交易功能正常";
        } else if (res == -1
                && PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            str = "认证未登录";
        } else if (res == -2) {
            str = "交易未登录";
        } else str = "云交易未绑定 ";
        return str;
    }

    /**
     * Formats push message text. It returns originalStr unchanged when messageType or
     * contractParts is empty, or when any step throws. contractParts is a comma-separated field
     * list.
     */
    public static String getContent(String originalStr, String contractParts, String messageType) {
        String realStr = originalStr;
        String resultStr = "";
        if (TextUtils.isEmpty(messageType)) {
            return realStr;
        }
        if (TextUtils.isEmpty(contractParts)) {
            return realStr;
        }

        try {
            //将内容解析并拼接返回
            String[] strs = contractParts.split(",");
            // Type "4" ignores the template and builds four tab-indented lines from fields 3
            // (name), 6 (count), 5 (price) and 2 (direction). At least seven fields are needed, or
            // the index error is caught and the original text returned.
            if (messageType.equalsIgnoreCase(String.valueOf(4))) {
                String name = strs[3];
                String type = strs[2];
                String price = strs[5];
                String count = strs[6];

                // Four tab characters placed between each label and its value.
                String cursorOne1 = "";
                int count1 = 4;
                for (int i = 0; i < count1; i++) {
                    cursorOne1 = cursorOne1.concat("\t");
                }

                String newString = "\t合约名称：";
                newString = newString.concat(cursorOne1).concat(name);
                newString = newString.concat("\r\n");

                newString = newString.concat("\t委托数量：");
                newString = newString.concat(cursorOne1).concat(count);
                newString = newString.concat("\r\n");

                newString = newString.concat("\t委托价格：");
                newString = newString.concat(cursorOne1).concat(price);
                newString = newString.concat("\r\n");

                newString = newString.concat("\t开平方向：");
                newString = newString.concat(cursorOne1).concat(type);

                resultStr = newString;
            } else {
                // Other types treat originalStr as a template with {n} placeholders. Splitting on
                // the pattern gives the literal pieces, and the matcher gives the indexes in the
                // same order, so piece i is followed by field index i. Example: "Price {1} yuan"
                // with parts "a,5.5" gives pieces ["Price ", " yuan"], indexes [1], result "Price
                // 5.5 yuan".
                LinkedList<Integer> index = new LinkedList<>();
                int indexInt;
                //将常规常量解析
                String patternString = "\\{\\d+\\}";
                // 通过正则表达式获得{}里的数字
                String[] constants = originalStr.split(patternString);
                Pattern pattern = Pattern.compile(patternString);
                Matcher matcher = pattern.matcher(originalStr);
                while (matcher.find()) {
                    indexInt = PbYTZUtils.getIndexFromPattern(matcher.group());
                    index.add(indexInt);
                }
                int maxCount = strs.length;
                for (int i = 0; i < constants.length; i++) {
                    // Pieces past the last placeholder, such as trailing text, have no index and
                    // are appended alone. String.split drops trailing empty strings, so a template
                    // ending in a placeholder yields no extra piece.
                    if (i >= index.size()) {
                        resultStr = resultStr.concat(constants[i]);
                        continue;
                    }
                    // An index past the end of the field array throws, and the catch then returns
                    // the original text.
                    int location = index.get(i);
                    String value = location > maxCount - 1 && location == -1 ? "" : strs[location];
                    resultStr = resultStr.concat(constants[i].concat(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return realStr;
        }
        return resultStr;
    }

    /**
     * Returns -1 when s is not a braced number. Otherwise it parses only the character right after
     * "{".
     */
    public static int getIndexFromPattern(String s) {
        if (s.matches("\\{\\d+\\}") == false) {
            return -1;
        } else {
            return Integer.parseInt(String.valueOf(s.charAt(1)));
        }

    }

    /**
     * Returns null for more than one entry, "" for an empty map, and the single key as a string
     * otherwise.
     */
    public static String getKeyFromSingleMap(LinkedHashMap<Long, PbNotificationBean> map) {
        String result = "";
        if (map.size() > 1) {
            return null;
        } else {
            for (Long i : map.keySet()) {
                result = String.valueOf(i);
            }
            return result;
        }
    }

    /**
     * Counts from zero in the map's iteration order, which for a LinkedHashMap is insertion order.
     * A null or empty map, position -1, or a position past the last entry yields null.
     */
    public static PbNotificationBean getNotificationBeanFromPosition(Map<Long, PbNotificationBean> map, int position) {
        if (position == -1 || map == null || map.isEmpty()) return null;
        if ((position - 1) > map.size()) {
            return null;
        }

        int count = 0;
        for (Map.Entry<Long, PbNotificationBean> entry : map.entrySet()) {
            if (count++ == position)
                return entry.getValue();
        }
        return null;
    }

    /**
     * Rebuilds the ordered message map from the parcelled list extra. A msgId of 0 is stored under
     * key -1. Beans with equal ids overwrite earlier ones, and the entry keeps its first insertion
     * position.
     */
    public static LinkedHashMap<Long, PbNotificationBean> getNotificationMapFromIntent(Intent intent) {
        if (intent == null) return null;
        ArrayList<PbNotificationBean> beens = intent.getParcelableArrayListExtra("pb_notification_custom_style");
        LinkedHashMap<Long, PbNotificationBean> map = new LinkedHashMap<>();
        for (int i = 0; i < beens.size(); i++) {
            PbNotificationBean bean = beens.get(i);
            long msgId = bean.msgId == 0 ? -1 : bean.msgId;
            map.put(msgId, bean);
        }
        return map;
    }

    /**
     * Alerts need a registered user; a visitor without token is refused.
     */
    public static boolean isAlertEnable() {
        return !PbRegisterManager.getInstance().isVisitorWithoutToken();
    }

    /**
     * True only for a non-visitor whose binding status is 0. An empty login type falls back to
     * "8", matching checkTurnToConditionDetailPage.
     */
    public static boolean isConditionEnable(short marketId, short groupFlag) {
        boolean isVisitor = PbRegisterManager.getInstance().isVisitorWithoutToken();
        if (isVisitor) {
            return false;
        }

        String loginType = PbDataTools.getTradeLoginType(marketId, groupFlag);
        if (TextUtils.isEmpty(loginType)) {
            loginType = "8";
        }
        if (checkCondition(loginType) == 0) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isMessageTrigged(String msgId) {
        return triggedMessageMap.containsKey(msgId);
    }

    /**
     * A visitor is sent to registration; everyone else gets the H5 alert setup page for the
     * contract.
     */
    public static void onAlertClick(Context context, int marketId, String contractCode) {
        if (!isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return;
        }
        startAlertSettingActivity(context, marketId, contractCode);
    }

    /**
     * Does nothing when there is no current user. Otherwise it runs the gated list flow for that
     * user's login type with the mobile list page.
     */
    public static void onClickCondition() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String loginType = user.getLoginType();

        PbYTZUtils.checkConditionListPage(PbActivityStack.getInstance().currentActivity(),
                "web0/modules/condition/index.html#/mobileList/1",
                loginType);
    }

    /**
     * Runs the checkCondition gate for the current user; with no user, checkInterface is never
     * called.
     */
    public static void onClickLineTrade(CheckInterface checkInterface) {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        PbYTZUtils.checkCondition(user.getLoginType(), checkInterface);
    }

    /**
     * Same gate as onClickLineTrade, used for the stop-loss opening action.
     */
    public static void onClickZSOpen(CheckInterface checkInterface) {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        PbYTZUtils.checkCondition(user.getLoginType(), checkInterface);
    }

    /**
     * Gated entry to the mobile stop-loss/take-profit list for the current user's login type; no
     * user means no action.
     */
    public static void onClickZSZY() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String loginType = user.getLoginType();
        PbYTZUtils.checkZSZYListPage(PbActivityStack.getInstance().currentActivity(),
                "web0/modules/stopProfit/index.html#/mobileList/1",
                loginType);
    }

    /**
     * The bundle's "jData" entry must be a JSONObject, or the cast throws. Unparsed message types
     * give a null bean, which whenMsgArrive ignores.
     */
    public static void onLineMessage(Context context, Bundle bundle) {
        JSONObject jsonObject = (JSONObject) bundle.get("jData");
        if (jsonObject == null) {
            return;
        }
        PbNotificationBean bean = pareseOnlinePush(jsonObject);
        if (bean != null) {
            // Marks the bean as coming from the live push channel rather than from a stored
            // notification.
            bean.online = true;
        }

        whenMsgArrive(context, bean);
    }


    /**
     * 检查交易登录，已登录时执行登录完成回调，否则等待云账号绑定完成
     *
     * @param activity activity
     * @param stock    股票数据
     */
    public static void onLoginCondition(Activity activity, PbStockRecord stock, int
            requestCode, LoginComplete loginComplete, ConditionBindComplete conditionBindComplete) {


        // When not logged in, checkTradeLogin has already started login or registration, and
        // loginComplete is skipped. If a bind callback is given, it is attached as the binding
        // listener. It fires only when a later binding run reports completion; errors and cancels
        // are ignored.
        if (!PbYTZUtils.checkTradeLogin(activity, stock, requestCode)) {
            if (conditionBindComplete != null) {

                OnBindingAccount onBinding = new OnBindingAccount() {
                    @Override
                    public void onBindingComplete() {
                        conditionBindComplete.onBindComplete();
                    }

                    @Override
                    public void onBindingError(String desc, boolean isPriorCondition) {
                    }

                    @Override
                    public void onBindingCancel() {
                    }
                };

                PbBindAccountManager.getInstance().setOnBindListener(onBinding);
            }
            return;
        }

        // loginComplete must be non-null here, as it is called without a check.
        loginComplete.onLoginComplete();
    }

    /**
     * 条件单已经存在，跳转明细页面
     *
     * @param activity activity
     * @param stock    股票数据
     */
    public static void onLoginConditionDetail(Activity activity, PbStockRecord stock, int requestCode) {


        // Both callbacks open the H5 add-condition flow for the stock, reusing the full
        // checkCondition gate in checkTurnToConditionDetailPage.
        LoginComplete loginComplete = () -> {
            checkTurnToConditionDetailPage(activity, stock, true, stock.MarketID, stock.ContractID,
                    "web0/modules/condition/index.html#/setCon/3?", -1);
        };

        ConditionBindComplete conditionBindComplete = () -> {
            checkTurnToConditionDetailPage(activity, stock, true, stock.MarketID, stock.ContractID,
                    "web0/modules/condition/index.html#/setCon/3?", -1);
        };

        // When requestCode is -1 and H5 jumping is off, no bind callback is registered, so
        // finishing a binding does not reopen the page.
        onLoginCondition(activity, stock, requestCode, loginComplete,
                requestCode == -1 && !PbGlobalData.getInstance().isTJDJumpH5Page() ? null : conditionBindComplete);
    }

    /**
     * Maps push JSON to a bean. Types 4, 5 and 6 carry a read flag from "par2", where 0 becomes 1.
     * Type 10 carries a "skip_page" target and read flag 0. Any other type returns null.
     */
    public static PbNotificationBean pareseOnlinePush(JSONObject jdata) {
        String title = jdata.getAsString("msg_title");
        String content = jdata.getAsString("content");
        String par = jdata.getAsString("par");
        String type = jdata.getAsString("msg_type");
        String msgId = jdata.getAsString("msg_id");
        int msgType = PbSTD.StringToInt(type);

        PbLog.d("PbLineTrade", "pareseOnlinePush  jdata: " + jdata.toJSONString());

        //条件单
        if (msgType == 5 || msgType == 4 || msgType == 6) {
            String par2 = jdata.getAsString("par2");
            int isReadInt = PbSTD.StringToInt(par2);
            if (isReadInt == 0) {
                isReadInt = 1;
            }

            return new PbNotificationBean(msgId, par, msgType, title, content, isReadInt);
        } else if (msgType == 10) {

            String skipPage = jdata.getAsString("skip_page");
            return new PbNotificationBean(msgId, par, msgType, title, content, 0, skipPage);
        }

        return null;
    }

    /**
     * The message text is worked out before any branch, from the status alone. A null activity
     * falls back to the top of the stack, and nothing shows if that is empty too.
     */
    public static void popCheckWindow(Activity activity, int res, ConditionBindComplete conditionBindComplete) {
        String message = getCheckWindowMessage(res);

        Activity tempActivity;
        if (activity == null) {
            tempActivity = PbActivityStack.getInstance().currentActivity();
        } else {
            tempActivity = activity;
        }
        if (tempActivity == null)
            return;
        // A visitor without token always gets the register prompt, whatever the status; the "go"
        // button opens registration.
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {

            new PbAlertDialog(tempActivity)
                    .builder()
                    .setMsg(message)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbRegisterManager.getInstance().showRegisterPage();
                }
            })
                    .show();

        } else if (res == -4 && conditionBindComplete != null) {

            // Status -4 with a callback starts binding. The callback then runs only if binding
            // completes with no risk agreement pending, per bindCloudAccount.
            PbYTZUtils.bindCloudAccount(() -> {
                conditionBindComplete.onBindComplete();
            });

        } else {
            // Every other case is informational: one dismiss-only button showing the status text.
            new PbAlertDialog(tempActivity)
                    .builder()
                    .setMsg(message)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Only trigger messages of types 4 and 6 are broadcast. The whole bean goes in the
     * "trigger_bean" extra under action "tjd_triggered".
     */
    public static void sendTJDBroadCast(PbNotificationBean bean) {

        //判断是否需要发送广播
        if (bean.msgTypeInt != 4
                && bean.msgTypeInt != 6)
            return;

        Intent intent = new Intent();
        intent.setAction("tjd_triggered");

        intent.putExtra("trigger_bean", bean);
        PbBroadcast.getInstance().send(PbGlobalData.getInstance().
                getContext(), intent);

        PbLog.d("PbLineTrade", " send tjd broadcast. get new notification :" + bean.toString() + " \n" +
                "market" + bean.marketCode +
                "  code:" + bean.contractCode +
                " tjd id:" + bean.msgNumber);
    }

    /**
     * Marks the message read through the service. With isEviction it also cancels the system
     * notification, using the id the notification queue recorded for msgId.
     */
    public static void setMsgRead(PbYunTZRequestService mCdtXTZService, Context context, String msgId, boolean isEviction) {
        mCdtXTZService.UpdateReaded(msgId);
        if (isEviction) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int notificationId = PbYTZNotificationQueue.getInstance().getNotificationId(msgId);
            notificationManager.cancel(notificationId);
        }
    }

    public static void startActivityWithUrl(Context context, String url) {
        Intent intent = new Intent(context, PbWebViewNoNativeTitleActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("goback", "goback=0");
        context.startActivity(intent);
    }

    /**
     * After the trial dialog, H5 mode opens the add page with quote or trade query keys. Example:
     * market 1, code "X1", isHqQuote true gives ".../setCon/3?hqMarket=1&hqCode=X1". Native mode
     * shows the opening-position template dialog.
     */
    public static void startAddConditionPage(Context baseContext, boolean isHqQuote,
                                             int market, String code) {

        showConditionTrialDialog(baseContext, () -> {
            if (PbGlobalData.getInstance().isTJDJumpH5Page()) {
                String marketId = String.valueOf(market);
                String url = "web0/modules/condition/index.html#/setCon/3?";
                if (isHqQuote) {
                    url = url.concat("hqMarket=" + marketId + "&hqCode=" + code);
                } else {
                    url = url.concat("wtMarket=" + marketId + "&wtCode=" + code);
                }
                startActivityWithUrl(baseContext, url);
            } else {
                showOpenPositionConditionDialog(baseContext, market, code);
            }
        });
    }

    public static void startAddZSZYPage(Context baseContext, boolean isHqQuote, String market
            , String code, String type1, String type2) {

        showConditionTrialDialog(baseContext, () -> {
            // A local copy is needed because the lambda cannot reassign the captured parameter.
            // Only the H5 URL gets the swapped value; the native dialog still receives the
            // original type2.
            String finalType2 = type2;
            if (PbGlobalData.getInstance().isTJDJumpH5Page()) {
                String url = "web0/modules/stopProfit/index.html#/slAdd?";
                if (isHqQuote) {
                    url = url.concat("hqMarket=" + market + "&hqCode=" + code);
                } else {
                    url = url.concat("wtMarket=" + market + "&wtCode=" + code);
                }

                url = url.concat("&direction=" + type1);
                //H5 页面的今日标记与本地取值相反，1 和 2 互换
                if (!TextUtils.isEmpty(finalType2)) {
                    // Example: local "2" is sent as todayFlag=1, and "1" as 2. Any other value
                    // passes unchanged.
                    if (String.valueOf('2').equalsIgnoreCase(finalType2)) {
                        finalType2 = "1";
                    } else {
                        if (String.valueOf('1').equalsIgnoreCase(finalType2)) {
                            finalType2 = "2";
                        }
                    }
                }
                url = url.concat("&todayFlag=" + finalType2);
                startActivityWithUrl(baseContext, url);
            } else {
                // Native closing dialogs need quote codes. Trade-side codes are converted through
                // the current trade data, and nothing is shown when that data or the converted
                // code is missing.
                if (isHqQuote) {
                    PbYTZUtils.showClosePositionConditionDialog(baseContext, PbSTD.StringToInt(market)
                            , code, type1, type2);
                } else {

                    PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if (tradeData != null) {
                        PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(market, code);
                        if (codeInfo != null) {
                            PbYTZUtils.showClosePositionConditionDialog(baseContext,
                                    codeInfo.MarketID, codeInfo.ContractID, type1, type2);
                        }
                    }
                }
            }
        });

    }

    /**
     * Opens the H5 alert list through the shared web view launcher.
     */
    public static void startAlertListActivity(Context baseContext) {
        String url = "web0/modules/alerted/index.html#/mobileList/1";//预警列表页面
        startActivityWithUrl(baseContext, url);
    }

    public static void startAlertSettingActivity(Context baseContext, int marketId, String contractCode) {
        String url = "web0/modules/alerted/index.html#/alert/3?";//新增页面
        // Example: market 2, code "Y" gives ".../alert/3?hqMarket=2&hqCode=Y".
        url = url.concat("hqMarket=").concat(String.valueOf(marketId));
        url = url.concat("&").concat("hqCode=").concat(contractCode);
        startActivityWithUrl(baseContext, url);
    }

    /**
     * In H5 mode only the two known list URLs open a page; any other pageUrl does nothing. Native
     * mode passes pageUrl unchanged to the order screen.
     */
    public static void startConditionListPage(Context baseContext, String pageUrl) {
        PbYTZUtils.showConditionTrialDialog(baseContext, () -> {
            if (PbGlobalData.getInstance().isTJDJumpH5Page()) {
                //h5 移动端条件单列表
                if (pageUrl.equals("web0/modules/condition/index.html#/mobileList/1")) {
                    String url = "web0/modules/condition/index.html#/mobileList/1";
                    PbYTZUtils.startActivityWithUrl(baseContext, url);
                } else if (pageUrl.equals("web0/modules/condition/index.html#/pcList/2")) {//h5 pc端条件单列表
                    String url = "web0/modules/condition/index.html#/pcList/2";
                    PbYTZUtils.startActivityWithUrl(baseContext, url);
                }
            } else {
                PbConditionalOrderActivity.
                        startMyConditionFragment(baseContext, pageUrl);
            }
        });
    }

    /**
     * Maps a known H5 condition URL to an action. condUrl must be non-null, as switching on a null
     * String throws. Unknown URLs leave typeInt at -1, so nothing opens.
     */
    public static void startConditionalTransactionActivity(Context context, boolean isHqQuote, int market, String code, String condUrl, int requestTokenId) {

        int typeInt = -1;
        switch (condUrl) {
            case "web0/modules/condition/index.html#/mobileList/1"://h5 移动端条件单列表
                typeInt = 0;
                break;

            case "web0/modules/condition/index.html#/pcList/2"://h5 pc端条件单列表
                typeInt = 1;
                break;
            case "web0/modules/condition/index.html#/setCon/3?"://h5 条件单添加
                typeInt = 2;
                break;
            case "web0/modules/condition/index.html#/editCon/4?"://h5 条件单编辑
                typeInt = 3;
                break;
        }

        // Mobile and PC lists share one path; add and edit each open through the trial dialog flow
        // with the given market and code.
        switch (typeInt) {
            case 0:
            case 1:
                PbYTZUtils.startConditionListPage(context, condUrl);
                break;

            case 2:
                PbYTZUtils.startAddConditionPage(context, isHqQuote, market, code);
                break;

            case 3:
                PbYTZUtils.startEditConditionPage(context, isHqQuote, market, code);
                break;
        }
    }

    /**
     * Opens the H5 edit page for an existing order; contractID is sent as the conditionID query
     * value.
     */
    public static void startContractRevise(Context baseContext, String contractID) {
        startActivityWithUrl(baseContext, "web0/modules/condition/index.html#/editCon/4?" +
                "conditionID=" + contractID);
    }

    /**
     * Same shape as startAddConditionPage but for the edit URL. Native mode opens the editor by
     * market and contract, not by order id.
     */
    public static void startEditConditionPage(Context baseContext, boolean isHqQuote
            , int market, String code) {

        showConditionTrialDialog(baseContext, () -> {
            if (PbGlobalData.getInstance().isTJDJumpH5Page()) {
                String marketId = String.valueOf(market);
                String url = "web0/modules/condition/index.html#/editCon/4?";
                if (isHqQuote) {
                    url = url.concat("hqMarket=" + marketId + "&hqCode=" + code);
                } else {
                    url = url.concat("wtMarket=" + marketId + "&wtCode=" + code);
                }
                startActivityWithUrl(baseContext, url);
            } else {

                startEditConditionActivity(baseContext, market, code);
            }
        });
    }

    /**
     * In H5 mode a null extraStr leaves the URL without plantId. Native mode passes extraStr as
     * the order id to the edit screen.
     */
    public static void startEditZSZYPage(Context context, String extraStr) {
        showConditionTrialDialog(context, () -> {
            if (PbGlobalData.getInstance().isTJDJumpH5Page()) {
                String url = "web0/modules/stopProfit/index.html#/slmodify?";
                if (extraStr != null) {
                    url = url.concat("plantId=" + extraStr);
                }

                startActivityWithUrl(context, url);
            } else {

                startEditConditionActivityById(context, extraStr);
            }
        });
    }

    /**
     * Like startConditionListPage: only the two known stop-loss list URLs open in H5 mode, while
     * native mode ignores pageUrl.
     */
    public static void startZSZYListPage(Context baseContext, String pageUrl) {
        PbYTZUtils.showConditionTrialDialog(baseContext, () -> {
            if (PbGlobalData.getInstance().isTJDJumpH5Page()) {
                //h5 移动端止损止盈列表
                if (pageUrl.equals("web0/modules/stopProfit/index.html#/mobileList/1")) {
                    String url = "web0/modules/stopProfit/index.html#/mobileList/1";
                    PbYTZUtils.startActivityWithUrl(baseContext, url);
                } else if (pageUrl.equals("web0/modules/stopProfit/index.html#/pcList/2")) {//pc端止损止盈列表
                    String url = "web0/modules/stopProfit/index.html#/pcList/2";
                    PbYTZUtils.startActivityWithUrl(baseContext, url);
                }
            } else {
                PbConditionalOrderActivity.startMyConditionFragmentZSZY(baseContext);
            }
        });
    }

    /**
     * Stop-loss/take-profit counterpart of startConditionalTransactionActivity. type and type2 go
     * only to the add flow, and extraStr only to the edit flow. An unknown condUrl is a no-op, and
     * a null one throws.
     */
    public static void startZXZYTransactionActivity(Context context, boolean isHqQuote,
                                                    String market, String code, String condUrl,
                                                    String type, String type2, String extraStr) {

        int res = -1;
        switch (condUrl) {

            case "web0/modules/stopProfit/index.html#/mobileList/1"://h5 移动端止盈止损模式
                res = 0;
                break;

            case "web0/modules/stopProfit/index.html#/pcList/2"://h5 pc端止盈止损模式
                res = 1;
                break;
            case "web0/modules/stopProfit/index.html#/slAdd?"://h5 止损止盈添加
                res = 2;
                break;
            case "web0/modules/stopProfit/index.html#/slmodify?"://h5 止损止盈修改
                res = 3;
                break;
        }

        switch (res) {
            case 0:
            case 1:
                PbYTZUtils.startZSZYListPage(context, condUrl);
                break;
            case 2:
                PbYTZUtils.startAddZSZYPage(context, isHqQuote, market
                        , code, type, type2);
                break;
            case 3:
                PbYTZUtils.startEditZSZYPage(context, extraStr);
                break;
        }
    }

    public static void turnToDetailPage(Activity activity, PbStockRecord stock) {
        if (stock == null) {
            return;
        }

        // When registration must be shown for this command id, the method stops without opening
        // the detail page.
        if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
            //没登录调起登录
            return;
        }

        // The shared stock list is cleared before the detail command runs, so the detail page does
        // not see a list left by earlier screens.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        Intent intent = new Intent();
        intent.putExtra("market", stock.MarketID);
        intent.putExtra("code", stock.ContractID);
        intent.putExtra("groupflag", stock.GroupFlag);
        PbUICommand cmd = new PbUICommand(801001, activity, intent, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    /**
     * Ignores a null bean or context, and ids already in triggedMessageMap. The popup depends on
     * needPopup, but the broadcast is always tried, with sendTJDBroadCast filtering by type.
     */
    public static void whenMsgArrive(Context context, PbNotificationBean bean) {
        if (bean == null || context == null) {
            return;
        }
        //如果已经触发过,就不处理
        if (isMessageTrigged(String.valueOf(bean.msgId))) {
            return;
        }
        if (bean.needPopup) {
            PbNotificationWrapper wrapper = new PbNotificationWrapper(context, bean);
            wrapper.showDialog();
        }

        //发送条件单触发广播
        sendTJDBroadCast(bean);
    }

    //获取推送消息
    public static int ytzGetMsgInfo(int msgId, int returnType, String extraInfo, PbYunTZRequestService ytzService) {
        // Forwards to the service and returns its result code unchanged.
        return ytzService.GetMsgDetailById(msgId, returnType, extraInfo);
    }

    //加载所有的消息类型
    public static int ytzLoadHDMsgTypes(byte[] returnType, int returnSize, int extraInfo, PbYunTZRequestService ytzService) {
        // Forwards the buffer and size to the service; extraInfo is not passed on.
        return ytzService.LoadMsgTypes(returnType, returnSize);
    }

    //加载所有的未读消息内容
    public static int ytzLoadUnReadPopMsgs(byte[] returnType, int returnSize, int startid, int limitCount, PbYunTZRequestService ytzService) {
        // Forwards paging arguments (start id and limit) with the output buffer to the service.
        return ytzService.LoadUnReadPopMsgs(returnType, returnSize, startid, limitCount);
    }

    /**
     * Convenience overload that always sends token-less visitors to registration first.
     */
    public static boolean checkTradeLogin(Activity activity, PbStockRecord stockData, int requestCode) {
        return checkTradeLogin(activity, true, stockData, requestCode);
    }

    /**
     * Raw binding status for the login type. Callers in this class treat 0 as ready, and -1 to -4
     * as the not-ready cases that checkCondition and popCheckWindow handle.
     */
    public static int checkCondition(String loginType) {
        return PbBindAccountManager.getInstance().getBindStatus(loginType);
    }

    /**
     * Callback run once the cloud trading checks pass, or after a binding started from them
     * completes.
     */
    public interface CheckInterface {
        void oncheckComplete();
    }

    /**
     * Continuation run by showConditionTrialDialog, either at once or after the user picks a mode.
     */
    public interface FirstCheckInterface {
        void onProceed();
    }


}
