/*
 * Shows one text field whose hint and toolbar title depend on an integer passed in the "title"
 * argument, and on save hands the entered text back to the controller that opened it. initViews
 * reads that integer into mode; onAttach sets the title and wires the save menu's action view to
 * submit. submit puts the text into a map under KEY_NO or KEY_MER_NO, passes the map to the target
 * controller's onResult, then pops this screen. The target has to implement MapCallback, which the
 * two-argument constructor's type bound enforces.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;

import java.util.HashMap;
import java.util.Map;

public class SetWriteSNController extends BaseController {
    /**
     * Only TYPE_NO and TYPE_TRANSFER_NO are handled. Any other value leaves hint and title unset
     * and makes submit send an empty map.
     */
    private int mode;
    @BindView(R.id.settleWriteSN)
    TextView settleWriteSN;

    public static final int TYPE_NO = 1;

    public static final int TYPE_TRANSFER_NO = 2;

    public static final String KEY_NO="No.";

    public static final String KEY_MER_NO="MerNo.";

    public SetWriteSNController() {
    }

    /**
     * The bound Controller & MapCallback lets submit cast the target to MapCallback when it
     * delivers the result.
     */
    public <T extends Controller & MapCallback> SetWriteSNController(T targetController, Bundle args) {
        super(args);
        setTargetController(targetController);
    }

    @Override
    protected void initViews(@NonNull View view) {
        // mode is assigned only here; until initViews runs it stays 0, which matches neither case,
        // so onAttach would set no title.
        mode=getTitleMode();
        switch (mode){
            case TYPE_NO:
                settleWriteSN.setHint(R.string.hint_No);
                break;

            case TYPE_TRANSFER_NO:
                settleWriteSN.setHint(R.string.hint_transferNo);
                break;
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settlewrite;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        switch (mode){
            case TYPE_NO:
                setTitle(R.string.settle_sn);
                break;
            case TYPE_TRANSFER_NO:
                setTitle(R.string.settle_sn_Code);
                break;
        }

        // Toolbar.inflateMenu adds to the existing menu, so clearing first keeps each re-attach
        // from stacking another copy of the save item.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.save_filter);
        // The listener goes on the item's action view, so save_filter_item must have an action
        // view in that menu resource.
        toolbar.getMenu().findItem(R.id.save_filter_item).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        super.onAttach(view);
    }

    private void submit() {
        Map map = new HashMap<>();
        switch (mode){
            case TYPE_NO:
                map.put(KEY_NO, settleWriteSN.getText().toString()) ;
                break;
            case TYPE_TRANSFER_NO:
                map.put(KEY_MER_NO, settleWriteSN.getText().toString()) ;
                break;
        }
        ((MapCallback) getTargetController()).onResult(map);
        // RELEASE_DETACH makes Conductor release this view when it detaches during the pop rather
        // than retaining it.
        setRetainViewMode(RetainViewMode.RELEASE_DETACH);
        getRouter().popController(SetWriteSNController.this);
    }

    private int getTitleMode() {
        // Bundle.getInt returns 0 for a missing "title" key, which falls to no case in initViews,
        // onAttach or submit.
        return getArgs().getInt("title");
    }
}
