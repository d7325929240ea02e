/*
 * Feeds an autocomplete list of stored UserInfo records. UserInfoFilter picks up to five entries
 * from data whose merchant id, or user id when type is 1, starts with the typed prefix. getView
 * shows that value, with the merchant id masked by ParamUtils.maskMerchantNo. Tapping a row's
 * cancel icon removes the record from both lists; when the record has a merchant id, it is
 * rewritten through the UserInfoDao taken from UserInfoManager and a message is posted to the
 * handler. lock guards data between the filter thread and the click handler.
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

import com.welsalia.greendao.UserInfoDao;
import com.welsalia.platform.R;
import com.welsalia.platform.model.UserInfo;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends BaseAdapter implements
		Filterable {

	/**
	 * Set to the holder of the most recent getView call; per-row holders live in each view's tag.
	 */
	UserInfoHolder holder;

	class UserInfoHolder {

		public LinearLayout layout;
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

	private List<UserInfo> items;

	private List<UserInfo> data;

	private final UserInfoDao dao;

	@Override
	public Object getItem(int position) {
		return getUserInfo(position);
	}

	// 1: entries are matched and shown by user id instead of merchant id
	private int type;

	private Context context;

	private final Object lock = new Object();

	/**
	 * At most five filtered matches are kept; a value of 0 or less would remove the cap.
	 */
	private int maxResults = 5;

	private UserInfoFilter filter;
	private Handler handler;

	public UserInfoAdapter(Context context,
						   List<UserInfo> data, Handler handler) {
		this.context = context;
		this.data = data;
		this.handler = handler;
		dao = UserInfoManager.getInstance().getUserInfoDao().getUserInfoDao();
	}

	public void setData(List<UserInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public UserInfo getUserInfo(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = Integer.valueOf(v.getTag().toString());

			// The icon tag set in getView gives a position in items, the filtered list; the
			// removed record is then removed from data by equals.
			UserInfo userInfo = items.remove(position);
			// The entry leaves both the shown list and the source list.
			synchronized (lock) {
				data.remove(userInfo);
			}
			// Records with an empty merchant id are only dropped from the lists; nothing is
			// written to the dao and no message is sent.
			if (userInfo != null && !ParamUtils.isEmpty(userInfo.getMerchantId())) {
				if (type == 1) {

					// User-id mode stores isShow "10" and sends what 4097; the other mode stores
					// "00" and sends 4098. Both replace the merchant id with its encrypt3Des form
					// under CommUtils.getEncryptKey() before dao.update.
					userInfo.setIsShow("10");
					userInfo.setMerchantId(CryptoUtils.encrypt3Des(userInfo
							.getMerchantId(), CommUtils.getEncryptKey()));

					dao.update(userInfo);
					Message msg = handler.obtainMessage();
					msg.what = 4097;
					handler.sendMessage(msg);
					notifyDataSetChanged();
				} else {

					userInfo.setIsShow("00");
					userInfo.setMerchantId(CryptoUtils.encrypt3Des(userInfo
							.getMerchantId(), CommUtils.getEncryptKey()));

					dao.update(userInfo);
					holder.layout.setVisibility(View.GONE);

					Message msg = handler.obtainMessage();
					msg.what = 4098;
					handler.sendMessage(msg);
					notifyDataSetChanged();
				}
			}

		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (convertView == null) {
			holder = new UserInfoHolder();
			view = LayoutInflater.from(context).inflate(R.layout.comm_auto_item,
					null);
			holder.setIcon((ImageView) view
					.findViewById(R.id.iv_commauto_cancel));
			holder.setLabel((TextView) view
					.findViewById(R.id.tv_commauto_name));
			holder.setLayout((LinearLayout) view.findViewById(R.id.ppp));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (UserInfoHolder) view.getTag();
			clearText(holder);
			// A recycled row is cleared and made visible again, since a click may have hidden a
			// layout through the shared holder.
			holder.getLayout().setVisibility(View.VISIBLE);
		}
		UserInfo uif = items.get(position);
		if (uif != null) {
			String merchantid = ParamUtils.maskMerchantNo(uif.getMerchantId());
			if (type == 1) {
				merchantid = uif.getUserId();
			}
			// Rows with an empty value keep the cleared label; the icon's listener and tag are not
			// set for them.
			if (!ParamUtils.isEmpty(merchantid)) {
				holder.getLabel().setText(merchantid);
				holder.getIcon().setOnClickListener(clickListener);
				holder.getIcon().setTag(position);
				if ("无登陆用户记录".equals(merchantid)) {

					holder.getIcon().setVisibility(View.GONE);
					view.setClickable(false);
				}
			}
		}
		return view;

	}

	private void clearText(UserInfoHolder holder) {
		holder.getLabel().setText("");
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new UserInfoFilter();
		}
		return filter;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	class UserInfoFilter extends Filter {

		public UserInfoFilter() {
		}
		/**
		 * Runs on the Filter's worker thread. Both branches read data under lock, and an empty
		 * prefix returns a copy of all records without the five-entry cap.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					if (data == null || data.size() <= 0) {
						ArrayList<UserInfo> list = new ArrayList<UserInfo>(0);
						results.values = list;
						results.count = 0;
						return results;
					}
					ArrayList<UserInfo> list = new ArrayList<UserInfo>(data);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();
				synchronized (lock) {
				if (data == null || data.size() <= 0) {
					ArrayList<UserInfo> list = new ArrayList<UserInfo>(0);
					results.values = list;
					results.count = 0;
					return results;
				}
				final int count = data.size();
				final ArrayList<UserInfo> newValues = new ArrayList<UserInfo>(
						count);

				for (int i = 0; i < count; i++) {
					final UserInfo value = data.get(i);
					if (value != null) {
						String valueText = value.getMerchantId();
						if (type == 1) {
							valueText = value.getUserId();
						}
						// Matching is a case-insensitive prefix test on the chosen id, so prefix
						// "ab" matches "ABC123"; a null id never matches.
						if (valueText != null && valueText.toLowerCase().startsWith(prefixString)) {
							newValues.add(value);
						}
						// Breaks right after the fifth match is added, so later records are not
						// examined.
						if (maxResults > 0 && newValues.size() > maxResults - 1) {
							break;
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
				}
			}
			return results;
		}
		@Override
		protected void publishResults(CharSequence prefix,
                                      FilterResults results) {
			// items is swapped only here, on the UI thread; an empty result invalidates the data
			// set instead of notifying a change.
			items = (List<UserInfo>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// Text placed in the input when a suggestion is picked: the user id in type 1,
			// otherwise the stored merchant id, unmasked.
			String v = type == 1 ? ((UserInfo) resultValue).getUserId()
					: ((UserInfo) resultValue).getMerchantId();
			return v;
		}

	}
}
