/*
 * A Conductor screen for choosing settlement filters: apply-date range, status, type, serial
 * number and transfer number. It edits a private FilterSettleModel copy and returns that copy to
 * the target controller only when the save action is pressed. A tap on a row opens a child screen
 * that receives this controller as its target: FilterItemController shows an option list built by
 * buildFilterItems, and SetWriteSNController takes typed text. onResult accepts maps keyed
 * "filterItem", "No." or "MerNo." and updates both the model and the matching label. Before each
 * child is pushed, the retain mode is set to RETAIN_DETACH so this view is kept while it is
 * covered; before leaving, the mode is set to RELEASE_DETACH.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.welsalia.conductor.base.util.BundleBuilder;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.FilterItem;
import com.welsalia.platform.model.FilterSettleModel;
import com.welsalia.platform.util.CommUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MapCallback because it passes itself as the target controller to the picker screens
 * it pushes.
 */
public class SettleFilterController extends BaseController implements View.OnClickListener, MapCallback {

    /**
     * Tappable rows; initViews routes their clicks to onClick, which tells them apart by view id.
     */
    @BindView(R.id.lly_filter_settle_applyDate)
    LinearLayout lly_filter_settleApplyDate;
    @BindView(R.id.lly_filter_settle_statue)
    LinearLayout lly_filter_settleState;
    @BindView(R.id.lly_filter_settle_type)
    LinearLayout lly_filter_settleType;
    @BindView(R.id.lly_filter_settle_sn)
    LinearLayout lly_filter_settleSn;
    @BindView(R.id.lly_filter_settle_transferNo)
    LinearLayout lly_filter_settleTransNo;

    /**
     * Value labels that show the current choice. initData fills them from the model, and onResult
     * overwrites them after a pick.
     */
    @BindView(R.id.settle_applyDate)
    TextView settleApplyDate;
    @BindView(R.id.settle_state)
    TextView settleState;
    @BindView(R.id.settle_type)
    TextView settleType;
    @BindView(R.id.settle_sn)
    TextView settleSn;
    @BindView(R.id.settle_transferNo)
    TextView settleTransferNo;

    /**
     * Caption labels; applyTextSizes is the only code that touches them.
     */
    @BindView(R.id.Set_time)
    TextView SetTime;
    @BindView(R.id.Set_applyDate)
    TextView SetApplyDate;
    @BindView(R.id.Set_StatueType)
    TextView SetStatueType;
    @BindView(R.id.Set_statue)
    TextView SetStatue;
    @BindView(R.id.Set_type)
    TextView SetType;
    @BindView(R.id.Set_sn)
    TextView SetSn;
    @BindView(R.id.Set_O_sn)
    TextView SetOsn;
    @BindView(R.id.Set_transferNo)
    TextView SetTransferNo;

    /**
     * A single list that is cleared and refilled every time a picker opens. It is created as an
     * ArrayList, which is what makes the ArrayList cast in onClick valid.
     */
    private List<FilterItem> filterItems;
    /**
     * The working copy being edited; the target sees it only through submitFilter.
     */
    private FilterSettleModel filterModel;

    public SettleFilterController(Bundle args) {
        super(args);
    }

    /**
     * The target must be both a Controller and a MapCallback, because submitFilter casts
     * getTargetController() to MapCallback.
     */
    public <T extends Controller & MapCallback> SettleFilterController(T target, Bundle filterBundle) {
        // The bundle also becomes this controller's args.
        super(filterBundle);
        setTargetController(target);
        // A null bundle yields a default model; otherwise the model is read from the "filter"
        // entry.
        FilterSettleModel filter = filterBundle != null ? (FilterSettleModel)filterBundle.getParcelable("filter") : new FilterSettleModel();
        // Copying means picks made here do not alter the caller's model unless the user saves.
        copyFilter(filter);
    }

    /**
     * This overload passes no args to the superclass and starts from a default model.
     */
    public <T extends Controller & MapCallback> SettleFilterController(T target) {
        setTargetController(target);
        this.filterModel = new FilterSettleModel();
    }

    /**
     * Only these five properties are carried over into a new model instance.
     */
    private void copyFilter(FilterSettleModel filterModel) {
        this.filterModel = new FilterSettleModel();
        this.filterModel.setTransferNo(filterModel.getTransferNo());
        this.filterModel.setId(filterModel.getId());
        this.filterModel.setTransferType(filterModel.getTransferType());
        this.filterModel.setTransferStatus(filterModel.getTransferStatus());
        this.filterModel.setQuickTime(filterModel.getQuickTime());
    }

    @Override
    public void onClick(View v) {
        BundleBuilder builder;
        Bundle bundle ;
        switch (v.getId()) {
            // buildFilterItems runs first so that filterItems holds the options for this row, with
            // the current choice checked, before the list is put in the bundle.
            case R.id.lly_filter_settle_applyDate:
                buildFilterItems(1);
                bundle = new BundleBuilder(new Bundle())
                        .putString("title", getResources().getString(R.string.trade_filter_time))
                        .putParcelableArrayList("listItems", (ArrayList<? extends Parcelable>) this.filterItems)
                        .build();
                // Keeps this controller's view while the pushed picker covers it, so the labels
                // that onResult updates still exist when the picker returns.
                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                openFilterPicker(bundle);
                break;
            case R.id.lly_filter_settle_statue:
                buildFilterItems(2);
                bundle = new BundleBuilder(new Bundle())
                        .putString("title", getResources().getString(R.string.transfer_status))
                        .putParcelableArrayList("listItems", (ArrayList<? extends Parcelable>) this.filterItems)
                        .build();
                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                openFilterPicker(bundle);
                break;
            case R.id.lly_filter_settle_type:
                buildFilterItems(3);
                bundle = new BundleBuilder(new Bundle())
                        .putString("title", getResources().getString(R.string.transfer_type))
                        .putParcelableArrayList("listItems", (ArrayList<? extends Parcelable>) this.filterItems)
                        .build();
                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                openFilterPicker(bundle);
                break;
            case R.id.lly_filter_settle_sn:
                // The int "title" is the only thing that distinguishes the two text-entry rows: 1
                // here and 2 for the transfer-number row below. Both push the same
                // SetWriteSNController.
                builder = new BundleBuilder(new Bundle())
                        .putInt("title", 1);
                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                bundle = builder.build();
                getRouter()
                        .pushController(RouterTransaction.with(new SetWriteSNController(this, bundle))
                                .pushChangeHandler(new HorizontalChangeHandler())
                                .popChangeHandler(new HorizontalChangeHandler()));
                break;
            case R.id.lly_filter_settle_transferNo:
                builder = new BundleBuilder(new Bundle())
                        .putInt("title", 2);
                setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
                bundle = builder.build();
                getRouter()
                        .pushController(RouterTransaction.with(new SetWriteSNController(this, bundle))
                                .pushChangeHandler(new HorizontalChangeHandler())
                                .popChangeHandler(new HorizontalChangeHandler()));
                break;
        }
    }

    /**
     * Pushes the option-list screen with this controller as its target, using horizontal
     * transitions both in and out.
     */
    private void openFilterPicker(Bundle bundle) {
        getRouter()
                .pushController(RouterTransaction.with(new FilterItemController(this, bundle))
                        .pushChangeHandler(new HorizontalChangeHandler())
                        .popChangeHandler(new HorizontalChangeHandler()));

    }

    /**
     * The keys are checked in order and only the first one present is handled, so a map that
     * carries both "No." and "MerNo." updates only the serial number.
     */
    @Override
    public void onResult(Map result) {
        if (result.containsKey("filterItem")) {
            FilterItem item = (FilterItem)result.get("filterItem");
            // A null item leaves both the model and the labels unchanged.
            if(item == null) {
                return;
            }
            // The query type stamped by buildFilterItems selects which model field receives the
            // item's code. For example, an item of type 2 with code "1" sets transferStatus to "1"
            // and shows that item's name. Other types are ignored.
            switch (item.getQueryType()) {
                case 1:
                    filterModel.setQuickTime(item.getCode());
                    settleApplyDate.setText(item.getName());
                    break;
                case 2:
                    filterModel.setTransferStatus(item.getCode());
                    settleState.setText(item.getName());
                    break;
                case 3:
                    filterModel.setTransferType(item.getCode());
                    settleType.setText(item.getName());
                    break;
            }
        } else if (result.containsKey("No.")) {
            // Typed text is stored as given: "No." becomes the model id and "MerNo." becomes the
            // transfer number.
            String number =(String) result.get("No.");
            filterModel.setId(number);
            settleSn.setText(number);
        } else if (result.containsKey("MerNo.")) {
            String number =(String) result.get("MerNo.");
            filterModel.setTransferNo(number);
            settleTransferNo.setText(number);
        }

    }

    @Override
    protected void initViews(@NonNull View view) {
        // Text sizes are set before the listeners; neither step depends on the other.
        applyTextSizes();
        lly_filter_settleApplyDate.setOnClickListener(this);
        lly_filter_settleState.setOnClickListener(this);
        lly_filter_settleType.setOnClickListener(this);
        lly_filter_settleSn.setOnClickListener(this);
        lly_filter_settleTransNo.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The date, type and status labels use the model's display-value getters, while the serial
        // and transfer numbers show the raw stored strings.
        settleApplyDate.setText(filterModel.getQuickTimeValue());
        settleType.setText(filterModel.getSettleTypeValue());
        settleState.setText(filterModel.getSettleStatusValue());
        settleSn.setText(filterModel.getId());
        settleTransferNo.setText(filterModel.getTransferNo());

    }

    /**
     * Rebuilds the option list for one row (1 date, 2 status, 3 type) and checks the current
     * choice. In every case item 0 is the "none" or "whole" entry and each later item's code is
     * its index minus one, so the checked index is the numeric code plus one.
     */
    private void buildFilterItems(int types) {
        if (filterItems == null) {
            filterItems = new ArrayList<FilterItem>();
        }
        filterItems.clear();
        // Stays -1 when the stored code cannot be parsed, which checks item 0.
        int checkIndex = -1;
        switch (types) {
            case 1: {
                FilterItem filterItem5 = new FilterItem();
                filterItem5.setQueryType(1);
                filterItem5.setName(getResources().getString(R.string.trade_filter_choose));
                // "-1" is the "choose" entry. Its code parses to -1, which lands in the else
                // branch below and checks item 0.
                filterItem5.setCode("-1");
                filterItems.add(filterItem5);

                filterItem5 = new FilterItem();
                filterItem5.setQueryType(1);
                filterItem5.setName(getResources().getString(R.string.trade_filter_today));
                filterItem5.setCode("0");
                filterItems.add(filterItem5);
                FilterItem filterItem6 = new FilterItem();
                filterItem6.setQueryType(1);
                filterItem6.setName(getResources().getString(R.string.trade_filter_Yesterday));
                filterItem6.setCode("1");
                filterItems.add(filterItem6);
                FilterItem filterItem7 = new FilterItem();
                filterItem7.setQueryType(1);
                filterItem7.setName(getResources().getString(R.string.trade_filter_twoDay));
                filterItem7.setCode("2");
                filterItems.add(filterItem7);
                FilterItem filterItem8 = new FilterItem();
                filterItem8.setQueryType(1);
                filterItem8.setName(getResources().getString(R.string.trade_filter_thisWeek));
                filterItem8.setCode("3");
                filterItems.add(filterItem8);
                FilterItem filterItem9 = new FilterItem();
                filterItem9.setQueryType(1);
                filterItem9.setName(getResources().getString(R.string.trade_filter_lastWeek));
                filterItem9.setCode("4");
                filterItems.add(filterItem9);
                FilterItem filterItem10 = new FilterItem();
                filterItem10.setQueryType(1);
                filterItem10.setName(getResources().getString(R.string.trade_filter_oneWeek));
                filterItem10.setCode("5");
                filterItems.add(filterItem10);
                FilterItem filterItem11 = new FilterItem();
                filterItem11.setQueryType(1);
                filterItem11.setName(getResources().getString(R.string.trade_filter_thisMouth));
                filterItem11.setCode("6");
                filterItems.add(filterItem11);
                FilterItem filterItem12 = new FilterItem();
                filterItem12.setQueryType(1);
                filterItem12.setName(getResources().getString(R.string.trade_filter_lastMouth));
                filterItem12.setCode("7");
                filterItems.add(filterItem12);
                FilterItem filterItem13 = new FilterItem();
                filterItem13.setQueryType(1);
                filterItem13.setName(getResources().getString(R.string.trade_filter_oneMouth));
                filterItem13.setCode("8");
                filterItems.add(filterItem13);
                FilterItem filterItem14 = new FilterItem();
                filterItem14.setQueryType(1);
                filterItem14.setName(getResources().getString(R.string.trade_filter_twoMouth));
                filterItem14.setCode("9");
                filterItems.add(filterItem14);
                FilterItem filterItem15 = new FilterItem();
                filterItem15.setQueryType(1);
                filterItem15.setName(getResources().getString(R.string.trade_filter_threeMouth));
                filterItem15.setCode("10");
                filterItems.add(filterItem15);
                // This parse is not wrapped in a try, so quickTime must hold a numeric string.
                // Only values up to 10 index an existing item. Example: "3" gives checkIndex 3,
                // which checks item 4, the this-week entry.
                checkIndex = Integer.valueOf(filterModel.getQuickTime());
                if (checkIndex >= 0) {
                    filterItems.get(checkIndex + 1).setChecked(true);
                } else {
                    filterItems.get(0).setChecked(true);
                }
            }
                break;
            case 2: {
                FilterItem filterItem1 = new FilterItem();
                filterItem1.setQueryType(2);
                filterItem1.setName(getResources().getString(R.string.whole));
                // An empty code marks the "whole" entry. Parsing "" throws NumberFormatException,
                // which is swallowed below, so checkIndex stays -1 and item 0 is checked.
                filterItem1.setCode("");
                filterItems.add(filterItem1);

                FilterItem filterItem2 = new FilterItem();
                filterItem2.setQueryType(2);
                filterItem2.setName(getResources().getString(R.string.settle_apply));
                filterItem2.setCode("0");
                filterItems.add(filterItem2);
                FilterItem filterItem4 = new FilterItem();
                filterItem4.setQueryType(2);
                filterItem4.setName(getResources().getString(R.string.settle_success));
                filterItem4.setCode("1");
                filterItems.add(filterItem4);
                FilterItem filterItem5 = new FilterItem();
                filterItem5.setQueryType(2);
                filterItem5.setName(getResources().getString(R.string.settle_fail));
                filterItem5.setCode("2");
                filterItems.add(filterItem5);
                FilterItem filterItem6 = new FilterItem();
                filterItem6.setQueryType(2);
                filterItem6.setName(getResources().getString(R.string.settle_cancel));
                filterItem6.setCode("3");
                filterItems.add(filterItem6);
                FilterItem filterItem7 = new FilterItem();
                filterItem7.setQueryType(2);
                filterItem7.setName(getResources().getString(R.string.settle_doing));
                filterItem7.setCode("4");
                filterItems.add(filterItem7);
                FilterItem filterItem8 = new FilterItem();
                filterItem8.setQueryType(2);
                filterItem8.setName(getResources().getString(R.string.settle_pause));
                filterItem8.setCode("5");
                filterItems.add(filterItem8);
                String statueString = filterModel.getTransferStatus();
                try {
                    // Example: a stored status of "2" gives checkIndex 2, which checks item 3, the
                    // fail entry.
                    checkIndex = Integer.valueOf(statueString);
                } catch (NumberFormatException e) {
                }
                if (checkIndex >= 0) {
                    filterItems.get(checkIndex + 1).setChecked(true);
                } else {
                    filterItems.get(0).setChecked(true);
                }
            }
                break;
            case 3: {
                FilterItem filterItem2 = new FilterItem();
                filterItem2.setQueryType(3);
                filterItem2.setName(getResources().getString(R.string.whole));
                filterItem2.setCode("");
                filterItems.add(filterItem2);

                FilterItem filterItem4 = new FilterItem();
                filterItem4.setQueryType(3);
                filterItem4.setName(getResources().getString(R.string.Withdraw));
                filterItem4.setCode("0");
                filterItems.add(filterItem4);
                FilterItem filterItem5 = new FilterItem();
                filterItem5.setQueryType(3);
                filterItem5.setName(getResources().getString(R.string.Transfer));
                filterItem5.setCode("1");
                filterItems.add(filterItem5);
                String statueString = filterModel.getTransferType();
                try {
                    // Example: a stored type of "1" gives checkIndex 1, which checks item 2, the
                    // transfer entry; a null or empty type checks item 0.
                    checkIndex = Integer.valueOf(statueString);
                } catch (NumberFormatException e) {
                }
                if (checkIndex >= 0) {
                    filterItems.get(checkIndex + 1).setChecked(true);
                } else {
                    filterItems.get(0).setChecked(true);
                }
            }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settlefilter;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        // The menu is cleared first because onAttach runs again each time a child screen pops
        // back; without this, every return would inflate another save item.
        toolbar.getMenu().clear();
        setTitle(R.string.trademanager_filter_txt);
        toolbar.inflateMenu(R.menu.save_filter);
        // The save item uses an action view, so its click listener must be set on that view rather
        // than relying on menu item selection.
        toolbar.getMenu().findItem(R.id.save_filter_item)
                .getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFilter();
            }
        });
    }

    private void submitFilter() {
        // The result map carries the edited model under the "filter" key.
        Map map = new HashMap();
        map.put("filter", this.filterModel);
        // The cast relies on the generic constructors, which require the target to implement
        // MapCallback.
        MapCallback targetController = (MapCallback) getTargetController();
        targetController.onResult(map);
        // Releases the view on detach because this screen is being popped for good.
        this.setRetainViewMode(Controller.RetainViewMode.RELEASE_DETACH);
        getRouter().popController(this);

    }

    /**
     * Adjusts text sizes on non-tablet devices only, and only for default-display pixel widths of
     * exactly 480, 720, 1080 or 1440; any other width keeps the layout's sizes. The pixel values
     * from 720 to 1080 to 1440 scale by 1.5 and 2, for example 30, 45 and 60 for the time caption.
     * The 480 set does not follow that ratio.
     */
    private void applyTextSizes() {
        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        if(!CommUtils.isTablet(activity)){
            if(width ==480){
                // Within each width, the three pixel sizes play fixed roles: the smaller caption
                // size (22 at 480), the larger caption size (25 at 480), and the value-label size
                // (21 at 480). Each is converted to sp before it is applied.
                SetTime.setTextSize(CommUtils.pxToSp(activity,22));
                SetApplyDate.setTextSize(CommUtils.pxToSp(activity,25));
                settleApplyDate.setTextSize(CommUtils.pxToSp(activity,21));
                SetStatueType.setTextSize(CommUtils.pxToSp(activity,22));
                SetStatue.setTextSize(CommUtils.pxToSp(activity,25));
                settleState.setTextSize(CommUtils.pxToSp(activity,21));
                SetType.setTextSize(CommUtils.pxToSp(activity,25));
                settleType.setTextSize(CommUtils.pxToSp(activity,21));
                SetSn.setTextSize(CommUtils.pxToSp(activity,22));
                SetOsn.setTextSize(CommUtils.pxToSp(activity,25));
                settleSn.setTextSize(CommUtils.pxToSp(activity,21));
                SetTransferNo.setTextSize(CommUtils.pxToSp(activity,25));
                settleTransferNo.setTextSize(CommUtils.pxToSp(activity,21));
            }else if (width ==720){
                SetTime.setTextSize(CommUtils.pxToSp(activity,30));
                SetApplyDate.setTextSize(CommUtils.pxToSp(activity,34));
                settleApplyDate.setTextSize(CommUtils.pxToSp(activity,28));
                SetStatueType.setTextSize(CommUtils.pxToSp(activity,30));
                SetStatue.setTextSize(CommUtils.pxToSp(activity,34));
                settleState.setTextSize(CommUtils.pxToSp(activity,28));
                SetType.setTextSize(CommUtils.pxToSp(activity,34));
                settleType.setTextSize(CommUtils.pxToSp(activity,28));
                SetSn.setTextSize(CommUtils.pxToSp(activity,30));
                SetOsn.setTextSize(CommUtils.pxToSp(activity,34));
                settleSn.setTextSize(CommUtils.pxToSp(activity,28));
                SetTransferNo.setTextSize(CommUtils.pxToSp(activity,34));
                settleTransferNo.setTextSize(CommUtils.pxToSp(activity,28));
            }else if (width ==1080){
                SetTime.setTextSize(CommUtils.pxToSp(activity,45));
                SetApplyDate.setTextSize(CommUtils.pxToSp(activity,51));
                settleApplyDate.setTextSize(CommUtils.pxToSp(activity,42));
                SetStatueType.setTextSize(CommUtils.pxToSp(activity,45));
                SetStatue.setTextSize(CommUtils.pxToSp(activity,51));
                settleState.setTextSize(CommUtils.pxToSp(activity,42));
                SetType.setTextSize(CommUtils.pxToSp(activity,51));
                settleType.setTextSize(CommUtils.pxToSp(activity,42));
                SetSn.setTextSize(CommUtils.pxToSp(activity,45));
                SetOsn.setTextSize(CommUtils.pxToSp(activity,51));
                settleSn.setTextSize(CommUtils.pxToSp(activity,42));
                SetTransferNo.setTextSize(CommUtils.pxToSp(activity,51));
                settleTransferNo.setTextSize(CommUtils.pxToSp(activity,42));
            }else if (width ==1440){
                SetTime.setTextSize(CommUtils.pxToSp(activity,60));
                SetApplyDate.setTextSize(CommUtils.pxToSp(activity,68));
                settleApplyDate.setTextSize(CommUtils.pxToSp(activity,56));
                SetStatueType.setTextSize(CommUtils.pxToSp(activity,60));
                SetStatue.setTextSize(CommUtils.pxToSp(activity,68));
                settleState.setTextSize(CommUtils.pxToSp(activity,56));
                SetType.setTextSize(CommUtils.pxToSp(activity,68));
                settleType.setTextSize(CommUtils.pxToSp(activity,56));
                SetSn.setTextSize(CommUtils.pxToSp(activity,60));
                SetOsn.setTextSize(CommUtils.pxToSp(activity,68));
                settleSn.setTextSize(CommUtils.pxToSp(activity,56));
                SetTransferNo.setTextSize(CommUtils.pxToSp(activity,68));
                settleTransferNo.setTextSize(CommUtils.pxToSp(activity,56));
            }
        }
    }

    @Override
    public boolean handleBack () {
        // Leaving through back releases the retained view. It never calls submitFilter, so the
        // target receives no result and keeps its previous filter.
        setRetainViewMode(Controller.RetainViewMode.RELEASE_DETACH);
        return super.handleBack();
    }

}
