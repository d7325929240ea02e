/*
 * Handles broadcasts from the JPush SDK. It parses the JSON extras of each intent for id, type and
 * orderMoney, then branches on the intent action. A custom message triggers a spoken amount
 * announcement while the app reports a login. An opened notification either restarts the app,
 * saves the push for MainActivity, shows the login screen or routes through PushNavigator,
 * depending on the tracked activity and login state. Other actions are only logged.
 */
package com.welsalia.platform.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.ActivityTracker;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.MainActivity;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.voice.AmountAudioPlayer;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.PushNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class AppReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras is used without a null check, so every action delivered here must carry
        // extras.
        Bundle bundle = intent.getExtras();
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String id = null;
        String type = null;
        String orderMoney = "";
        if (extras != null) {
            try {
                JSONObject object = new JSONObject(extras);
                // optString gives an empty string for a missing id, but getString throws for a
                // missing type or orderMoney. The catch then leaves type null and orderMoney empty
                // while id keeps its parsed value, so an opened notification without type is
                // ignored.
                id = object.optString("id");
                type = object.getString("type");
                orderMoney = object.getString("orderMoney");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CommUtils.log("xx", "type= " + type + "    id= " + id);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            CommUtils.log(TAG, "[MyReceiver] 接收Registration Id : "
                    + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            CommUtils.log(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            /**
             * 收到极光推送的消息后，进行语音播报
             */
            if (BaseApp.getInstance().isInLogin()) {
                // orderMoney is passed as parsed, and it is empty when the extras lacked it.
                speakMessage(orderMoney);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            CommUtils.log(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            CommUtils.log(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            CommUtils.log(TAG, "[MyReceiver] 用户点击打开了通知");
            if (type != null) {
                // With no tracked current activity, the app's launch intent is started and the
                // push type and id are not used.
                if (BaseApp.getInstance().currentActivity == null) {
                    Intent intent1 = BaseApp.getInstance().getPackageManager()
                            .getLaunchIntentForPackage(BaseApp.getInstance().getPackageName());
                    context.startActivity(intent1);
                } else {
                    // The cast requires the tracked activity to be a MainActivity.
                    Router router = ((MainActivity) BaseApp.getInstance().currentActivity).getRouter();
                    // When no activity is resumed, type and id are saved under isPush, pushType
                    // and announceId, and MainActivity is started with launcher flags instead of
                    // navigating directly.
                    if (!ActivityTracker.isAnyActivityResumed()) {
                        PrefsHelper.put("isPush", true);
                        PrefsHelper.put("pushType", type);
                        PrefsHelper.put("announceId", id);
                        Intent intent1 = new Intent(context, MainActivity.class);
                        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent1.setAction(Intent.ACTION_MAIN);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(intent1);
                    } else if (!PrefsHelper.getBoolean("isInLogin")) {
                        router.pushController(RouterTransaction.with(new LoginController()));
                    } else {
                        PushNavigator.navigate(router, type, id);
                    }
                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            CommUtils.log(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            CommUtils.log(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            CommUtils.log(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void handleExtras(Context context, Bundle bundle) {
    }

    /**
     * 语音播报消息
     *
     * @param text
     */
    private synchronized static void speakMessage(final String text) {

        // While audio is playing, a new thread waits 100 ms and calls speakMessage again, and each
        // retry repeats this until playback stops. The static synchronized lock keeps the busy
        // check and playAmount together.
        boolean playing = AmountAudioPlayer.getInstance(BaseApp.getInstance()).getPlaying();

        if (playing) {
            System.out.println("正在播放语音 ");
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(100);
                        speakMessage(text);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            AmountAudioPlayer.getInstance(BaseApp.getInstance()).playAmount(text, true);
        }


    }

}
