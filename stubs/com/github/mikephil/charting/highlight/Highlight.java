/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.highlight;

/**
 * A highlighted value. Only the type is used: these charts highlight nothing.
 */
public class Highlight {
}
