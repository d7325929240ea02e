/*
 * Feeds an autocomplete list of account strings. StringFilter copies up to three case-insensitive
 * prefix matches from data into displayList, and getView shows each entry masked by maskAccount in
 * comm_auto_item rows. Tapping a row's cancel icon removes that string from data, posts it to the
 * handler and refreshes. displayList is replaced only in publishResults, so getCount is 0 until
 * the first filter pass. The placeholder text checked in getView gets no cancel icon and a
 * non-clickable row.
 */
package com.welsalia.platform.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.platform.R;
import com.welsalia.platform.controllers.QuickLoginController;
import com.welsalia.platform.util.ParamUtils;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter implements
		Filterable {

	/**
	 * Holder of the row most recently built or rebound in getView; each row's own holder lives in
	 * its view tag.
	 */
	StringHolder holder;

	class StringHolder {

		public LinearLayout layout;
		/**
		 * Clickable state the row had when inflated, restored on rebind after a placeholder row
		 * turned it off.
		 */
		boolean rowClickable;
		private ImageView icon;
		private TextView label;

		public ImageView getIcon() {
			return icon;
		}

		public void setIcon(ImageView icon) {
			this.icon = icon;
		}

		public TextView getLabel() {
			return label;
		}

		public void setLabel(TextView label) {
			this.label = label;
		}

		public LinearLayout getLayout() {
			return layout;
		}

		public void setLayout(LinearLayout layout) {
			this.layout = layout;
		}


	}

	private List<String> displayList;

	private List<String> data;

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	private Context context;

	private final Object lock = new Object();

	/**
	 * Cap on filtered prefix matches; a value of 0 or less removes the cap.
	 */
	private int maxResults = 3;

	private StringFilter filter;
	private Handler handler;

	public StringListAdapter(Context context, List<String> data, Handler handler) {
		this.context = context;
		this.data = data;
		this.handler = handler;
	}

	public void setData(List<String> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return displayList == null ? 0 : displayList.size();
	}

	public String getEntry(int position) {
		return displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The icon's tag holds the row index set in getView, so this is a position in
			// displayList.
			int position = Integer.valueOf(v.getTag().toString());
			String key = displayList.get(position);
			// Removes the first equal string from the source. displayList keeps it until the next
			// filter pass. The handler message HISTORY_REFRESH_WHAT carries the removed string under "value".
			data.remove(key);

			Message msg = handler.obtainMessage();
			msg.what = QuickLoginController.HISTORY_REFRESH_WHAT;
			msg.getData().putString("value", key);
			handler.sendMessage(msg);
			notifyDataSetChanged();
		}
	};

	@Override
	public View getView(int index, View view, ViewGroup parent) {

		if (view == null) {
			holder = new StringHolder();
			view = LayoutInflater.from(context).inflate(R.layout.comm_auto_item,
					null);
			holder.setIcon((ImageView) view
					.findViewById(R.id.iv_commauto_cancel));
			holder.setLabel((TextView) view
					.findViewById(R.id.tv_commauto_name));
			holder.setLayout((LinearLayout) view.findViewById(R.id.ppp));
			holder.rowClickable = view.isClickable();

			holder.getIcon().setOnClickListener(clickListener);
			view.setTag(holder);
		} else {
			holder = (StringHolder) view.getTag();
			holder.getLabel().setText("");
		}

		String text = displayList.get(index);
		text = maskAccount(text);
		holder.getLabel().setText(text);
		holder.getIcon().setTag(index);
		if ("无登陆用户记录".equals(text)) {
			holder.getIcon().setVisibility(View.GONE);
			view.setClickable(false);
		} else {
			holder.getIcon().setVisibility(View.VISIBLE);
			view.setClickable(holder.rowClickable);
		}
		return view;

	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new StringFilter();
		}
		return filter;
	}

	class StringFilter extends Filter {

		public StringFilter() {
		}

		/**
		 * Runs on the Filter's worker thread and builds a new list, so displayList is only swapped
		 * later in publishResults on the UI thread.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// An empty or null prefix returns a copy of all of data without the maxResults cap;
			// null or empty data gives an empty list.
			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					if (data == null || data.size() <= 0) {
						ArrayList<String> list = new ArrayList<String>(0);
						results.values = list;
						results.count = 0;
						return results;
					}
					ArrayList<String> list = new ArrayList<String>(data);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();
				if (data == null || data.size() <= 0) {
					ArrayList<String> list = new ArrayList<String>(0);
					results.values = list;
					results.count = 0;
					return results;
				}
				final int count = data.size();
				final ArrayList<String> newValues = new ArrayList<String>(
						count);

				for (int i = 0; i < count; i++) {
					final String value = data.get(i);
					if (value != null) {
						String valueText = value;

						if (valueText.toLowerCase().startsWith(prefixString)) {
							newValues.add(value);
						}
						// Stops once maxResults matches are found: with 3, the loop breaks right
						// after the third match is added.
						if (maxResults > 0 && newValues.size() > maxResults - 1) {
							break;
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}
		@Override
		protected void publishResults(CharSequence prefix,
                                      FilterResults results) {
			// With no matches, displayList becomes an empty list and the view is told the data is
			// invalid rather than changed.
			displayList = (List<String>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			String v = ((String) resultValue);
			return v;
		}

	}
	public static String maskAccount(String account) {
		String masked = account;
		if (account == null) {
			return masked;
		}
		String stars;
		int len = account.length();
		if (ParamUtils.isEmail(account)) {
			int index = account.indexOf("@");
			if(index < 3 ){
				if( index ==1 ){
					masked = "*"+account.substring(index,len);
				}else{
					masked = "*"+account.substring(1,2)+account.substring(index,len);
				}
			}else if(index >= 3 && index <=6){
				stars = buildStars(1);
				masked = account.substring(0, 1) + stars
						+ account.substring(index-1,index)
						+account.substring(index,len);
			}else if(index > 6 && index <10){
				stars = buildStars(2);
				masked = account.substring(0, 2) + stars
						+  account.substring(index-2,index)
						+account.substring(index,len);
			}else if(index > 9 && index <13){
				stars = buildStars(3);
				masked = account.substring(0, 3) + stars
						+  account.substring(index-3,index)
						+account.substring(index,len);
			}else if(index > 12){
				stars = buildStars(4);
				masked = account.substring(0, 4) + stars
						+  account.substring(index-4,index)
						+account.substring(index,len);
			}
		} else if (ParamUtils.isPhoneNumber(account)) {
			// Lengths 6 to 8 keep two characters on each side, so "12345678" becomes "12**78".
			// Lengths 9 to 11 keep three, so "12345678901" becomes "123***901". Longer numbers
			// keep three in front and four at the end, and numbers under 6 characters stay
			// unchanged.
			if (len >= 6 && len < 9) {
				stars = buildStars(2);
				masked = account.substring(0, 2) + stars
						+ account.substring(len - 2, len);
			} else if(len >= 6){
				if(len >=9 && len <= 11) {
					stars = buildStars(3);
					masked = account.substring(0, 3) + stars
							+ account.substring(len - 3, len);
				}else{
					stars = buildStars(4);
					masked = account.substring(0, 3) + stars
							+ account.substring(len - 4, len);
				}
			}
		}
		return masked;
	}
	/**
	 * Returns a string of n stars, or an empty string when n is 0 or less.
	 */
	private static String buildStars(int n) {
		StringBuffer stars = new StringBuffer();
		for (int i = 0; i < n; ++i) {
			stars.append('*');
		}
		return stars.toString();
	}
}
