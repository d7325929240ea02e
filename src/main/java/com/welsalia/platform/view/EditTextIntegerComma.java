/*
 * An amount field that keeps thousands separators in the integer part while the user types, and
 * returns the number without them. The watcher notes when a single comma is being deleted.
 * afterTextChanged then removes the digit before that comma, regroups the whole text and restores
 * the cursor by counting non-comma characters. The formatting flag stops the watcher's own edits
 * from running the logic again.
 */
package com.welsalia.platform.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 金额输入框: 整数部分每三位用逗号分隔, 取值时去掉逗号
 */
public class EditTextIntegerComma extends AppCompatEditText {

    private boolean formatting;
    /**
     * Index of a comma removed by a one-character delete, or -1 when the last edit was anything
     * else.
     */
    private int deletedCommaIndex = -1;

    public EditTextIntegerComma(Context context) {
        super(context);
        init();
    }

    public EditTextIntegerComma(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextIntegerComma(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 删除的是逗号时, 连同它前面的数字一起删除
                if (!formatting && count == 1 && after == 0 && s.charAt(start) == ',') {
                    deletedCommaIndex = start;
                } else {
                    deletedCommaIndex = -1;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                formatting = true;
                // Index 0 is excluded because no digit lies before it. Deleting the comma in
                // "1,234" leaves "1234", and removing the digit before it gives "234".
                if (deletedCommaIndex > 0) {
                    s.delete(deletedCommaIndex - 1, deletedCommaIndex);
                }
                deletedCommaIndex = -1;

                String text = s.toString();
                int cursor = getSelectionStart();
                if (cursor < 0 || cursor > text.length()) {
                    cursor = text.length();
                }
                // The cursor is stored as the count of non-comma characters before it, because
                // regrouping moves commas but keeps every other character in order.
                int charsBeforeCursor = 0;
                for (int i = 0; i < cursor; i++) {
                    if (text.charAt(i) != ',') {
                        charsBeforeCursor++;
                    }
                }

                String grouped = groupInteger(text.replace(",", ""));
                if (!grouped.equals(text)) {
                    s.replace(0, s.length(), grouped);
                    int position = 0;
                    int counted = 0;
                    // Walks the grouped text until that many non-comma characters have passed.
                    // Typing "5" at the end of "1,234" gives "1,2345" with 5 counted characters,
                    // so the cursor lands at position 6 of "12,345".
                    while (position < grouped.length() && counted < charsBeforeCursor) {
                        if (grouped.charAt(position) != ',') {
                            counted++;
                        }
                        position++;
                    }
                    setSelection(Math.min(position, s.length()));
                }
                formatting = false;
            }
        });
    }

    /**
     * 整数部分加千分位逗号, 小数点及其后的内容保持不变
     */
    private static String groupInteger(String plain) {
        int point = plain.indexOf('.');
        String integerPart = point >= 0 ? plain.substring(0, point) : plain;
        String rest = point >= 0 ? plain.substring(point) : "";
        StringBuilder sb = new StringBuilder();
        int length = integerPart.length();
        for (int i = 0; i < length; i++) {
            sb.append(integerPart.charAt(i));
            int remaining = length - 1 - i;
            // remaining counts the digits still to come after this one, so a comma follows at each
            // nonzero multiple of three: "1234567.5" gives "1,234,567.5".
            if (remaining > 0 && remaining % 3 == 0) {
                sb.append(',');
            }
        }
        return sb.append(rest).toString();
    }

    /**
     * 设置金额
     */
    public void setValue(String value) {
        // The new text also passes through the watcher, so it is grouped before the cursor moves
        // to the end.
        setText(value);
        setSelection(getText().length());
    }

    /**
     * 获取去掉逗号的金额
     */
    public String getValue() {
        return getText().toString().replace(",", "");
    }
}
