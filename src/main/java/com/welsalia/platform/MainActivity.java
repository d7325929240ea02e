/*
 * Single activity that hosts a Conductor router, starting at a splash controller tagged "splash",
 * and sets up JPush, Baidu statistics and the WeChat API on creation. Whenever a logged-in user
 * leaves, onStop and the screen-off receiver write "isActive" false and a "backrun" timestamp to
 * preferences. On each onResume, restoreAppState reads those values and, from the elapsed time and
 * the gesture switch, replaces the root with a gesture-unlock or login controller. It also handles
 * runtime permission results for storage and the camera, QQ share results, a logout confirmation
 * dialog, and hiding the keyboard when a touch lands outside the focused EditText.
 */
package com.welsalia.platform;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.ActivityTracker;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.QcodeGetMoneyController;
import com.welsalia.platform.controllers.QuickLoginController;
import com.welsalia.platform.controllers.SplashController;
import com.welsalia.platform.controllers.UnlockGesturePasswordContrller;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.AppNavigator;
import com.welsalia.platform.util.AppState;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ExitAppDialog;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.PopupManager;
import com.welsalia.platform.util.UserInfoManager;
import com.hwangjr.rxbus.RxBus;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Set;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.controller_container)
    ViewGroup container;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    public TextView titleView; //标题

    /**
     * Assigned only in the branch of onCreate that does not finish; attachRouter restores the
     * saved backstack, so the splash root is set only when none was restored.
     */
    public Router router;

    Activity activity;

    /**
     * Refreshed from UserInfoManager on each restore; restoreAppState compares it with 1, where 1
     * selects the gesture-unlock branches and any other value selects the one-day login timeout.
     */
    int authState;// 判断手势开关的状态
    private ExitAppDialog exitDialog;
    /**
     * Static, so every onCreate that reaches registerWxApi replaces the instance for all users of
     * this field.
     */
    public static IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        //适配6.0动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, push setup waits for storage permission; older versions
            // initialise JPush and set the alias directly.
            initJPushWithPermission(activity);
        } else {
            JPushInterface.init(this);
            JPushInterface.setDebugMode(AppState.isDebug);
            JPushInterface.setAliasAndTags(getApplicationContext(), CommUtils.getPushAlias(activity), null, aliasCallback);
        }

        /**
         * 设置软键盘模式,使其不影响布局
         */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // An instance launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once without a
        // layout, binding or router, so none of the setup below runs for it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.main_contrell);
            // Registered only under this condition; onDestroy checks the same condition before
            // unregistering.
            if (CommUtils.shouldListenScreenOff(activity)) {
                IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
                registerReceiver(screenOffReceiver, screenOffFilter);//注册广播监听锁屏
            }
            //设置百度统计debug模式
            StatService.setDebugOn(AppState.isDebug);
            // Statistics are sent at each app start, with an interval argument of 0.
            StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 0);
            BaseApp.getInstance().currentActivity = this;
            // Must run before the toolbar and container are used below, since it fills both fields
            // from the layout.
            ButterKnife.bind(this);
            toolbar.setNavigationIcon(R.drawable.back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow first lets the router pop a controller and finishes the
                    // activity only when the router has nothing left to pop.
                    if (!router.handleBack()) {
                        finish();
                    }
                }
            });
            titleView = (TextView) this.findViewById(R.id.title_center);
            router = Conductor.attachRouter(this, container, savedInstanceState);
            if (!router.hasRootController()) {
                // The "splash" tag is what restoreAppState looks up to skip its checks while the
                // splash screen is showing.
                router.setRoot(RouterTransaction.with(new SplashController()).tag("splash"));
            }
            if (!AppState.isDebug) {
                CommUtils.runReleaseChecks(activity);
            }
            //注册到微信
            registerWxApi();
        }
    }

    /**
     * 注册到微信
     */
    private void registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Records the same "isActive" false and "backrun" time as onStop, so that locking the screen
     * counts as leaving the app when timing the next resume.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && BaseApp.getInstance().isInLogin()) {
                PrefsHelper.put("isActive", false);
                PrefsHelper.put("backrun", System.currentTimeMillis());
            }
        }
    };

    /**
     * 设置JPush固定的别名
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String s, Set<String> set) {
            // Code 0 only logs the registration ID, code 6002 schedules a retry, and every other
            // code is ignored.
            switch (code) {
                case 0:
                    Log.e("registrationID", "" + JPushInterface.getRegistrationID(activity));
                    break;
                case 6002:
                    if (CommUtils.isNetworkAvailable(getApplicationContext())) {
                        // The retry is posted on the container's handler, so no retry is scheduled
                        // when the view was never bound.
                        if (container != null) {
                            container.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Passes this same callback again, so each further 6002 result
                                    // schedules another retry after 6000 ms for as long as the
                                    // network stays available.
                                    JPushInterface.setAliasAndTags(getApplicationContext(), CommUtils.getPushAlias(activity), null, aliasCallback);
                                }
                            }, 6000);
                        }
                    }
                    break;
            }
        }
    };

    //JPush推送设备注册
    public void initJPushWithPermission(Activity activity) {
        // Any exception is printed and swallowed, which leaves push uninitialised for this launch.
        try {
            //获取储存卡读写权限
            int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When the permission is missing, the request's result arrives in
            // onRequestPermissionsResult under REQUEST_STORAGE_PERMISSION, and push is initialised
            // there instead.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                //申请 WRITE_EXTERNAL_STORAGE  READ_EXTERNAL_STORAGE 权限
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSION);
            } else {
                JPushInterface.init(activity);
                JPushInterface.setDebugMode(AppState.isDebug);
                JPushInterface.setAliasAndTags(getApplicationContext(), CommUtils.getPushAlias(MainActivity.this.activity), null, aliasCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenOffReceiver != null) {
            // Unregisters only under the same condition used at registration; an exception here,
            // such as for a receiver that was never registered, is ignored.
            if (CommUtils.shouldListenScreenOff(activity)) {
                try {
                    unregisterReceiver(screenOffReceiver);
                } catch (Exception e) {

                }
            }

        }
        //程序重启
        if (PrefsHelper.getInt("restartapp") == 147) {
            // A stored "restartapp" value of 147 is cleared first so that the relaunched process
            // does not restart again, then the launch intent is started before this process is
            // killed.
            PrefsHelper.remove("restartapp");
            finish();
            Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
            this.startActivity(i);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        StatService.onPause(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (BaseApp.getInstance().isInLogin()) {
            // The app counts as backgrounded only when no tracked activity is still resumed, so
            // moving between the app's own activities does not record a pause time.
            if (!ActivityTracker.isAnyActivityResumed()) {
                PrefsHelper.put("isActive", false);
                PrefsHelper.put("backrun", System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills the shared current-activity slot only if another screen has not already taken it.
        if (BaseApp.getInstance().currentActivity == null)
            BaseApp.getInstance().currentActivity = this;
        JPushInterface.onResume(this);
        StatService.onResume(activity);
        restoreAppState();
    }

    protected void restoreAppState() {
        // Runs only for a logged-in user, only when the splash controller is not in the router,
        // and only once per background period, gated by "isActive".
        if (BaseApp.getInstance().isInLogin()) { // 判断用户是否是登录状态
            if (router.getControllerWithTag("splash") == null) {
                if (!PrefsHelper.getBoolean("isActive")) {
                    PrefsHelper.put("isActive", true); //避免快速进入前台多次打开手势解锁界面,或多次显示登录界面
                    long recoerTime = System.currentTimeMillis();
                    long pauseTime = PrefsHelper.getLong("backrun");
                    authState = UserInfoManager.getInstance().getGestureSwitchValue();
                    Bundle bundle = new BundleBuilder(new Bundle()).putBoolean("backRun", true).build();
                    // Example: after 10 minutes away with the gesture switch at 1, the elapsed
                    // 600000 ms is above 300000 and not above 604800000, so the unlock screen
                    // becomes root; after 3 minutes nothing changes. A stored time of zero skips
                    // every branch.
                    if (pauseTime != 0 && recoerTime - pauseTime > 1000 * 60 * 5 && recoerTime - pauseTime <= 1000 * 60 * 60 * 24 * 7 && authState == 1) {//上次退出后台时间 超过5分钟,小于7天 显示手势解锁界面
                        toolbar.setVisibility(View.GONE);
                        router.setRoot(RouterTransaction.with(new UnlockGesturePasswordContrller(bundle)));
                    } else if (pauseTime != 0 && recoerTime - pauseTime > 1000 * 60 * 60 * 24 && authState != 1) { //上次退出后台时间超过1天，且未开启手势密码
                        AppState.sessionValid = false;
                        // A pending push has its announcement ID and type copied into the login
                        // bundle with "isPush" true, and all three keys are then removed so they
                        // are delivered only once.
                        if (PrefsHelper.getBoolean("isPush")) {
                            PrefsHelper.remove("isPush");
                            bundle.putString("announceId", PrefsHelper.getString("announceId"));
                            bundle.putString("pushType", PrefsHelper.getString("pushType"));
                            bundle.putBoolean("isPush", true);
                            if (BaseApp.getInstance().isLoginTypeOne()) {
                                router.setRoot(RouterTransaction.with(new QuickLoginController(bundle)));
                            } else {
                                router.setRoot(RouterTransaction.with(new LoginController(bundle)));
                            }
                            PrefsHelper.remove("isPush");
                            PrefsHelper.remove("pushType");
                            PrefsHelper.remove("announceId");
                        } else if (BaseApp.getInstance().isLoginTypeOne()) {
                            router.setRoot(RouterTransaction.with(new QuickLoginController(bundle)));
                        } else {
                            router.setRoot(RouterTransaction.with(new LoginController(bundle)));
                        }
                        // Clears the login flag both in preferences and in memory, so later
                        // resumes skip these checks until the user logs in again.
                        PrefsHelper.put("isInLogin", false);
                        BaseApp.getInstance().inLogin = false;
                    } else if (pauseTime != 0 && recoerTime - pauseTime > 1000 * 60 * 60 * 24 * 7 && authState == 1) {//上次退出后台时间超过7天，且开启手势密码
                        AppState.sessionValid = false;
                        if (PrefsHelper.getBoolean("isPush")) {
                            PrefsHelper.remove("isPush");
                            bundle.putString("announceId", PrefsHelper.getString("announceId"));
                            bundle.putString("pushType", PrefsHelper.getString("pushType"));
                            bundle.putBoolean("isPush", true);
                            if (BaseApp.getInstance().isLoginTypeOne()) {
                                router.setRoot(RouterTransaction.with(new QuickLoginController(bundle)));
                            } else {
                                router.setRoot(RouterTransaction.with(new LoginController(bundle)));
                            }
                            PrefsHelper.remove("isPush");
                            PrefsHelper.remove("pushType");
                            PrefsHelper.remove("announceId");
                        } else if (BaseApp.getInstance().isLoginTypeOne()) {
                            router.setRoot(RouterTransaction.with(new QuickLoginController(bundle)));
                        } else {
                            router.setRoot(RouterTransaction.with(new LoginController(bundle)));
                        }
                        PrefsHelper.put("isInLogin", false);
                        BaseApp.getInstance().inLogin = false;
                    }
                    // Consumes the recorded time after any outcome, so a later resume without a
                    // new onStop or screen-off reads no pause time.
                    if (pauseTime != 0) {
                        PrefsHelper.remove("backrun");//移除记录的时间
                    }
                }
            }
        }
    }

    public Router getRouter() {
        return router;
    }

    @Override
    public void onBackPressed() {
        // At the last controller the task is sent to the background instead of finishing, which
        // keeps the activity and its backstack alive.
        if (router.getBackstack().size() == 1) {
            moveTaskToBack(true);
        } else {
            router.handleBack();
        }
    }

    private static final int REQUEST_STORAGE_PERMISSION = 1;

    /**
     * Both read and write storage are requested together under REQUEST_STORAGE_PERMISSION.
     */
    private static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE given
                // the order of STORAGE_PERMISSIONS.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    JPushInterface.init(this);
                    JPushInterface.setDebugMode(AppState.isDebug);
                    JPushInterface.setAliasAndTags(getApplicationContext(), CommUtils.getPushAlias(activity), null, aliasCallback);
                }
                break;
            // The scanner's camera request; a grant is posted on RxBus as "OpenCamera" for its
            // subscribers.
            case QcodeGetMoneyController.REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RxBus.get().post("OpenCamera");
                }
                break;
            default:
                // Request codes this activity does not handle go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * QQ分享
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the Tencent SDK with a new ShareListener, which shows
        // one toast for the share outcome.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
    }

    public void showExitDialog() {
        exitDialog = new ExitAppDialog(activity, true);
        // The dialog shows empty title and message strings; confirming triggers
        // requestAuthorization and then closes the dialog, while cancelling only closes it.
        exitDialog.showWithButtons("", "", getResources().getString(R.string.app_sure), getResources().getString(R.string.app_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.app_sure:
                        requestAuthorization();
                        exitDialog.dismiss();
                        break;
                    case R.id.app_cancle:
                        exitDialog.dismiss();
                        break;
                }
            }
        });
    }

    public void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing())
            exitDialog.dismiss();
    }

    private void requestAuthorization() {
        // Without a network the user is logged out locally at once; with one, the server logout is
        // called first.
        if (!CommUtils.isNetworkAvailable((Context) this)) {
            AppNavigator.logout(this);
        } else {
            PrefsHelper.getString("authCode");
            PrefsHelper.getString("merchantId");
            PrefsHelper.getString("userId");
            String params = ParamUtils.buildParams(new AuthParamsMap(), 0);
            // Both the success and error callbacks perform the same local logout, so the user ends
            // up logged out whichever way the request goes.
            ServiceFactory.getLoginService().logout(params).compose(BaseSubscriber.bindLifecycle()).subscribe(new BaseSubscriber<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    AppNavigator.logout(MainActivity.this);
                }

                @Override
                public void onError(Throwable e) {
                    AppNavigator.logout(MainActivity.this);
                }

            });
        }
    }

    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //监听到用户的点击
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is inspected, so the keyboard is hidden at most once per gesture.
            View v = this.getCurrentFocus();
            //判断点击位置是否在焦点EditText之外
            if (isTouchOutsideEditText(v, ev)) {
                //隐藏键盘
                hideSoftKeyboard(v.getWindowToken());
            }
        }
        // The event always continues to super, so a touch that hides the keyboard still reaches
        // the view under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触屏位置是否在EditText之外
     *
     * @param v   当前焦点view
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Returns false unless the focused view is an EditText, so focus on any other view never
        // hides the keyboard.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];//EditText控件左上角x坐标
            int up = l[1];//EditText控件左上角y坐标
            int bottom = up + v.getHeight();//EditText控件右下角y坐标
            int right = left + v.getWidth();//EditText控件右上角x坐标
            //判断点击事件坐标是否在 EditText控件上
            boolean x = ev.getX() > left && ev.getX() < right;
            boolean y = ev.getY() > up && ev.getY() < bottom;
            // Example: an EditText at window position (100, 200) that is 300 by 50 covers x from
            // 100 to 400 and y from 200 to 250, so a touch at (50, 220) is outside and returns
            // true; the bounds are strict, so a touch exactly on an edge counts as outside.
            return !(x && y);
        }
        return false;
    }

    /**
     * 隐藏键盘的方法
     */
    private void hideSoftKeyboard(IBinder token) {
        // A null token, when the focused view has no window, skips hiding.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Receives the QQ share outcome passed in from onActivityResult and reports it with one toast
     * per outcome.
     */
    class ShareListener implements IUiListener {
        @Override
        public void onError(UiError e) {
            PopupManager.getInstance().showToastRes(MainActivity.this, R.string.ShareFailure);
        }

        @Override
        public void onComplete(Object value) {
            PopupManager.getInstance().showToastRes(MainActivity.this, R.string.ShareSuccessfull);
        }

        @Override
        public void onCancel() {
            PopupManager.getInstance().showToastRes(MainActivity.this, R.string.ShareCancle);
        }
    }
}
