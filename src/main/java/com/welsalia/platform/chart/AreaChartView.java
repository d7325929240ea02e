/*
 * Draws one filled line series over category labels on an xclcharts view, and shows the tapped
 * point's value in a caption box. A caller sets the labels, data list, axis ceiling and axis name,
 * then calls showChart, which builds the series, configures the axes and starts a background
 * thread. That thread runs animateChart: eight times, 100 ms apart, it sets new chart margins
 * while holding a lock on the chart and asks for a redraw, and drawing takes the same lock. The
 * screenWidth field written in addSeries is read later by setupAxisTitle on that thread.
 */
package com.welsalia.platform.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.welsalia.platform.R;
import com.welsalia.platform.util.CommUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.b.a.i;
import org.xclcharts.c.a.e;
import org.xclcharts.c.h;
import org.xclcharts.chart.c_2;
import org.xclcharts.chart.d;

/**
 * 面积图视图
 */
public class AreaChartView extends org.xclcharts.d.a_2 implements Runnable {

	private static final String TAG = "AreaChart01View";
	private Context context;
	// 标签的集合
	private LinkedList<String> labels;
	private String axisName;// y坐标轴的名称
	private List<Double> dataSeries2;// 数据的集合
	/**
	 * Ceiling passed to the value axis in configureAxes; animateChart also formats it with two
	 * decimals and measures it to size the left margin.
	 */
	private double axisBig;// data

	/**
	 * Chart model shared by the UI thread and the animation thread; drawing in a(Canvas) and the
	 * margin updates in animateChart both synchronize on this object.
	 */
	private c_2 chart = new c_2();

	/**
	 * Text paint for the caption in showPointInfo; each tap sets it back to white, size 25.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set in addSeries from the default display and read in setupAxisTitle; stays 0 until
	 * showChart runs.
	 */
	private int screenWidth;// 屏幕宽度

	/**
	 * Series list handed to the chart in configureAxes and indexed by showPointInfo; each
	 * showChart call appends one more series and keeps the earlier ones.
	 */
	private LinkedList<d> chartData = new LinkedList<d>();

	public AreaChartView(Context context) {
		super(context);
		this.context = context;
	}

	public AreaChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AreaChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public List<Double> getDataSeries2() {
		return dataSeries2;
	}

	public void setDataSeries2(List<Double> dataSeries2) {
		this.dataSeries2 = dataSeries2;
	}

	public double getAxisBig() {
		return axisBig;
	}

	public void setAxisBig(double axisBig) {
		this.axisBig = axisBig;
	}

	public LinkedList<String> getmLabels() {
		return labels;
	}

	public void setmLabels(LinkedList<String> labels) {
		this.labels = labels;
	}

	public String getAxisName() {
		return axisName;
	}

	public void setAxisName(String axisName) {
		this.axisName = axisName;
	}

	// 重写父类的方法
	@Override
	public void a() {
		super.a();
	}

	/**
	 * @描述: 展示这个图表
	 */
	public void showChart() {
		// addSeries must come first, because it fills chartData and screenWidth, which
		// configureAxes and the animation thread read.
		addSeries();// 添加数据集合
		configureAxes();// 配置坐标轴
		// The thread only changes margins and titles; data and axes are already configured at this
		// point.
		new Thread(this).start();// 开启线程
		this.a(this, this.chart);
	}

	/**
	 * By the Android contract the first two arguments are the new width and height, whatever their
	 * names here; only those two are passed to the chart.
	 */
	protected void onSizeChanged(int font, int height, int w, int h) {
		super.onSizeChanged(font, height, w, h);
		chart.h(font, height);
	}

	// 配置好坐标轴
	private void configureAxes() {
		// Any exception is printed and swallowed, so the steps after a failing call are skipped
		// while the view still shows.
		try {
			chart.a(this.labels);
			chart.b(this.chartData);
			chart.a(h.i.BEELINE);
			// 数据轴的配置
			e aLeftAxis = (e) chart.A();
			aLeftAxis.b(axisBig);// Y轴的最大值
			aLeftAxis.c(axisBig / 2);// 两个点的刻度差异

			// The step and count are read back from the axis. When count exceeds 2, (count - 1) *
			// step is passed again: with axisBig 1000 the calls above pass 1000 and 500, and a
			// step of 500 with 3 entries gives 1000.
			double betweenValue = aLeftAxis.w();// 设置刻度的刻度差异
			int count = aLeftAxis.C();// 获取有多少个点的信息
			if (count > 2) {
				aLeftAxis.b((count - 1) * betweenValue);
			}

			// 工作历史的横竖线网格
			chart.ad().a();
			// 左竖
			chart.A().e();
			chart.A().k();
			chart.B().e();
			chart.B().k();// 横
			chart.a(200);
			// 格式化Y轴的文字
			chart.A().a(new org.xclcharts.a.e() {
				@Override
				public String a(String t) {
					// Tick text arrives as a string and is reformatted to two decimals, so "5"
					// becomes "5.00". Text that Double.parseDouble cannot read throws
					// NumberFormatException.
					Double tDouble = Double.parseDouble(t);
					String str = new DecimalFormat("#0.00").format(tDouble);
					return str;
				}
			});
			chart.aE();// 打开名称注释
			chart.aA(); // 打开基准线注释
			chart.aO();// 数据轴坐标
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addSeries() {
		// The label is empty and both fill colors are translucent white, alpha 150 and 60 of 255.
		// dataSeries2 must be set before showChart because it goes straight into the series.
		d chart_d = new d("", dataSeries2, Color.argb(150, 255, 255, 255), Color.argb(60, 255, 255, 255));
		// 曲线上点的数据--圆点
		chart_d.o().setColor(Color.RED);
		chart_d.b(false);// 曲线是否显示数据点
		chart_d.s().a(h.q.RECT);
		chart_d.s().a().f().setColor(Color.rgb(255, 0, 0));
		// 显示的数据点的文字
		chart_d.a(true);
		// 设置渲染方式 该方法只是在setMode为AREALINE,AREASPLINE才有效
		chart_d.a(Shader.TileMode.MIRROR);
		chart_d.b(Color.rgb(255, 255, 255));// 顶部文字颜色
		chart_d.c(Color.argb(30, 255, 255, 255));
		// 修改折线的显示数据的文字显示
		chart_d.e(10);
		chart_d.k().d().b(Color.RED);
		// 在屏幕大于720px的情况下 再缩放
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Only widths of 1080 or more change the text size from the 10 set above. Widths from 961
		// to 1079 and below 720 keep 10, as does the 720 to 960 branch.
		screenWidth = wm.getDefaultDisplay().getWidth();// 获取屏幕的宽度
		if (screenWidth >= 1080) {
			chart_d.e(18);// 修改折线的显示数据的文字显示
		} else if (screenWidth <= 960 && screenWidth >= 720) {
			chart_d.e(10);// 修改折线的显示数据的文字显示
		}
		// 将线添加到chartData中
		chartData.add(chart_d);

	}

	// 绘制图表
	@Override
	public void a(Canvas canvas) {
		try {
			// Takes the same lock as the margin loop in animateChart, so drawing and a margin
			// update never run at once.
			synchronized (chart) {
				this.chart.b(canvas);
			}
		} catch (Exception e) {
			Log.e("AreaChart01View", e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Only the finger lift triggers the lookup. Returning true for every event keeps the view
		// receiving the rest of each gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			showPointInfo(event.getX(), event.getY());
		}
		return true;
	}

	// 显示出点中点的具体信息
	private void showPointInfo(float x, float y) {
		// A null record means the touch hit no point, and nothing changes.
		i record = this.chart.a(x, y);
		if (record != null) {
			// The record's g() is used as an index into chartData and h() as an index into that
			// series' g() list. The value found there must be a Double, or the cast throws.
			Double zhi = (Double) this.chartData.get(record.g()).g().get(record.h());
			float r = record.c();// 找到点击的大小
			// Passes 1.5 times the value from c(); for example, 10 becomes 15.
			this.chart.a(record.a(), r + r * 0.5f);
			this.chart.Z().setStrokeWidth(3);
			this.chart.Z().setColor(Color.RED);
			this.chart.Z().setTextAlign(Paint.Align.CENTER);
			this.paint.setColor(Color.WHITE);
			this.paint.setTextSize(25);
			int color = ContextCompat.getColor(context, R.color.bule);// 选择框的颜色
			this.chart.aa().b().setColor(color);
			this.chart.aa().c(record.a().x, record.a().y);
			this.chart.aa().a(h.m.CAPRECT);
			String str = new DecimalFormat("#0.00").format(zhi);
			this.chart.aa().b(str + " " + getResources().getString(R.string.app_money_unit), paint);
			this.chart.aa().a(Paint.Align.CENTER);
			// invalidate is used here because touch events arrive on the UI thread; the animation
			// loop uses postInvalidate instead.
			this.invalidate();
		}
	}

	// 开启线程
	@Override
	public void run() {
		try {
			animateChart();// 动画线程
		} catch (Exception e) {
			// A failure ends the thread with its interrupt flag set; the chart keeps the last
			// margins it received.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Returns margins in the order left, top, right, bottom, as animateChart uses them. Tablets
	 * exactly 1080 px wide use fixed values of 60 top and 35 bottom, other tablets a fixed 50 top,
	 * and phones take all four from dimension resources. Each raw value goes through b_2.a before
	 * the cast to int.
	 */
	protected int[] getBarLnDefaultSpadding() {
		int[] padding = new int[4];
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int ScreenX = dm.widthPixels; // 宽度
		int ScreenY = dm.heightPixels;

		boolean isTablet = CommUtils.isTablet(context);
		if (isTablet) {
			if (ScreenX == 1080) {
				padding[0] = (int) (org.xclcharts.a.b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingLeft)));// 设置左边
				padding[1] = (int) (org.xclcharts.a.b_2.a(getContext(), 60));// 顶部
				padding[2] = (int) (org.xclcharts.a.b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingRight)));// 右边
				padding[3] = (int) (org.xclcharts.a.b_2.a(getContext(), 35));// 设置底部
			} else {
				padding[0] = (int) (org.xclcharts.a.b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingLeft)));// 设置左边
				padding[1] = (int) (org.xclcharts.a.b_2.a(getContext(), 50));// 顶部
				padding[2] = (int) (org.xclcharts.a.b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingRight)));// 右边
				padding[3] = (int) (org.xclcharts.a.b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingBottom)));// 设置底部
			}
		} else {
			padding[0] = (int) (org.xclcharts.a.b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingLeft)));// 设置左边
			padding[1] = (int) (org.xclcharts.a.b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingTop)));// 顶部
			padding[2] = (int) (org.xclcharts.a.b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingRight)));// 右边
			padding[3] = (int) (org.xclcharts.a.b_2.a(getContext(), getResources().getDimension(R.dimen.Index_tu_paddingBottom)));// 设置底部
		}

		return padding;
	}

	// 定义动画效果
	private void animateChart() {
		try {
			chart.ab().b();
			// Counts down eight steps of 100 ms each, about 0.8 s in all.
			int bco = 8;

			// 左侧和顶部留白
			int[] padddings = getBarLnDefaultSpadding();
			String bigstr2 = new DecimalFormat("#0.00").format(axisBig);
			Paint paint = new Paint();
			// Measured with a fresh Paint at its default text size, not the label size set below.
			// This width sets both the left-margin floor and the shrinking right margin.
			float bigstrWidth = paint.measureText(bigstr2);// 绘制字符串的宽度,YAxis相当于设置它的宽度
			chart.A().i().setTextSize(getResources().getDimension(R.dimen.Index_tu_itemSize));// 字体大小
			chart.A().i().setColor(Color.WHITE);// 设置字体颜色
			chart.A().c(10);
			// 设置X坐标轴标签的文字相关属性
			chart.B().i().setTextSize(getResources().getDimension(R.dimen.Index_tu_itemSize));// 字体大小
			chart.B().i().setColor(Color.WHITE);// 设置字体颜色
			chart.B().c(13);
			// yAxis举例是根据Y轴的范围来定义孩子画布的左边距与视图最左边的距离
			int yAxis = (int) org.xclcharts.a.b_2.a(getContext(), bigstrWidth);
			while (bco > 0) {
				Thread.sleep(100);
				synchronized (chart) {
					// The left margin is the larger of the resource value and yAxis. The right
					// margin is bco * width - 40 while that is at least 10, otherwise the resource
					// value. With a width of 30 it runs 200, 170, 140, 110, 80, 50, 20, and at bco
					// 1 the -10 falls back to padddings[2].
					chart.b(padddings[0] > yAxis ? padddings[0] : yAxis,// 设置左边距
							padddings[1],
							(bco * bigstrWidth) - 40 >= 10 ? (bco * bigstrWidth) - 40 : padddings[2],// 右边距
							padddings[3]);// 底边距
					// Titles are set once, on the first pass, while the lock is held.
					if (8 == bco) {
						// 设置坐标轴属性
						setupAxisTitle();
					}
				}
				// postInvalidate is used because this loop runs off the UI thread.
				postInvalidate();// 刷新坐标
				bco--;
			}
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Runs once on the animation thread while it holds the chart lock. The axis name gets three
	 * leading spaces, so a null name shows as "   null".
	 */
	private void setupAxisTitle() {
		// 组装--X轴

		chart.b("   " + this.axisName);
		chart.b(h.o.LEFT);
		chart.a(h.aj.BOTTOM);
		// 设置X轴标题的相关属性
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int ScreenX = dm.widthPixels; // 宽度
		boolean isTablet = CommUtils.isTablet(context);
		if (isTablet) {
			// Title text size is 30 on tablets exactly 1080 px wide, 40 on other tablets, and a
			// dimension resource on phones.
			if (ScreenX == 1080) {
				chart.ae().c().setTextSize(30);
			} else {
				chart.ae().c().setTextSize(40);
			}
		} else {
			chart.ae().c().setTextSize(getResources().getDimension(R.dimen.Index_tu_titlesize));// 设置轴线文字大小
		}

		chart.ae().c().setColor(Color.WHITE);// 设置轴线文字颜色
		// 设置X轴横杠的颜色
		chart.S();
		// 设置X轴标签字体大小
		chart.h(8);
		chart.W();
		chart.aO();// 名称刻度
		// 在屏幕大于720px的情况下 再缩放
		if (screenWidth >= 1080) {
			// Depends on screenWidth from addSeries. A width of 1080 or more passes 30 and 16, 720
			// to 1079 passes 20 and 13, and narrower screens keep the 8 given to h above.
			chart.B().c(30);// 设置坐标刻度
			chart.h(16);// 设置字体大小
		} else if (screenWidth < 1080 && screenWidth >= 720) {
			chart.B().c(20);// 设置坐标刻度
			chart.h(13);// 设置字体大小
		}

	}
}
