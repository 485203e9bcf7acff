package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/*
 * Stand-in for the JVerify SDK's custom view click, which no registry here serves: only the members the app calls.
 */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
