/*
 * Backs a list-style currency picker. Each row shows a Money entry's Chinese or English name, with
 * the language chosen from the device locale at construction and on every data refresh. A check
 * icon appears only on the row at selectedIndex. Callers change the selection with
 * setSelectedIndex and then call notifyDataSetChanged, which re-reads the locale before the list
 * redraws.
 */
package com.welsalia.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalia.platform.R;
import com.welsalia.platform.model.Money;
import com.welsalia.platform.util.CommUtils;

import java.util.ArrayList;

/**
 * <币种列表适配器>
 */
public class CurrencyListAdapter extends BaseAdapter {

    private ArrayList<Money> moneys; //币种名称列表
    private Context context;
    private boolean useChinese;      //是否使用中文
    /**
     * Starts at the first row and is not checked against the list size, so a value outside
     * 0..count-1 leaves every check icon hidden.
     */
    private int selectedIndex = 0;

    public CurrencyListAdapter(Context con, ArrayList<Money> moneys){
        this.context = con;
        this.moneys = moneys;
        this.useChinese = CommUtils.isChineseLocale(context);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return moneys.size();
    }

    @Override
    public Object getItem(int position) {
        return moneys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        CurrencyViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so the child views are looked up
        // only when a row is first inflated.
        if(itemView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.cur_row, null);
            holder = new CurrencyViewHolder();
            holder.name = (TextView) itemView.findViewById(R.id.menu_name);
            holder.checkIcon = (ImageView) itemView.findViewById(R.id.checkCurrency);
            itemView.setTag(holder);
        }else {
            holder = (CurrencyViewHolder) itemView.getTag();
        }

        if(useChinese){
            holder.name.setText(moneys.get(position).getCn());
        }else{
            holder.name.setText(moneys.get(position).getEn());
        }

        // The Money entry is stored on the name view so any code holding that view can get back
        // the row's entry.
        holder.name.setTag(moneys.get(position));

        // Both branches are needed because a recycled row may still show the icon from the
        // position it displayed before.
        if(selectedIndex == position){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The locale is re-read here so a language change takes effect on the next refresh without
        // building a new adapter.
        this.useChinese = CommUtils.isChineseLocale(context);
        super.notifyDataSetChanged();
    }

    public class CurrencyViewHolder{
        TextView name;
        ImageView checkIcon;

        public TextView getName() {
            return name;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

    }
}
