/*
 * Lets the user draw a lock pattern twice to set a gesture password, then saves it and routes on.
 * LockPatternView reports strokes to patternListener, which checks the length or compares with the
 * first stroke and calls setStage. setStage updates the header, input and display mode from the
 * GestureStage table, and on a match runs finishWithPattern to store the pattern through
 * UserInfoManager. The skip and ignore buttons reach similar routing through showCloseDialog. A
 * non-empty sFlag argument makes the screen report to its target controller and pop rather than
 * reset the stack.
 */
package com.welsalia.platform.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.util.AppNavigator;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.UserInfoManager;
import com.welsalia.platform.util.ViewUtils;
import com.welsalia.platform.view.LockPatternUtils;
import com.welsalia.platform.view.LockPatternView;
import com.welsalia.platform.view.LockRingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * create gesturepassword
 */
public class CreateGesturePasswordContrller extends BaseController implements View.OnClickListener{

    /**
     * Fills resource-id slots that hold nothing, such as every stage's footer and the Gone
     * button's text.
     */
    private static final int NO_VALUE = -1;
    /**
     * Keys under which onSaveInstanceState stores the stage ordinal and the serialized first
     * pattern.
     */
    private static final String STAGE_KEY = "uiStage";
    private static final String PATTERN_KEY = "chosenPattern";
    @BindView(R.id.gesturepwd_face)
    LockRingView gesturepwd_face;
    @BindView(R.id.gesturepwd_create_text_set)
    TextView text_set;
    @BindView(R.id.gesturepwd_create_text)
    TextView mHeaderText;
    @BindView(R.id.gesturepwd_create_lockview)
    LockPatternView mLockPatternView;
    @BindView(R.id.gesture_lay_bottom)
    LinearLayout gestureLayBottom;
    @BindView(R.id.gesturepwd_reset)
    TextView tvReset;
    @BindView(R.id.gesturepwd_skip_reset)
    TextView gettureSkipTv;
    /**
     * First valid pattern, kept to compare with the confirming stroke; null until a pattern of
     * four or more cells is drawn, and again after a reset.
     */
    protected List<LockPatternView.Cell> chosenPattern = null; // 输入的图案密码
    /**
     * Every change goes through setStage so the header text and input state stay in step with it.
     */
    private GestureStage stage = GestureStage.Introduction;
    /**
     * Non-empty when the caller passed "sFlag"; the back paths then send a result map to the
     * target controller, and finishing pops instead of rebuilding the stack.
     */
    String sourceFlag = "";
    private String userName;
    private String userPhone;
    private Context context;
    private String language;
    public CreateGesturePasswordContrller(Bundle args) {
        super(args);
    }

    /**
     * The given controller becomes the target; when sourceFlag is non-empty the back paths cast it
     * to MapCallback, so it must implement that interface.
     */
    public CreateGesturePasswordContrller(Controller controller) {
        setTargetController(controller);
    }

    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        userName = BaseApp.getInstance().getEncryptedMerchantId();
        userPhone = BaseApp.getInstance().getCurrentUserId();
        // 获取屏幕宽度
        ViewGroup.LayoutParams params = mLockPatternView.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 得到屏幕的宽度
        // Keeps the grid square at 72% of the screen width, e.g. 1080 px gives (int) 777.6 = 777
        // px on each side.
        params.width = (int) (screenWidth * 0.72);
        params.height = (int) (screenWidth * 0.72);
        mLockPatternView.setLayoutParams(params);
        mLockPatternView.setOnPatternListener(patternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        tvReset.setOnClickListener(this);
        setTitle(R.string.gesturePass_setting);
        toolbar.inflateMenu(R.menu.gesture_toolbar_menu);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        if (!CommUtils.isStatusBarTranslucent(activity) && toolbar.getVisibility() == View.VISIBLE) {
            ViewUtils.adjustTitle(toolbar,-48);
        }
    }

    int positionType;
    @Override
    protected void initData() {
        // positionType 1 sends the finished flow to AppNavigator.openGetMoney; any other value
        // leads to MainController or a pop.
        positionType = PrefsHelper.getInt("positionType");
        if (getArgs() != null) {
            sourceFlag = getArgs().getString("sFlag");
        }
        // Relies on the item order in gesture_toolbar_menu: with a source flag, item 0 shows and
        // item 1 hides along with the reset link and bottom bar; otherwise only item 0 hides.
        if (sourceFlag != null && !sourceFlag.equals("")) {
            toolbar.getMenu().getItem(0).setVisible(true);
            toolbar.getMenu().getItem(1).setVisible(false);
            tvReset.setVisibility(View.GONE);
            gestureLayBottom.setVisibility(View.GONE);
        } else {
            toolbar.getMenu().getItem(0).setVisible(false);
        }
        language= PrefsHelper.getString("language");
        // Only the "en" setting shrinks the header to the 14 dimension; null, empty, blank or
        // other values keep the layout's size.
        if (language!=null&&!language.equals("")&&!language.equals(" ")) {
            if (language.equals("en")) {
                mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.content_fonts_size_14));
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This click pops the controller directly instead of going through handleBack, so
                // it sends the same result map itself.
                if (ParamUtils.isNotEmpty(sourceFlag)) {
                    Map<Integer, Object> map = new HashMap<Integer, Object>();
                    map.put(234, 234);
                    ((MapCallback) getTargetController()).onResult(map);
                    getRouter().popController(CreateGesturePasswordContrller.this);
                } else {
                    getRouter().popController(CreateGesturePasswordContrller.this);
                }
            }
        });
        gettureSkipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action 2 also clears the stored gesture before routing; the ignore menu item
                // uses action 1, which leaves it unchanged.
                showCloseDialog(2);
            }
        });
        toolbar.getMenu().findItem(R.id.mIgnoreText).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCloseDialog(1);
            }
        });
        toolbar.getMenu().findItem(R.id.aginText).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the reset link in onClick: forget the first pattern, clear the
                // grid, return to Introduction and clear the ring preview.
                chosenPattern = null;
                mLockPatternView.clearPattern();
                setStage(GestureStage.Introduction);
                gesturepwd_face.setP(null);
                gesturepwd_face.invalidate();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gesturepassword_create;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            setStage(GestureStage.Introduction);
        } else {
            final String patternString = savedInstanceState.getString(PATTERN_KEY);
            if (patternString != null) {
                chosenPattern = LockPatternUtils.stringToPattern(patternString);
            }
            // Restores by ordinal, so reordering the GestureStage constants would map saved states
            // to different stages.
            setStage(GestureStage.values()[savedInstanceState.getInt(STAGE_KEY)]);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STAGE_KEY, stage.ordinal());
        // Only the first choice is saved; a confirming stroke in progress is not kept.
        if (chosenPattern != null) {
            outState.putString(PATTERN_KEY, LockPatternUtils.patternToString(chosenPattern));
        }
    }

    public void showCloseDialog(final int action) {
        String string = getResources().getString(R.string.lockscreen_close);
        new MaterialDialog.Builder(activity).content(string).
                negativeText(R.string.app_sure).
                positiveText(R.string.app_cancle).
                onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the skip action (2) clears the stored gesture through updateGesture
                        // before leaving.
                        if (action == 2) {
                            UserInfoManager.getInstance().updateGesture(null, "2", null);
                        }
                        // positionType 1 opens the money screen; any other value makes a new
                        // MainController the only entry on the stack via setRoot.
                        if (positionType == 1)
                            AppNavigator.openGetMoney(CreateGesturePasswordContrller.this);
                        else
                            getRouter().setRoot(RouterTransaction.with(new MainController()).tag("Main"));
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                // This button only closes the dialog and leaves the screen as it is.
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean handleBack() {
        // With a source flag, the target controller gets the result map before the default back
        // handling runs.
        if (ParamUtils.isNotEmpty(sourceFlag)) {
            Map<Integer, Object> map = new HashMap<Integer, Object>();
            map.put(234, 234);
            ((MapCallback) getTargetController()).onResult(map);
        }
        return super.handleBack();
    }

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels a pending delayed clear so it cannot wipe the stroke that is just starting.
            mLockPatternView.removeCallbacks(clearPatternRunnable);
            showRecordingHeader();
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            for (int i = 0; i < pattern.size(); i++) {
                // The ring view is handed the whole current pattern, so its preview follows the
                // stroke as cells are added.
                gesturepwd_face.setStatei(pattern);
            }
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            // While confirming, the new stroke must equal the first one element by element and in
            // the same order, as List.equals compares; any difference gives ConfirmWrong and the
            // user may try again.
            if (stage == GestureStage.NeedToConfirm || stage == GestureStage.ConfirmWrong) {
                if (chosenPattern == null)
                    throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
                if (chosenPattern.equals(pattern)) {
                    setStage(GestureStage.ChoiceConfirmed);
                } else {
                    setStage(GestureStage.ConfirmWrong);
                }
            } else if (stage == GestureStage.Introduction || stage == GestureStage.ChoiceTooShort) {
                // Patterns under four cells are rejected, e.g. 3 cells gives ChoiceTooShort and a
                // red flash, while 4 or more become the first choice.
                if (pattern.size() < 4) {
                    setStage(GestureStage.ChoiceTooShort);
                } else {
                    // Copied into a new list so later changes to the passed list do not reach
                    // chosenPattern.
                    chosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                    setStage(GestureStage.FirstChoiceValid);
                }
            } else {
                // FirstChoiceValid passes straight on to NeedToConfirm and ChoiceConfirmed
                // disables input, so a stroke in any other stage lands here.
                throw new IllegalStateException("Unexpected stage " + stage + " when "
                        + "entering the pattern.");
            }
        }

        private void showRecordingHeader() {
            mHeaderText.setText(R.string.lockpattern_recording_inprogress);
        }
    };

    /**
     * Applies a stage's header, input state and display mode, then runs its follow-up:
     * FirstChoiceValid recurses at once into NeedToConfirm, ChoiceConfirmed saves and leaves, and
     * both error stages show Wrong mode and clear after a delay.
     */
    private void setStage(GestureStage stage) {
        this.stage = stage;
        if (stage == GestureStage.ChoiceTooShort) {
            mHeaderText.setText(getResources().getString(stage.headerResId));
        } else {
            mHeaderText.setText(stage.headerResId);
        }
        if (stage.inputEnabled) {
            mLockPatternView.enableInput();
        } else {
            mLockPatternView.disableInput();
        }
        // Reset to Correct on each change so an earlier Wrong display does not carry over; the
        // error cases set Wrong again below.
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        switch (this.stage) {
            case Introduction:
                mLockPatternView.clearPattern();
                break;
            case ChoiceTooShort:
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                clearPatternDelayed();
                break;
            case FirstChoiceValid:
                setStage(GestureStage.NeedToConfirm);
                break;
            case NeedToConfirm:
                mLockPatternView.clearPattern();
                break;
            case ConfirmWrong:
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                clearPatternDelayed();
                break;
            case ChoiceConfirmed:
                finishWithPattern();
                break;
        }
    }

    /**
     * Checks for null because unbinding clears the view field and the runnable can still fire up
     * to 500 ms later.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            if (mLockPatternView != null) {
                mLockPatternView.clearPattern();
            }
        }
    };

    private void clearPatternDelayed() {
        // Removes any pending clear first so at most one is queued, and the grid clears 500 ms
        // after the latest error.
        mLockPatternView.removeCallbacks(clearPatternRunnable);
        mLockPatternView.postDelayed(clearPatternRunnable, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesturepwd_reset:
                chosenPattern = null;
                mLockPatternView.clearPattern();
                setStage(GestureStage.Introduction);
                gesturepwd_face.setP(null);
                gesturepwd_face.invalidate();
                break;
            default:
                break;
        }
    }

    private void finishWithPattern() {
        // chosenPattern is set here because ChoiceConfirmed is reached only after a stroke matched
        // it; the pattern string is stored with the "1" marker.
        final String pat = LockPatternUtils.patternToString(chosenPattern);
        UserInfoManager.getInstance().updateGesture(pat, "1", null);
        // With positionType 1, a source flag just pops this screen and no flag opens the money
        // screen.
        if (positionType == 1) {
            if (sourceFlag != null && !sourceFlag.equals("")) {
                getRouter().popController(this);
            } else {
                AppNavigator.openGetMoney(this);
            }
        } else {
            if (!ParamUtils.isNotEmpty(sourceFlag)) {
                // Without a source flag, removes the controller at the bottom of the back stack,
                // pushes MainController tagged "Main", pops this one and records the login state
                // in prefs and BaseApp; the stack holds at least this controller, so get(0)
                // exists.
                getRouter().popController(getRouter().getBackstack().get(0).controller());
                getRouter().pushController(RouterTransaction.with(new MainController()).tag("Main"));
                getRouter().popController(this);
                PrefsHelper.put("isInLogin", true);
                BaseApp.getInstance().inLogin = true;
            } else {
                // With a source flag, only the top controller is popped, returning to the caller.
                getRouter().popCurrentController();
            }
        }
    }

    /**
     * Steps in setting a pattern; setStage reads headerResId and inputEnabled, and the constant
     * order is what saved state records.
     */
    protected enum GestureStage {
        Introduction(
                R.string.lockpattern_recording_intro_header, // header
                NavButtonType.Cancel,
                ConfirmButtonType.ContinueDisabled,
                NO_VALUE,
                true), // input enabled
        ChoiceTooShort(
                R.string.lockpattern_recording_incorrect_too_short,
                NavButtonType.Retry,
                ConfirmButtonType.ContinueDisabled,
                NO_VALUE,
                true),
        FirstChoiceValid(
                R.string.lockpattern_pattern_entered_header,
                NavButtonType.Retry,
                ConfirmButtonType.Continue,
                NO_VALUE,
                false),
        NeedToConfirm(
                R.string.lockpattern_need_to_confirm,
                NavButtonType.Cancel,
                ConfirmButtonType.ConfirmDisabled,
                NO_VALUE,
                true),
        ConfirmWrong(
                R.string.lockpattern_need_to_unlock_wrong,
                NavButtonType.Cancel,
                ConfirmButtonType.ConfirmDisabled,
                NO_VALUE,
                true),
        ChoiceConfirmed(
                R.string.lockpattern_pattern_confirmed_header,
                NavButtonType.Cancel,
                ConfirmButtonType.Confirm,
                NO_VALUE,
                false);
        /**
         * @param headerMessage             The message displayed at the top.
         * @param patternEnabled            Whether the pattern widget is enabled.
         */
        GestureStage(
                int headerMessage,
                NavButtonType leftMode,
                ConfirmButtonType rightMode,
                int footerMessage,
                boolean patternEnabled) {
            this.headerResId = headerMessage;
            this.leftButtonType = leftMode;
            this.rightButtonType = rightMode;
            this.extraResId = footerMessage;
            this.inputEnabled = patternEnabled;
        }

        final int headerResId;
        final NavButtonType leftButtonType;
        final ConfirmButtonType rightButtonType;
        final int extraResId;
        final boolean inputEnabled;
    }

    /**
     * Left-button text and enabled flag that each GestureStage carries.
     */
    enum NavButtonType {
        Cancel(android.R.string.cancel, true),
        CancelDisabled(android.R.string.cancel, false),
        Retry(R.string.lockpattern_retry_button_text, true),
        RetryDisabled(R.string.lockpattern_retry_button_text, false),
        Gone(NO_VALUE, false);
        /**
         * @param text    The displayed text for this mode.
         */
        NavButtonType(int text, boolean enabled) {
            this.textResId = text;
            this.enabled = enabled;
        }

        final int textResId;
        final boolean enabled;
    }

    /**
     * Right-button text and enabled flag that each GestureStage carries.
     */
    enum ConfirmButtonType {
        Continue(R.string.lockpattern_continue_button_text, true),
        ContinueDisabled(R.string.lockpattern_continue_button_text, false),
        Confirm(R.string.lockpattern_confirm_button_text, true),
        ConfirmDisabled(R.string.lockpattern_confirm_button_text, false), Ok(android.R.string.ok, true);
        ConfirmButtonType(int text, boolean enabled) {
            this.textResId = text;
            this.enabled = enabled;
        }

        final int textResId;
        final boolean enabled;
    }
}
