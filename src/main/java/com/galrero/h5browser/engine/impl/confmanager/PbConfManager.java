package com.galrero.h5browser.engine.impl.confmanager;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

/**
 * H5资源配置：机构号，以及把相对的H5地址解析为本地pbres下的页面
 */
public class PbConfManager {
    private static PbConfManager instance;

    public static synchronized PbConfManager getInstance() {
        if (instance == null) {
            instance = new PbConfManager();
        }
        return instance;
    }

    public String getJGID() {
        return PbGlobalData.getInstance().getJGID();
    }

    /**
     * 带协议(http、https、file、javascript...)的地址原样返回；相对地址指向files/pbres/下的本地页面
     */
    public String getValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("://") || url.startsWith("javascript:") || url.startsWith("about:")) {
            return url;
        }
        while (url.startsWith("/")) {
            url = url.substring(1);
        }
        Context context = PbGlobalData.getInstance().getContext();
        return "file://" + context.getFilesDir().getAbsolutePath() + "/pbres/" + url;
    }
}
