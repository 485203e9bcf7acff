package com.galrero.h5browser.engine.impl;

import android.app.Activity;
import android.os.Handler;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;

import java.util.ArrayList;
import java.util.List;

/**
 * H5页面的JS桥：持有页面的owner/receiver、消息Handler和Activity，以及HQ、SYS、WS、YTZ、ZX模块。
 * PbWebView.addJsBridge(engine, "pbE")把各模块以"pbE"+模块名(pbEHQ、pbESYS...)注入页面。
 */
public class PbEngine {
    public Activity activity;
    public Handler mHandler;
    public int mOwner;
    public int mReceiver;
    public List<PbBaseModule> modules = new ArrayList<>();

    public PbEngine(int owner, int receiver, Handler handler, Activity activity) {
        this.mOwner = owner;
        this.mReceiver = receiver;
        this.mHandler = handler;
        this.activity = activity;
        modules.add(new PbHQImpl(this));
        modules.add(new PbSYSImpl(this));
        modules.add(new PbWSImpl(this));
        modules.add(new PbYTZImpl(this));
        modules.add(new PbZXImpl(this));
    }

    public void setOwnerAndReceiver(int owner, int receiver) {
        this.mOwner = owner;
        this.mReceiver = receiver;
    }

    /**
     * 相对地址(如web1/modules/info/index.html)转为本地资源地址，完整地址原样返回
     */
    public String parseUrl(String url) {
        return PbConfManager.getInstance().getValidUrl(url);
    }

    public PbBaseModule getModule(PbMODULE_NAME name) {
        for (PbBaseModule module : modules) {
            if (module.getCurrentModuleEnum() == name) {
                return module;
            }
        }
        return null;
    }

    /**
     * 页面显示/隐藏：隐藏时HQ模块不再订阅行情
     */
    public void setPageShow(boolean show) {
        PbBaseModule hq = getModule(PbMODULE_NAME.HQ);
        if (hq instanceof PbHQImpl) {
            ((PbHQImpl) hq).mbPagerShow = show;
        }
    }
}
