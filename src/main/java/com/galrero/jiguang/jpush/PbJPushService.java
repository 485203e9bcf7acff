/*
 * Subclasses JPush's JCommonService without adding any members.
 */
package com.galrero.jiguang.jpush;

import cn.jpush.android.service.JCommonService;

public class PbJPushService extends JCommonService {
}
