/*
 * Carries the non-200 HTTP status code with the error text as an IOException passed to failure
 * callbacks.
 */
package com.galrero.pbkit.network.httputils;

import java.io.IOException;

public class PbHttpResponseException extends IOException
{
    public int statusCode;

    public PbHttpResponseException(int statusCode, String s)
    {
        super(s);
        this.statusCode = statusCode;
    }

}
