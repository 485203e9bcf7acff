/*
 * Posts messages to a Handler and tests collections: sendMsg does nothing for a null handler and
 * attaches the Bundle only when one is given, while isEmpty treats null like an empty collection.
 */
package com.galrero.uimanager.data.ocrsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Collection;

public class Utils {
	/** 发一条 what 消息，data 放在消息的 Bundle 里；handler 为空时不发 */
	public static void sendMsg(Handler handler, int what, Bundle data) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what);
		if (data != null) {
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
