/*
 * Supplies plain URL connections to the base builder, which is created from a URL and optional
 * headers.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * http的请求连接的生成(https 见 HttpsBuilder)
 */
public class HttpBuilder extends BaseHttpBuilder<HttpURLConnection>
{
    public HttpBuilder(String url)
    {
        super(url);
    }

    public HttpBuilder(String url, Map<String, String> heads)
    {
        super(url, heads);
    }

    @Override
    public HttpURLConnection getHttpConn(String url) throws IOException
    {
        // An https URL also passes this cast, since its connection subclasses HttpURLConnection;
        // other schemes fail with ClassCastException.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    @Override
    public boolean isDoInput()
    {
        return true;
    }
}
