/*
 * Bottom-sheet single-choice list that shows the given strings in a ListView 240 dp tall below the
 * bar, with the first item checked at the start. On confirm the checked position and its text go
 * to the listener, if one is set. Row text size is applied in the adapter's getView, so changing
 * it and notifying the adapter restyles the rows.
 */
package com.welsalia.widget.picker;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的单选列表: 顶部为取消/确定, 确定后回调选中项
 */
public class ListPickerDialog extends BottomPickerDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int id, String selectedText);
    }

    private final List<String> items;
    private final ListView listView;
    private float itemTextSize = 16;
    private OnItemSelectedListener onItemSelectedListener;

    public ListPickerDialog(Context context, String[] items) {
        this(context, Arrays.asList(items));
    }

    public ListPickerDialog(Context context, List<String> items) {
        super(context);
        // The items are copied, so later changes to the caller's list do not reach the adapter or
        // the lookup in onConfirm.
        this.items = new ArrayList<String>(items);
        listView = new ListView(context);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, this.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The stock single-choice row layout is a CheckedTextView, so the cast to TextView
                // holds.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
                return view;
            }
        });
        // An empty list has no row 0; nothing is checked then, and confirming reports nothing.
        if (!this.items.isEmpty()) {
            listView.setItemChecked(0, true);
        }
        addContent(listView, dp(context, 240));
    }

    @Override
    void onConfirm() {
        int position = listView.getCheckedItemPosition();
        // The first argument passed is the list position, not a stable id.
        if (position != AbsListView.INVALID_POSITION && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(position, items.get(position));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setItemTextSize(float size) {
        // The field is stored before notifying, since getView reads it when the visible rows are
        // rebuilt.
        this.itemTextSize = size;
        ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
}
