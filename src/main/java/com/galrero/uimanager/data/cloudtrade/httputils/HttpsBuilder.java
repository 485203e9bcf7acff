/*
 * Builds HTTPS connections on top of BaseHttpBuilder and fills in any TLS settings the caller did
 * not supply. A hostname verifier or socket factory passed to a setter is applied to httpConn at
 * once and remembered, and setupSecurityMethods then leaves that part alone. Otherwise it installs
 * the platform default hostname verifier and a fresh SSL context. That context's trust manager
 * runs PbHttpUtils.checkSSLCertificate when a pinned certificate list is configured, and defers to
 * the system trust store when it is not. A client key store from global data, when present,
 * supplies the key managers.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import com.galrero.uimanager.data.PbGlobalData;

import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https的请求连接的生成
 */
public class HttpsBuilder extends BaseHttpBuilder<HttpsURLConnection>
{
    public HostnameVerifier verifier;
    public SSLSocketFactory ssl;

    public HttpsBuilder(String url)
    {
        super(url);
    }

    public HttpsBuilder(String url, Map<String, String> heads)
    {
        super(url, heads);
    }

    public HttpsBuilder setHostnameVerifier(HostnameVerifier verifier)
    {
        if (verifier != null)
        {
            this.verifier = verifier;
            httpConn.setHostnameVerifier(verifier);
        }
        return this;
    }

    public HttpsBuilder setSSlSocketFactory(SSLSocketFactory ssl)
    {
        if (ssl != null)
        {
            this.ssl = ssl;
            httpConn.setSSLSocketFactory(ssl);
        }
        return this;
    }

    /**
     * 初始化https的一些配置
     */
    @Override
    public void setupSecurityMethods(HttpsURLConnection urlConnection) throws Exception
    {
        if (verifier == null)
        {
            urlConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
        if (ssl == null)
        {
            final X509TrustManager defaultTrustManager = getDefaultTrustManager();
            // A new context and trust manager are built on every call, so changes to the pinned
            // list or client key store in global data take effect from the next connection.
            SSLContext ssl = SSLContext.getInstance("SSL");
            TrustManager[] trustManagers = new TrustManager[]{
                new X509TrustManager()
                {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException
                    {

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException
                    {
                        // Pinning is decided at each handshake, not when the factory is made. A
                        // rejection surfaces as the exception that checkSSLCertificate throws.
                        if (isServerCertPinned())
                        {
                            PbHttpUtils.checkSSLCertificate(x509Certificates);
                        }
                        else
                        {
                            defaultTrustManager.checkServerTrusted(x509Certificates, s);
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers()
                    {
                        // Accepted issuers always come from the system store, even in pinned mode.
                        return defaultTrustManager.getAcceptedIssuers();
                    }
                }
            };
            KeyStore keyStore = PbGlobalData.getInstance().getClientKeyStore();
            KeyManagerFactory kmf = null;
            if (keyStore != null)
            {
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, "123456".toCharArray());
            }
            // Without a client key store, null key managers are passed, and SSLContext.init falls
            // back to its default key managers.
            KeyManager[] keyManagers = kmf == null ? null : kmf.getKeyManagers();

            ssl.init(keyManagers, trustManagers, new SecureRandom());
            SSLSocketFactory factory = ssl.getSocketFactory();
            urlConnection.setSSLSocketFactory(factory);
        }
    }

    /**
     * Same condition checkSSLCertificate uses to decide whether to verify: the flag equals "1"
     * (case-insensitive) and the server certificate list is non-empty.
     */
    private static boolean isServerCertPinned()
    {
        String isCerty = PbGlobalData.getInstance().getIsCertificate();
        ArrayList<X509Certificate> localCertList = PbGlobalData.getInstance().getServerCertList();
        return "1".equalsIgnoreCase(isCerty) && localCertList != null && !localCertList.isEmpty();
    }

    /**
     * Initialising with a null KeyStore loads the platform's default CA store, and the first
     * X509TrustManager found is used.
     */
    private static X509TrustManager getDefaultTrustManager() throws Exception
    {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers())
        {
            if (tm instanceof X509TrustManager)
            {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * The cast assumes an https URL. PbHttpUtils only builds this class for URLs starting with
     * "https:", and an http URL would fail the cast with ClassCastException.
     */
    @Override
    public HttpsURLConnection getHttpConn(String url) throws IOException
    {
        URL url1 = new URL(url);
        return (HttpsURLConnection) url1.openConnection();
    }

    @Override
    public boolean isDoInput()
    {
        return true;
    }
}
