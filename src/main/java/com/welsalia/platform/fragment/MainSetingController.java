/*
 * Builds the More tab: a list of rows that each open another screen through the parent
 * MainController, plus an exit row. initViews reads merchantType and position from PrefsHelper and
 * shows or hides rows to match. initData then wires the shared click listener to the fixed rows.
 * The Collection row gets its listener only in the merchant-type branches that show it.
 * mainController is taken from the parent in onAttach, so row clicks rely on an earlier attach.
 */
package com.welsalia.platform.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.controllers.BalanceController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.ReceiveCodeController;
import com.welsalia.platform.controllers.SetNewController;
import com.welsalia.platform.controllers.SettlementController;
import com.welsalia.platform.controllers.SummaryGraphsController;
import com.welsalia.platform.controllers.TradeChartController;
import com.welsalia.platform.controllers.UserManagementController;
import com.welsalia.platform.util.AppNavigator;
import com.welsalia.platform.util.ExitAppDialog;
import com.welsalia.platform.util.ViewUtils;

public class MainSetingController extends BaseController {
    private static final int CODE_SETTING = 1000;
    private static final int CODE_EXIT = 1001;
    @BindView(R.id.Collection)
    RelativeLayout Collection;
    @BindView(R.id.transaction_management)
    RelativeLayout transaction_management;
    @BindView(R.id.balance_enquiry)
    RelativeLayout balance_enquiry;
    @BindView(R.id.summary_figure)
    RelativeLayout summary_figure;
    @BindView(R.id.transaction_figure)
    RelativeLayout transaction_figure;
    @BindView(R.id.set)
    RelativeLayout set;
    @BindView(R.id.btn_seting_exit)
    LinearLayout btn_seting_exit;
    @BindView(R.id.rl_user_management)
    RelativeLayout rl_user_management;
    @BindView(R.id.view_line)
    View view_line;
    @BindView(R.id.balance_settle)
    RelativeLayout balance_settle;
    @BindView(R.id.qrcode_person)
    RelativeLayout qrcode_person;
    @BindView(R.id.qrcode_person_line)
    View qrcode_person_line;
    boolean qrcodeEnabled =false;
    boolean summaryEnabled =false;
    boolean collectionEnabled= false;

    private MainController mainController;
    @Override
    protected void initViews(@NonNull View view) {
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        toolbar.setTitle(R.string.More);
        // Either value may be absent. Because each check calls "x".equals(value), a null never
        // throws and simply matches no branch, leaving those rows as the layout defines them.
        String merchantType= PrefsHelper.getString("merchantType");
        String position= PrefsHelper.getString("position");

        // Only position "0" unhides the user management row and its divider.
        if ("0".equals(position)) {
            rl_user_management.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        }
        // Merchant type "0" hides Collection and the QR code row. Type "1" with position "0", "1"
        // or "2" shows Collection and the QR divider and makes Collection clickable; these three
        // branches do the same thing. Any other combination, such as type "1" with position "3",
        // leaves these rows as the layout defines them, and Collection gets no listener.
        if("0".equals(merchantType)){
            Collection.setVisibility(View.GONE);
            qrcode_person.setVisibility(View.GONE);
        }else if("1".equals(merchantType)&&"0".equals(position)){
            Collection.setVisibility(View.VISIBLE);
            qrcode_person_line.setVisibility(View.VISIBLE);
            Collection.setOnClickListener(clickListener);
        }else if("1".equals(merchantType)&&"1".equals(position)){
            Collection.setVisibility(View.VISIBLE);
            qrcode_person_line.setVisibility(View.VISIBLE);
            Collection.setOnClickListener(clickListener);
        }else if("1".equals(merchantType)&&"2".equals(position)){
            Collection.setVisibility(View.VISIBLE);
            qrcode_person_line.setVisibility(View.VISIBLE);
            Collection.setOnClickListener(clickListener);
        }
        // Position "3" hides the settlement row, whatever the merchant type.
        if("3".equals(position)){
            balance_settle.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initData() {
        // Collection is not in this list; it is wired only in initViews. Rows hidden with GONE
        // still get a listener here but receive no touches.
        set.setOnClickListener(clickListener);
        btn_seting_exit.setOnClickListener(clickListener);
        transaction_management.setOnClickListener(clickListener);
        balance_enquiry.setOnClickListener(clickListener);
        summary_figure.setOnClickListener(clickListener);
        transaction_figure.setOnClickListener(clickListener);
        rl_user_management.setOnClickListener(clickListener);
        balance_settle.setOnClickListener(clickListener);
        qrcode_person.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run at construction, so this listener exists before initViews and
     * initData use it, even though it is declared below them. Most row ids push a new screen on
     * the parent MainController.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_seting_exit:
                    activity.showExitDialog();
                    break;
                case R.id.Collection://收款管理
                    AppNavigator.loadAndOpenGetMoney(mainController, false);
                    break;
                case R.id.qrcode_person:
                    mainController.pushController2(new ReceiveCodeController());
                    break;
                case R.id.rl_user_management://用户管理
                    mainController.pushController2(new UserManagementController());
                    break;
                case R.id.transaction_management://交易管理
                    // Switches the main pager to page index 2 instead of pushing a screen. If the
                    // parent holds no vp2 reference, the pager is looked up by id in the host
                    // activity.
                    if (mainController.vp2 != null) {
                        mainController.vp2.setCurrentItem(2);
                    } else {
                        ViewPager vp = (ViewPager) activity.findViewById(R.id.vp_2);
                        vp.setCurrentItem(2);
                    }
                    break;
                case R.id.balance_enquiry://余额查询
                    mainController.pushController2(new BalanceController());
                    break;
                case R.id.balance_settle://结算
                    mainController.pushController2(new SettlementController());
                    break;
                case R.id.summary_figure://汇总图表
                    mainController.pushController2(new SummaryGraphsController());
                    break;
                case R.id.transaction_figure://交易图表
                    mainController.pushController2(new TradeChartController());
                    break;
                case R.id.set://设置
                    mainController.pushController2(new SetNewController());
                    break;
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.more;
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        if(changeType.isEnter){
        }
        super.onChangeStarted(changeHandler,changeType);
    }
    private ExitAppDialog utilHelper;
    private Activity hostActivity;


    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }



    @Override
    protected void onAttach(@NonNull View view) {
        // mainController is reassigned on every attach; the cast throws unless the parent is a
        // MainController.
        ViewUtils.adjustTitle(toolbar);
        mainController = (MainController) getParentController();
        super.onAttach(view);
    }




}
