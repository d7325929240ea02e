/*
 * Draws a vertical strip of index letters, maps a touch's height to one entry and reports changes.
 * onDraw splits the view height evenly among the entries and draws the highlighted one in a
 * different color. dispatchTouchEvent turns the touch y into an index, updates highlightedIndex,
 * notifies the listener and shows the entry in an optional TextView. Action code 1 clears the
 * highlight and hides that TextView.
 */
package com.welsalia.platform.country;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welsalia.platform.R;

public class SideBar extends View {
	/**
	 * Array index equals touch slot, so "*" sits at the top and "#" at the bottom of the 28
	 * entries.
	 */
	public static String[] letters = { "*", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no entry is highlighted.
	 */
	private int highlightedIndex = -1;
	private Paint paint = new Paint();
	private TextView letterView;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 为SideBar设置显示字母的TextView
	 */
	public void setTextView(TextView tv) {
		letterView = tv;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int currentHeight = getHeight();
		int average = getWidth();
		// Each entry gets height/28 pixels, and entry s has its baseline at (s+1) times that slot.
		// A 560-pixel view gives 20-pixel slots, with "A" drawn at y=40.
		float ss = 1.0F * currentHeight / letters.length;
		for (int s = 0; s < letters.length; s++) {
			paint.setColor(Color.rgb(23, 122, 126));
			this.paint.setTypeface(Typeface.DEFAULT_BOLD);
			this.paint.setAntiAlias(true);
			this.paint.setTextSize(20.0F);
			if (s == this.highlightedIndex) {
				this.paint.setColor(-16776961);
				this.paint.setFakeBoldText(true);
			}
			float xPos = average / 2 - this.paint.measureText(letters[s]) / 2.0F;
			canvas.drawText(letters[s], xPos, s * ss + ss, this.paint);
			// Reset clears the highlight color and fake bold, so the style is rebuilt from
			// defaults for each entry.
			this.paint.reset();
		}
	}
 
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int currentAction = event.getAction();
		float y = event.getY();
		int currentIndex = highlightedIndex;
		OnTouchingLetterChangedListener listener = this.listener;
		// The index is the touch's fraction of the height times 28. For example, y=100 on a
		// 560-pixel view gives 5, the entry "E". Indexes outside 0–27 are ignored by the bounds
		// check below.
		int selectedIndex = (int) (y / getHeight() * letters.length);
		switch (currentAction) {
		case 1:
			setBackgroundColor(Color.WHITE);   
			this.highlightedIndex = -1;
			invalidate();
			if (letterView != null) {
				letterView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);  
			// The listener fires only when the index changes, so moving within one slot does not
			// repeat callbacks.
			if (currentIndex != selectedIndex) {
				if ((selectedIndex >= 0)
						&& (selectedIndex < letters.length)) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letters[selectedIndex]);
					}
					if (letterView != null) {
						letterView.setText(letters[selectedIndex]);
						letterView.setVisibility(View.VISIBLE);
					}
					this.highlightedIndex = selectedIndex;
					invalidate();
				}
			}
		}
		// Always consumes the event so the strip keeps receiving the rest of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public static abstract interface OnTouchingLetterChangedListener {
		public abstract void onTouchingLetterChanged(String paramString);
	}
}
