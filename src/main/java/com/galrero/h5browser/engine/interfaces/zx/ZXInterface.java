/*
 * A market, code and groupID identify an entry for add, delete and check; only add returns
 * nothing, and getSelfStock reads entries by an int type.
 */
package com.galrero.h5browser.engine.interfaces.zx;

/**
 * H5页面可调用的ZX模块接口(由PbZXImpl实现，以"pbEZX"注入页面)
 */
public interface ZXInterface {
    int deleteSelfStock(String market, String code, String groupID);
    void addSelfStock(String market, String code, String groupID);
    int isSelfStock(String market, String code, String groupID);
    String getSelfStock(int type);
}
