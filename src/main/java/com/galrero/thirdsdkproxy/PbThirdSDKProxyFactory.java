/*
 * Maps a requested SDK interface to an implementation and hands back a dynamic proxy that forwards
 * each call to it. getProxyInstance validates the interface, takes the target from the cache or
 * straight from createInstance, and then wraps it. createInstance picks the implementation by the
 * interface's simple name: some branches use a shared getInstance() object and others use new. The
 * factory is a lazily created singleton, and the public useCache flag, read at call time, decides
 * whether targets are reused.
 */
package com.galrero.thirdsdkproxy;

import com.wellebex.PbGuangDaSdkManager;
import com.wellebex.ctzq.PbHengShengLiCaiManager;
import com.galrero.PbTWManager;
import com.galrero.PbZTManager;
import com.galrero.cloudroom.data.PbCloudroomManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.haizhengsdk.PbHaiZhengSDKManager;
import com.galrero.hengshengjijin.PbYingheJijinSdkManager;
import com.galrero.hengshengzt.PbHengShengZTManager;
import com.galrero.infocollect.PbDeviceMonitor;
import com.galrero.jiguang.jpush.PbJPushManager;
import com.galrero.jverify.PbJVerifyManager;
import com.galrero.kingstarzt.PbKingstarZTManager;
import com.galrero.mlrecord.PbMLRecordManager;
import com.galrero.ocrpayegis.business.PbPayEgisManager;
import com.galrero.pbanychat.PbAnychatManager;
import com.galrero.pingansdk.PbPingAnSDKManager;
import com.galrero.qingchang.PbQingChangManager;
import com.galrero.thirdsdkinterface.PbAnychatManagerInterface;
import com.galrero.thirdsdkinterface.PbCloudroomManagerInterface;
import com.galrero.thirdsdkinterface.PbGuangDaSdkInterface;
import com.galrero.thirdsdkinterface.PbHaiZhengSDKInterface;
import com.galrero.thirdsdkinterface.PbHengShengLiCaiManagerInterface;
import com.galrero.thirdsdkinterface.PbHengShengZTInterface;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkinterface.PbJPushManagerInterface;
import com.galrero.thirdsdkinterface.PbJVerifyInterface;
import com.galrero.thirdsdkinterface.PbKingstarZTInterface;
import com.galrero.thirdsdkinterface.PbMLRecordInterface;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkinterface.PbPingAnSDKInterface;
import com.galrero.thirdsdkinterface.PbQingChangInterface;
import com.galrero.thirdsdkinterface.PbTWManagerInterface;
import com.galrero.thirdsdkinterface.PbTXOcrManagerInterface;
import com.galrero.thirdsdkinterface.PbWXPayManagerInterface;
import com.galrero.thirdsdkinterface.PbYingheJijinSdkInterface;
import com.galrero.thirdsdkinterface.PbYuncaifuManagerInterface;
import com.galrero.thirdsdkinterface.PbZTManagerInterface;
import com.galrero.thirdsdkinterface.PbZhiNengKeFuSdkInterface;
import com.galrero.yuncaifusdk.PbYuncaifuSdkManager;
import com.galrero.zhinengkefu.PbZhiNengKeFuSdkManager;
import com.webank.ocr.PbTXOcrManager;
import com.yunye.model.PbWXPayManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述：第三方sdk类工厂类。
 */

public class PbThirdSDKProxyFactory {
    /**
     * Tag used for this factory's log lines.
     */
    public static final String TAG = "PbThirdSDKProxyFactory";

    /**
     * Read on every getProxyInstance call. When true, targets are stored in instanceCache and
     * reused. When false, each call goes to createInstance, so branches that use new make a new
     * object every time.
     */
    public boolean useCache = false;

    /**
     * Keyed by the requested interface Class, so two interfaces are cached apart even if they
     * share an implementation; only non-null targets are put in it.
     */
    public final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Public and non-final, so code elsewhere can replace the singleton that getInstance returns.
     */
    public static PbThirdSDKProxyFactory instance = null;

    /**
     * Lazily builds the single factory; synchronized so concurrent first calls cannot create two.
     */
    public static synchronized PbThirdSDKProxyFactory getInstance() {
        if (null == instance) {
            instance = new PbThirdSDKProxyFactory();
        }
        return instance;
    }

    /**
     * Returns a new proxy on every call, even when the target is cached. Returns null when
     * createInstance has no implementation for the interface or its creation threw. Example: with
     * useCache false, asking for PbMLRecordInterface builds a new PbMLRecordManager, and the
     * proxy's mlSmartRecord runs that manager's mlSmartRecord.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProxyInstance(final Class<T> service) {
        // Validation runs first, so a null, non-interface or extending interface throws before any
        // SDK object is made.
        validateInterface(service);
        final Object target = useCache ? getCachedInstance(service) : createInstance(service);
        if (null != target) {
            // The proxy implements the interfaces the target's own class declares, not service
            // itself, so the cast to T succeeds only when that list contains service. toString,
            // hashCode and equals on the proxy also go through the handler to the target.
            return (T) Proxy.newProxyInstance(
                    service.getClassLoader(),
                    target.getClass().getInterfaces(),
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {
                            // An exception from the target arrives wrapped in
                            // InvocationTargetException. It is unwrapped here so the caller
                            // receives the original exception.
                            try {
                                return method.invoke(target, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    });
        }
        return null;
    }

    private <T> void validateInterface(Class<T> service) {
        if (null == service) {
            throw new NullPointerException("interface class returned null.");
        }
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Only directly extended interfaces are checked; an interface with any super-interface is
        // rejected.
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /**
     * Double-checked lookup: a lock-free get serves the common hit. The synchronized block
     * re-reads before creating, so two threads that miss at once still store a single instance.
     */
    private Object getCachedInstance(Class<?> cls) {
        Object result = this.instanceCache.get(cls);
        if (null != result) {
            return result;
        }
        synchronized (this.instanceCache) {
            result = this.instanceCache.get(cls);

            if (null == result) {
                result = createInstance(cls);
            }
            // A null target is not cached, so an unknown interface goes through createInstance
            // again on every call.
            if (null != result) {
                this.instanceCache.put(cls, result);
            }
        }
        return result;
    }

    private Object createInstance(Class<?> cls) {
        Object result = null;
        // Matching compares simple names, not Class objects, so an interface from any package with
        // one of these simple names selects the same implementation.
        String interfaceName = cls.getSimpleName();
        try {
            // Branches that call getInstance() return shared objects whose lifetime is outside
            // this factory; branches using new give each uncached call its own object.
            if (interfaceName.equals(PbCloudroomManagerInterface.class.getSimpleName())) {
                result = PbCloudroomManager.getInstance();
            }else if (interfaceName.equals(PbTWManagerInterface.class.getSimpleName())) {
                result = new PbTWManager();
            }else if (interfaceName.equals(PbInfoCollectionInterface.class.getSimpleName())) {
                result = PbDeviceMonitor.getInstance();
            }else if (interfaceName.equals(PbPayEgisManagerInterface.class.getSimpleName())) {
                result = new PbPayEgisManager();
            }else if (interfaceName.equals(PbZTManagerInterface.class.getSimpleName())) {
                result = new PbZTManager();
            }else if (interfaceName.equals(PbTXOcrManagerInterface.class.getSimpleName())) {
                result = PbTXOcrManager.getInstance();
            }else if (interfaceName.equals(PbAnychatManagerInterface.class.getSimpleName())) {
                result = PbAnychatManager.getInstance();
            }else if (interfaceName.equals(PbHengShengLiCaiManagerInterface.class.getSimpleName())) {
                result = new PbHengShengLiCaiManager();
            }else if (interfaceName.equals(PbJPushManagerInterface.class.getSimpleName())) {
                result = PbJPushManager.getInstance();
            }else if (interfaceName.equals(PbKingstarZTInterface.class.getSimpleName())) {
                result = new PbKingstarZTManager();
            }else if (interfaceName.equals(PbWXPayManagerInterface.class.getSimpleName())) {
                result = PbWXPayManager.getInstance();
            }else if (interfaceName.equals(PbHaiZhengSDKInterface.class.getSimpleName())) {
                result = new PbHaiZhengSDKManager();
            }else if (interfaceName.equals(PbQingChangInterface.class.getSimpleName())) {
                result = new PbQingChangManager();
            }else if (interfaceName.equals(PbJVerifyInterface.class.getSimpleName())) {
                result = new PbJVerifyManager();
            }else if (interfaceName.equals(PbPingAnSDKInterface.class.getSimpleName())) {
                result = new PbPingAnSDKManager();
            }else if (interfaceName.equals(PbGuangDaSdkInterface.class.getSimpleName())) {
                result = new PbGuangDaSdkManager();
            }else if (interfaceName.equals(PbZhiNengKeFuSdkInterface.class.getSimpleName())) {
                result = new PbZhiNengKeFuSdkManager();
            }else if (interfaceName.equals(PbHengShengZTInterface.class.getSimpleName())) {
                result = new PbHengShengZTManager();
            }else if (interfaceName.equals(PbYuncaifuManagerInterface.class.getSimpleName())) {
                result = PbYuncaifuSdkManager.getInstance();
            }else if (interfaceName.equals(PbYingheJijinSdkInterface.class.getSimpleName())) {
                result = PbYingheJijinSdkManager.getInstance();
            }else if (interfaceName.equals(PbMLRecordInterface.class.getSimpleName())) {
                result = new PbMLRecordManager();
            }else {
                // An unknown name only logs at debug level and leaves result null.
                PbLog.d(TAG, "newInstanceByInterface: did not create instance");
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors such as NoClassDefFoundError while loading an
            // implementation class are logged and become a null result instead of propagating.
            PbLog.e(TAG, "newInstanceByInterface: " + e.toString());
            e.printStackTrace();
        }

        return result;
    }
}
