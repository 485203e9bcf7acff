/*
 * Login type, account type, account and node are fixed once constructed, while server IP, PPF
 * type, seat category, config flag and connection id can be set later. Each constructor chains to
 * the shorter one, and every string setter passes through nonNull, so these private string fields
 * are never null. The key methods join identity fields into keys for local storage.
 */
package com.galrero.uimanager.data;

/**
 * 一个交易账户：登录类型、账号类型、账号与所登录的交易节点；登录成功后带上连接号(cid)。
 */
public class PbUser {
	private String mLoginType = "";
	private String mAccountType = "";
	private String mAccount = "";
	private String mTradeServerName = "";
	private String mTradeServerIP = "";
	private String mNodeId = "";
	private String mPPFType = "";
	private String mXwlb = "";
	private String mLoadMNConfig = "";
	/**
	 * Stays -1 until setCid records the connection number after login.
	 */
	private Integer mCid = -1;

	/** 账户分组(节点配置 AccountGroup) */
	public String mAccountGroup = "";
	/** 证书类型(国密) */
	public int mCertType;
	public String regToken = "";
	public String passwordToken = "";
	/** 所登录节点是否支持指纹登录 */
	public boolean bNodeSupportFingerPrint = true;

	public PbUser(String loginType, String accountType, String account) {
		mLoginType = nonNull(loginType);
		mAccountType = nonNull(accountType);
		mAccount = nonNull(account);
	}

	public PbUser(String loginType, String accountType, String account, String tradeServerName, String nodeId) {
		this(loginType, accountType, account);
		mTradeServerName = nonNull(tradeServerName);
		mNodeId = nonNull(nodeId);
	}

	public PbUser(String loginType, String accountType, String account, String tradeServerName, String tradeServerIP, String nodeId) {
		this(loginType, accountType, account, tradeServerName, nodeId);
		mTradeServerIP = nonNull(tradeServerIP);
	}

	public PbUser(String loginType, String accountType, String account, String tradeServerName, String tradeServerIP,
				  String nodeId, String ppfType) {
		this(loginType, accountType, account, tradeServerName, tradeServerIP, nodeId);
		mPPFType = nonNull(ppfType);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	public String getLoginType() {
		return mLoginType;
	}

	public String getAccountType() {
		return mAccountType;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getTradeServerName() {
		return mTradeServerName;
	}

	public String getTradeServerIP() {
		return mTradeServerIP;
	}

	public void setTradeServerIP(String ip) {
		mTradeServerIP = nonNull(ip);
	}

	public String getNodeId() {
		return mNodeId;
	}

	public String getPPFType() {
		return mPPFType;
	}

	public void setPPFType(String ppfType) {
		mPPFType = nonNull(ppfType);
	}

	public String getXwlb() {
		return mXwlb;
	}

	public void setXwlb(String xwlb) {
		mXwlb = nonNull(xwlb);
	}

	public String getLoadMNConfig() {
		return mLoadMNConfig;
	}

	public void setLoadMNConfig(String loadMNConfig) {
		mLoadMNConfig = nonNull(loadMNConfig);
	}

	public Integer getCid() {
		return mCid;
	}

	public void setCid(int cid) {
		mCid = cid;
	}

	public String getAccountGroup() {
		return mAccountGroup;
	}

	/** 指纹绑定等本地记录所用的账户键：登录类型、账号类型、账号与节点 */
	public String getAccountKey() {
		// Login type "8", account type "0", account "123" and node "n1" give "8_0_123_n1". An
		// empty node still leaves a trailing underscore, so this key never equals the compat key
		// below.
		return mLoginType + "_" + mAccountType + "_" + mAccount + "_" + mNodeId;
	}

	/** 不含节点的账户键，兼容节点未知时保存的记录 */
	public String getAccountKeyCompat() {
		return mLoginType + "_" + mAccountType + "_" + mAccount;
	}

	/** 国密 PIN 码在本地保存时的键 */
	public String getGuomiPinKey() {
		// Builds on the full account key, so the same account on another node or with another
		// certificate type gets a separate PIN entry; for example, cert type 1 gives
		// "guomi_8_0_123_n1_1".
		return "guomi_" + getAccountKey() + "_" + mCertType;
	}

	@Override
	public String toString() {
		return "PbUser{loginType=" + mLoginType + ", accountType=" + mAccountType + ", account=" + mAccount
				+ ", server=" + mTradeServerName + ", ip=" + mTradeServerIP + ", nodeId=" + mNodeId + ", cid=" + mCid + "}";
	}
}
