/*
 * Lets page JavaScript add, remove, test and list contracts, given as market and code strings, in
 * the self-selection data held by PbNewSelfDataManager and PbLocalDataAccess. Every call checks
 * hasPermission() first. Removal, membership tests and listing answer at once. Adding runs later
 * on the activity's UI thread and reports its outcome as a JSON string, posted with what code 5009
 * through the inherited getHandler().
 */
package com.galrero.h5browser.engine.impl;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.interfaces.zx.ZXInterface;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.selfstock.PbNewSelfUIManager;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.uimanager.data.PbLocalDataAccess;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbZXImpl extends PbBaseModule implements ZXInterface {

    public PbZXImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.ZX;
    }

    /**
     * Returns removeFromSelf's result directly, or -1 when permission is refused. The two leading
     * -1 arguments are passed to the data manager as given.
     */
    @JavascriptInterface
    @Override
    public int deleteSelfStock(String market, String code, String groupID) {
        if (hasPermission()) {
            int nResult = -1;
            // The cast keeps only the low 16 bits of the parsed int, so a market of "70000"
            // becomes 4464. Values within the short range pass unchanged.
            PbCodeInfo codeInfo = new PbCodeInfo((short) PbSTD.StringToInt(market), code);
            nResult = PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, groupID, codeInfo);
            return nResult;
        }else {
            return -1;
        }
    }

    /**
     * Returns before any work is done. JavaScript learns the outcome only from the 5009 message,
     * never from a return value.
     */
    @JavascriptInterface
    @Override
    public void addSelfStock(final String market, final String code, final String groupID) {
        if (hasPermission()) {
            if (engine == null || engine.activity == null) {
                return;
            }

            // JavaScript bridge methods run on a WebView background thread, while the group
            // chooser and the Toasts below need the UI thread.
            engine.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty groupID goes through addToSelfWithGroupChoose. A given
                    // groupID adds straight into that group, with no Toast.
                    if (TextUtils.isEmpty(groupID)) {
                        PbCodeInfo info = new PbCodeInfo();
                        info.ContractID = code;
                        info.MarketID = (short) PbSTD.StringToInt(market);
                        ArrayList<PbCodeInfo> codes = new ArrayList<>(1);
                        codes.add(info);
                        // The listener sends its own report when the contract list changes,
                        // judging success by isExistInSelf rather than by ret. A caller may
                        // therefore see this report as well as the immediate one below.
                        int ret = PbNewSelfUIManager.getInstance().addToSelfWithGroupChoose(engine.activity, new PbOnSelfChangeListener() {
                            @Override
                            public void onSelfContractChange() {
                                boolean isSelf = PbNewSelfDataManager.getInstance().isExistInSelf(info);
                                if (isSelf) {
                                    Toast.makeText(engine.activity, "添加自选成功", Toast.LENGTH_SHORT).show();
                                    // The reply shape shared by every branch is
                                    // {"functionNO":"401001","market":"<market>","code":"<code>","result":"0"},
                                    // with "-1" as the result on failure.
                                    JSONObject data = new JSONObject();
                                    data.put("functionNO", "401001");
                                    data.put("market", PbSTD.IntToString(info.MarketID));
                                    data.put("code", info.ContractID);
                                    data.put("result", "0");
                                    sendSuccMessageToNative(data.toJSONString());
                                } else {
                                    Toast.makeText(engine.activity, "添加自选失败", Toast.LENGTH_SHORT).show();
                                    JSONObject data = new JSONObject();
                                    data.put("functionNO", "401001");
                                    data.put("market", PbSTD.IntToString(info.MarketID));
                                    data.put("code", info.ContractID);
                                    data.put("result", "-1");
                                    sendSuccMessageToNative(data.toJSONString());
                                }
                            }

                            @Override
                            public void onSelfGroupChange() {
                            }
                        }, "3", codes);
                        // A ret of 0 or more, or exactly -1, is reported as success, and -2 as
                        // failure. Any other negative ret sends no message from this point.
                        if (ret >= 0 || ret == -1) {
                            Toast.makeText(engine.activity, "添加自选成功", Toast.LENGTH_SHORT).show();
                            JSONObject data = new JSONObject();
                            data.put("functionNO", "401001");
                            data.put("market", PbSTD.IntToString(info.MarketID));
                            data.put("code", info.ContractID);
                            data.put("result", "0");
                            sendSuccMessageToNative(data.toJSONString());
                        } else if (ret == -2) {
                            Toast.makeText(engine.activity, "添加自选失败", Toast.LENGTH_SHORT).show();
                            JSONObject data = new JSONObject();
                            data.put("functionNO", "401001");
                            data.put("market", PbSTD.IntToString(info.MarketID));
                            data.put("code", info.ContractID);
                            data.put("result", "-1");
                            sendSuccMessageToNative(data.toJSONString());
                        }
                    } else {
                        // Builds the same PbCodeInfo as the branch above, but adds it through
                        // addToSelf into the named group. Any negative ret, not just -2, becomes
                        // result "-1".
                        ArrayList<PbCodeInfo> codes = new ArrayList<>(1);
                        PbCodeInfo info = new PbCodeInfo();
                        info.ContractID = code;
                        info.MarketID = (short) PbSTD.StringToInt(market);
                        codes.add(info);
                        int ret = PbNewSelfDataManager.getInstance().addToSelf(-1, -1, groupID, codes);
                        JSONObject data = new JSONObject();
                        data.put("functionNO", "401001");
                        data.put("market", PbSTD.IntToString(info.MarketID));
                        data.put("code", info.ContractID);
                        data.put("result", ret < 0 ? "-1" : "0");
                        sendSuccMessageToNative(data.toJSONString());
                    }
                }
            });
        }
    }

    /**
     * Answers 1 or 0, and 0 on refused permission, so a refusal reads the same as "not present",
     * unlike deleteSelfStock's -1.
     */
    @JavascriptInterface
    @Override
    public int isSelfStock(String market, String code, String groupID) {
        if (hasPermission()) {
            // An empty groupID checks the whole list by code and market; otherwise groupID is
            // parsed to an int and only that group is checked.
            if (TextUtils.isEmpty(groupID)) {
                return PbNewSelfDataManager.getInstance().isExistInSelf(code, PbSTD.StringToInt(market)) ? 1 : 0;
            } else {
                PbCodeInfo codeInfo = new PbCodeInfo((short) PbSTD.StringToInt(market), code);
                return PbNewSelfDataManager.getInstance().isExistInSelfGroup(codeInfo, PbSTD.StringToInt(groupID)) ? 1 : 0;
            }
        }else {
            return 0;
        }
    }

    /**
     * type goes to PbLocalDataAccess unchanged and its string is returned as is; a refusal gives
     * an empty string.
     */
    @JavascriptInterface
    @Override
    public String getSelfStock(int type) {
        if (hasPermission()) {
            return PbLocalDataAccess.getInstance().getSelfStock(type);
        }else {
            return "";
        }
    }

    /**
     * 给底层发送信息
     */
    public void sendSuccMessageToNative(String message) {
        // Also used for failure results, since the "result" field inside the JSON carries the
        // outcome. Without a handler the message is dropped silently; otherwise it is sent with
        // what 5009 and the JSON under the bundle key "data".
        if (getHandler() != null) {
            Message msg = getHandler().obtainMessage();
            msg.what = 5009;
            Bundle bundle = new Bundle();
            bundle.putString("data", message);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }
}
