package cn.jiguang.verifysdk.api;

/*
 * Stand-in for the JVerify SDK's login result, which no registry here serves: only the members the app calls.
 */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
