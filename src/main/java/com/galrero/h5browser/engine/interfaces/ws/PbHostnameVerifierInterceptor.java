package com.galrero.h5browser.engine.interfaces.ws;

import javax.net.ssl.HostnameVerifier;

/**
 * H5网络请求的域名验证拦截器，由宿主设置给WS模块
 */
public interface PbHostnameVerifierInterceptor extends HostnameVerifier {
}
