/*
 * Declares setup with a Context, opening a page from a JSON string, and pushing and removing
 * pages.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.content.Context;

/**
 * 类描述：盈和基金的基本方法接口
 */


public interface PbYingheJijinSdkInterface {
    void initGMUInAPP(Context context);

    void goToJijinPage(Activity activity, String jsonString);

    void pushPage(Activity activity);

    void removePage();
}
