package com.galrero.infocollect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * S14: trade login's device report for the regulator, reached through the SDK proxy as the
 * login page reaches it, filled from the CTP collector.
 */
@RunWith(RobolectricTestRunner.class)
public class PbDeviceMonitorTest {

    @Test
    public void ctpLoginGetsCollectedDeviceInfo() {
        PbInfoCollectionInterface monitor = PbThirdSDKProxyFactory.getInstance().getProxyInstance(PbInfoCollectionInterface.class);
        assertNotNull(monitor);
        HashMap<String, String> info = monitor.syncGetDeviceInfo("CTP", "1");
        assertFalse(info.get("2067").isEmpty());
        assertTrue(info.containsKey("7041"));
    }
}
