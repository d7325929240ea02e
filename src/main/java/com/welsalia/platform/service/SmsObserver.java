/*
 * On each content change, scans the SMS outbox for messages whose body contains a keyword and
 * reports the result to a Handler. The Handler given to the constructor is also the one
 * ContentObserver uses to deliver onChange. It receives empty messages with what set to 1 for a
 * match and 0 for a miss.
 */
package com.welsalia.platform.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

public class SmsObserver extends ContentObserver {
    private final static String SMS_URI = "content://sms/outbox";

    private Context context = null;
    private Handler handler = null;

    private boolean enabled = false;// 是否可用
    private String phoneNumber = null;// 手机号码
    private String keyword = null;// 短信内容关键字

    public SmsObserver(Context context, Handler handler, String phoneNumber, String keyword) {
        super(handler);
        this.context = context;
        this.handler = handler;
        // Spaces are stripped from the number, so "12 34" becomes "1234"; a null number stays
        // null.
        if (phoneNumber != null)
            this.phoneNumber = phoneNumber.replaceAll(" ", "");
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onChange(boolean selfChange) {
        // 查询发件箱
        Cursor c = context.getContentResolver().query(Uri.parse(SMS_URI),
                null,
                null, null, null);

        if (c != null) {
            // Every outbox row is checked, so one change can send several messages. A row with a
            // null address or body sends nothing, and no row sends anything while keyword is null.
            while (c.moveToNext()) {
                StringBuffer sendSMS = new StringBuffer();

                String address = c.getString(c.getColumnIndex("address")); //取地址
                String body = c.getString(c.getColumnIndex("body"));//取内容

                if (address != null && body != null && keyword != null) {
                    if (body.contains(keyword)) {
                        handler.sendEmptyMessage(1);
                    } else {
                        // 短信监测结果为否
                        handler.sendEmptyMessage(0);
                    }
                }
            }
            if (c != null) {
                c.close();
            }
        }
    }

}
