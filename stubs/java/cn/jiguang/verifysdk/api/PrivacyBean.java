package cn.jiguang.verifysdk.api;

/*
 * Stand-in for the JVerify SDK's privacy link, which no registry here serves: only the members the app calls.
 */
public class PrivacyBean {
    public final String name;
    public final String url;
    public final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }
}
