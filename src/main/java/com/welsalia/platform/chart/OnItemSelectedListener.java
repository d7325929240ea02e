/*
 * Callback receiving a PieChartView slice selection with its title, value, share and animation
 * interval, or no selection.
 */
package com.welsalia.platform.chart;

public interface OnItemSelectedListener {
	void onItemSelected(PieChartView parbarView, int position, String title,
			double value, float percent, boolean isLastEmpty, float interval);

	void onNothingSelected();
}
