/*
 * Carries the login context handed to a certificate page. It holds the trade connection id, server
 * node, account details, login type and account, which of three page types to show, and a
 * certificate type. It is a plain Serializable holder whose public fields also have getters and
 * setters, so callers may use either.
 */
package com.galrero.pbmobile.trade.login;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PbTradeGuomiBean implements Serializable {

    /**
     * 重置界面
     */
    public static final int PB_GUOMI_PAGE_TYPE_RESET_PIN = 0;
    /**
     * 获取国密证书界面
     */
    public static final int PB_GUOMI_PAGE_TYPE_GET_CERT = 1;
    /**
     * 国密证书到期界面
     */
    public static final int PB_GUOMI_PAGE_TYPE_CERT_TIMEOUT = 2;

    /**
     * 交易登录的cid
     */
    public int    mTradeCID;
    /**
     * 服务器节点名称
     */
    public String mServName;
    /**
     * 服务器节点ID
     */
    public String mNodeId;
    /**
     * Has no default, so it stays null until set, like mServName and mNodeId.
     */
    public String mAccType;
    public String mAccountGroup;
    public int    mPushflag;
    /**
     * 新登录界面直接选择获取证书， 下载证书界面，证书到期界面
     */
    public int mGetCertPageType   = PB_GUOMI_PAGE_TYPE_RESET_PIN;
    /**
     * 证书类型
     */
    public int mCertType = 0;
    /**
     * 登录方式
     */
    public String mLoginType;
    /**
     * 交易登录用户帐号
     */
    public String mLoginAccount;

    /**
     * Marks the connection id as unset with -1 and starts login type and account as empty strings.
     * The other string fields stay null and the ints stay 0, so the page type defaults to
     * PB_GUOMI_PAGE_TYPE_RESET_PIN.
     */
    public PbTradeGuomiBean() {
        mTradeCID = -1;
        mLoginType = "";
        mLoginAccount = "";
    }

    public int getmPushflag() {
        return mPushflag;
    }

    public int getmTradeCID() {
        return mTradeCID;
    }

    public void setmTradeCID( int mTradeCID ) {
        this.mTradeCID = mTradeCID;
    }

    public int getmCertType() {
        return mCertType;
    }

    public void setmCertType(int mCertType) {
        this.mCertType = mCertType;
    }

    public void setmPushflag( int mPushflag ) {
        this.mPushflag = mPushflag;
    }

    /**
     * Pairs with setCertPageType and is meant to hold one of the three PB_GUOMI_PAGE_TYPE_*
     * values, though nothing checks the value.
     */
    public int getCertPageType() {
        return mGetCertPageType;
    }

    public void setCertPageType( int certPageType ) {
        this.mGetCertPageType = certPageType;
    }

    public String getmServName() {
        return mServName;
    }

    public void setmServName( String mServName ) {
        this.mServName = mServName;
    }

    public String getmNodeId() {
        return mNodeId;
    }

    public void setmNodeId( String mNodeId ) {
        this.mNodeId = mNodeId;
    }

    public String getmAccType() {
        return mAccType;
    }

    public void setmAccType( String mAccType ) {
        this.mAccType = mAccType;
    }

    public String getmAccountGroup() {
        return mAccountGroup;
    }

    public void setmAccountGroup( String mAccountGroup ) {
        this.mAccountGroup = mAccountGroup;
    }

    public String getmLoginType() {
        return mLoginType;
    }

    public void setmLoginType(String mLoginType) {
        this.mLoginType = mLoginType;
    }

    public String getmLoginAccount() {
        return mLoginAccount;
    }

    public void setmLoginAccount(String mLoginAccount) {
        this.mLoginAccount = mLoginAccount;
    }

    /**
     * Returns Object's default class name and hash, so logs show none of the fields.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
