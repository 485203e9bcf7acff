package com.galrero.pbkit.utils;

import java.io.UnsupportedEncodingException;

public final class PbEncodingUtils
{
    /**
     * Converts the given bytes to a String using the given encoding,
     * falling back to the platform default if the encoding is unsupported.
     *
     * @param data   bytes to convert
     * @param encode name of the encoding
     * @return the decoded String
     */
    public static String getString(byte[] data, String encode)
    {
        // Only an unsupported encoding name triggers the fallback to the platform default. Other
        // exceptions propagate.
        try {
            return new String(data, encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new String(data);
        }
    }

}
