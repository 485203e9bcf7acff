/*
 * Keeps a fingerprint-login password token for each account in PbPreferenceEngine, and decides
 * when to offer the fingerprint binding prompt. Tokens are saved AES-encrypted under
 * "SepFingerPrintLoginAccount". Reads fall back to "FingerPrintLoginAccount", taken as stored, and
 * then to "NewFingerPrintLoginAccount", run through decrypted. Binding checks look at both
 * getAccountKey and getAccountKeyCompat of the current user. The prompt uses boolean flags keyed
 * by account plus a "_cancel" or dated "_show_" suffix, so it appears at most once per day per
 * account and never again after the user ticks the dialog's checkbox.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbFingerPrintAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.encryption.PbEncryption;

import java.util.Calendar;

public class PbUiFingerPrintController {

    public static PbUiFingerPrintController instance;
    /**
     * Created lazily on first call. The method is synchronized so that concurrent first calls
     * share one instance.
     */
    public static synchronized PbUiFingerPrintController getInstance() {
        if (instance == null){
            instance = new PbUiFingerPrintController();
        }
        return instance;
    }

    public PbFingerPrintAlertDialog dialog;
    /**
     * Read from PbGlobalData once, when the singleton is constructed.
     */
    public Context appContext = PbGlobalData.getInstance().getContext();

    /**
     * 判断当前用户是否绑定指纹
     */
    public boolean hasAlreadyBindFingerPrint() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null){
            return false;
        }
        String pwd = getPasswordTokenFromLocal(user.getAccountKey());
        String oldPwd = getPasswordTokenFromLocal(user.getAccountKeyCompat());

        // True when either account key has a non-empty token in any of the three stores. With no
        // current user it is false.
        return !(TextUtils.isEmpty(pwd) && TextUtils.isEmpty(oldPwd));
    }

    /**
     * 指纹绑定提示
     */
    public void noticeFingerPrintBinding(){
        if (!hasAlreadyBindFingerPrint()){
            // The prompt needs three things: no existing binding, no earlier opt-out, and no
            // prompt for this account yet today. showBindTip adds two more checks of its own.
            if (!hasCancelledBinding() && !hasShownTipToday()) {
                showBindTip();
            }
        }
    }

    /**
     * 保存密码到本地（AES方式）
     */
    public void savePasswordTokenToLocal(String key, String pwd) {
        String encryPwd = new PbEncryption(PbGlobalData.getInstance().getContext()).encryptAES(pwd);
        PbPreferenceEngine.getInstance().saveString("SepFingerPrintLoginAccount", key, encryPwd);
        //Preference里面存的密码需要删除
        PbPreferenceEngine.getInstance().removeKey("NewFingerPrintLoginAccount", key);
        PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount", key);
    }

    public void removeAESPasswordTokenFromLocal(String key) {
        if (TextUtils.isEmpty(key)){
            return;
        }
        //Preference里面存的密码需要删除
        PbPreferenceEngine.getInstance().removeKey("SepFingerPrintLoginAccount",key);
    }

    /**
     * Removes the entries in "NewFingerPrintLoginAccount" and "FingerPrintLoginAccount" but leaves
     * the AES entry. removeAESPasswordTokenFromLocal handles that one.
     */
    public void removePasswordTokenFromLocal(String key) {
        if (TextUtils.isEmpty(key)){
            return;
        }
        PbPreferenceEngine.getInstance().removeKey("NewFingerPrintLoginAccount",key);
        PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount",key);
    }

    public String getPasswordTokenFromLocal(String key){
        if (TextUtils.isEmpty(key)){
            return "";
        }
        String pwdBindPwd = PbPreferenceEngine.getInstance().getString("SepFingerPrintLoginAccount", key, "");
        String oldBindPwd = PbPreferenceEngine.getInstance().getString("NewFingerPrintLoginAccount", key, "");
        String newBindPwd = PbPreferenceEngine.getInstance().getString("FingerPrintLoginAccount", key, "");

        String pwd = "";
        // The AES entry takes priority, then "FingerPrintLoginAccount" returned unchanged, then
        // "NewFingerPrintLoginAccount" decrypted. If all three are empty, or the key is empty, the
        // result is "".
        if (!TextUtils.isEmpty(pwdBindPwd)){
            pwd = new PbEncryption(PbGlobalData.getInstance().getContext()).decryptedAES(pwdBindPwd);
        }else if(!TextUtils.isEmpty(newBindPwd)) {
            pwd = newBindPwd;
        }else if(!TextUtils.isEmpty(oldBindPwd)) {
            pwd = new PbEncryption(PbGlobalData.getInstance().getContext()).decrypted(oldBindPwd);
        }
        return pwd;
    }

    public void unBindFingerPrint(String key){
        if (TextUtils.isEmpty(key)){
            return;
        }
        removePasswordTokenFromLocal(key);
    }

    public void unBindAESFingerPrint(String key){
        if (TextUtils.isEmpty(key)){
            return;
        }
        removeAESPasswordTokenFromLocal(key);
    }

    public void unBindCurrentAccountFingerPrint(){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null){
            return;
        }
        // This clears the AES entry under the primary key and the other two stores under both the
        // primary and compat keys.
        unBindAESFingerPrint(user.getAccountKey());

        unBindFingerPrint(user.getAccountKey());
        unBindFingerPrint(user.getAccountKeyCompat());
    }


    private String cancelSuffixKey(String key){
        return key + "_cancel";
    }
    /**
     * The month from Calendar is zero-based, hence the +1. Month and day are padded to two digits,
     * so a month of 3 and a day of 5 make the suffix the year followed by 0305. Because the key
     * changes each day, flags from earlier days never match.
     */
    private String showDateKey(String key){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String monStr = month<10?"0"+month:""+month;
        String dayStr = day<10?"0"+day:""+day;
        String suffix = String.format("%d%s%s",year,monStr,dayStr);
        return key + "_show_" + suffix;
    }

    private boolean hasCancelledBinding(){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null){
            return false;
        }
        // Any one of the four flags is enough: either store, combined with either account key.
        boolean isCancel = PbPreferenceEngine.getInstance().getBoolean("NewFingerPrintLoginAccount",cancelSuffixKey(user.getAccountKey()),false) ||
                PbPreferenceEngine.getInstance().getBoolean("NewFingerPrintLoginAccount",cancelSuffixKey(user.getAccountKeyCompat()),false) ||
                PbPreferenceEngine.getInstance().getBoolean("FingerPrintLoginAccount",cancelSuffixKey(user.getAccountKey()),false) ||
                PbPreferenceEngine.getInstance().getBoolean("FingerPrintLoginAccount",cancelSuffixKey(user.getAccountKeyCompat()),false);
        return isCancel;
    }

    private boolean hasShownTipToday(){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null){
            return false;
        }
        boolean isShowedToday = PbPreferenceEngine.getInstance().getBoolean("NewFingerPrintLoginAccount",showDateKey(user.getAccountKey()),false) ||
                PbPreferenceEngine.getInstance().getBoolean("NewFingerPrintLoginAccount",showDateKey(user.getAccountKeyCompat()),false) ||
                PbPreferenceEngine.getInstance().getBoolean("FingerPrintLoginAccount",showDateKey(user.getAccountKey()),false) ||
                PbPreferenceEngine.getInstance().getBoolean("FingerPrintLoginAccount",showDateKey(user.getAccountKeyCompat()),false);
        return isShowedToday;
    }
    private void markTipShownToday(){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null){
            return;
        }
        // The flag is written to "NewFingerPrintLoginAccount" under the primary key only. Copies
        // in "FingerPrintLoginAccount" for both keys are removed, and hasShownTipToday still finds
        // the new one.
        PbPreferenceEngine.getInstance().saveBoolean("NewFingerPrintLoginAccount",showDateKey(user.getAccountKey()),true);

        PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount",showDateKey(user.getAccountKey()));
        PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount",showDateKey(user.getAccountKeyCompat()));
    }
    private void markFingerPrintTipCancelled(){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null){
            return;
        }
        // Works the same way as markTipShownToday, but with the permanent "_cancel" suffix instead
        // of the dated one.
        PbPreferenceEngine.getInstance().saveBoolean("NewFingerPrintLoginAccount",cancelSuffixKey(user.getAccountKey()),true);

        PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount",cancelSuffixKey(user.getAccountKey()));
        PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount",cancelSuffixKey(user.getAccountKeyCompat()));
    }

    public static void cancelFingerPrintTip(PbUiFingerPrintController controller) {
        controller.markFingerPrintTipCancelled();
    }
    /**
     * 展示指纹绑定的提示对话框
     */
    public void showBindTip(){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null){
            return;
        }
        if (!user.bNodeSupportFingerPrint){
            return;
        }
        // Today's flag is set before the dialog appears, so the prompt counts as shown even if the
        // user leaves without pressing a button.
        markTipShownToday();
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // The dialog cannot be cancelled by back or by tapping outside, so it closes only through
        // its two buttons. Both buttons save an opt-out if the checkbox is ticked and clear the
        // dialog field.
        dialog = new PbFingerPrintAlertDialog(activity).builder(activity)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.getCheckBoxChecked()){
                            cancelFingerPrintTip(PbUiFingerPrintController.this);
                        }
                        dialog = null;
                    }
                })
                .setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.getCheckBoxChecked()){
                            cancelFingerPrintTip(PbUiFingerPrintController.this);
                        }
                        dialog = null;
                        // The positive button then opens PbFingerPrintOpenupActivity from the same
                        // activity that hosts the dialog.
                        activity.startActivity(new Intent(activity,PbFingerPrintOpenupActivity.class));
                    }
                }).setCheckBox(false,"");
        dialog.show(activity);
    }

    /**
     * 判断当前用户对该账号是否绑定指纹
     */
    public boolean hasBind(String key){
        // Unlike hasAlreadyBindFingerPrint, this checks only the key it is given, which may belong
        // to any account.
        String pwd = getPasswordTokenFromLocal(key);
        return !TextUtils.isEmpty(pwd);
    }
}
