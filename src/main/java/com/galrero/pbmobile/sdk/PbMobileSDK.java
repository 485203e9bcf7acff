/*
 * Holds process-wide PbMobileController and PbMobileDataManager instances, creating each on its
 * first getter call; the public static fields can also be assigned directly, bypassing the
 * getters.
 */
package com.galrero.pbmobile.sdk;

public class PbMobileSDK {
    public static PbMobileController controller;
    public static PbMobileDataManager dataManager;

    public static PbMobileController getController() {
        if (controller == null) {
            controller = new PbMobileController();
        }
        return controller;
    }

    public static PbMobileDataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new PbMobileDataManager();
        }
        return dataManager;
    }
}
