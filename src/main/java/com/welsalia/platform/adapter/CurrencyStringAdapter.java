/*
 * Binds a list of strings to cur_row rows. The row at position selected gets a check icon and the
 * content_bg background, and every other row gets no icon and a white background. Recycled rows
 * keep their CurrencyStringHolder in the view tag. Changing selected without calling
 * notifyDataSetChanged leaves the old row highlighted on screen.
 */
package com.welsalia.platform.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.platform.R;

import java.util.List;

public class CurrencyStringAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	/**
	 * Index of the highlighted row, 0 by default; there is no range check, so a value outside
	 * 0..getCount()-1 highlights no row.
	 */
	private int selected = 0;

	public CurrencyStringAdapter(Context context, List<String> data) {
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
		CurrencyStringHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.cur_row, null);
			holder = new CurrencyStringHolder();
			holder.label = (TextView) view.findViewById(R.id.menu_name);
			holder.check = (ImageView) view.findViewById(R.id.checkCurrency);
			holder.row = (LinearLayout) view.findViewById(R.id.cur_row_ll);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CurrencyStringHolder) view.getTag();

		}
		holder.label.setTag(items.get(position));
		holder.label.setText(items.get(position));
		// Both branches set the icon and the color because a recycled row may still carry the
		// other state from its previous position.
		if (selected == position) {
			holder.check.setVisibility(View.VISIBLE);
			holder.row.setBackgroundColor(ContextCompat.getColor(context, R.color.content_bg));
		} else {
			holder.check.setVisibility(View.GONE);
			//此处背景颜色为白色
			holder.row.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		}
		return view;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public class CurrencyStringHolder {
		TextView label;
		ImageView check;
		LinearLayout row;

		public TextView getLabel() {
			return label;
		}

		public ImageView getCheck() {
			return check;
		}
	}

}
