/*
 * Connects IntroFragment's four view fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class IntroFragment_ViewBinding implements Unbinder {
  private IntroFragment target;

  public IntroFragment_ViewBinding(IntroFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing, so a layout change
    // that drops one of these views breaks binding at once.
    target.introPartOne = Utils.findRequiredView(source, R.id.layout_intro_one, "field 'introPartOne'");
    target.introPartTwo = Utils.findRequiredView(source, R.id.layout_intro_two, "field 'introPartTwo'");
    target.getStarted = Utils.findRequiredViewAsType(source, R.id.get_started, "field 'getStarted'", AppCompatButton.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    IntroFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introPartOne = null;
    target.introPartTwo = null;
    target.getStarted = null;
    target.next = null;
  }
}
