/*
 * Binds CreditCardCountry rows to a list view, showing each name with a checked or unchecked icon
 * chosen from the item's checked flag. Like the IndexedCountry adapter, it serves as a section
 * indexer, here keyed by the first char of each row's catalog string. getView uses
 * getSectionForPosition and getPositionForSection to find the first row of each catalog group.
 * setCountries swaps the backing list and redraws.
 */
package com.welsalia.platform.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welsalia.platform.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreditCardCountryAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Never null: null input is replaced by an empty list, and a supplied list is kept by
	 * reference.
	 */
	private List<CreditCardCountry> countries;
	private Context context;
	LayoutInflater inflater;

	public CreditCardCountryAdapter(Context ctx, List<CreditCardCountry> countiess) {
		super();
		this.context = ctx;
		if (countiess == null)
			this.countries = new ArrayList<CreditCardCountry>();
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
		final CreditCardCountry Indexedcountry = countries.get(position);
		ViewHolder holder = null;
		// A layout is inflated and its views cached in a ViewHolder tag only when convertView is
		// null. Otherwise the recycled view is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.coogame_country_item_credit_card,
					null);
			holder.catalog = (TextView) view.findViewById(R.id.country_catalog);
			holder.name = (TextView) view.findViewById(R.id.country_name);
			holder.selectIcon = (ImageView) view.findViewById(R.id.credit_card_country_select);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		}

		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) // 滚动时是否需要显示字母 做个区分
		{
			holder.catalog.setVisibility(View.GONE);
			holder.catalog.setText(Indexedcountry.catalog);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}

		// The icon is set in both branches because a recycled row may still show the previous
		// item's state.
		if(Indexedcountry.isChecked()){
			holder.selectIcon.setImageResource(R.drawable.check);
		}else{
			holder.selectIcon.setImageResource(R.drawable.uncheck);
		}

		holder.name.setText(countries.get(position).getName());
		 
		return view;
	}

	public static class ViewHolder {
		public TextView catalog;
		public TextView name;
		public ImageView selectIcon;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section == 42) // header * 为42
			return 0;
		else {
			for (int i = 0; i < getCount(); i++) {
				String l = countries.get(i).catalog;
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
		return countries.get(position).catalog.charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Replaces the backing list, using an empty one for null, and tells the view to redraw.
	 */
	public void setCountries(List<CreditCardCountry> countiess) {
		if (countiess == null)
			this.countries = new ArrayList<CreditCardCountry>();
		else
			this.countries = countiess;
		this.notifyDataSetChanged();
	}

}
