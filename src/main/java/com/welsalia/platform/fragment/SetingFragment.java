/*
 * Builds a menu screen whose rows each open another screen or action through one shared click
 * listener. initViews wires the fixed rows, then refreshCollectionVisibility sets the toolbar
 * title and shows or hides the Collection row from the merchantType and position preferences.
 * Several clicks go through mainController, which must be supplied via setMainController before
 * the user taps those rows.
 */
package com.welsalia.platform.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseFragment;
import com.welsalia.platform.controllers.BalanceController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.SetNewController;
import com.welsalia.platform.controllers.SummaryGraphsController;
import com.welsalia.platform.controllers.TradeChartController;
import com.welsalia.platform.util.AppNavigator;
import com.welsalia.platform.util.ExitAppDialog;

public class SetingFragment extends BaseFragment {

    private static final int REQUEST_CODE_LOW = 1000;
    private static final int REQUEST_CODE_HIGH = 1001;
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
    boolean isChecked, isSelected, isLoaded;
    private ExitAppDialog viewHelper;
    private Activity activity2;
    MainController mainController;


    @Override
    public int getLayoutId() {
        return R.layout.more;
    }

    @Override
    public void initViews() {
        // Collection is left out here; it gets the listener only in refreshCollectionVisibility,
        // and only when it is made visible.
        set.setOnClickListener(clickListener);
        btn_seting_exit.setOnClickListener(clickListener);
        transaction_management.setOnClickListener(clickListener);
        balance_enquiry.setOnClickListener(clickListener);
        summary_figure.setOnClickListener(clickListener);
        transaction_figure.setOnClickListener(clickListener);


        refreshCollectionVisibility();
    }

    /**
     * One listener serves every row and dispatches on the clicked view's id; ids not listed do
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_seting_exit:
                    activity.showExitDialog();
                    break;
                case R.id.Collection:
                    AppNavigator.loadAndOpenGetMoney(mainController, false);
                    break;
                case R.id.transaction_management:
                    // Shows page 2 of the controller's pager when it exists, otherwise the vp_2
                    // pager found in the activity; mainController itself must be non-null here or
                    // this line throws NullPointerException.
                    if (mainController.vp2 != null)
                        mainController.vp2.setCurrentItem(2);
                    else {
                        ViewPager vp = activity.findViewById(R.id.vp_2);
                        vp.setCurrentItem(2);
                    }
                    break;
                case R.id.balance_enquiry:
                    // Each of these rows pushes a fresh controller instance through
                    // pushController3, so repeated taps push new instances.
                    pushController3(new BalanceController());
                    break;
                case R.id.summary_figure:
                    pushController3(new SummaryGraphsController());
                    break;
                case R.id.transaction_figure:
                    pushController3(new TradeChartController());
                    break;
                case R.id.set:
                    pushController3(new SetNewController());
                    break;

            }
        }
    };

    /**
     * Also sets the toolbar title on each call.
     */
    public void refreshCollectionVisibility() {
        toolbar.setTitle(R.string.More);
        String merchantTypeString = PrefsHelper.getString("merchantType");
        String positionString = PrefsHelper.getString("position");
        // merchantType "0" hides Collection; merchantType "1" with position "0", "1" or "2" shows
        // it and attaches the listener. Any other values leave the visibility from the layout or
        // from an earlier call unchanged.
        if ("0".equals(merchantTypeString)) {
            Collection.setVisibility(View.GONE);
        } else if ("1".equals(merchantTypeString) && "0".equals(positionString)) {
            Collection.setVisibility(View.VISIBLE);
            Collection.setOnClickListener(clickListener);
        } else if ("1".equals(merchantTypeString) && "1".equals(positionString)) {
            Collection.setVisibility(View.VISIBLE);
            Collection.setOnClickListener(clickListener);
        } else if ("1".equals(merchantTypeString) && "2".equals(positionString)) {
            Collection.setVisibility(View.VISIBLE);
            Collection.setOnClickListener(clickListener);
        }
    }


    /**
     * Stores the controller used by the Collection and transaction_management clicks; nothing here
     * checks it for null.
     */
    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
