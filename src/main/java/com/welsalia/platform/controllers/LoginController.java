/*
 * Drives the merchant login screen: it fills the merchant and user fields from accounts saved in a
 * local database, checks the three inputs, sends a login request, stores the returned session and
 * picks the next screen. initViews clears any earlier session and wires the listeners, and
 * initData loads saved accounts, may run an update check and checks the app's declared
 * permissions. A login click runs validateInput and then login; the request's doOnNext step writes
 * prefs, the app singleton and the database on an io thread, and the subscriber then handles
 * failure or result on the main thread. The watchers, the focus and click listeners and the
 * handler share the field contents, selectedUser and the merchant and user lists. Because the
 * merchant field often shows a masked number, lastMerchantNo and selectedMerchantIndex are how
 * validateInput gets back the real id.
 */
package com.welsalia.platform.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.conductor.base.widget.LoginAutoComplete;
import com.welsalia.greendao.UserInfoDao;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.UserInfoAdapter;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginController extends BaseController implements MapCallback {
    /**
     * Set by focusListener and read by merchantWatcher and userWatcher, so a cancel icon shows
     * only while its field has focus and holds text.
     */
    private boolean userNameFocused;
    private boolean merchantFocused;
    /**
     * Taken from the stored record of a returning account during login; handleLoginResult skips
     * gesture setup only when it is 1 or 2. An account with no stored record leaves it at its
     * prior value, which starts at 0.
     */
    int gestureSwitch;
    @BindView(R.id.pwd_del)
    ImageView pwd_del;
    @BindView(R.id.go_quick_login)
    TextView tvGoQuickLogin;
    @BindView(R.id.edt_login_merchant_no)
    LoginAutoComplete edtMerchantNo;
    @BindView(R.id.edt_login_user_name)
    LoginAutoComplete edtUserName;
    @BindView(R.id.edt_login_pwd)
    EditText edtPwd;
    @BindView(R.id.btn_login_login)
    Button btnLogin;
    @BindView(R.id.cb_login_showpwd)
    CheckBox cbShowPwd;
    @BindView(R.id.cb_login_history)
    CheckBox cbHistory;
    @BindView(R.id.iv_login_merchant_more)
    ImageView ivMoreMerchant;
    @BindView(R.id.iv_login_user_more)
    ImageView ivMoreUser;
    @BindView(R.id.iv_login_merchant_cancle)
    ImageView ivCancleMerchant;
    @BindView(R.id.iv_login_user_cancle)
    ImageView ivCancleUser;
    @BindView(R.id.lly)
    LinearLayout lly;
    @BindView(R.id.llly)
    LinearLayout llly;
    @BindView(R.id.lly_login_merchant_no)
    LinearLayout llyLoginMerchantNo;
    @BindView(R.id.lly_login_user_name)
    LinearLayout llyLoginUserName;
    @BindView(R.id.tv_login_user_offline)
    TextView tvLoginUserOffline;
    @BindView(R.id.tv_login_merchant_line)
    TextView tvLoginMerchantLine;
    /**
     * Real, unmasked merchant number picked by validateInput or merchantItemListener; login sends
     * it and doOnNext encrypts it for storage.
     */
    private String merchantId;
    private String userId;
    private String authCode;
    private String position;
    private String merchantType;
    private String merchantName;
    private UserInfoAdapter userAdapter;
    private UserInfoAdapter merchantAdapter;
    private UserInfoDao userInfoDao;
    private List<UserInfo> merchants;
    private List<UserInfo> histories;
    /**
     * Masked text that code last put in the merchant field; validateInput compares the field with
     * it to tell an untouched saved entry from typed text.
     */
    private String lastMerchantNo;
    /**
     * The same object the login response carries downstream, so the changes doOnNext makes to it,
     * such as the encrypted merchant id, are seen by handleLoginResult too.
     */
    private UserInfo loginUser;
    /**
     * When true, initData skips the update check; read from the "noUpdateVersion" argument.
     */
    private boolean noUpdateVersion = false;
    private boolean fromLogin = false;
    private String mobile;
    private String modifyPwd;
    private int maxPwdErrors = 6;/*密码最大错误次数*/
    /**
     * Computed as maxPwdErrors minus the server's error count, e.g. 6 - 4 = 2 attempts left.
     */
    private int remainingAttempts;

    public LoginController() {
    }

    /**
     * Push arguments are kept so that a login that reaches the main screen can go on to the pushed
     * item; isPush becomes true only when the "isPush" flag is set.
     */
    public LoginController(Bundle args) {
        super(args);
        if (args != null) {
            if (args.getBoolean("isPush")) {
                isPush = true;
            }
            pushType = args.getString("pushType");
            announceId = args.getString("announceId");
            amount = args.getString("amount");
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // The login screen hides the shared toolbar and marks itself as showing; the isInLogin
        // pref and inLogin flag stay false until a login succeeds in doOnNext.
        toolbar.setVisibility(View.GONE);
        AppState.loginShowing = true;
        PrefsHelper.put("isInLogin", false);
        BaseApp.getInstance().inLogin = false;
        // A merchant number shown in full is swapped for its masked form, and that masked text
        // goes into lastMerchantNo so validateInput can later map it back to the saved account.
        if (!TextUtils.isEmpty(edtMerchantNo.getText().toString()) && !edtMerchantNo.getText().toString().contains("****")) {
            edtMerchantNo.setText(ParamUtils.maskMerchantNo(edtMerchantNo.getText().toString()));
            lastMerchantNo = edtMerchantNo.getText().toString().trim();
        }
    }

    @Override
    protected void initViews(@NonNull View view) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while
        // credentials are on screen.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Wipes the session values held in the app singleton and the stored dkey, so a visit to
        // this screen starts with no logged-in session.
        BaseApp.getInstance().dKey = null;
        BaseApp.getInstance().userId = null;
        BaseApp.getInstance().merchantId = null;
        BaseApp.getInstance().encryptedMerchantId = null;
        BaseApp.getInstance().encryptedAuthCode = null;
        PrefsHelper.remove("dkey");
        // The "isFromeLogin" key is read with that exact spelling, matching the bundle built for
        // the quick-login switch.
        if (getArgs() != null) {
            noUpdateVersion = getArgs().getBoolean("noUpdateVersion", false);
            fromLogin = getArgs().getBoolean("isFromeLogin", false);
        }
        if (fromLogin) {
            edtPwd.setText("");
        }
        tvGoQuickLogin.setOnClickListener(clickListener);
        ivMoreMerchant.setOnClickListener(clickListener);
        ivMoreUser.setOnClickListener(clickListener);
        ivCancleMerchant.setOnClickListener(clickListener);
        ivCancleUser.setOnClickListener(clickListener);
        btnLogin.setOnClickListener(clickListener);
        // cbHistory shares showPwdListener, but that listener acts only on cb_login_showpwd, so
        // toggling history does nothing right away; its checked state is read only when a login
        // succeeds.
        cbShowPwd.setOnCheckedChangeListener(showPwdListener);
        cbHistory.setOnCheckedChangeListener(showPwdListener);
        edtMerchantNo.setOnFocusChangeListener(focusListener);
        edtMerchantNo.addTextChangedListener(merchantWatcher);
        // Dropdowns of both autocomplete fields hang below their own line views rather than below
        // the field.
        edtMerchantNo.setDropDownAnchor(R.id.tv_login_merchant_line);
        edtUserName.setOnFocusChangeListener(focusListener);
        edtUserName.addTextChangedListener(userWatcher);
        edtUserName.setDropDownAnchor(R.id.tv_login_user_offline);
        edtPwd.addTextChangedListener(pwdWatcher);
        pwd_del.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // The DAO has to be set before loadSavedAccounts, which runs a raw history query through
        // it.
        userInfoDao = UserInfoManager.getInstance().getUserInfoDao().getUserInfoDao();
        loadSavedAccounts();
        if (!noUpdateVersion) {
            new UpdateChecker().checkForUpdate(false);
        }
        // Runs last, so a SecurityException from the permission check leaves the fields and
        // adapters already set up.
        checkPermissions(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    private boolean validateInput() {
        // A masked field that still equals lastMerchantNo means the user kept the saved entry, so
        // the real id is read again from the saved list at selectedMerchantIndex. Example: saved
        // merchants [A, B], B picked at position 1, field shows B masked, so merchantId becomes
        // B's id. Any other text, masked or not, is used as typed.
        if (edtMerchantNo.getText().toString().contains("****")) {
            if (lastMerchantNo.equals(edtMerchantNo.getText().toString())) {
                merchants = UserInfoManager.getInstance().queryAllUsers(activity);
                if (merchants != null && merchants.size() > 0) {
                    selectedUser = merchants.get(selectedMerchantIndex);
                    if (selectedUser != null) merchantId = selectedUser.getMerchantId();
                }
            } else merchantId = edtMerchantNo.getText().toString().trim();
        } else merchantId = edtMerchantNo.getText().toString().trim();
        // Only the first failing check shows a message, in this order: merchant, user, password.
        userId = edtUserName.getText().toString().trim();
        String password = edtPwd.getText().toString().trim();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Custom toast view used for the empty-field messages, shown centred and 150 px below
        // centre; illegal-character errors use the plain showToast instead.
        View layout = inflater.inflate(R.layout.activity_toast, (ViewGroup) activity.findViewById(R.id.myToast));
        TextView text = (TextView) layout.findViewById(R.id.toastText);

        if (ParamUtils.isEmpty(merchantId)) {
            text.setText(getResources().getString(R.string.login_hint_merchant_no) + " " + getResources().getString(R.string.no_null));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
            toast.setView(layout);
            toast.show();
            return false;
        } else {
            if (ParamUtils.hasIllegalChars(merchantId)) {
                showToast(getResources().getString(R.string.merchant_no_LawlessStr));
                return false;
            }
        }

        if (ParamUtils.isEmpty(userId)) {
            text.setText(getResources().getString(R.string.login_hint_user_name) + " " + getResources().getString(R.string.no_null));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
            toast.setView(layout);
            toast.show();
            return false;
        } else {
            if (ParamUtils.hasIllegalChars(userId)) {
                showToast(getResources().getString(R.string.username_no_LawlessStr));
                return false;
            }
        }

        // The password is checked only for emptiness here; its content is checked by the server.
        if (ParamUtils.isEmpty(password)) {
            text.setText(getResources().getString(R.string.login_code_pwd_null));
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 150);
            toast.setView(layout);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Returning false leaves the back press unconsumed, so it is handled in the default way.
     */
    @Override
    public boolean handleBack() {
        return false;
    }

    private void login() {
        // The old dkey is dropped before the request so no key from an earlier session stays in
        // prefs or the singleton; a successful reply stores the new one.
        PrefsHelper.remove("dkey");
        BaseApp.getInstance().dKey = null;
        Map<String, String> map = new HashMap<>();
        map.put("systemType", "android");
        map.put("versionNo", CommUtils.getVersionName());
        map.put("systemVersion", Build.VERSION.RELEASE);
        map.put("screenWidth", String.valueOf(CommUtils.getScreenWidth(activity)));
        map.put("screenHeigth", String.valueOf(CommUtils.getScreenHeight(activity)));
        map.put("clientId", CommUtils.getClientId(activity));
        // Only the MD5 digest of the trimmed password is sent, never the plain text.
        map.put("password", CryptoUtils.md5(edtPwd.getText().toString().trim()));
        map.put("userId", edtUserName.getText().toString().trim());
        if (CommUtils.isTablet(activity)) map.put("termType", "pad");
        else map.put("termType", "phone");
        if (selectedUser != null && edtMerchantNo.getText().toString().trim().equals(selectedUser.getMerchantId()))
            map.put("merchantId", merchantId);
        else {
            map.put("merchantId", merchantId);
        }
        // All fields are packed into one string by buildParams, with mode 1, and sent as the
        // single "encrytCode" value of a JSON object.
        String encodeUrlString = ParamUtils.buildParams(map, 1);
        Map<String, String> params = new HashMap<>();
        params.put("encrytCode", encodeUrlString);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // The request runs on the io scheduler, and doOnNext runs there too, so all prefs,
        // singleton and database writes finish before the subscriber sees the result on the main
        // thread.
        ServiceFactory.getConfigService().login(json)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        // Session data is saved only when the response status is "0"; for any
                        // other reply this step does nothing.
                        if (userInfo != null && userInfo.getResponseStatus().equals("0")) {
                            PrefsHelper.put("login_type", 0);
                            loginUser = userInfo;
                            authCode = loginUser.getAuthCode();
                            position = loginUser.getPosition();
                            merchantType = loginUser.getMerchantType();
                            merchantName = loginUser.getMerchantName();
                            // Merchant id, auth code, dkey and merchant name are stored
                            // 3DES-encrypted with the app's key, while position, userId and the
                            // flags below are stored as they came.
                            String encryptedMerchantId = CryptoUtils.encrypt3Des(merchantId, CommUtils.getEncryptKey());
                            PrefsHelper.put("position", position);
                            PrefsHelper.put("authCode", CryptoUtils.encrypt3Des(authCode, CommUtils.getEncryptKey()));
                            PrefsHelper.put("merchantId", encryptedMerchantId);
                            PrefsHelper.put("userId", userId);
                            PrefsHelper.put("dkey", CryptoUtils.encrypt3Des(loginUser.getDkey(), CommUtils.getEncryptKey()));
                            PrefsHelper.put("merchantName", CryptoUtils.encrypt3Des(merchantName, CommUtils.getEncryptKey()));
                            PrefsHelper.put("merchantType", loginUser.getMerchantType());
                            PrefsHelper.put("wechatCollectionPay", loginUser.getWechatCollectionPay());
                            PrefsHelper.put("refundSmsVerify", loginUser.getVerifyOrderRefund());
                            BaseApp.getInstance().encryptedAuthCode = authCode;
                            BaseApp.getInstance().merchantId = merchantId;
                            BaseApp.getInstance().userId = userId;
                            BaseApp.getInstance().encryptedMerchantId = merchantId;
							/*更新userInfoBean的isShow字段*/
                            if (cbHistory.isChecked()) {
                                loginUser.setIsShow("11");
                            } else {
                                loginUser.setIsShow("00");
                            }
                            // The stored record is keyed by the encrypted merchant id plus user
                            // id, the same encrypted form loadSavedAccounts and the more buttons
                            // use in their history queries.
                            loginUser.setMerchantId(encryptedMerchantId);
                            List<UserInfo> list = userInfoDao.queryBuilder().where(UserInfoDao.Properties.MerchantId.eq(encryptedMerchantId),
                                    UserInfoDao.Properties.UserId.eq(userId)).list();
                            // For a returning account the gesture settings, row id and a new time
                            // are copied onto the fresh response and the row is updated; otherwise
                            // a new row is inserted with a null id so the DAO assigns one.
                            if (list != null && list.size() > 0) {
                                UserInfo userInfoQ = list.get(0);
                                loginUser.setGesturePaint(userInfoQ.getGesturePaint());
                                loginUser.setGestureSwitch(userInfoQ.getGestureSwitch());
                                loginUser.setGestureValue(userInfoQ.getGestureValue());
                                loginUser.setId(userInfoQ.getId());
                                loginUser.setTime(System.currentTimeMillis());
                                userInfoDao.update(loginUser);
                                // A missing gesture switch counts as 0; the stored string is
                                // expected to be a decimal integer.
                                gestureSwitch = userInfoQ.getGestureSwitch() == null ? 0 : Integer.parseInt(userInfoQ.getGestureSwitch());
                            } else {
                                loginUser.setId(null);
                                loginUser.setTime(System.currentTimeMillis());
                                userInfoDao.insert(loginUser);
                            }
                            // positionType is 1 only when merchantType is "1" and position is "3",
                            // e.g. merchantType "1" with position "2" gives 0.
                            if (merchantType != null && position != null && merchantType.equals("1") && position.equals("3"))
                                PrefsHelper.put("positionType", 1);
                            else PrefsHelper.put("positionType", 0);
                            // Marks the session as logged in, undoing what onAttach set.
                            PrefsHelper.put("isInLogin", true);
                            BaseApp.getInstance().inLogin = true;

                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserInfo>() {
                    @Override
                    protected void handleFailure(UserInfo baseResponse, String errorCode) {
                        // Failure and result handling live in this subscriber and run on the main
                        // thread because of observeOn.
                        handleLoginFailure(baseResponse, errorCode);
                    }

                    @Override
                    public boolean shouldShowLoading() {
                        return true;
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        handleLoginResult(userInfo);
                    }

                    protected void handleLoginFailure(UserInfo baseResponse, String errorCode) {
                        // A wrong password always clears the field; the remaining count is shown
                        // only when 3 or fewer tries are left. Example: pwdErrorNum "4" gives 2
                        // and a message with the count, "2" gives 4 and only the plain message.
                        if (ResultCode.MERCAHNT_PWD_ERORR.getCode().equals(errorCode) || ResultCode.MERCAHNT_PASSWORD_ERROR.getCode().equals(errorCode)) {
                            edtPwd.setText("");
                            if (!ParamUtils.isEmpty(baseResponse.getPwdErrorNum())) {
                                remainingAttempts = maxPwdErrors - Integer.valueOf(baseResponse.getPwdErrorNum());
                                if (remainingAttempts <= 3) {
                                    showToast(getResources().getString(R.string.login_pwd_error_des1) + getResources().getString(R.string.login_pwd_error_des2) +
                                            remainingAttempts + getResources().getString(R.string.login_pwd_error_des3));
                                } else showToast(getResources().getString(R.string.login_pwd_error_des1));
                            } else {
                                edtPwd.setText("");
                                showToastRes(R.string.login_pwd_error_des1);
                            }
                        } else if (ResultCode.MERCAHNT_USER_NULL.getCode().equals(errorCode)) {
                            edtUserName.setText("");
                            edtPwd.setText("");
                            showToast(ResultCode.MERCAHNT_USER_NULL.getMessage(getResources()));
                        } else {
                            // Any other error goes to the base subscriber's handling, and the
                            // password is still cleared.
                            super.handleFailure(baseResponse, errorCode);
                            edtPwd.setText("");
                        }
                    }

                    public void handleLoginResult(UserInfo baseResponse) {
                        // baseResponse is the object doOnNext already changed, so its merchant id
                        // is the encrypted one here; the pref stores "merchantId.userId.mobile",
                        // e.g. "M1.u2.m3".
                        mobile = baseResponse.getMobile();
                        modifyPwd = baseResponse.getModifyPwd();
                        String mid = baseResponse.getMerchantId();
                        String uid = baseResponse.getUserId();
                        PrefsHelper.put("mobile", new StringBuffer(mid).append(".").append(uid).append(".").append(mobile).toString());
                        // A forced password change takes priority over every other route; the view
                        // is kept on detach so this screen can come back intact.
                        if (modifyPwd != null) {
                            setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                            edtPwd.setText("");
                            pushController2(new ChangePasswordController());
                        } else if (gestureSwitch == 1 || gestureSwitch == 2) {
                            // The same merchantType "1" and position "3" pair that sets
                            // positionType 1 opens openGetMoney instead of the main screen.
                            if (loginUser.getMerchantType().equals("1") && loginUser.getPosition().equals("3"))
                                AppNavigator.openGetMoney(LoginController.this);
                            else if (isPush) {
                                getRouter().setRoot(RouterTransaction.with(new MainController()).tag("Main"));
                                // After the main screen becomes the root, the push route runs 450
                                // ms later on a handler created on the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PushNavigator.navigate(getRouter(), pushType, announceId);
                                    }
                                }, 450);

                            } else getRouter().setRoot(RouterTransaction.with(new MainController()).tag("Main"));
                        } else {
                            // Accounts whose gestureSwitch is neither 1 nor 2 must first create a
                            // gesture password; this controller is passed along and its view kept.
                            setRetainViewMode(RetainViewMode.RETAIN_DETACH);
                            pushController2(new CreateGesturePasswordContrller(LoginController.this));
                        }
                    }
                });
    }

    private void loadSavedAccounts() {
        // With saved accounts, the first one fills the merchant field and its latest user the user
        // field; with none, both more icons are hidden and the fields stay empty.
        merchants = UserInfoManager.getInstance().queryAllUsers(activity);
        if (merchants != null && merchants.size() != 0) {
            // Selected the first data shown in the editView by default
            selectedUser = merchants.get(0);
            // Instantiate the adapter and set it for the editView
            merchantAdapter = new UserInfoAdapter(activity, merchants, handler);
            merchantAdapter.setType(0);
            ivMoreMerchant.setVisibility(View.VISIBLE);
            ivMoreUser.setVisibility(View.VISIBLE);
            if (selectedUser != null) {
                // The user history is looked up with the encrypted merchant id, because doOnNext
                // stores rows under that form.
                histories = userInfoDao.queryRaw(getResources().getString(R.string.Db_QureyID), CryptoUtils.encrypt3Des(selectedUser.getMerchantId(), CommUtils.getEncryptKey()));
                userAdapter = new UserInfoAdapter(activity, histories, handler);
                userAdapter.setType(1);
                // The plain id is shown here; onAttach masks it once the view is attached.
                edtMerchantNo.setText(selectedUser.getMerchantId());
                edtMerchantNo.setSelection(edtMerchantNo.getText().toString().length());
                // Ticking history by default means a login from a saved account stays marked as
                // shown.
                cbHistory.setChecked(true);
            }
            // An empty or missing history hides the user more icon and leaves the user name empty.
            if (histories != null && histories.size() > 0) {
                UserInfo userInfo = histories.get(0);
                if (userInfo != null) {
                    edtUserName.setText(userInfo.getUserId());
                }
            } else ivMoreUser.setVisibility(View.GONE);
            edtMerchantNo.setAdapter(merchantAdapter);
            edtMerchantNo.setOnItemClickListener(merchantItemListener);
            edtUserName.setAdapter(userAdapter);
            // Picking a user from the list clears the password so a password typed for another
            // user is never sent.
            edtUserName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    edtPwd.setText("");
                }
            });
        } else {
            ivMoreMerchant.setVisibility(View.GONE);
            ivMoreUser.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        // BACKRUN marks that the app went to the background while this screen was attached.
        if (isAttached()) {
            PrefsHelper.put("BACKRUN", true);
        }
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (isAttached()) {
            AppState.loginShowing = true;
            AppState.lockShowing = false;
            // On return from the background, any typed password is cleared; the flag is then
            // removed either way so it applies to one resume only.
            if (PrefsHelper.getBoolean("BACKRUN") && edtPwd != null && !ParamUtils.isEmpty(edtPwd.getText().toString())) {
                edtPwd.setText("");
            }
            PrefsHelper.remove("BACKRUN");
        }
    }

    @Override
    protected void onDestroyView(View view) {
        super.onDestroyView(view);
        // Only the two autocomplete fields are dropped here; the session flags are removed so a
        // later screen does not see them.
        edtMerchantNo = null;
        edtUserName = null;
        PrefsHelper.remove("BACKRUN");
        PrefsHelper.remove("isActive");
    }

    /**
     * Reads the permissions this app declares and throws SecurityException if any protectionLevel,
     * flags included, is not exactly PROTECTION_SIGNATURE; the exception is not caught here and
     * goes up to initData's caller.
     */
    public void checkPermissions(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            PermissionInfo permissions[] = packageInfo.permissions;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].protectionLevel != PermissionInfo.PROTECTION_SIGNATURE) {
                    throw new SecurityException("protectionLevel mismatch for "
                            + permissions[i].name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry is only logged, and the check then passes.
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Map map) {
        // A result map with key 234 clears the password; other keys are ignored.
        if (map.containsKey(234)) {
            edtPwd.setText("");

        }
    }

    private String pushType;
    private String announceId;
    private String amount;

    /**
     * Set only by the constructor's push arguments and read in handleLoginResult to choose the
     * delayed push route.
     */
    private boolean isPush = false;
    /**
     * Account chosen from the saved list; loadSavedAccounts sets it to the first account,
     * merchantItemListener to the picked one, and the 4098 message resets it to null.
     */
    private UserInfo selectedUser;
    private int selectedMerchantIndex = 0;//index of default-selcted merchant ID
    /**
     * The login button is enabled only when all three fields hold text; each watcher checks the
     * other two fields and any empty field disables it.
     */
    private TextWatcher merchantWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                if (edtUserName.getText().length() != 0 && edtPwd.getText().length() != 0) {
                    if (!btnLogin.isEnabled()) {
                        btnLogin.setEnabled(true);
                    }
                }
            } else {
                btnLogin.setEnabled(false);
            }
            // The cancel icon follows the text only while the field has focus; focusListener
            // covers focus changes.
            if (merchantFocused) {
                if (s.length() > 0) {
                    ivCancleMerchant.setVisibility(View.VISIBLE);
                } else {
                    ivCancleMerchant.setVisibility(View.GONE);
                }
            } else {
                ivCancleMerchant.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    private OnCheckedChangeListener showPwdListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only the show-password box is handled; the cursor is moved to the end because
            // changing the transformation method resets the selection.
            switch (compoundButton.getId()) {
                case R.id.cb_login_showpwd:
                    if (isChecked) {
                        //显示密码
                        edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        if (edtPwd.isFocused() && edtPwd.getText() != null) {
                            edtPwd.setSelection(edtPwd.getText().length());
                        }
                    } else {
                        //隐藏密码为点
                        edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        if (edtPwd.isFocused() && edtPwd.getText() != null) {
                            edtPwd.setSelection(edtPwd.getText().length());
                        }
                    }
                    break;

            }
        }
    };
    /**
     * Shows a field's cancel icon on focus if it holds text and hides it on focus loss; the
     * watchers update it while typing.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()) {
                case R.id.edt_login_user_name:
                    userNameFocused = hasFocus;
                    if (userNameFocused) {
                        if (edtUserName.getText().toString().length() > 0) {
                            ivCancleUser.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivCancleUser.setVisibility(View.GONE);
                    }
                    break;
                case R.id.edt_login_merchant_no:
                    merchantFocused = hasFocus;
                    if (merchantFocused) {
                        if (edtMerchantNo.getText().toString().length() > 0) {
                            ivCancleMerchant.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivCancleMerchant.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    private TextWatcher userWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                if (edtMerchantNo.getText().length() != 0 && edtPwd.getText().length() != 0) {
                    if (!btnLogin.isEnabled()) {
                        btnLogin.setEnabled(true);
                    }
                }
            } else {
                btnLogin.setEnabled(false);
            }
            if (userNameFocused) {
                if (s.length() > 0) {
                    ivCancleUser.setVisibility(View.VISIBLE);
                } else {
                    ivCancleUser.setVisibility(View.GONE);
                    // An emptied user field disables login here too, as the block above already
                    // does.
                    btnLogin.setEnabled(false);
                }
            } else {
                ivCancleUser.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                if (edtMerchantNo.getText().length() != 0 && edtUserName.getText().length() != 0) {
                    if (!btnLogin.isEnabled()) {
                        btnLogin.setEnabled(true);
                    }
                }
                // The clear-password icon shows only while the password holds text; isShown also
                // takes parent visibility into account.
                if (!pwd_del.isShown()) pwd_del.setVisibility(View.VISIBLE);
            } else {
                btnLogin.setEnabled(false);
                if (pwd_del.isShown()) pwd_del.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * One listener serves every clickable view and picks its action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Clearing the merchant also clears user and password, since they belong to that
                // merchant; clearing the user keeps the merchant.
                case R.id.iv_login_merchant_cancle:
                    edtMerchantNo.setText("");
                    edtUserName.setText("");
                    edtPwd.setText("");
                    break;
                case R.id.iv_login_user_cancle:
                    edtUserName.setText("");
                    edtPwd.setText("");
                    break;
                // Both more buttons query the database again and build a new adapter before
                // toggling the dropdown, so the list matches the stored rows.
                case R.id.iv_login_merchant_more:
                    merchants = UserInfoManager.getInstance().queryAllUsers(activity);
                    merchantAdapter = new UserInfoAdapter(activity, merchants, handler);
                    merchantAdapter.setType(0);
                    edtMerchantNo.setAdapter(merchantAdapter);
                    edtMerchantNo.toggleDropDown();
                    break;
                case R.id.iv_login_user_more:
                    // With no selected account the previous histories list is reused, which may be
                    // null.
                    if (selectedUser != null) {
                        String mId = CryptoUtils.encrypt3Des(selectedUser.getMerchantId(), CommUtils.getEncryptKey());
                        histories = userInfoDao.queryRaw(getResources().getString(R.string.Db_QureyID), mId);
                    }
                    userAdapter = new UserInfoAdapter(activity, histories, handler);
                    userAdapter.setType(1);
                    edtUserName.setAdapter(userAdapter);
                    edtUserName.toggleDropDown();
                    break;

                case R.id.pwd_del:
                    edtPwd.setText("");
                    break;
                case R.id.btn_login_login:
                    // The keyboard is hidden first; the request is sent only when validateInput
                    // passes.
                    CommUtils.hideKeyboard(btnLogin);
                    if (validateInput()) {
                        login();
                    }
                    break;
                case R.id.go_quick_login:
                    // Switches to quick login as the new root, telling it to skip the update check
                    // and that it came from this screen.
                    Bundle bundle = new BundleBuilder(new Bundle()).putBoolean("noUpdateVersion", true).putBoolean("isFromeLogin", true).build();
                    getRouter().setRoot(RouterTransaction.with(new QuickLoginController(bundle)));
                    break;
            }
        }
    };
    /**
     * Passed to both adapters, which send it messages 4097 and 4098 to have this screen refresh
     * its lists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Refreshes the user list, toggles its dropdown, then reloads the history for the
                // selected merchant; with no history left the user more icon hides and user and
                // password are cleared.
                case 4097:
                    userAdapter.notifyDataSetChanged();
                    edtUserName.toggleDropDown();
                    if (selectedUser != null) {
                        histories = userInfoDao.queryRaw(getResources().getString(R.string.Db_QureyID), CryptoUtils.encrypt3Des(selectedUser.getMerchantId(), CommUtils.getEncryptKey()));
                    }
                    if (histories == null || histories.size() == 0) {
                        ivMoreUser.setVisibility(View.GONE);
                        edtUserName.setText("");
                        edtPwd.setText("");
                    }
                    break;
                // Reloads the saved merchants and drops the current selection; when no saved
                // account remains, both more icons hide and all three fields are cleared.
                case 4098:
                    merchants = UserInfoManager.getInstance().queryAllUsers(activity);
                    merchantAdapter.setData(merchants);
                    selectedUser = null;
                    merchantAdapter.notifyDataSetChanged();
                    edtMerchantNo.toggleDropDown();
                    if (UserInfoManager.getInstance().queryAllUsers(activity).size() == 0) {
                        ivMoreMerchant.setVisibility(View.GONE);
                        ivMoreUser.setVisibility(View.GONE);
                        edtMerchantNo.setText("");
                        edtUserName.setText("");
                        edtPwd.setText("");
                    }
                    break;
            }
        }
    };
    /**
     * Picking a saved merchant shows it masked, records the real id, the masked text and the list
     * position for validateInput, and clears the password.
     */
    private AdapterView.OnItemClickListener merchantItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Marks the field's own dropdown as closed, since picking an item closes it.
            edtMerchantNo.dropDownShown = false;
            selectedUser = (UserInfo) adapterView.getItemAtPosition(position);
            if (selectedUser != null) {

                edtMerchantNo.setText(ParamUtils.maskMerchantNo(selectedUser.getMerchantId()));
                PrefsHelper.put("merchantId", selectedUser.getMerchantId());
                merchantId = selectedUser.getMerchantId();
                lastMerchantNo = edtMerchantNo.getText().toString().trim();
                selectedMerchantIndex = position;
                edtPwd.setText("");
                // The user name is filled only when the saved account has a user id and was saved
                // with history ticked ("11"); otherwise the user field is cleared and its more
                // icon hidden.
                if (!ParamUtils.isEmpty(selectedUser.getUserId())
                        && selectedUser.getIsShow().equals("11")) {
                    edtUserName.setText(selectedUser.getUserId());
                    ivMoreUser.setVisibility(View.VISIBLE);
                } else {
                    edtUserName.setText("");
                    ivMoreUser.setVisibility(View.GONE);
                }
            }
        }
    };
}
