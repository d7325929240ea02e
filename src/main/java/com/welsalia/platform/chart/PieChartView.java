package com.welsalia.platform.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可旋转的饼图: 选中的扇区转到正下方并外移突出, 点击扇区即选中.
 * 扇区角度 = 数值 / total * 360 * actualTotal / 100.
 */
public class PieChartView extends View {

	private static final float SELECTED_ANGLE = 90.0f;
	private static final String EMPTY_COLOR = "#CDC9C9";
	private static final long FRAME_DELAY = 16;

	private double[] items;
	private String[] colors;
	private double total;
	private float actualTotal = 100.0f;
	private float rotateSpeed = 5.0f;
	private int raduis;
	private boolean animEnabled;
	private String acountType;
	private int selectedIndex = -1;
	private OnItemSelectedListener onItemSelectedListener;

	private float startAngle = 0f;
	private float targetAngle = 0f;
	private boolean rotating;
	private boolean notifyAfterRotate;
	private int rotateSteps;

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slicePaint.setStyle(Paint.Style.FILL);
		holePaint.setColor(Color.WHITE);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setItems(double[] items, String[] colors) {
		this.items = items;
		if (colors != null) {
			this.colors = colors;
		}
		if (items == null || selectedIndex >= items.length) {
			selectedIndex = -1;
		}
		invalidate();
	}

	public void setItemsColors(String[] colors) {
		this.colors = colors;
		invalidate();
	}

	public void setTotal(double total) {
		this.total = total;
		invalidate();
	}

	public void setActualTotal(float actualTotal) {
		this.actualTotal = actualTotal;
		invalidate();
	}

	public void setRotateSpeed(float rotateSpeed) {
		this.rotateSpeed = rotateSpeed;
	}

	public void setRaduis(int raduis) {
		this.raduis = raduis;
		requestLayout();
	}

	public void setAnimEnabled(boolean animEnabled) {
		this.animEnabled = animEnabled;
	}

	public void setAcountType(String acountType) {
		this.acountType = acountType;
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	/**
	 * 当前选中扇区的颜色
	 */
	public String getShowItemColor() {
		if (colors == null || colors.length == 0 || selectedIndex < 0) {
			return EMPTY_COLOR;
		}
		return colors[selectedIndex % colors.length];
	}

	public void showItem(int position) {
		showItem(position, animEnabled, true);
	}

	/**
	 * 选中扇区 position 并转到正下方
	 *
	 * @param anim   是否以动画旋转
	 * @param notify 是否回调 OnItemSelectedListener
	 */
	public void showItem(int position, boolean anim, boolean notify) {
		int count = items == null ? 0 : items.length;
		if (count == 0 || total <= 0) {
			selectedIndex = -1;
			rotating = false;
			if (notify && onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(this, 0, acountType, 0, 0f, true, 0f);
			}
			invalidate();
			return;
		}
		if (position < 0 || position >= count) {
			position = 0;
		}
		// 空扇区不画出, 选中其后第一个画出的扇区
		while (position < count - 1 && sweepOf(position) <= 0) {
			position++;
		}
		selectedIndex = position;
		float middle = sliceStart(position) + sweepOf(position) / 2f;
		float target = normalize(SELECTED_ANGLE - middle);
		float distance = normalize(target - startAngle);
		if (distance > 180f) {
			distance -= 360f;
		}
		float speed = rotateSpeed > 0 ? rotateSpeed : 1f;
		rotateSteps = (int) Math.ceil(Math.abs(distance) / speed);
		if (anim && animEnabled && rotateSteps > 0) {
			targetAngle = target;
			notifyAfterRotate = notify;
			if (!rotating) {
				rotating = true;
				removeCallbacks(rotateRunnable);
				postDelayed(rotateRunnable, FRAME_DELAY);
			}
		} else {
			rotating = false;
			startAngle = target;
			if (notify) {
				notifySelected();
			}
		}
		invalidate();
	}

	private final Runnable rotateRunnable = new Runnable() {
		@Override
		public void run() {
			if (!rotating) {
				return;
			}
			float distance = normalize(targetAngle - startAngle);
			if (distance > 180f) {
				distance -= 360f;
			}
			float speed = rotateSpeed > 0 ? rotateSpeed : 1f;
			if (Math.abs(distance) <= speed) {
				startAngle = targetAngle;
				rotating = false;
				invalidate();
				if (notifyAfterRotate) {
					notifySelected();
				}
				return;
			}
			startAngle = normalize(startAngle + Math.signum(distance) * speed);
			invalidate();
			postDelayed(this, FRAME_DELAY);
		}
	};

	private void notifySelected() {
		if (onItemSelectedListener == null || selectedIndex < 0) {
			return;
		}
		double value = items[selectedIndex];
		float percent = total > 0 ? (float) (value / total) : 0f;
		onItemSelectedListener.onItemSelected(this, selectedIndex, acountType, value, percent,
				value <= 0, rotateSteps);
	}

	private float sweepOf(int index) {
		if (items == null || total <= 0 || items[index] <= 0) {
			return 0f;
		}
		return (float) (items[index] / total * 360.0 * actualTotal / 100.0);
	}

	private float sliceStart(int index) {
		float angle = 0f;
		for (int i = 0; i < index; i++) {
			angle += sweepOf(i);
		}
		return angle;
	}

	private static float normalize(float angle) {
		angle %= 360f;
		return angle < 0 ? angle + 360f : angle;
	}

	private int parseColor(int index) {
		if (colors == null || colors.length == 0) {
			return Color.parseColor(EMPTY_COLOR);
		}
		return Color.parseColor(colors[index % colors.length]);
	}

	private float radius() {
		float available = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// 留出选中扇区外移的空间
		available = available / 1.1f;
		return raduis > 0 ? Math.min(raduis, available) : available;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) (raduis * 2 * 1.1f);
		int width = resolveSize(wanted + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = radius();
		if (r <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		int count = items == null ? 0 : items.length;
		if (count == 0 || total <= 0) {
			slicePaint.setColor(Color.parseColor(EMPTY_COLOR));
			canvas.drawCircle(cx, cy, r, slicePaint);
		} else {
			float angle = startAngle;
			for (int i = 0; i < count; i++) {
				float sweep = sweepOf(i);
				if (sweep <= 0) {
					continue;
				}
				float dx = 0, dy = 0;
				if (i == selectedIndex && !rotating) {
					double mid = Math.toRadians(angle + sweep / 2f);
					dx = (float) (Math.cos(mid) * r * 0.08f);
					dy = (float) (Math.sin(mid) * r * 0.08f);
				}
				oval.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
				slicePaint.setColor(parseColor(i));
				canvas.drawArc(oval, angle, sweep, true, slicePaint);
				angle += sweep;
			}
		}

		// 中心镂空并显示统计类型
		float hole = r * 0.5f;
		canvas.drawCircle(cx, cy, hole, holePaint);
		if (acountType != null) {
			textPaint.setTextSize(hole / 3f);
			float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(acountType, cx, textY, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = items == null ? 0 : items.length;
		if (count == 0 || total <= 0) {
			return super.onTouchEvent(event);
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float dx = event.getX() - cx;
		float dy = event.getY() - cy;
		float r = radius();
		if (dx * dx + dy * dy > r * r * 1.21f) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float touchAngle = normalize((float) Math.toDegrees(Math.atan2(dy, dx)) - startAngle);
			float angle = 0f;
			for (int i = 0; i < count; i++) {
				float sweep = sweepOf(i);
				if (sweep > 0 && touchAngle >= angle && touchAngle < angle + sweep) {
					if (i != selectedIndex || rotating) {
						showItem(i, true, true);
					}
					break;
				}
				angle += sweep;
			}
			performClick();
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		rotating = false;
		removeCallbacks(rotateRunnable);
		super.onDetachedFromWindow();
	}
}
