/*
 * Lets the user choose a start and an end time, shown as HH:mm, and hands the pair back to the
 * controller that opened this screen. initData fills the two text views from the "start" and "end"
 * arguments. Tapping either row opens a DateTimePickerDialog whose result replaces that row's
 * text. Leaving the screen goes through handleBack: if the range is valid, both strings are saved
 * in PrefsHelper under keys built from the decrypted merchant id and the user id. The controller
 * then pops itself, and the target controller, which must implement MapCallback, receives a map
 * with "start" and "end".
 */
package com.welsalia.platform.controllers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.DateTimePickerDialog;
import com.welsalia.platform.util.ParamUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Push_timeController extends BaseController{
    /**
     * Filled only inside handleBack on a valid range, where they form the storage key prefix.
     */
    String keyPrefix;
    String userId;
    @BindView(R.id.push_startTime)
    LinearLayout push_startTime;
    @BindView(R.id.push_endTime)
    LinearLayout push_endTime;
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.endTime)
    TextView endTime;
    @BindView(R.id.p_start_time)
    TextView p_start_time;
    @BindView(R.id.p_end_time)
    TextView p_end_time;
    public Push_timeController(){}
    /**
     * args must carry the "start" and "end" strings read by initData; targetController is the one
     * that receives the result in handleBack.
     */
    public Push_timeController(Controller targetController,Bundle args){
        super(args);
        setTargetController(targetController);
    }
    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.push_time_txt);
        push_startTime.setOnClickListener(clickListener);
        push_endTime.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // A missing key yields null, which TextView shows as empty text.
        startTime.setText(getArgs().getString("start"));
        endTime.setText(getArgs().getString("end"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.push_time;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.push_startTime:
                    showTimePicker(push_startTime);
                    break;
                case R.id.push_endTime:
                    showTimePicker(push_endTime);
                    break;
            }
        }
    };

    /**
     * Both pickers start at the current time and only write the chosen time back as text, so
     * nothing is saved until handleBack.
     */
    public void showTimePicker(View v) {
        if (v.getId()==R.id.push_startTime) {
            DateTimePickerDialog dateTimePicker = new DateTimePickerDialog(activity, System.currentTimeMillis());
            dateTimePicker.setOnDateTimeListener(new DateTimePickerDialog.DateTimeListener() {
                @Override
                public void onDateTimeSet(AlertDialog dialog, long startDate) {
                    startTime.setText(formatTime(startDate));
                }
            });
            dateTimePicker.show();
        } else if (v.getId()==R.id.push_endTime) {
            DateTimePickerDialog dateTimePicker = new DateTimePickerDialog(activity, System.currentTimeMillis());
            dateTimePicker.setOnDateTimeListener(new DateTimePickerDialog.DateTimeListener() {
                @Override
                public void onDateTimeSet(AlertDialog dialog, long endDate) {
                    endTime.setText(formatTime(endDate));
                }
            });
            dateTimePicker.show();
        }
    }
    /**
     * DateFormat.format accepts the boxed millisecond value as a Number and renders it in the
     * device's default time zone, so a time picked at half past nine in the evening becomes
     * "21:30".
     */
    @SuppressLint("SimpleDateFormat")public static String formatTime(Long endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(endDate);
    }
    /**
     * Returns false only when both texts are set and the parsed start is strictly later than the
     * end, so equal times pass. If either text is empty the check is skipped and the range counts
     * as valid.
     */
    private boolean validateTimeRange() {
        if (!ParamUtils.isEmpty(startTime.getText().toString())
                && !ParamUtils.isEmpty(endTime.getText().toString()) ) {
            Date startDate = CommUtils.parseTime(startTime.getText().toString());
            Date endDate = CommUtils.parseTime(endTime.getText().toString());
            if (startDate.getTime() > endDate.getTime()) {
                // Shows the toast through the activity while it is active, otherwise through the
                // controller's own showToastRes.
                if (CommUtils.isActivityActive(activity)) {
                    CommUtils.showToast(activity,
                            getResources().getString(R.string.transaction_code_date_error));
                } else {
                    showToastRes(R.string.transaction_code_date_error);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Always returns true, so the back press is consumed whether or not the range was saved.
     */
    @Override
    public boolean handleBack() {
        // The pair is stored only after validation. A rejected range is not saved and the
        // screen stays open.
        Map map = new HashMap();
        // The map is built before validation but only handed to the target when the range passes.
        map.put("start",startTime.getText().toString());
        map.put("end",endTime.getText().toString());
        if (validateTimeRange()) {
            // The key is the decrypted merchant id, then the user id, then "start" or "end"; with
            // prefix "m1" and user "u7", the start time goes under "m1u7start".
            keyPrefix = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
            userId = PrefsHelper.getString("userId");
            PrefsHelper.put(keyPrefix + userId+"start",startTime.getText().toString());
            PrefsHelper.put(keyPrefix + userId+"end",endTime.getText().toString());
            // The screen is popped first and the target controller gets the map afterwards; the
            // cast throws ClassCastException if the target does not implement MapCallback.
            getRouter().popController(this);
            ((MapCallback)getTargetController()).onResult(map);
        }
        return true;
    }
}
