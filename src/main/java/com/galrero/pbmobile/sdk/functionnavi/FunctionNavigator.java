/*
 * Routes page requests from H5 pages and native callers to screens by building PbUICommand objects
 * and passing them to PbUIManager.execUICommand. jumpTo turns a URL's query into a Bundle and
 * switches on its pageId: some ids are handled directly through helpers or managers, and every
 * other id goes through getUrlbyPageid's config route table. When the table has a URL, the request
 * is rewritten to page 900005. The activity field is the context for every command and callback.
 * openCloudTradePage registers its bind listener before it starts binding.
 */
package com.galrero.pbmobile.sdk.functionnavi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.OnNavItemClickListener;
import com.galrero.pbmobile.trade.login.PbRiskTradeManager;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.PbOpenDZHUtil;
import com.galrero.pbmobile.utils.PbOpenEStarUtil;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class FunctionNavigator {

    /**
     * Public and nullable. Several branches check it and post their work through runOnUiThread,
     * while others pass it on without a check; getUrlbyPageid needs it to be non-null.
     */
    public FragmentActivity activity;

    public FunctionNavigator(FragmentActivity activity){
        this.activity = activity;
    }

    /**
     * 解析H5传入的url，按pageId跳转相应页面
     */
    @JavascriptInterface
    public void jumpTo(String url){
        // Holds the query parameters that PbH5Utils.parseUrl fills in. Bundle.getInt returns 0
        // when pageId is absent, so such a URL falls to the default branch.
        Bundle bundle = new Bundle();
        // Any exception from parsing or dispatch is caught and printed here, so the JavaScript
        // call returns normally with no navigation.
        try {
            PbH5Utils.parseUrl(url, bundle);
            int pageId = bundle.getInt("pageId");
            switch (pageId){
                case 805021: {
                    Intent intent = new Intent();
                    // Opens the URL stored under the privacy field "privacyPolicyUrl" in page
                    // 900004. Only this branch adds the privacyPage extra.
                    intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                    intent.putExtra("privacyPage", 805021);
                    intent.putExtra("scale", "1");
                    // The last argument is false here; in the 802005 branch it comes from the
                    // closeBefore parameter.
                    PbUICommand command = new PbUICommand(900004, activity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                    break;
                }
                case 805022: {
                    Intent intent = new Intent();
                    intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                    intent.putExtra("scale", "1");
                    PbUICommand command = new PbUICommand(900004, activity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                    break;
                }
                case 800006:{
                    // 期货开户
                    if(activity != null){
                        // Methods marked @JavascriptInterface are called on a WebView background
                        // thread, not the main thread, so helpers that open UI are posted with
                        // runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(activity));
                            }
                        });
                    }
                    break;
                }
                case 800018:{
                    // 传递开户参数的期货开户
                    String strYYBH = bundle.getString("yyb");
                    String strCHANNELHDH = bundle.getString("qdh");
                    String strPhone = bundle.getString("phoneNum");
                    if(activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PbOpenAccountUtil.procFutureOpenAccountWithParams(activity, strYYBH, strCHANNELHDH,strPhone);
                            }
                        });
                    }
                    break;
                }
                case 800021:{
                    if(activity != null){
                        activity.runOnUiThread(() -> PbOpenEStarUtil.openEStarSDK(activity));
                    }
                    break;
                }
                case 800022:{
                    if(activity != null){
                        activity.runOnUiThread(() -> PbOpenDZHUtil.openDZY(activity));
                    }
                    break;
                }
                case 800011:
                    // Runs on the calling thread and needs no activity.
                    PbRegisterManager.getInstance().logoutRegisterFromSDK();
                    break;
                case 902304:{     // 云交易页面需要先登录
                    if(activity != null){
                        // The whole bundle, still holding pageId 902304 and the H5 parameters, is
                        // captured and later copied into the page-900005 intent.
                        activity.runOnUiThread(() -> openCloudTradePage(bundle, activity));
                    }
                    break;
                }
                case 802005:{
                    String loginType =bundle.getString("loginType");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // All parsed parameters are copied first, so these explicit extras replace
                    // keys with the same names. If loginType is missing or empty, LOGINTYPE
                    // becomes "-3".
                    intent.putExtra("LOGINTYPE", TextUtils.isEmpty(loginType)?"-3":loginType);
                    intent.putExtra("JUMPTYPE", 1005);
                    intent.putExtra("QUICKTRADE", true);
                    intent.putExtra("WITHBACK", true);
                    // The login refresh flag is cleared before the command runs.
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    // A closeBefore of "1", in any case, makes the last argument true; a missing
                    // value or any other value gives false.
                    PbUICommand command = new PbUICommand(pageId, activity, intent, "1".equalsIgnoreCase(bundle.getString("closeBefore")));
                    PbUIManager.getInstance().execUICommand(command);
                    break;
                }
                case 802012:{
                    new PbRiskTradeManager().showRiskBook(activity);
                    break;
                }
                case 800027:{
                    PbPerimissionsDialogHelper.launchAppDetailsSettings();
                    break;
                }
                case 300001:
                    // The code may be null; openContractByCode then returns without navigating.
                    this.openContractByCode(bundle.getString("code"));
                    break;

                default:{    // 否则从路由表中查找相应的H5页面
                    // Example: pageId 123 looks up key "123". If the table maps it to a URL, the
                    // command becomes page 900005 with that url; otherwise the original pageId and
                    // bundle are sent unchanged.
                    String strPageId = PbSTD.IntToString(pageId);
                    String newUrl = this.getUrlbyPageid(strPageId);
                    if (!TextUtils.isEmpty(newUrl)) {
                        pageId = 900005;
                        bundle.putInt("pageId", pageId);
                        bundle.putString("url", newUrl);
                    }

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    PbUICommand command = new PbUICommand(pageId, activity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Branches on the bind status. Status 0 opens page 900005 at once, -1 shows the register page,
     * and any other value starts binding and opens the same page only from onBindingComplete.
     */
    private void openCloudTradePage(Bundle bundle, Activity activity) {
        int status = PbBindAccountManager.getInstance().getBindStatus();

        if(status == 0) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            PbUICommand command = new PbUICommand(900005, activity, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        } else if(status == -1) {
            PbRegisterManager.getInstance().showRegisterPage();
        } else if(status != 0) {       // 先绑定账号，完成后再打开页面
            Toast.makeText(activity, "启动云交易服务……", Toast.LENGTH_SHORT).show();
            // The error and cancel callbacks do nothing, so the page opens only after a successful
            // bind.
            OnBindingAccount listener = new OnBindingAccount() {
                @Override
                public void onBindingError(String desc, boolean isRegisterData) {

                }

                @Override
                public void onBindingCancel() {

                }

                @Override
                public void onBindingComplete() {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    PbUICommand command = new PbUICommand(900005, activity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);
                }
            };

            // The listener is set before startBindingAccount so that the completion callback is
            // already in place when binding ends.
            PbBindAccountManager.getInstance().setOnBindListener(listener);
            PbBindAccountManager.getInstance().startBindingAccount();
        }
    }


    /**
     * Reads PbPageIdH5ModuleContrast.cfg from the resource config path on every call, with no
     * caching, and returns the string stored under pageid. It returns null when the file is
     * missing or empty, when the key is absent, or when parsing fails.
     */
    public String getUrlbyPageid(String pageid) {
        PbFileService pbFileService = new PbFileService(activity.getApplicationContext());
        String mAdInfoFilePath = PbGlobalData.getInstance()
                .getPbresConfPathWithFileName("PbPageIdH5ModuleContrast.cfg");
        String jsonStr = pbFileService.readFileWithPath(mAdInfoFilePath);

        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }

        try {
            // Content that does not parse to a JSON object ends in the catch block, which leads to
            // the null return.
            JSONObject jsonObj = (JSONObject) JSONValue.parse(jsonStr);
            if (jsonObj.containsKey(pageid)) {
                return jsonObj.getAsString(pageid);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }



    /**
     * 合约品种
     */
    private void openContractByCode(String strCode){
        if(TextUtils.isEmpty(strCode)){
            return;
        }
        // Removes every run of digits so only the product letters remain: "rb2105" becomes "rb",
        // and "a1b2" becomes "ab".
        strCode = strCode.replaceAll("[\\d]+", "");

        // Walks every market menu in the futures settings looking for a menu whose breed code
        // equals the stripped code, ignoring case.
        List<PbCUserMarket> tptmuserMarketList = PbFuturesConfigBean.getInstance().getSettingList();
        for(PbCUserMarket market : tptmuserMarketList){
            for(PbCUserMarketMenu marketMenu : market.getMarketMenuList()){
                boolean isFind = false;
                // mBreedCode may hold several codes separated by "|". For example, "RB|HC" matches
                // "rb" through its first entry.
                if(marketMenu.mBreedCode.contains("|")){
                    String[] breeds = marketMenu.mBreedCode.split("\\|");
                    for(String breed : breeds){
                        if(breed.toUpperCase().equalsIgnoreCase(strCode.toUpperCase())){
                            isFind = true;
                            break;
                        }
                    }
                }else{
                    if(marketMenu.mBreedCode.toUpperCase().equalsIgnoreCase(strCode.toUpperCase())){
                        isFind = true;
                    }
                }

                if(isFind){
                    // Only rules with mType "1" are tried. Each rule's name-table entry is looked
                    // up by its market id, narrowed to short, and its code. The first entry whose
                    // ExchContractID starts with the stripped code opens page 801001 with market,
                    // code and groupflag.
                    for(PbCUserMarketMenuRule rule : marketMenu.mRules){
                        if("1".equalsIgnoreCase(rule.mType)){
                            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(
                                    (short) PbSTD.StringToInt(rule.mMarketID), rule.mCode);
                            if(nameTableItem.ExchContractID.toUpperCase().startsWith(strCode.toUpperCase())){
                                Intent intent = new Intent();
                                intent.putExtra("market", nameTableItem.MarketID);
                                intent.putExtra("code", nameTableItem.ContractID);
                                intent.putExtra("groupflag", nameTableItem.GroupFlag);
                                PbUICommand command = new PbUICommand(801001, activity, intent, false);
                                PbUIManager.getInstance().execUICommand(command);
                                return;
                            }
                        }
                    }
                    // 只处理第一个匹配的品种
                    return;
                }
            }
        }
    }

    /**
     * The listener is stored in the PbMainNavgatorManager singleton, not in this instance, so it
     * applies across navigator instances.
     */
    public void setOnNavItemClickListener(OnNavItemClickListener listener) {
        PbMainNavgatorManager.getInstance().setOnNavItemClickListener(listener);
    }

    /**
     * 根据FuncitonId跳转相应页面
     * @param functionId
     */
    public void jumpNavItemByPageId(int functionId, Activity curActivity){
        // A null activity returns without navigating. functionId is used both as the command id
        // and as the pageId extra.
        if(null == curActivity){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("pageId", functionId);
        PbUICommand command = new PbUICommand(functionId, curActivity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }



}
