// Stand-in for Baidu mobile statistics' StatService (SDK not served): the statistics service
// cannot be reached, so nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int timeInterval) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
