package org.cocos2dx.javascript.Notify;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 魅族推送广播接收器
 */
public class JHDTWMeizuReceiver extends MeizuPushReceiver {


}
