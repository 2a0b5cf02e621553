/*
 * Connects a CupsFragment's two carousel fields to views in an inflated layout and clears them
 * again. The constructor looks both up by id and fails if either view is missing or is not a
 * WrapContentViewPager. unbind nulls both fields and throws if called a second time.
 */
package ru.melvivan.esport.android.ui.tournaments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.ui.WrapContentViewPager;

public class CupsFragment_ViewBinding implements Unbinder {
  private CupsFragment target;

  @UiThread
  public CupsFragment_ViewBinding(CupsFragment target, View source) {
    this.target = target;

    target.tournamentsAllList = Utils.findRequiredViewAsType(source, R.id.section_tournaments_all_list, "field 'tournamentsAllList'", WrapContentViewPager.class);
    target.tournamentsStreamList = Utils.findRequiredViewAsType(source, R.id.section_tournaments_stream_list, "field 'tournamentsStreamList'", WrapContentViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CupsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tournamentsAllList = null;
    target.tournamentsStreamList = null;
  }
}
