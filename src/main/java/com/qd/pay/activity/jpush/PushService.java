/*
 * Extends JPush's JCommonService without overriding anything, so the library's default service
 * behaviour runs unchanged.
 */
package com.qd.pay.activity.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
