/*
 * Binds a list of Integer string-resource ids to rows of the cur_row layout, showing a check icon
 * only on the row whose position equals selected. getView reuses recycled rows through a
 * CurrencyHolder kept in the view tag. setSelected only changes the field, so callers must call
 * notifyDataSetChanged for the check to move.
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

import java.util.List;

public class CurrencyIndexAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> items;
	/**
	 * Position of the checked row; starts at 0, so the first row is checked until setSelected is
	 * called.
	 */
	private int selected = 0;

	public CurrencyIndexAdapter(Context context, List<Integer> data) {
		this.context = context;
		this.items = data;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		CurrencyHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.cur_row, null);
			holder = new CurrencyHolder();
			holder.label = (TextView) view.findViewById(R.id.menu_name);
			holder.check = (ImageView) view.findViewById(R.id.checkCurrency);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CurrencyHolder) view.getTag();

		}
		holder.label.setTag(items.get(position));
		// The Integer goes to setText(int), which reads it as a string resource id rather than
		// printing the number.
		holder.label.setText((int) (items.get(position)));
		if (selected == position) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}
		return view;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public class CurrencyHolder {
		TextView label;
		ImageView check;

		public TextView getLabel() {
			return label;
		}

		public ImageView getCheck() {
			return check;
		}
	}

}
