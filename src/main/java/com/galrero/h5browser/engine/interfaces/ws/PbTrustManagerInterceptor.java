package com.galrero.h5browser.engine.interfaces.ws;

import javax.net.ssl.X509TrustManager;

/**
 * H5网络请求的证书验证拦截器，由宿主设置给WS模块
 */
public interface PbTrustManagerInterceptor extends X509TrustManager {
}
