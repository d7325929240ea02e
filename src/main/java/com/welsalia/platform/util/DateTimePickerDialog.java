/*
 * Shows a DateTimePicker inside an AlertDialog and reports the chosen moment in epoch
 * milliseconds. A private Calendar, seeded from initDate, is updated on every picker change.
 * Pressing the positive button passes the Calendar's current millis to the listener set by
 * setOnDateTimeListener.
 */
package com.welsalia.platform.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welsalia.platform.R;

import java.util.Calendar;

/**
 * Date时间选择对话框
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener{
    private DateTimePicker dateTimePicker;
    private DateTimeListener listener;
    private Context context;
    /**
     * Holds the value that onClick reports; it starts at initDate and only picker changes rewrite
     * it.
     */
    private Calendar calendar = Calendar.getInstance();
    
    public DateTimePickerDialog(Context context, long initDate) {
        super(context);
        this.context=context;
        dateTimePicker = new DateTimePicker(context);
        setView(dateTimePicker);
        // 添加监听器
        dateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener(){    
            @Override
            public void onDateTimeChanged(DateTimePicker view, int year, 
                    int month, int day, int hour, int minute) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds are zeroed on each change, so a picked value falls on a whole minute. If
                // the picker is never touched, initDate is reported with its seconds unchanged.
                calendar.set(Calendar.SECOND, 0);
                updateTitle(calendar.getTimeInMillis());
            }
        });
        // 按钮
        setButton(context.getResources().getString(R.string.setting_ok_txt), this);
        // With a null listener, the cancel button only closes the dialog and reports nothing.
        setButton2(context.getResources().getString(R.string.app_cancle), (DialogInterface.OnClickListener) null);
        // 初始日期
        calendar.setTimeInMillis(initDate);
        // 标题
        updateTitle(calendar.getTimeInMillis());
    }
    // 设置标题
    private void updateTitle(long date){
    	setTitle(context.getResources().getString(R.string.action_settings));
    }
    /**
     * 对话框时间确定监听接口  
     */
    public interface DateTimeListener {  
        void onDateTimeSet(AlertDialog dialog, long date);  
    }  
    /**
     * 设置时间确定监听器
     */
    public void setOnDateTimeListener(DateTimeListener callBack) {  
        this.listener = callBack;  
    }  
    /** 
     * 点击按钮事件  
     */  
    public void onClick(DialogInterface arg0, int arg1) {
        if(listener!=null){
            listener.onDateTimeSet(this,calendar.getTimeInMillis());
        }
    }
}
