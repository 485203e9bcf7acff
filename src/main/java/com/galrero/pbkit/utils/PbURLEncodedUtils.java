/*
 * Percent-encodes text and joins name and value pairs into application/x-www-form-urlencoded
 * strings. A static block fills byte-indexed BitSet tables of characters that may stay literal.
 * encode converts the text to bytes in a given charset, keeps each byte whose bit is set, writes a
 * space as '+' when asked, and escapes the rest as %XX. The format overloads encode every name and
 * value with FORM_SAFE, using UTF-8 by default, and join them with '&' or a chosen separator.
 */
package com.galrero.pbkit.utils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.List;

public class PbURLEncodedUtils
{

    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    public static final char QP_SEP_A = '&';
    public static final char QP_SEP_S = ';';
    public static final String NAME_VALUE_SEPARATOR = "=";
    public static final int RADIX = 16;

    public static final char[] PARAM_SEPARATORS = new char[] { QP_SEP_A, QP_SEP_S };
    /**
     * A regex character class, "[&;]", matching either separator.
     */
    public static final String PARAM_SEPARATOR_PATTERN = "[" + new String(PARAM_SEPARATORS) + "]";

    /**
     * Each set is indexed by byte value 0 to 255, and a set bit means that byte is copied without
     * escaping.
     */
    public static final BitSet UNRESERVED = new BitSet(256);
    public static final BitSet RESERVED = new BitSet(256);
    public static final BitSet URIC = new BitSet(256);
    public static final BitSet USERINFO = new BitSet(256);
    public static final BitSet PATH = new BitSet(256);
    public static final BitSet PATH_SEGMENT = new BitSet(256);
    public static final BitSet FORM_SAFE = new BitSet(256);

    static {
        for (int i = 'a'; i <= 'z'; i++)
        {
            UNRESERVED.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++)
        {
            UNRESERVED.set(i);
        }

        for (int i = '0'; i <= '9'; i++)
        {
            UNRESERVED.set(i);
        }

        UNRESERVED.set('_');
        UNRESERVED.set('-');
        UNRESERVED.set('.');
        UNRESERVED.set('*');
        // FORM_SAFE copies UNRESERVED at this point, so it holds only letters, digits and _ - . *.
        // The marks added next stay out of it and are escaped in form output, so moving this line
        // down would change form encoding.
        FORM_SAFE.or(UNRESERVED);
        UNRESERVED.set('!');
        UNRESERVED.set('~');
        UNRESERVED.set('\'');
        UNRESERVED.set('(');
        UNRESERVED.set(')');

        RESERVED.set(';');
        RESERVED.set(':');
        RESERVED.set('&');
        RESERVED.set('=');
        RESERVED.set('+');
        RESERVED.set('$');
        RESERVED.set(',');

        URIC.or(UNRESERVED);
        URIC.or(RESERVED);

        USERINFO.or(UNRESERVED);
        USERINFO.set('/');
        USERINFO.set(';');
        USERINFO.set(':');
        USERINFO.set('@');
        USERINFO.set('&');
        USERINFO.set('=');
        USERINFO.set('+');
        USERINFO.set('$');
        USERINFO.set(',');

        // PATH_SEGMENT holds only these punctuation marks; PATH adds the unreserved characters to
        // them.
        PATH_SEGMENT.set(';');
        PATH_SEGMENT.set('/');
        PATH_SEGMENT.set('?');
        PATH_SEGMENT.set(':');
        PATH_SEGMENT.set('@');
        PATH_SEGMENT.set('&');
        PATH_SEGMENT.set('=');
        PATH_SEGMENT.set('+');
        PATH_SEGMENT.set('$');
        PATH_SEGMENT.set(',');
        PATH_SEGMENT.set('[');
        PATH_SEGMENT.set(']');
        PATH.or(PATH_SEGMENT);
        PATH.or(UNRESERVED);
    }

    /**
     * 使用指定的安全字符编码
     *
     * @param content 需要编码的字符串
     * @param charset 字符编码
     * @param safechars 安全字符，不需要转码 PbURLEncodedUtils.FORM_SAFE、PbURLEncodedUtils.UNRESERVED
     * @param blankAsPlus 空格是否编码为'+'
     * @return 经过URL编码后字符串
     */
    public static String encode(final String content, final Charset charset, final BitSet safechars,
                                 final boolean blankAsPlus)
    {
        if (content == null)
        {
            return null;
        }
        final StringBuilder buf = new StringBuilder();
        // charset and safechars must be non-null; Charset.encode substitutes replacement bytes for
        // characters it cannot map.
        final ByteBuffer bb = charset.encode(content);
        while (bb.hasRemaining())
        {
            // Masking with 0xff turns the signed byte into the range 0 to 255 that the tables are
            // indexed by.
            final int b = bb.get() & 0xff;
            if (safechars.get(b))
            {
                buf.append((char)b);
            }
            else if (blankAsPlus && b == ' ')
            {
                // Space is in none of the tables, so with blankAsPlus it becomes '+', and without
                // it "%20".
                buf.append('+');
            }
            else
            {
                // Each half-byte becomes a hex digit, upper-cased because forDigit returns
                // lowercase letters. For example, UTF-8 "é" is bytes 0xC3 0xA9 and becomes
                // "%C3%A9", and "&" becomes "%26".
                buf.append("%");
                char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, RADIX));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, RADIX));
                buf.append(hex1);
                buf.append(hex2);
            }
        }
        return buf.toString();
    }

    public static String format(final List<PbNameValuePair> parameters, final String charset)
    {
        // Delegates with '&' as the separator.
        return format(parameters, QP_SEP_A, charset);
    }


    public static String format(final List<PbNameValuePair> parameters, char parameterSeparator, final String charset) {
        final StringBuilder result = new StringBuilder();
        // An empty list gives an empty string. A separator goes before every pair but the first,
        // and a null value writes the name with no '='; for example, a=1 followed by b with a null
        // value gives "a=1&b".
        for (final PbNameValuePair parameter : parameters) {
            final String encodedName = encodeWithCharsetName(parameter.getName(), charset);
            final String encodedValue = encodeWithCharsetName(parameter.getValue(), charset);
            if (result.length() > 0)
            {
                result.append(parameterSeparator);
            }
            result.append(encodedName);
            if (encodedValue != null)
            {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    public static String format(final Iterable<? extends PbNameValuePair> parameters, final Charset charset)
    {
        return format(parameters, QP_SEP_A, charset);
    }

    /**
     * Same joining as the List overload, but takes a Charset object, which encodeWithCharset uses.
     */
    public static String format(final Iterable<? extends PbNameValuePair> parameters,
                                final char parameterSeparator, final Charset charset)
    {
        final StringBuilder result = new StringBuilder();
        for (final PbNameValuePair parameter : parameters)
        {
            final String encodedName = encodeWithCharset(parameter.getName(), charset);
            final String encodedValue = encodeWithCharset(parameter.getValue(), charset);
            if (result.length() > 0)
            {
                result.append(parameterSeparator);
            }
            result.append(encodedName);
            if (encodedValue != null)
            {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }
    public static String encodeWithCharsetName(final String content, final String charsetName) {
        if (content == null)
        {
            return null;
        }
        // A null name falls back to UTF-8; Charset.forName throws for an unknown or unsupported
        // name.
        final String cs = charsetName == null ? "UTF-8" : charsetName;
        return encode(content, Charset.forName(cs), FORM_SAFE, true);
    }

    public static String encodeWithCharset(final String content, final Charset charset)
    {
        if (content == null)
        {
            return null;
        }
        // A null Charset falls back to UTF-8; both helpers encode with FORM_SAFE and write a space
        // as '+'.
        final Charset cs = charset == null ? Charset.forName("UTF-8") : charset;
        return encode(content, cs, FORM_SAFE, true);
    }

}
