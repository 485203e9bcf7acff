/*
 * Shows a trade risk disclosure in the form the trade config picks: a modal dialog with text read
 * from a config resource file, or a web page opened through a UI command. showRiskBook stores the
 * Activity that both paths use, so it must run before the private helpers. Closing the dialog
 * marks the book read in the "tradeLoginConfig" preferences and may raise the stored book version.
 */
package com.galrero.pbmobile.trade.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbRiskTradeManager {

    public String riskBookText;
    public Activity activity;
    public PbRiskBookDialog riskBookDialog;

    private String loadRiskBookText() {
        PbFileService fileService = new PbFileService(activity);
        String filePath = "PbTradeRiskBook.txt";
        String tempPath = PbGlobalData.getInstance().getPbresConfPathWithFileName(filePath);
        riskBookText = fileService.readFileWithPath(tempPath);
        return riskBookText;
    }

    private String getRiskBookVersion() {
        return PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "RiskBookVersion", "1");
    }

    private void openRiskBookPage() {
        String riskUrl = PbTradeConfigJson.getInstance().getTradeRiskBookUrl();
        Intent intentOpen = new Intent();
        intentOpen.putExtra("url", riskUrl);
        intentOpen.putExtra("scale", "1");
        PbUICommand cmd = new PbUICommand(900004, activity, intentOpen, false);
        PbUIManager.getInstance().execUICommand(cmd);
    }

    private void saveRiskBookVersion(String version) {
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "RiskBookVersion", version);
    }

    private void markRiskBookRead() {
        String configVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
        if (TextUtils.isEmpty(configVersion)) {
            configVersion = "1";
        }
        String localVersion = getRiskBookVersion();
        // Stores the config-center version only when it is numerically higher or no local version
        // exists. For example, config "3" over local "1" saves "3", while config "1" against local
        // "2" leaves "2". Local reads default to "1", and the read flag below is set either way.
        if ((PbSTD.StringToInt(configVersion) > PbSTD.StringToInt(localVersion)) || TextUtils.isEmpty(localVersion)) {
            saveRiskBookVersion(configVersion);
        }
        PbPreferenceEngine.getInstance().saveBoolean("tradeLoginConfig", "IsRiskBookRead", true);
    }

    private void showRiskBookDialog() {
        // Drops a dialog still on screen, so a repeated call never stacks two dialogs.
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }
        // The local copy shadows the field, but loadRiskBookText still writes the field, so the
        // file is read again only while no text is cached.
        String riskBookText = this.riskBookText;
        if (TextUtils.isEmpty(riskBookText)) {
            riskBookText = loadRiskBookText();
        }
        // The dialog can't be cancelled by back or an outside touch, so the close button is the
        // only way out and always marks the book read.
        riskBookDialog = new PbRiskBookDialog(activity).builder().setMsg(riskBookText).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("关闭", v -> {
            markRiskBookRead();
        });
        riskBookDialog.show();
    }

    public void showRiskBook(Activity activity) {
        this.activity = activity;
        String tradeRiskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();
        // An empty or unknown type ("1" is the dialog, "2" the web page) shows nothing.
        if (!TextUtils.isEmpty(tradeRiskBookType)) {
            if (tradeRiskBookType.equals("1")) {
                // 弹框
                showRiskBookDialog();
            } else if (tradeRiskBookType.equals("2")) {
                // 跳转网页
                openRiskBookPage();
            }
        }
    }
}
