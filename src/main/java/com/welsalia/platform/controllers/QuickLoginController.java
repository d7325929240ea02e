/*
 * Runs an account-and-password login screen. It first wipes the session values held on BaseApp and
 * in PrefsHelper, then checks the typed account and sends an encoded request through
 * ServiceFactory's quickLogin. On the io thread, a doOnNext step writes the returned session
 * fields to preferences and BaseApp and inserts or updates the user's greenDAO row; that row
 * supplies the gesture switch the main-thread success handler uses to choose the next controller.
 * Recent accounts are stored as 3DES-encrypted JSON under "quickAccount" and trimmed to three on
 * save. The account field shows StringListAdapter.maskAccount output while its tag carries the
 * unmasked account, which validateInput reads back.
 */
package com.welsalia.platform.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import rx.functions.Action1;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.conductor.base.widget.LoginAutoComplete;
import com.welsalia.greendao.UserInfoDao;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.StringListAdapter;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.model.UserInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.AppNavigator;
import com.welsalia.platform.util.AppState;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.PushNavigator;
import com.welsalia.platform.util.UpdateChecker;
import com.welsalia.platform.util.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickLoginController extends BaseController implements MapCallback {

  /**
   * Message what-code that historyHandler reacts to; messages with any other what value are
   * ignored.
   */
  public static final int HISTORY_REFRESH_WHAT = 0x400;

  @BindView(R.id.pwd_del) ImageView pwd_del;//密码清除按钮
  @BindView(R.id.edt_login_user_name) LoginAutoComplete edtUserName;//用户名输入框
  @BindView(R.id.edt_login_pwd) EditText edtPwd;//密码输入框
  @BindView(R.id.btn_login_login) Button btnLogin;//登录按钮
  @BindView(R.id.cb_login_showpwd) CheckBox cbShowPwd;//显示密码按钮
  @BindView(R.id.cb_login_history) CheckBox cbHistory;//记住历史账户按钮
  @BindView(R.id.iv_login_user_tip) ImageView login_user_tip;
  @BindView(R.id.tv_login_user_offline) TextView tvLoginUserOffline;
  @BindView(R.id.iv_login_user_more) ImageView ivMoreUser;//更多
  @BindView(R.id.llly) LinearLayout llly;
  @BindView(R.id.lly_login_user_name) LinearLayout llyLoginUserName;
  @BindView(R.id.go_merchant_login) TextView tvGoMerchantLogin;
  @BindView(R.id.iv_login_user_cancle) ImageView ivCancleUser;
  @BindView(R.id.lly) LinearLayout rootLayout;
  //用户名
  private String userName;
  /**
   * These values are filled inside the doOnNext step on the io thread, and only for a response
   * whose status is "0".
   */
  private String authCode;
  private String merchantName;
  private String merchantType, position;
  /**
   * Kept from the successful response; handleLoginResult later reads its merchant type and
   * position on the gesture path.
   */
  UserInfo userInfo;
  private String userId;
  private String mobile;
  /**
   * 修改密码标识
   */
  private String modifyPwd;
  //历史登录账户集合
  private List<String> historyAccounts;
  //历史登录集合
  private List<UserInfo> userInfoList;
  /**
   * Assigned in initData; the doOnNext step queries and writes through it, so initData must run
   * before any login request.
   */
  private UserInfoDao userInfoDao;
  private StringListAdapter historyAdapter;//匹配完用户名适配器
  /**
   * userNameFocused follows the account field's focus, and userNameWatcher reads it to decide
   * whether the clear icon may show.
   */
  private boolean userNameFocused, pendingFlag;//控制登录界面清除按钮显示条件
  /**
   * Parsed from the stored row in doOnNext and left at 0 when no row exists; handleLoginResult
   * skips gesture creation only for 1 or 2.
   */
  int gestureSwitch;//手势密码标志
  /**
   * Both flags are read from the arguments in initViews; the first one suppresses the update check
   * in initData.
   */
  private boolean noUpdateVersion = false;
  private boolean fromLogin = false;
  /**
   * 密码错误次数限制
   */
  private int maxPwdErrorNum = 6;
  //剩余尝试次数
  private int remainingAttempts;

  /**
   * 用户名输入框焦点监听器
   */
  private UserNameFocusListener userNameFocusListener = new UserNameFocusListener();
  /**
   * 各种组件点击监听器
   */
  private ClickListener clickListener = new ClickListener();
  /**
   * 是否在接收推送后登录
   */
  private boolean pushLogin;
  /**
   * Passed with pushType to PushNavigator after a login that was started from a push.
   */
  private String pushType;
  private String announceId;

  public QuickLoginController() {

  }

  /**
   * Reads the push arguments once at construction; pushLogin becomes true only when "isPush" is
   * present and true.
   */
  public QuickLoginController(Bundle args) {
    super(args);
    if (args != null) {
      if (args.getBoolean("isPush")) {
        pushLogin = true;
      }
      pushType = args.getString("pushType");
      announceId = args.getString("announceId");
    }
  }

  @Override
  protected void onAttach(@NonNull View view) {
    // Hides the shared toolbar and marks the app as not logged in, both in preferences and on
    // BaseApp, each time the screen attaches.
    super.onAttach(view);
    toolbar.setVisibility(View.GONE);
    AppState.appInForeground = true;
    PrefsHelper.put("isInLogin", false);
    BaseApp.getInstance().inLogin = false;
  }

  @Override
  protected void initViews(@NonNull View view) {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//防截屏

    // Clears every session value on BaseApp and the stored dkey, so nothing from an earlier login
    // survives while this screen shows.
    BaseApp.getInstance().dKey = null;
    BaseApp.getInstance().userId = null;
    BaseApp.getInstance().encryptedMerchantId = null;;
    BaseApp.getInstance().merchantId = null;
    BaseApp.getInstance().encryptedAuthCode = null;

    PrefsHelper.remove("dkey");

    if (getArgs() != null) {
      noUpdateVersion = getArgs().getBoolean("noUpdateVersion", false);
      // The key must match the spelling "isFromeLogin" exactly, which is the spelling the
      // merchant-login click writes.
      fromLogin = getArgs().getBoolean("isFromeLogin", false);
    }

    if (fromLogin) {
      edtPwd.setText("");
    }

    ivMoreUser.setOnClickListener(clickListener);
    login_user_tip.setOnClickListener(clickListener);
    tvGoMerchantLogin.setOnClickListener(clickListener);
    ivCancleUser.setOnClickListener(clickListener);
    btnLogin.setOnClickListener(clickListener);
    cbShowPwd.setOnCheckedChangeListener(pwdVisibilityListener);
    // cbHistory shares this listener, but the listener only acts on cb_login_showpwd, so the
    // history box changes nothing until doOnNext reads its checked state.
    cbHistory.setOnCheckedChangeListener(pwdVisibilityListener);

    edtUserName.setOnFocusChangeListener(userNameFocusListener);
    edtUserName.addTextChangedListener(userNameWatcher);
    // Places the account drop-down under the offline text view instead of under the field itself.
    edtUserName.setDropDownAnchor(R.id.tv_login_user_offline);

    edtPwd.addTextChangedListener(pwdWatcher);
    pwd_del.setOnClickListener(clickListener);
  }

  @Override
  protected void initData() {
    userInfoDao = UserInfoManager.getInstance().getUserInfoDao().getUserInfoDao();
    // Needs the views bound, because it fills the account field and toggles the more-accounts
    // icon.
    initHistoryAccounts();

    if (!noUpdateVersion) {
      new UpdateChecker().checkForUpdate(false);
    }
    // If any permission the package declares has a protection level other than signature, a
    // SecurityException is raised, and initData does not catch it.
    checkPermissionProtection(activity);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_quick_login;
  }

  /**
   * 输入内容验证
   */
  private boolean validateInput() {

    // When the shown text contains "*", it is taken to be the masked form, and the real account
    // comes from the tag; if no tag is set, the text itself is used.
    if (edtUserName.getText().toString().contains("*")) {
      String save = (String) edtUserName.getTag();
      if (save == null) {
        userName = edtUserName.getText().toString().trim();
      } else {
        userName = save.trim();
      }
    } else {
      userName = edtUserName.getText().toString();
    }
    // The password is trimmed here, and doLogin hashes the same trimmed text.
    String pwd = edtPwd.getText().toString().trim();

    // One toast layout is inflated per call, and each failing branch only changes its text before
    // showing it.
    LayoutInflater inflaterToast = activity.getLayoutInflater();
    View layout =
        inflaterToast.inflate(R.layout.activity_toast, (ViewGroup) activity.findViewById(R.id.myToast));
    TextView toastText = (TextView) layout.findViewById(R.id.toastText);

    if (ParamUtils.isEmpty(userName)) {
      toastText.setText(getResources().getString(R.string.login_hint_user_name)
          + " " + getResources().getString(R.string.no_null));
      Toast toast = new Toast(getApplicationContext());
      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
      toast.setView(layout);
      toast.show();
      return false;
    } else if (ParamUtils.isPhoneNumber((Object) userName)) {// 如果是手机号
      if (!ParamUtils.isMobile(userName) && !ParamUtils.isEmail(userName)) {
        toastText.setText(getResources().getString(R.string.quickLogin_check_error));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
        toast.setView(layout);
        toast.show();
        return false;
      }
    } else if (ParamUtils.isEmail(userName)) {// 如果是邮箱
      // An email-shaped account must also pass isValidAccount.
      if (!ParamUtils.isValidAccount((Object) userName)){
        toastText.setText(getResources().getString(R.string.quickLogin_check_error));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
        toast.setView(layout);
        toast.show();
        return false;
      }
    } else {
      // An account that is neither phone-like nor email-like, such as "abc", is always rejected.
      toastText.setText(getResources().getString(R.string.quickLogin_check_error));
      Toast toast = new Toast(getApplicationContext());
      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
      toast.setView(layout);
      toast.show();
      return false;
    }
    if (ParamUtils.isEmpty(pwd)) {
      toastText.setText(getResources().getString(R.string.login_code_pwd_null));
      Toast toast = new Toast(getApplicationContext());
      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
      toast.setView(layout);
      toast.show();
      return false;
    }
    return true;
  }

  @Override
  public boolean handleBack() {
    // Returning false leaves back presses to the router and host.
    return false;
  }

  /**
   * 初始化上次登录成功后的用户名
   */
  private void initHistoryAccounts() {
    // Returns null when nothing is stored or the stored JSON cannot be parsed, and that case takes
    // the else branch.
    historyAccounts = loadHistoryAccounts();
    if (historyAccounts != null && historyAccounts.size() != 0) {
      // The newest account is shown masked, while the unmasked value goes into the tag for
      // validateInput.
      edtUserName.setText(StringListAdapter.maskAccount(historyAccounts.get(0)));
      edtUserName.setTag(historyAccounts.get(0));
      historyAdapter = new StringListAdapter(activity, historyAccounts, historyHandler);
      edtUserName.setOnItemClickListener(historyItemClickListener);
      ivMoreUser.setVisibility(View.VISIBLE);
      cbHistory.setChecked(true);
    } else {
      ivMoreUser.setVisibility(View.GONE);
    }
  }

  /**
   * 登录请求
   */
  private void doLogin() {
    // Clears the stored and in-memory dkey again just before the request, so only the response can
    // set a new one.
    PrefsHelper.remove("dkey");
    BaseApp.getInstance().dKey = null;
    Map<String, String> params = new HashMap<>();
    params.put("systemType", "android");// 平台
    params.put("versionNo", CommUtils.getVersionName());// 当前版本号
    params.put("systemVersion", Build.VERSION.RELEASE);// 系统版本
    params.put("screenWidth", String.valueOf(CommUtils.getScreenWidth(activity)));// 屏幕宽度
    params.put("screenHeigth", String.valueOf(CommUtils.getScreenHeight(activity)));// 屏幕高度
    params.put("clientId", CommUtils.getClientId(activity));
    // Only the MD5 of the trimmed password is sent, never the plain text.
    params.put("password", CryptoUtils.md5(edtPwd.getText().toString().trim()));
    params.put("account", userName);
    if (CommUtils.isTablet(activity)) {
      params.put("termType", "pad");// 设备类型
    } else {
      params.put("termType", "phone");// 设备类型
    }
    // All device and credential fields are packed by buildParams into one string and sent as JSON
    // under the single key "encrytCode".
    String encryptCode = ParamUtils.buildParams(params, 1);
    Map<String, String> map = new HashMap<>();
    map.put("encrytCode", encryptCode);

    // The request and the doOnNext persistence both run on the io scheduler; only the subscriber
    // callbacks move to the main thread.
    ServiceFactory.getConfigService().quickLogin(new Gson().toJson(map))
        .subscribeOn(rx.schedulers.Schedulers.io())
        .doOnNext(new Action1() {
          @Override public void call(Object o) {
            saveLoginInfo((UserInfo) o);
          }

          public void saveLoginInfo(UserInfo result) {
            // Nothing is saved unless the response status is exactly "0", so a failed login leaves
            // the cleared session untouched.
            if (result != null && result.getResponseStatus().equals("0")) {
              PrefsHelper.put("login_type", 1);
              userInfo = result;
              authCode = userInfo.getAuthCode();
              position = userInfo.getPosition();
              merchantType = userInfo.getMerchantType();
              String merchantId = userInfo.getMerchantId();
              merchantName = userInfo.getMerchantName();
              // The merchant id, authCode, dkey and merchantName are stored 3DES-encrypted with
              // CommUtils.getEncryptKey.
              String encryMerchantId = CryptoUtils.encrypt3Des(merchantId, CommUtils.getEncryptKey());
              PrefsHelper.put("position", position);
              PrefsHelper.put("authCode", CryptoUtils.encrypt3Des(authCode, CommUtils.getEncryptKey()));
              PrefsHelper.put("merchantId", encryMerchantId);
              PrefsHelper.put("userId", userInfo.getUserId());
              PrefsHelper.put("dkey", CryptoUtils.encrypt3Des(userInfo.getDkey(), CommUtils.getEncryptKey()));
              PrefsHelper.put("merchantName", CryptoUtils.encrypt3Des(merchantName, CommUtils.getEncryptKey()));
              PrefsHelper.put("merchantType", userInfo.getMerchantType());
              PrefsHelper.put("refundSmsVerify", userInfo.getVerifyOrderRefund());
              PrefsHelper.put("wechatCollectionPay", userInfo.getWechatCollectionPay());
              BaseApp.getInstance().encryptedAuthCode = authCode;
              BaseApp.getInstance().encryptedMerchantId = merchantId;
              BaseApp.getInstance().userId = userInfo.getUserId();
              userId = userInfo.getUserId();
              BaseApp.getInstance().merchantId = encryMerchantId;
              // Moves the account to the front. For example, with ["a","b","c"], logging in as "b"
              // gives ["b","a","c"], while a new "d" gives ["d","a","b","c"], which is saved as
              // ["d","a","b"].
              if (cbHistory.isChecked()) {
                userInfo.setIsShow("00");
                if (historyAccounts == null || historyAccounts.size() < 0) {
                  historyAccounts = new ArrayList<String>();
                  historyAccounts.add(userName);
                } else {
                  if (historyAccounts.contains(userName)) {
                    historyAccounts.remove(userName);
                  }
                  historyAccounts.add(0, userName);
                }
                saveHistoryAccounts(historyAccounts);
              } else {
                userInfo.setIsShow("00");
              }

              // Replaces the merchant id with the encrypted value before the lookup, so rows are
              // matched and stored by encrypted merchant id plus user id.
              userInfo.setMerchantId(encryMerchantId);
              List<UserInfo> list = userInfoDao.queryBuilder()
                  .where(UserInfoDao.Properties.MerchantId.eq(encryMerchantId),
                      UserInfoDao.Properties.UserId.eq(userId))
                  .list();
              // For a known user, the stored gesture fields and row id are copied onto the fresh
              // response before the update, so a new login does not lose the gesture setup.
              if (list != null && list.size() > 0) {
                UserInfo userInfo2 = list.get(0);
                userInfo.setGesturePaint(userInfo2.getGesturePaint());
                userInfo.setGestureSwitch(userInfo2.getGestureSwitch());
                userInfo.setGestureValue(userInfo2.getGestureValue());
                userInfo.setId(userInfo2.getId());
                userInfo.setTime(System.currentTimeMillis());
                userInfoDao.update(userInfo);
                gestureSwitch =
                    (userInfo2.getGestureSwitch() == null) ? 0 : Integer.parseInt(userInfo2.getGestureSwitch());
              } else {
                // A null id lets greenDAO assign a new key on insert.
                userInfo.setId(null);
                userInfo.setTime(System.currentTimeMillis());
                userInfoDao.insert(userInfo);
              }
              // positionType is 1 only when merchantType is "1" and position is "3", the same pair
              // that sends gesture users to openGetMoney.
              if (merchantType != null && position != null) {
                if (merchantType.equals("1") && position.equals("3")) {
                  PrefsHelper.put("positionType", 1);
                } else {
                  PrefsHelper.put("positionType", 0);
                }
              } else {
                PrefsHelper.put("positionType", 0);
              }
              // Marks the session as logged in only after all fields and the database row are
              // written.
              PrefsHelper.put("isInLogin", true);
              BaseApp.getInstance().inLogin = true;
            }
          }
        })
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<UserInfo>() {
          @Override public boolean shouldShowLoading() {
            return true;
          }

          // Handles password errors and an unknown user itself; every other status goes to
          // BaseSubscriber, and the password field is cleared in every branch.
          @Override protected void handleFailure(UserInfo userInfo, String responseStatus) {
            // 密码错误处理
            if (ResultCode.MERCAHNT_PWD_ERORR.getCode().equals(responseStatus) ||
                ResultCode.MERCAHNT_PASSWORD_ERROR.getCode().equals(responseStatus)) {
              //清空密码输入框
              edtPwd.setText("");
              //显示剩余尝试次数
              if (!ParamUtils.isEmpty(userInfo.getPwdErrorNum())) {
                // pwdErrorNum must be a decimal string, since Integer.valueOf is applied after
                // only an empty check.
                int num = (int) (Integer.valueOf(userInfo.getPwdErrorNum()));
                remainingAttempts = maxPwdErrorNum - num;
                if (remainingAttempts <= 3) {
                  showToast(getResources().getString(R.string.login_pwd_error_des1) +
                      getResources().getString(R.string.login_pwd_error_des2) +
                      remainingAttempts +
                      getResources().getString(R.string.login_pwd_error_des3));
                } else {
                  showToast(getResources().getString(R.string.login_pwd_error_des1));
                }
              }
              edtPwd.setText("");
              showToastRes(R.string.login_pwd_error_des1);
            } else if (ResultCode.MERCAHNT_USER_NULL.getCode().equals(responseStatus)) {
              edtUserName.setText("");
              edtPwd.setText("");
              showToast(ResultCode.MERCAHNT_USER_NULL.getMessage(getResources()));
              return;
            } else {
              super.handleFailure(userInfo, responseStatus);
              //密码都会清除
              edtPwd.setText("");
            }
          }

          @Override public void onSuccess(UserInfo baseResponse) {
            handleLoginResult((UserInfo) baseResponse);
          }

          public void handleLoginResult(UserInfo result) {
            //是否在接收推送后登录
            if (pushLogin) {
              // A login started from a push goes straight to MainController and then to
              // PushNavigator, skipping the password-change and gesture checks.
              getRouter().setRoot(RouterTransaction.with(new MainController()).tag("Main"));
              PushNavigator.navigate(getRouter(), pushType, announceId);
            } else {
              mobile = result.getMobile();
              modifyPwd = result.getModifyPwd();
              String merchantId = result.getMerchantId();
              String userId = result.getUserId();
              // Stores "merchantId.userId.mobile" joined by dots; for example, merchant M, user U
              // and mobile P give "M.U.P".
              PrefsHelper.put("mobile", new StringBuffer(merchantId)
                  .append(".")
                  .append(userId)
                  .append(".")
                  .append(mobile)
                  .toString());

              // A non-null modifyPwd forces the password change first; RETAIN_DETACH keeps this
              // view alive under the pushed controller.
              if (modifyPwd != null) {
                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                pushController2(new ChangePasswordController());
              } else {
                // Gesture values 1 or 2 skip gesture creation, and the merchantType "1" with
                // position "3" pair opens the money screen instead of Main.
                if (gestureSwitch == 1 || gestureSwitch == 2) {
                  if (userInfo.getMerchantType()
                      .equals("1") && userInfo.getPosition().equals("3")) {
                    AppNavigator.openGetMoney(QuickLoginController.this);
                  } else {
                    getRouter().setRoot(RouterTransaction.with(new MainController()).tag("Main"));
                  }
                } else {
                  setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                  // Every other gesture value, including the 0 left for a first login, leads to
                  // gesture creation, which gets this controller.
                  pushController2(new CreateGesturePasswordContrller(QuickLoginController.this));
                }
              }
            }
          }
        });
  }

  /**
   * 各组件点击监听
   */
  private class ClickListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        // The tag is nulled together with the text, so validateInput cannot later pick up the
        // removed account.
        case R.id.iv_login_user_cancle:
          // 清空用户名
          edtUserName.setText("");
          edtUserName.setTag(null);
          edtPwd.setText("");
          break;
        case R.id.iv_login_user_more:
          //更多
          edtUserName.setAdapter(historyAdapter);
          edtUserName.toggleDropDown();
          break;
        case R.id.pwd_del:
          // 清除密码
          edtPwd.setText("");
          break;
        case R.id.btn_login_login:
          // 登录
          CommUtils.hideKeyboard(btnLogin);
          if (validateInput()) {
            doLogin();
          }
          break;
        case R.id.iv_login_user_tip:
          final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
          SpannableStringBuilder ssb = new SpannableStringBuilder();
          String des = activity.getString(R.string.ql_tip);
          ssb.append(des);
          // The first span colors the description; the second runs from the end of the description
          // to the end of the text, covering the blank lines and the sample.
          ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_content2)), 0,
              ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          String des2 = activity.getString(R.string.ql_sample);
          ssb.append("\n\n");
          ssb.append(des2);
          ssb.setSpan(
              new ForegroundColorSpan(getResources().getColor(R.color.input_text_black)), des.length(),
              ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          builder.title(R.string.quickLogin_tip).content(ssb).cancelable(true).positiveText(R.string.i_konw).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              dialog.dismiss();
            }
          });
          builder.build().show();
          break;
        case R.id.go_merchant_login:
          //跳转到商户登陆界面
          Bundle bundle = new BundleBuilder(new Bundle()).putBoolean("noUpdateVersion", true).putBoolean(
              "isFromeLogin", true).build();
          // Replaces the router root rather than pushing, passing the same two flags this
          // controller reads in initViews.
          getRouter().setRoot(RouterTransaction.with(new LoginController(bundle)));
          break;
      }
    }
  }

  private Handler historyHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case HISTORY_REFRESH_WHAT:
          // Refreshes and closes the drop-down, then removes the account named in the "value"
          // string from the list the adapter shares.
          historyAdapter.notifyDataSetChanged();
          edtUserName.toggleDropDown();
          String selected = msg.getData().getString("value");
          historyAccounts.remove(selected);
          // Once the last account is removed, the more icon is hidden and both fields are cleared;
          // the shorter list is then saved either way.
          if (historyAccounts == null || historyAccounts.size() == 0) {
            ivMoreUser.setVisibility(View.GONE);
            edtUserName.setText("");
            edtPwd.setText("");
          }
          saveHistoryAccounts(historyAccounts);
          break;
      }
    }
  };
  /**
   * 显示密码是否隐藏
   */
  private CompoundButton.OnCheckedChangeListener pwdVisibilityListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          switch (buttonView.getId()) {
            case R.id.cb_login_showpwd:
              if (isChecked) {
                edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                if (edtPwd.isFocused() && (edtPwd.getText() != null)) {
                  // Switching the transformation resets the cursor, so it is moved back to the end
                  // while the field has focus.
                  edtPwd.setSelection(edtPwd.getText().length());
                }
              } else {
                edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                if (edtPwd.isFocused() && (edtPwd.getText() != null)) {
                  edtPwd.setSelection(edtPwd.getText().length());
                }
              }
              break;
          }
        }
      };
  /**
   * 控制输入框清除按钮的显示与隐藏
   */
  private class UserNameFocusListener implements View.OnFocusChangeListener {
    @Override public void onFocusChange(View v, boolean hasFocus) {
      switch (v.getId()) {
        case R.id.edt_login_user_name:
          // Losing focus always hides the clear icon; gaining focus shows it only when the field
          // already has text.
          userNameFocused = hasFocus;
          if (hasFocus) {
            if (edtUserName.getText().toString().length() > 0) {
              ivCancleUser.setVisibility(View.VISIBLE);
            }
          } else {
            ivCancleUser.setVisibility(View.GONE);
          }
          break;
      }
    }
  }
  /**
   * 用户名手机号邮箱输入监听器
   */
  private TextWatcher userNameWatcher = new TextWatcher() {
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (userNameFocused) {
        if (s.length() > 0) {
          ivCancleUser.setVisibility(View.VISIBLE);
        } else {
          ivCancleUser.setVisibility(View.GONE);
        }
      } else {
        ivCancleUser.setVisibility(View.GONE);
      }
      // The login button is enabled only when both fields are non-empty, and pwdWatcher applies
      // the same rule from the other field.
      if (s.length() > 0 && edtPwd.length() > 0) {
        btnLogin.setEnabled(true);
      } else {
        btnLogin.setEnabled(false);
      }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Any edit to masked text that has a tag clears the field and the tag, so the user retypes
      // the whole account; deleting one character from the masked value empties the field. The
      // nested setText cannot repeat this, because the tag is already null.
      if (s.toString().contains("*")) {
        if (edtUserName.getTag() != null) {
          String save = (String) edtUserName.getTag();
          edtUserName.setTag(null);
          edtUserName.setText("");
          edtUserName.setSelection(edtUserName.length());
        }
      }
    }

    @Override public void afterTextChanged(Editable s) {

    }
  };
  /**
   * 密码输入监听器
   */
  private TextWatcher pwdWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Visibility changes only when it differs from the current state, which is read through
      // isShown.
      if (s.length() > 0 && !pwd_del.isShown()) {
        pwd_del.setVisibility(View.VISIBLE);
      } else if (s.length() == 0 && pwd_del.isShown()) {
        pwd_del.setVisibility(View.GONE);
      }
      if (s.length() > 0 && edtUserName.length() > 0) {
        btnLogin.setEnabled(true);
      } else {
        btnLogin.setEnabled(false);
      }
    }

    @Override public void afterTextChanged(Editable s) {

    }
  };
  /**
   * 历史账户下拉选项点击监听器
   */
  private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The item is the unmasked account string from the history list; picking one also clears the
      // password.
      userName = (String) parent.getItemAtPosition(position);
      if (userName != null) {
        edtPwd.setText("");
        if (!ParamUtils.isEmpty(userName)) {
          // Mirrors initHistoryAccounts: the masked text is shown, the tag holds the real account,
          // and the cursor goes to the end.
          edtUserName.setText(StringListAdapter.maskAccount(userName));
          edtUserName.setSelection(edtUserName.getText().length());
          edtUserName.setTag(userName);
          ivMoreUser.setVisibility(View.VISIBLE);
        } else {
          edtUserName.setText("");
          ivMoreUser.setVisibility(View.GONE);
        }
      }
    }
  };

  @Override protected void onActivityStopped(Activity activity) {
    super.onActivityStopped(activity);
    if (!isAttached()) return;
    // Marks the screen as having gone to the background, and onActivityResumed reads that mark.
    PrefsHelper.put("BACKRUN", true);
  }

  @Override protected void onActivityResumed(Activity activity) {
    super.onActivityResumed(activity);
    if (!isAttached()) return;
    AppState.appInForeground = true;
    AppState.appStopped = false;
    // Returning from the background clears any typed password, and the mark is then removed so a
    // plain resume keeps the text.
    if (PrefsHelper.getBoolean("BACKRUN") && edtPwd != null && !ParamUtils.isEmpty(edtPwd.getText().toString())) {
      edtPwd.setText("");
    }
    PrefsHelper.remove("BACKRUN");
  }

  @Override protected void onDestroyView(View view) {
    super.onDestroyView(view);
    // Clears the field reference after the view is destroyed, along with the background and active
    // markers.
    edtUserName = null;
    PrefsHelper.remove("BACKRUN");
    PrefsHelper.remove("isActive");
  }

  public void checkPermissionProtection(Context context) {
    PackageManager pm = context.getPackageManager();
    try {
      PermissionInfo[] permissions =
          pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).permissions;
      // Checks each permission the app's own package declares; NameNotFoundException is only
      // logged.
      for (int i = 0; i < permissions.length; i++) {
        if (permissions[i].protectionLevel != PermissionInfo.PROTECTION_SIGNATURE) {
          throw new SecurityException("protectionLevel mismatch for " + permissions[i].name);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

  }

  @Override public void onResult(Map data) {
    // A result map holding the key 234 clears the password field; other maps are ignored.
    if (data.containsKey(234)) {
      edtPwd.setText("");
    }
  }

  public ArrayList<String> loadHistoryAccounts() {
    ArrayList<String> accounts = null;
    try {
      String json = PrefsHelper.getString("quickAccount");// 读取上次登录用户
      // An empty stored string means no history and yields null, and a JsonSyntaxException also
      // leaves the result null.
      if ("".equals(json)) {
        accounts = null;
      } else {
        json = CryptoUtils.decrypt3Des(json, CommUtils.getEncryptKey(), false);
        accounts = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
      }
    } catch (JsonSyntaxException jse) {
    }

    return accounts;
  }

  public void saveHistoryAccounts(List<String> historyAccounts) {
    // Trims the field list from its tail down to three entries, then serializes the argument list,
    // which both callers pass as that same field.
    if (this.historyAccounts.size() > 3) {
      while (this.historyAccounts.size() > 3) {
        this.historyAccounts.remove(this.historyAccounts.size() - 1);
      }
    }
    String json = new Gson().toJson(historyAccounts);
    PrefsHelper.put("quickAccount", CryptoUtils.encrypt3Des(json, CommUtils.getEncryptKey()));
  }

}
