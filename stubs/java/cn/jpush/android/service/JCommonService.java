package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in for the JPush SDK's service base class; it does nothing, which no registry here serves: only the members the app calls.
 */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
