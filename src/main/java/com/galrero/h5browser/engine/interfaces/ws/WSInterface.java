/*
 * Declares the network calls a page can make: two int-returning request methods with identical
 * parameter lists, a download, a file-exists check, and setters taking HostnameVerifier and
 * X509TrustManager subtypes.
 */
package com.galrero.h5browser.engine.interfaces.ws;

/**
 * H5页面可调用的WS模块接口(由PbWSImpl实现，以"pbEWS"注入页面)
 */
public interface WSInterface {
    int httpOrHttpsRequest(String url, String type, String postData, int dataType, String reqHead);
    int httpOrHttpsDownload(String url, String path);
    boolean downloadFileExist(String path, String fileName);
    void setNameVerifierIntercepter(PbHostnameVerifierInterceptor intercepter);
    void setTrustManagerIntercepter(PbTrustManagerInterceptor intercepter);
    int webServiceRequest(String url, String type, String postData, int dataType, String reqHead);
}
