/*
 * Hosts an inflated statistics layout holding a pie chart, a type-picker popup and a one-line
 * slice description. A caller supplies per-category rows through setListCurmonth and a palette
 * through setColors. Picking a popup entry sums one of four amounts across those rows into items
 * and total. It then pushes the colours, items, total and labels into the chart, selects slice 0
 * and posts a refresh message. Slice selections coming back from the chart write the label,
 * formatted amount and percentage into itemInfoText and fade it in, while setTotal switches
 * between the chart and an empty-state layout.
 */
package com.welsalia.platform.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.CurrencyStringAdapter;
import com.welsalia.platform.controllers.SummaryGraphsController;
import com.welsalia.platform.model.LastmonthBean;
import com.welsalia.platform.util.CommUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class StatisticsView extends ViewGroup {

	private List<LastmonthBean> listCurmonth;
	/**
	 * Per-slice amounts, index-aligned with type and listCurmonth; a row whose chosen amount is
	 * not positive keeps 0 here.
	 */
	private double items[];
	/**
	 * Slice labels, index-aligned with items; the selection callback may overwrite entries in
	 * place with display names.
	 */
	private String type[];
	private TextView amountText;
	/**
	 * Single grey used by setItems in place of colors when the given total is negative.
	 */
	private String[] defaultColors = { "#CDC9C9" };
	/**
	 * Sum of items for the current chart type; setTotal uses it to choose between the chart and
	 * the empty layout.
	 */
	private double total;
	/**
	 * Palette handed to the chart; null until setColors, and replaced by the pickColors result on
	 * each popup choice.
	 */
	private String[] colors;
	private TextView hintText;
	private TextView valueText;
	private TextView labelText;
	private TextView lastMonthText;
	private TextView currMonthText;
	private TextView selectTypeText;
	private float[] sliceValues, sliceOffsets, sliceWidths, sliceSizes;
	private TextView nextMonthText;
	private ListPopupWindow typePopup;
	private PieChartView pieChart;
	private float rotateSpeed = 7.0f;
	private Context context;
	private View rootView;
	private TextView itemInfoText;
	private String acountType;
	/**
	 * Read only when the popup adapter is created, so the adapter initially highlights entry 0.
	 */
	private int selectedIndex = 0;
	private LinearLayout spinnerLayout;
	/**
	 * Only its presence is checked: a non-null value enables the recalculation in the popup click
	 * handler.
	 */
	private OnCompleteListener completeListener;
	private String startDate, endDate;
	private DateChangedListener dateChangedListener;
	private List<String> spinnerTexts;
	private RelativeLayout onlyLayout;
	private RelativeLayout pieChartLayout;
	private ArrayAdapter<String> adapter;

	/**
	 * initView runs here, so every child view and the popup exist before any setter can be called.
	 */
	public StatisticsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void setOnCompleteListener(OnCompleteListener completeListener) {
		this.completeListener = completeListener;
	}

	/**
	 * Inflating with a null parent drops the root's XML layout params; addView later gives it this
	 * ViewGroup's defaults.
	 */
	private void initView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.chart_statistics_layout, null);
		spinnerLayout = (LinearLayout) rootView.findViewById(R.id.spi);
		spinnerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup's list view is created by show(), so the selector and divider can only
				// be set after it.
				typePopup.show();
				typePopup.getListView().setSelector(
						ContextCompat.getDrawable(context,
								R.drawable.list_item_bg));
				typePopup.getListView().setDividerHeight(0);
			}
		});
		selectTypeText = (TextView) rootView
				.findViewById(R.id.summary_select_type_tv);
		currMonthText = (TextView) rootView.findViewById(R.id.tv_chart_curr);
		currMonthText.setBackgroundResource(R.drawable.summary_month2_bg);
		nextMonthText = (TextView) rootView.findViewById(R.id.tv_chart_next);
		lastMonthText = (TextView) rootView.findViewById(R.id.tv_chart_last);
		// The chart must be looked up before setAcountType is called on it below.
		initPieChart();
		// addView without params gives the root WRAP_CONTENT in both directions, so onMeasure
		// measures it AT_MOST the parent size.
		addView(rootView);
		spinnerTexts = new ArrayList<String>();
		spinnerTexts.add(context.getString(R.string.spinner_text1));
		spinnerTexts.add(context.getString(R.string.spinner_text2));
		spinnerTexts.add(context.getString(R.string.spinner_text3));
		spinnerTexts.add(context.getString(R.string.spinner_text4));
		// The chart starts on the first spinner text, matching selectedIndex 0.
		pieChart.setAcountType(spinnerTexts.get(0));

		LinearLayout layout = (LinearLayout) rootView
				.findViewById(R.id.type_layout);
		typePopup = new ListPopupWindow(context);
		typePopup.setAnchorView(layout);
		final CurrencyStringAdapter adapter = new CurrencyStringAdapter(
				context, spinnerTexts);
		adapter.setSelected(selectedIndex);
		typePopup.setAdapter(adapter);
		// The popup width is fixed at 240 dp converted to pixels.
		int width = CommUtils.dpToPx(context, 240.0f);
		typePopup.setWidth(width);
		typePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// This runs before any layout pass, so getHeight() returns 0 here and the offset works out
		// to 0.
		typePopup.setVerticalOffset(-spinnerLayout.getHeight() * 2);
		Drawable d = ContextCompat
				.getDrawable(context, R.drawable.dialog_shadow_bg);
		typePopup.setBackgroundDrawable(d);
		typePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelected(position);
				// The chosen index is published statically for SummaryGraphsController.
				SummaryGraphsController.chartType = position;
				selectTypeText.setText(spinnerTexts.get(position));
				String text = spinnerTexts.get(position);
				if (completeListener != null) {
					// Recalculation runs only when a completeListener is registered; without one
					// the popup just closes. It needs listCurmonth set; items and type are made
					// anew, as the chart's own are trimmed of their trailing empty slices.
					total = 0;
					items = new double[listCurmonth.size()];
					type = new String[listCurmonth.size()];
					boolean isChinese = BaseApp.getInstance().isChinese();
					for (int i = 0; i < listCurmonth.size(); i++) {
						listCurmonth.get(i).setReserve(listCurmonth.get(i)
								.getReserve());
						// position picks the amount: 0 transaction amount, 1 service fee, 2
						// reserve, 3 refund. For example, amounts 30, 0, -5, 20 give items {30, 0,
						// 0, 20} and total 50.
						if (position == 0) {
							if (listCurmonth.get(i).getTransactionAmount() > 0) {
								items[i] = listCurmonth.get(i)
										.getTransactionAmount();
								total = CommUtils.add(total, listCurmonth
										.get(i).getTransactionAmount());
							}
						} else if (position == 1) {
							if (listCurmonth.get(i).getServiceFee() > 0) {
								items[i] = listCurmonth.get(i).getServiceFee();
								total = CommUtils.add(total, listCurmonth
										.get(i).getServiceFee());
							}
						} else if (position == 2) {
							if (listCurmonth.get(i).getReserve() > 0) {
								items[i] = listCurmonth.get(i).getReserve();
								total = CommUtils.add(total, listCurmonth
										.get(i).getReserve());
							}
						} else if (position == 3) {
							if (listCurmonth.get(i).getRefundAmount() > 0) {
								items[i] = listCurmonth.get(i).getRefundAmount();
								total = CommUtils.add(total, listCurmonth
										.get(i).getRefundAmount());
							}
						}
						// A label is filled for every row, including rows whose amount was
						// skipped, so type and items stay the same length.
						if (isChinese) {
							type[i] = listCurmonth.get(i).getCn();
						} else {
							type[i] = listCurmonth.get(i).getEn();
						}
					}

					// maxItem is the index of the largest amount; together with the current
					// palette it yields the palette for this choice.
					int maxItem = 0;
					if (items != null)
						maxItem = CommUtils.indexOfMax(items);
					String[] newSubColors = CommUtils.pickColors(colors,
							maxItem);
					// setItems hands the chart whatever array the colors field holds, so the
					// picked colours are set first.
					pieChart.setAcountType(text);
					setColors(newSubColors);
					setItems(items, total);
					// setTotal runs after setItems and toggles visibility; a total of 0 shows the
					// empty layout instead of the chart.
					setTotal(total);
					setType(type);
					// Selecting slice 0 makes the chart report a selection, which rewrites the
					// info line for the new type.
					pieChart.showItem(0, true, true);
					// Message what 0 goes to the controller's static refresh handler.
					Message message = SummaryGraphsController.refreshHandler.obtainMessage();
					message.what = 0;
					SummaryGraphsController.refreshHandler.sendMessage(message);
					// selectedIndex changes only when a recalculation actually ran.
					selectedIndex = position;
				}
				// The popup closes whether or not a recalculation ran.
				typePopup.dismiss();
			}
		});
	}

	/**
	 * At construction items and colors are still null and total is 0, so the chart starts empty
	 * until a caller pushes data.
	 */
	@SuppressWarnings("static-access")
	public void initPieChart() {
		itemInfoText = (TextView) rootView.findViewById(R.id.text_item_info);
		pieChart = (PieChartView) rootView.findViewById(R.id.parbar_view);
		onlyLayout = (RelativeLayout) rootView.findViewById(R.id.onlyView);
		pieChartLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_piechart);
		pieChart.setAnimEnabled(true);
		pieChart.setItemsColors(colors);
		pieChart.setItems(items, colors);
		pieChart.setRotateSpeed(rotateSpeed);
		pieChart.setTotal(total);
		pieChart.setActualTotal(100.0f);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The radius is the screen width divided by 2.5; for example, 1080 px gives 432.
		int size = (int) (dm.widthPixels / 2.5);
		pieChart.setRaduis(size);
		pieChart.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(PieChartView parbarView_, int position,
					String title_, double value, float percent,
					boolean isLastEmpty, float interval) {
				try {
					// When isLastEmpty is true the text is left unchanged, but the visibility and
					// fade below still run.
					if (!isLastEmpty) {
						// type is null until setType or a popup choice; the exception that follows
						// is caught below and only printed.
						if (type.length > 0) {
							// Raw labels are mapped to display names and written back into type,
							// so later selections see the renamed value.
							if (type[position]
									.equals("DDbill QR Code Payment")) {
								type[position] = "Example Pay";
							} else if (type[position]
									.equals("ALPAYSCAN PHONE PAY")) {
								type[position] = "Alipay";
							} else if (type[position].equals("WXSCAN PAY")) {
								type[position] = "WeChat Scan";
							} else if (type[position].equals("Wechat Pay")) {
								type[position] = "WeChat Pay";
							} else if (type[position].equals("AliPay")) {
								type[position] = "Alipay";
							} else if (type[position].equals("智付钱包收款")) {
								type[position] = "示例钱包收款";
							}
						}
						boolean isChinese = BaseApp.getInstance().isChinese();
						// Phones get HTML with the slice colour and a black percentage; tablets
						// get the same wording as plain text.
						if (!CommUtils.isTablet(context)) {
							// percent is a fraction of the whole; 0.25 becomes 25 before
							// formatPercent, then a literal % is appended.
							if (percent > 0.0f) {
								itemInfoText.setTextColor(Color
										.parseColor(pieChart
												.getShowItemColor()));
								// The Chinese text uses a full-width comma and no spaces between
								// its parts.
								if (isChinese) {
									itemInfoText
											.setText(Html
													.fromHtml(type[position]
															+ CommUtils.formatAmount(String
																	.valueOf(value))
															+ getResources()
																	.getString(
																			R.string.app_money_unit)
															+ "，"
															+ getResources()
																	.getString(
																			R.string.adapter_04)
															+ "<font color='black'>"
															+ CommUtils
																	.formatPercent((double) (percent * 100))
															+ "%</font>"));
								} else {
									itemInfoText
											.setText(Html
													.fromHtml(type[position]
															+ " "
															+ CommUtils.formatAmount(String.valueOf(value))
															+ " "
															+ getResources()
																	.getString(
																			R.string.app_money_unit)
															+ ","
															+ getResources()
																	.getString(
																			R.string.adapter_04)
															+ " <font color='black'>"
															+ CommUtils
																	.formatPercent((double) (percent * 100))
															+ "%</font>"));
								}
							}
						} else {
							if (percent > 0.0f) {
								if (isChinese) {
									itemInfoText
											.setText(type[position]
													+ CommUtils.formatAmount(String
															.valueOf(value))
													+ getResources()
															.getString(
																	R.string.app_money_unit)
													+ "，"
													+ getResources()
															.getString(
																	R.string.adapter_04)
													+ CommUtils
															.formatPercent((double) (percent * 100))
													+ "%");
								} else {
									itemInfoText
											.setText(type[position]
													+ " "
													+ CommUtils.formatAmount(String
															.valueOf(value))
													+ " "
													+ getResources()
															.getString(
																	R.string.app_money_unit)
													+ ","
													+ getResources()
															.getString(
																	R.string.adapter_04)
													+ " "
													+ CommUtils
															.formatPercent((double) (percent * 100))
													+ "%");
								}
							}
						}
					}
					// When total is 0 or less, visibility stays as setTotal left it, which is
					// hidden.
					if (total > 0) {
						itemInfoText.setVisibility(View.VISIBLE);
					}
					Animation anim = new AlphaAnimation(0.1f, 1.0f);
					// An interval of 0 falls back to 8, giving a 24 ms fade; an interval of 10
					// gives 30 ms.
					interval = interval == 0 ? 8.0f : interval;
					anim.setDuration((int) (interval * 3));
					itemInfoText.startAnimation(anim);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected() {
			}
		});

		pieChart.showItem(0, true, true);
	}

	/**
	 * The view takes its given sizes whatever the mode. A child width or height of 0, or any other
	 * negative value, leaves its spec at 0, which is UNSPECIFIED with size 0.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			int widthSpec = 0;
			int heightSpec = 0;
			if (params.width > 0) {
				widthSpec = MeasureSpec.makeMeasureSpec(params.width,
						MeasureSpec.EXACTLY);
			} else if (params.width == LayoutParams.MATCH_PARENT) {
				widthSpec = MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.EXACTLY);
			} else if (params.width == LayoutParams.WRAP_CONTENT) {
				widthSpec = MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.AT_MOST);
			}
			if (params.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(params.height,
						MeasureSpec.EXACTLY);
			} else if (params.height == LayoutParams.MATCH_PARENT) {
				heightSpec = MeasureSpec.makeMeasureSpec(height,
						MeasureSpec.EXACTLY);
			} else if (params.height == LayoutParams.WRAP_CONTENT) {
				heightSpec = MeasureSpec.makeMeasureSpec(height,
						MeasureSpec.AT_MOST);
			}

			child.measure(widthSpec, heightSpec);
		}
	}

	/**
	 * Only the first child is placed, filling the whole view; any further children are measured
	 * but not laid out.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		if (child != null) {
			child.layout(0, 0, r - l, b - t);
		}
	}

	public double[] getItems() {
		return items;
	}

	/**
	 * colors must be set first, because its current array goes to the chart; a negative total
	 * switches to the grey default.
	 */
	public void setItems(double[] items_, double total_) {
		this.items = items_;
		if (total_ >= 0) {
			pieChart.setItems(items_, colors);
		} else {
			pieChart.setItems(items_, defaultColors);
		}
	}

	public double getTotal() {
		return total;
	}

	public List<LastmonthBean> getListCurmonth() {
		return listCurmonth;
	}

	public void setListCurmonth(List<LastmonthBean> list) {
		listCurmonth = list;
	}

	/**
	 * A total of 0 or less hides the chart and info line and shows onlyLayout; a positive total
	 * reverses this and resets the chart's actual total to 100.
	 */
	public void setTotal(double total) {
		CommUtils.log("setTotal: " + total);
		this.total = total;
		if (total <= 0) {
			pieChart.setVisibility(View.GONE);
			itemInfoText.setVisibility(View.GONE);
			pieChart.setTotal(0);
			onlyLayout.setVisibility(View.VISIBLE);
			pieChartLayout.setVisibility(View.GONE);
		} else {
			onlyLayout.setVisibility(View.GONE);
			pieChartLayout.setVisibility(View.VISIBLE);
			pieChart.setVisibility(View.VISIBLE);
			itemInfoText.setVisibility(View.VISIBLE);
			pieChart.setTotal(total);
			pieChart.setActualTotal(100.0f);
		}
	}

	public String[] getColors() {
		return colors;
	}

	public void setColors(String[] colors) {
		this.colors = colors;
	}

	/**
	 * Reselects slice 0 so the info line is rebuilt, then redraws both the chart and this view.
	 */
	public void refresh() {
		pieChart.showItem(0, true, true);
		pieChart.invalidate();
		invalidate();
	}

	/**
	 * Uses the one-argument showItem, unlike refresh and the popup handler, which pass two extra
	 * true flags.
	 */
	public void resetAnimation() {
		pieChart.showItem(0);
	}

	public DateChangedListener getDateChangedListener() {
		return dateChangedListener;
	}

	public void setDateChangedListener(DateChangedListener dateChangedListener) {
		this.dateChangedListener = dateChangedListener;
	}

	public interface OnCompleteListener {
		void onComplete(String type);
	}

	public String[] getType() {
		return type;
	}

	public void setType(String[] type) {
		this.type = type;
	}

	/**
	 * Stores the label here only; the chart's own account type is set in the popup handler.
	 */
	public void setAcountType(String type) {
		this.acountType = type;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public ListPopupWindow getPopupWindow() {
		return typePopup;
	}

	/**
	 * The spinner click reads this field at click time, so it shows the replacement; the
	 * item-click handler stays on the popup built in initView.
	 */
	public void setPopupWindow(ListPopupWindow popupWindow) {
		this.typePopup = popupWindow;
	}
}
