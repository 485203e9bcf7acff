/*
 * Fetches news lists by HTTP GET and turns the XML replies into PbNews items. getQHNews and
 * getQQNews open the connection with a 5000 ms connect timeout and, only on status 200, pass the
 * response stream to parseNewsIdXml or parseNewsSeqXml. Both parsers clear the given list, add one
 * item per closing News tag and return the list size. Every method returns 0 on a non-200 status
 * or any exception, so 0 covers both an empty feed and a failed request. The stream and the
 * connection are closed in finally blocks whether parsing succeeds or not.
 */
package com.galrero.pbmobile.stockdetail;

import android.util.Xml;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fetches news lists over HTTP and parses news XML into PbNews items. The item being parsed is
 * kept in a local variable of each parse call between parser events.
 */
public class PbHttpUtil {

    /**
     * Not used by the parse methods, which build each item in a local variable until its closing
     * News tag.
     */
    public static PbNews parsingNews;
    /**
     * Not read by parseNewsIdXml, which uses a local variable of the same name.
     */
    public static PbNews parsingNewsId;

    /**
     * Reads a feed whose News element carries the sequence in its first attribute and the fields
     * NewsID, PubTime, Title and Type as child elements. If an exception stops parsing, 0 is
     * returned, but items added before it stay in the list.
     */
    public static int parseNewsSeqXml(InputStream stream, List<PbNews> newsList) {
        PbNews parsingNews = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            // For a null list the items go into a new list that only this method holds, so the
            // caller gets just the count.
            if (newsList == null) {
                newsList = new ArrayList<>();
            }
            newsList.clear();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Created at the first start tag after the last commit, so an enclosing
                        // root tag already creates the object that the following News tag then
                        // fills; a tag with another name sets no field.
                        if (parsingNews == null) {
                            parsingNews = new PbNews();
                        }
                        if ("News".equals(parser.getName())) {
                            // Takes the first attribute whatever its name; a News tag with no
                            // attributes makes the parser throw, and the method then returns 0.
                            parsingNews.setSEQ(parser.getAttributeValue(0));
                        } else if ("NewsID".equals(parser.getName())) {
                            // nextText returns the element's text and leaves the parser on that
                            // element's end tag, so the next() at the end of the loop moves past
                            // it.
                            parsingNews.setNewsID(parser.nextText());
                        } else if ("PubTime".equals(parser.getName())) {
                            parsingNews.setPubTime(parser.nextText());
                        } else if ("Title".equals(parser.getName())) {
                            parsingNews.setTitle(parser.nextText());
                        } else if ("Type".equals(parser.getName())) {
                            parsingNews.setType(PbSTD.StringToInt(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the closing News tag commits an item; fields read after the last
                        // one go into an object that is never added.
                        if ("News".equals(parser.getName())) {
                            if (parsingNews != null) {
                                newsList.add(parsingNews);
                                parsingNews = null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            return newsList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same loop as parseNewsSeqXml, but the News tag's first attribute is stored as the news ID
     * and only PubTime and Title children are read.
     */
    public static int parseNewsIdXml(InputStream stream, List<PbNews> newsList) {
        PbNews parsingNewsId = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            if (newsList == null) {
                newsList = new ArrayList<>();
            }
            newsList.clear();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parsingNewsId == null) {
                            parsingNewsId = new PbNews();
                        }
                        if ("News".equals(parser.getName())) {
                            parsingNewsId.setNewsID(parser.getAttributeValue(0));
                        } else if ("PubTime".equals(parser.getName())) {
                            parsingNewsId.setPubTime(parser.nextText());
                        } else if ("Title".equals(parser.getName())) {
                            parsingNewsId.setTitle(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("News".equals(parser.getName())) {
                            if (parsingNewsId != null) {
                                newsList.add(parsingNewsId);
                                parsingNewsId = null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            return newsList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取期货快讯
     */
    public static int getQHNews(String key, List<PbNews> newsList, boolean useBakUrl) {
        HttpURLConnection conn = null;
        try {
            // The key is inserted into the query as given, without URL encoding.
            String urlString =
                    String.format("https://news1.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s", key);
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Bounds only the time to connect, at 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            // Any other status skips parsing and falls through to return 0.
            if (conn.getResponseCode() == 200) {
                InputStream stream = conn.getInputStream();
                if (newsList == null) {
                    newsList = new ArrayList<>();
                }
                // The inner finally closes the stream before the count is returned; the outer
                // finally then disconnects.
                try {
                    return parseNewsIdXml(stream, newsList);
                } finally {
                    stream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return 0;
    }

    /**
     * 按市场和合约代码获取资讯
     */
    public static int getQQNews(String contractID, short marketID, List<PbNews> newsList) {
        HttpURLConnection conn = null;
        try {
            // marketID is written in decimal through %d; contractID is inserted as given.
            String urlString = String.format("https://news1.example/HDNews2/Web/Hd_LatestNewsList.aspx?type=gg&market=%d&code=%s", marketID, contractID);
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                InputStream stream = conn.getInputStream();
                try {
                    // A null newsList is passed on unchanged; parseNewsSeqXml deals with it.
                    return parseNewsSeqXml(stream, newsList);
                } finally {
                    stream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return 0;
    }
}
