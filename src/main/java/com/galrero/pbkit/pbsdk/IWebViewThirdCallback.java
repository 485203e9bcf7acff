/*
 * Five hooks a host app implements; only the two click hooks report back, the other three just
 * receive events or data.
 */
package com.galrero.pbkit.pbsdk;

import android.content.Context;

/**
 * 嵌入本 SDK 的宿主应用与网页之间的交互：网页里点击的处理(返回 true 表示宿主已处理)、
 * 加载应用认证页、网页发给宿主的内容与取数的结果。
 */
public interface IWebViewThirdCallback {
	boolean onItemClick(String url);

	boolean onItemClickWithEvent(String url, String event);

	void onLoadAPPCertifyView();

	void webViewCallback(Context context, String content);

	void onGetData(String data);
}
