package cn.jiguang.verifysdk.api;

/*
 * Stand-in for the JVerify SDK's request callback, which no registry here serves: only the members the app calls.
 */
public interface RequestCallback<T> {
    void onResult(int code, T result);
}
