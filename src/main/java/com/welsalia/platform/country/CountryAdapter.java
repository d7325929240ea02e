/*
 * Feeds IndexedCountry rows into a list view, each row showing a name and a code. It also acts as
 * a section indexer keyed by the first character of each row's letter. getView asks
 * getSectionForPosition and getPositionForSection whether a row is the first of its letter group,
 * and only that row shows the letter header. Headers come out right only when rows sharing a
 * letter sit next to each other, because the first matching row is found by a linear scan.
 * setCountries swaps the list and refreshes the view.
 */
package com.welsalia.platform.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welsalia.platform.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Never null after construction or setCountries, which both put an empty list in place of
	 * null. A supplied list is held by reference.
	 */
	private List<IndexedCountry> countries;

	private Context context;
	
	LayoutInflater inflater;

	public CountryAdapter(Context ctx, List<IndexedCountry> countiess) {
		super();
		this.context = ctx;
		if (countiess == null)
			this.countries = new ArrayList<IndexedCountry>();
		else
			this.countries = countiess;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final IndexedCountry Indexedcountry = countries.get(position);
		ViewHolder holder = null;
		// A new row is inflated only when no convertView is given. Otherwise the recycled view and
		// its tagged ViewHolder are reused, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.coogame_country_item,
					null);
			holder.catalog = (TextView) view.findViewById(R.id.country_catalog);
			holder.name = (TextView) view.findViewById(R.id.country_name);
			holder.number = (TextView) view.findViewById(R.id.country_number);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		}

		// For rows B, B, C, position 1 gets section 'B', getPositionForSection returns 0, and its
		// header is hidden. The else branch must set GONE because a recycled view may still show
		// an earlier header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section))// 滚动时是否需要显示字母 做个区分
		{
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(Indexedcountry.letter);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}

		holder.name.setText(countries.get(position).name);
		 
		holder.number.setText(countries.get(position).code);
		 
		return view;
	}

	public static class ViewHolder {
		public TextView catalog;
		public TextView name;
		public TextView number;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section == 42) // header * 为42
			return 0;
		else {
			for (int i = 0; i < getCount(); i++) {
				String l = countries.get(i).letter;
				char firstChar = l.toUpperCase(Locale.CHINESE).charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return countries.get(position).letter.charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public void setCountries(List<IndexedCountry> countiess) {
		if (countiess == null)
			this.countries = new ArrayList<IndexedCountry>();
		else
			this.countries = countiess;
		this.notifyDataSetChanged();
	}
}
