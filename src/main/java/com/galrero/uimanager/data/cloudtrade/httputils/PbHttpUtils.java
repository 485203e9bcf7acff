/*
 * Creates request builders for the cloud trade code. getHttpConn normalises the URL, chooses
 * HttpBuilder or HttpsBuilder by scheme and sets a JSON content type, and the getAuthHttpConn
 * overloads can pass the result through PbCloudDataTool.addCloudAuthHeader. checkSSLCertificate is
 * the pinned-certificate check that HttpsBuilder's trust manager runs during the TLS handshake,
 * with optional debug toasts controlled by two static fields. closeStream and the isEmpty helpers
 * are small utilities that tolerate null.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.cloud.PbCloudDataTool;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PbHttpUtils
{
    /**
     * Activity used only to show SSL debug toasts; when it is null, no toast is shown even if the
     * flag below is set.
     */
    public static Activity sContext;

    public static boolean bShowToastForSSLVerify = false;

    /**
     * Posts through runOnUiThread, so it can be called from a network thread during the handshake.
     */
    public static void showSslToast(final String string)
    {
        if (bShowToastForSSLVerify && sContext != null)
        {
            sContext.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(sContext, string, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Passes only if some server certificate is within its validity period, is signed by the key
     * of a non-null local pinned certificate, and is reached from the leaf by an unbroken
     * signature chain (isChainLinked). Example with chain [leaf, intermediate, root] and the root
     * pinned: i=0 fails the local check; at i=1 the intermediate verifies against the root key and
     * the leaf is signed by the intermediate, so the check passes. Every failure ends in
     * IllegalArgumentException. A flag other than "1", or an empty local list, returns without
     * checking.
     */
    public static void checkSSLCertificate(X509Certificate[] x509Certificates)
    {
        String isCerty = PbGlobalData.getInstance().getIsCertificate();

        showSslToast("call checkSSLCertificate isCertify="+isCerty);

        if (!TextUtils.isEmpty(isCerty) && isCerty.equalsIgnoreCase("1"))
        {
            ArrayList<X509Certificate> localCertList = PbGlobalData.getInstance().getServerCertList();

            //客户端有本地证书才进行验证，否则默认校验通过
            if (localCertList == null || localCertList.isEmpty())
            {
                PbLog.d("checkSSLCertificate localCertList is null or empty, so not need verify");
                return;
            }

            showSslToast("call checkSSLCertificate localCertList size=" + localCertList.size());

            //检测服务器返回证书
            if (x509Certificates == null)
            {
                PbLog.d("check server x509Certificates is null");
                throw new IllegalArgumentException("checkSSLCertificate server x509Certificates is null");
            }
            else if (x509Certificates.length <=0)
            {
                PbLog.d("check server x509Certificates is empty");
                throw new IllegalArgumentException("checkSSLCertificate server x509Certificates is empty");
            }
            else
            {
                showSslToast("call checkSSLCertificate server x509Certificates size=" + x509Certificates.length);

                boolean verifySuccess = false;
                // Server certificates are tried from index 0 upward, and the first success ends
                // both loops.
                for(int i=0; i<x509Certificates.length; i++)
                {
                    PbLog.d("checkSSLCertificate server cert index="+i);
                    X509Certificate x509Certificate;
                    x509Certificate = x509Certificates[i];

                    //验证是否在有效期内
                    boolean isValid = false;
                    try
                    {
                        x509Certificate.checkValidity();
                        isValid = true;
                    }
                    catch (CertificateExpiredException e) {
                        PbLog.d("checkValidity CertificateExpiredException");
                        isValid = false;
                    }
                    catch (CertificateNotYetValidException e) {
                        PbLog.d("checkValidity CertificateNotYetValidException");
                        isValid = false;
                    }

                    // A certificate outside its validity period is not rejected outright; the loop
                    // simply moves on to the next server certificate.
                    if (isValid)
                    {
                        for(int k=0; k<localCertList.size(); k++)
                        {
                            PbLog.d("checkSSLCertificate local cert index="+k);
                            X509Certificate localCert = localCertList.get(k);
                            // Null entries in the local list are skipped rather than failing the
                            // check.
                            if(localCert == null )
                            {
                                continue;
                            }

                            boolean verifyLocal = false;
                            // Any verification exception, not only the listed ones, counts as a
                            // mismatch with this local certificate, and the next one is tried.
                            try
                            {
                                x509Certificate.verify(localCert.getPublicKey());
                                verifyLocal = true;
                            }
                            catch (InvalidKeyException e) {
                                PbLog.d("check verify InvalidKeyException");
                                verifyLocal = false;
                            }
                            catch (NoSuchAlgorithmException e) {
                                PbLog.d("check verify NoSuchAlgorithmException");
                                verifyLocal = false;
                            }
                            catch (NoSuchProviderException e) {
                                PbLog.d("check verify NoSuchProviderException");
                                verifyLocal = false;
                            }
                            catch (SignatureException e) {
                                PbLog.d("check verify SignatureException");
                                verifyLocal = false;
                            }
                            catch (CertificateException e) {
                                PbLog.d("check verify CertificateException");
                                verifyLocal = false;
                            }
                            catch (Exception e)
                            {
                                PbLog.d("check verify Exception");
                                verifyLocal = false;
                            }

                            if (verifyLocal && isChainLinked(x509Certificates, i))
                            {
                                verifySuccess = true;
                                break;
                            }
                        }
                    }

                    if (verifySuccess)
                    {
                        break;
                    }
                }

                if (!verifySuccess)
                {
                    PbLog.d("check server x509Certificates verify fail");
                    showSslToast("call checkSSLCertificate server x509Certificates verify fail");
                    throw new IllegalArgumentException("check server x509Certificates verify fail");
                }
                else
                {
                    PbLog.d("check server x509Certificates verify success");
                    showSslToast("call checkSSLCertificate server x509Certificates verify success");
                }
            }
        }
    }

    /**
     * Checks that each certificate below index end is signed by the next one up, so the chain from
     * the leaf to certs[end] is linked. An end of 0 returns true with no checks. E.g. end 2
     * verifies certs[0] with the key of certs[1], then certs[1] with the key of certs[2].
     */
    private static boolean isChainLinked(X509Certificate[] certs, int end)
    {
        for (int j = 1; j <= end; j++)
        {
            try
            {
                certs[j - 1].verify(certs[j].getPublicKey());
            }
            catch (Exception e)
            {
                PbLog.d("check chain link fail index=" + j);
                return false;
            }
        }
        return true;
    }

    /**
     * 关闭流，字符流，HttpURLConnection等
     *
     * @param closes 需要关闭的实体
     */
    public static void closeStream(Object... closes)
    {
        // Entries are closed in argument order; an IOException is printed and the remaining
        // entries still close. An object that is both Closeable and an HttpURLConnection is closed
        // first and then disconnected.
        if (null != closes && closes.length >= 1)
        {
            for (Object c : closes)
            {
                if (null != c)
                {
                    if (c instanceof Closeable)
                    {
                        try
                        {
                            ((Closeable) c).close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (c instanceof HttpURLConnection)
                    {
                        ((HttpURLConnection) c).disconnect();
                    }

                }
            }
        }
    }

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Map map)
    {
        return map == null || map.size() == 0;
    }

    public static boolean isEmpty(List list)
    {
        return list == null || list.size() == 0;
    }

    /**
     * 获取了一个普通的链接适合绝大多数请求
     */
    public static BaseHttpBuilder getHttpConn(String url)
    {
        return getHttpConn(url, null);
    }

    /**
     * 普通的链接加入了自定义的请求属性
     *
     * @param url 以http:或https:开头，否则返回null
     * @param heads 要添加到header里面的字段
     * @return new instance to request connect
     */
    public static BaseHttpBuilder getHttpConn(String url, Map<String, String> heads)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }

        //连续的//会被合并为/，再补全协议头
         final String HTTP = "http:", HTTP_ = "http://", HTTPS = "https:", HTTPS_ = "https://";
        String tmp = url.replace("//", "/");
        try
        {
            // http: is tested first, but an https URL never matches it, because "https:" does not
            // start with "http:".
            if (tmp.startsWith(HTTP))
            {
                tmp = tmp.replace("http:/", HTTP_);
                HttpBuilder httpBuilder = new HttpBuilder(tmp, heads);
                httpBuilder.setRequestProperty("Content-Type", "application/json");
                return httpBuilder;
            }
            if (tmp.startsWith(HTTPS))
            {
                tmp = tmp.replace("https:/", HTTPS_);
                HttpsBuilder httpsBuilder = new HttpsBuilder(tmp, heads);
                httpsBuilder.setRequestProperty("Content-Type", "application/json");
                return httpsBuilder;
            }
        }
        catch (Exception e)
        {
            // Any exception while building the connection is printed, and the method falls through
            // to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取一个默认添加云鉴权头部内容的链接
     */
    public static BaseHttpBuilder getAuthHttpConn(String url)
    {
        // The builder is handed to addCloudAuthHeader even when getHttpConn returned null.
        return PbCloudDataTool.addCloudAuthHeader(getHttpConn(url));
    }

    /**
     * Adds one extra request header on top of the cloud auth headers; returns null when no builder
     * results.
     */
    public static BaseHttpBuilder getAuthHttpConn(String url, String headerKey, String headerValue)
    {
        BaseHttpBuilder httpsBuilder = getAuthHttpConn(url);
        if (httpsBuilder == null)
        {
            return null;
        }
        httpsBuilder.setRequestProperty(headerKey, headerValue);
        return httpsBuilder;
    }

    /**
     * 获取一个链接，可选择是否添加云鉴权头部
     *
     * @param addCloudHeader 是否要添加云鉴权头部字段
     */
    public static BaseHttpBuilder getAuthHttpConn(String url, boolean addCloudHeader)
    {
        // With addCloudHeader false, this returns exactly what getHttpConn does.
        BaseHttpBuilder url1 = getHttpConn(url);
        return addCloudHeader ? PbCloudDataTool.addCloudAuthHeader(url1) : url1;
    }
}
