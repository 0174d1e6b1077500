/*
 * Holds attribute-id arrays for the app's custom view styleables. Each array's order sets the
 * position at which its reader finds each styled value. Most entries refer to R.attr constants,
 * while two arrays hold literal resource ids.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import za.co.weathersa.R;

// Attribute id arrays of the app's styleables.
public final class StyleableResourceIds {
	/**
	 * Each array is passed as the attribute set of a styled-attribute lookup, whose results are
	 * read by position. Reordering or removing an entry shifts every index after it. Entries name
	 * the attrs declared in res/values/attrs.xml, in the order their readers index them.
	 */
	public static final int[] almanacEntryViewAttrs ={R.attr.almanacDate, R.attr.almanacTitle, R.attr.almanacValue};
	public static final int[] galleryGridCellAttrs ={R.attr.galleryTemplate};
	/**
	 * These literal ids must match the current R.attr values. Unlike the R.attr references, they
	 * don't follow the resources when ids are reassigned.
	 */
	public static final int[] attrsGroupC ={2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794};
	/**
	 * itemIcon is at index 0 here and also in extremeView, so readers of both arrays find the icon
	 * at the same position.
	 */
	public static final int[] dataIconViewAttrs ={R.attr.itemIcon, R.attr.dataSingleMode, R.attr.dataTitle1, R.attr.dataTitle2, R.attr.dataTitleColor, R.attr.dataTitleSize, R.attr.dataTrend1, R.attr.dataTrend2, R.attr.dataValue1, R.attr.dataValue2, R.attr.dataValueColor, R.attr.dataValueSize};
	public static final int[] extremeView ={R.attr.itemIcon, R.attr.extremeTitle};
	public static final int[] flippingImageView ={R.attr.flipDuration};
	public static final int[] chartIndicatorViewAttrs ={R.attr.indicatorPosition};
	/**
	 * Another literal-id array with the same rule: each number must equal the attribute id its
	 * reader expects at that position.
	 */
	public static final int[] attrsGroupH ={2130968816, 2130968897, 2130969194, 2130969330, 2130969452};
	public static final int[] PanelHeaderView ={R.attr.panelActionIcon, R.attr.panelActionText, R.attr.panelHeaderBackground, R.attr.panelShowIcon, R.attr.panelShowText, R.attr.panelSubtitle, R.attr.panelTitle};
	/**
	 * As an example of position, calendarMaxRows is at index 9 and calendarTextTypeface is last,
	 * at index 12.
	 */
	public static final int[] attrsGroupJ ={R.attr.calendarCirclePaddingHorizontal, R.attr.calendarCirclePaddingVertical, R.attr.calendarDayLabelsBackgroundColor, R.attr.calendarDayLabelsHeight, R.attr.calendarDayLabelsTextColor, R.attr.calendarDayLabelsTextSize, R.attr.calendarDayLabelsTypeface, R.attr.calendarGridLinesColor, R.attr.calendarGridLinesWidth, R.attr.calendarMaxRows, R.attr.calendarValueTypeface, R.attr.calendarTextLabelsTextSize, R.attr.calendarTextTypeface};
	public static final int[] attrsGroupK ={R.attr.scrimInsetForeground};
	public static final int[] moonPhaseViewAttrs ={R.attr.moonBackgroundColor, R.attr.moonColor, R.attr.moonOutlineColor, R.attr.moonPhase, R.attr.moonStrokeWidth};
	/**
	 * tidesMaxTides is at index 3 and tidesTimeLabelsTypeface is last, at index 15.
	 */
	public static final int[] attrsGroupM ={R.attr.tidesAccentColor, R.attr.tidesGraphBackgroundColor, R.attr.tidesGraphVerticalPadding, R.attr.tidesMaxTides, R.attr.tidesCircleColor, R.attr.tidesCircleRadius, R.attr.tidesHighLowYGap, R.attr.tidesLabelsTextColor, R.attr.tidesLabelsTextSize, R.attr.tidesLabelsTypeface, R.attr.tidesLineColor, R.attr.tidesTimeBandColor, R.attr.tidesTimeLabelsVerticalPadding, R.attr.tidesTimeLabelsTextColor, R.attr.tidesTimeLabelsTextSize, R.attr.tidesTimeLabelsTypeface};
}
