/*
 * Protects a PopupWindow's window against screenshots and screen recording by replacing its
 * private mWindowManager field with a dynamic proxy. The proxy, with this class as its
 * InvocationHandler, sets FLAG_SECURE on the LayoutParams of any two-argument addView call and
 * forwards every call to the original manager held in target. noScreenRecord must run before the
 * popup is shown, because the flag is only added at addView.
 */
package com.galrero.pbmobile.utils;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 代理PopupWindow的WindowManager，在添加窗口时设置FLAG_SECURE防止录屏
 */

public class PbPopNoRecordUtil implements InvocationHandler{
    //清除录屏防护
    private void clearNoRecordFlag(WindowManager.LayoutParams layoutParams) {
        // Mask FLAG_SECURE with flags 0 clears only that bit and leaves the others untouched.
        applyWindowFlags(layoutParams, 0, WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void applyWindowFlags(WindowManager.LayoutParams layoutParams, int  flags, int mask) {
        if (layoutParams == null){
            return;
        }

        try{
            // Bits inside the mask come from flags and bits outside keep their old value, because
            // & binds tighter than |. With mask FLAG_SECURE, flags FLAG_SECURE sets the bit and
            // flags 0 clears it.
            layoutParams.flags = flags & mask | layoutParams.flags & ~mask;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //设置录屏防护
    private void setNoRecordFlag(WindowManager.LayoutParams layoutParams) {
        applyWindowFlags(layoutParams, WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Returns a new handler on each call; one instance holds one target, so each popup needs its
     * own.
     */
    public static PbPopNoRecordUtil instance() {
        PbPopNoRecordUtil noRecordUtil = new PbPopNoRecordUtil();
        return noRecordUtil;
    }

    public Object target;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // Tagging runs in its own try, so a failed cast never stops the call from being
            // forwarded.
            if (method != null && method.getName()!=null && method.getName().equals("addView") && args != null && args.length == 2) {
                setNoRecordFlag((WindowManager.LayoutParams) args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Unwraps InvocationTargetException so callers see the real manager's own exception.
            return  method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    public void noScreenRecord(PopupWindow window){
        if (window == null){
            return;
        }
        try{
            // If the private field cannot be found or read, the error is printed and the popup
            // keeps its original manager.
            Field wmField = PopupWindow.class.getDeclaredField("mWindowManager");
            wmField.setAccessible(true);
            target = wmField.get(window);
            if (target == null){
                return;
            }
            // The proxy implements WindowManager, and every call on it comes back to invoke on
            // this instance.
            Object proxy = Proxy.newProxyInstance(Handler.class.getClassLoader(), new Class[]{WindowManager.class}, this);
            wmField.set(window, proxy);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }


    }



}
