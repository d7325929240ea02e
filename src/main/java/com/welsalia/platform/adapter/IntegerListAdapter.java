/*
 * Shows an ArrayList of Integer string-resource ids in listview_row rows, one label per row,
 * reusing recycled rows through an IntegerHolder stored in the view tag.
 */
package com.welsalia.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsalia.platform.R;

import java.util.ArrayList;

public class IntegerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> values;

	public IntegerListAdapter(Context context, ArrayList<Integer> data) {
		this.context = context;
		this.values = data;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		IntegerHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.listview_row,
					null);
			holder = new IntegerHolder();
			holder.label = (TextView) view.findViewById(R.id.menu_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (IntegerHolder) view.getTag();

		}

		// setText(int) treats the value as a string resource id; the same Integer is also stored
		// as the label's tag.
		holder.label.setText((int) (values.get(position)));
		holder.label.setTag(values.get(position));
		return view;

	}

	/**
	 * Replaces the id at index in the shared list and returns true, or returns false with no
	 * change when index is at or past the end; it does not notify, so call notifyDataSetChanged to
	 * redraw.
	 */
	public boolean setValue(int index, int value) {
		boolean result = false;
		if (index < values.size()) {
			values.set(index, value);
			result = true;
		}

		return result;
	}

	public class IntegerHolder {
		TextView label;

		public TextView getLabel() {
			return label;
		}
	}
}
