/*
 * Routes the user to the QR-code collection screen or back to a login screen, and reports whether
 * the app's process is in the foreground. The collection path reads a per-account currency choice
 * from preferences and sends its code to the business-config service on an I/O thread. It caches
 * the returned TerritoryMark in preferences, then on the main thread places
 * QcodeGetMoneyController on the caller's router. Both logout methods clear the same stored
 * credentials and in-memory session fields, then reset the router to a login screen.
 */
package com.welsalia.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.MainActivity;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.base.UserParamsMap;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.QcodeGetMoneyController;
import com.welsalia.platform.controllers.QuickLoginController;
import com.welsalia.platform.model.TerritoryMark;
import com.welsalia.platform.service.ServiceFactory;

import java.util.List;

public class AppNavigator {
  /**
   * Passes true as setAsRoot, so the collection page replaces the back stack instead of being
   * pushed onto it.
   */
  public static void openGetMoney(BaseController controller) {
    loadAndOpenGetMoney(controller, true);
  }

  public static void loadAndOpenGetMoney(final BaseController controller, final boolean setAsRoot) {
    AuthParamsMap authParamsMap = new AuthParamsMap();
    //1.接口参加
    String userCurr = BaseApp.getInstance().getMerchantId()+"|"+BaseApp.getInstance().getCurrentUserId();
    // The stored currency belongs to one merchant and user pair. Hashing "merchantId|userId" gives
    // a fixed 32-character value to compare, so a change of account is detected.
    String economicCode = CryptoUtils.md5(userCurr);
    String curr = "";
    // If the saved userCurr hash equals this account's hash, the saved curr string is reused.
    // Otherwise the default "CNY|人民币" entry is written and the hash recorded, so the next call for
    // the same account takes the first branch.
    if(PrefsHelper.getString("userCurr").equals(economicCode)){
      curr = PrefsHelper.getString("curr");
    }else{
      curr = "CNY|"+"人民币";
      PrefsHelper.put("userCurr",economicCode);
      PrefsHelper.put("curr","CNY|"+"人民币");
    }
    // Entries are stored as "code|name", and the pipe is escaped because split takes a regex.
    // Splitting "CNY|人民币" gives ["CNY", "人民币"], and only element 0, the code, is sent.
    String[] currency = curr.split("\\|");
    authParamsMap.put("currencyCode",currency[0]);
    String reqData = ParamUtils.buildParams(authParamsMap, 0);

    UserParamsMap   userParamsMap = new UserParamsMap();
    userParamsMap.put("reqData", reqData);
    // Both the request and doOnNext run on the I/O scheduler, so the TerritoryMark reaches
    // preferences before observeOn hands the result to the main thread.
    ServiceFactory.getConfigService().getBizConfig(userParamsMap)
      .subscribeOn(rx.schedulers.Schedulers.io())
      .doOnNext(new rx.functions.Action1() {
        @Override
        public void call(Object territoryMark) {
          saveTerritoryMark((TerritoryMark) territoryMark);
        }

        // Cached under "territoryMark", the same key that logout and logoutRedirect remove.
        public void saveTerritoryMark(TerritoryMark mark) {
          PrefsHelper.putObject("territoryMark", mark);
        }
      })
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(new BaseSubscriber() {
        @Override
        public void onSuccess(BaseResponse entity) {
          // The response is cast to TerritoryMark, and the page receives it through its bundle
          // rather than from preferences.
          openGetMoneyPage((TerritoryMark) entity);
        }

        @Override
        public boolean shouldShowLoading() {
          return true;
        }

        public void openGetMoneyPage(TerritoryMark mark) {
          final Bundle bundle = new Bundle();
          bundle.putParcelable("territoryMark", mark);
          // setRoot replaces the whole back stack with this page, while pushController keeps
          // earlier controllers beneath it. Either way the controller carries the tag "GetMoney",
          // so it can be looked up on the router by that tag.
          if (setAsRoot) {
            controller.getRouter().setRoot(RouterTransaction.with(new QcodeGetMoneyController(bundle)).tag("GetMoney"));
          } else {
            controller.getRouter().pushController(RouterTransaction.with(new QcodeGetMoneyController(bundle)).tag("GetMoney"));
          }
        }
      });
  }



  /**
   * Looks for a running process whose name equals the app package and whose importance is
   * IMPORTANCE_FOREGROUND. A null process list or no match gives false.
   */
  public static boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) BaseApp.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = BaseApp.getInstance().getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null){
            return false;
        }else {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    return true;
                }
            }
        }
      return false;
  }

  /**
   * Clears saved credentials both in preferences and on the BaseApp singleton, so the logout holds
   * for the running process and for later preference reads. The cached TerritoryMark and the start
   * and end values are removed as well.
   */
  public static void logout(MainActivity activity){
    PrefsHelper.remove("authCode");
    PrefsHelper.remove("merchantId");
    PrefsHelper.remove("userId");
    PrefsHelper.remove("isGesture");
    PrefsHelper.remove("showPaint");
    PrefsHelper.remove("dkey");
    BaseApp.getInstance().dKey = null;
    BaseApp.getInstance().userId =null;
    BaseApp.getInstance().encryptedMerchantId = null;
    BaseApp.getInstance().merchantId = null;
    BaseApp.getInstance().encryptedAuthCode = null;
    PrefsHelper.remove("end");
    PrefsHelper.remove("start");
    // isInLogin is written as false rather than removed, matching the in-memory inLogin flag reset
    // below.
    PrefsHelper.put("isInLogin",false);
    PrefsHelper.remove("territoryMark");
    BaseApp.getInstance().inLogin = false;
    // Both flags reach the login screen as controller arguments.
    Bundle bundle = new BundleBuilder(new Bundle())
      .putBoolean("noUpdateVersion", true)
      .putBoolean("isFromeLogin", true).build();
    // isLoginTypeOne selects the quick-login screen, otherwise the standard login screen. setRoot
    // leaves that screen as the only entry in the back stack.
    if(BaseApp.getInstance().isLoginTypeOne()){
      activity.router.setRoot(RouterTransaction.with(new QuickLoginController(bundle)));
    }else {
      activity.router.setRoot(RouterTransaction.with(new LoginController(bundle)));
    }
  }

  /**
   * Performs the same clearing steps and router reset as logout.
   */
  public static void logoutRedirect(MainActivity activity){
    PrefsHelper.remove("authCode");
    PrefsHelper.remove("merchantId");
    PrefsHelper.remove("userId");
    PrefsHelper.remove("isGesture");
    PrefsHelper.remove("showPaint");
    PrefsHelper.remove("dkey");
    BaseApp.getInstance().dKey = null;
    BaseApp.getInstance().userId =null;
    BaseApp.getInstance().encryptedMerchantId = null;
    BaseApp.getInstance().merchantId = null;
    BaseApp.getInstance().encryptedAuthCode = null;
    PrefsHelper.remove("end");
    PrefsHelper.remove("start");
    PrefsHelper.put("isInLogin",false);
    PrefsHelper.remove("territoryMark");
    BaseApp.getInstance().inLogin = false;
    Bundle bundle = new BundleBuilder(new Bundle())
      .putBoolean("noUpdateVersion", true)
      .putBoolean("isFromeLogin", true).build();
    if(BaseApp.getInstance().isLoginTypeOne()){
      activity.router.setRoot(RouterTransaction.with(new QuickLoginController(bundle)));
    }else {
      activity.router.setRoot(RouterTransaction.with(new LoginController(bundle)));
    }
  }
}
